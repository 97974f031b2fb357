/*
 * Asks the Hub backend to approve a device pairing by POSTing {"deviceCode": ...} to
 * /api/v1/pairing/approve on the HTTPS form of the client's base URL. It authenticates with Basic
 * credentials or a bearer token. invoke clones the lambda through create and runs invokeSuspend
 * once, and the whole request runs synchronously with no suspension point. Exceptions inside the
 * request block are captured as a failure value, including missing login details and HTTP errors,
 * so callers get either Unit or a failure.
 */
package app.hub;

import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;
import org.json.JSONObject;

public final class ApprovePairingRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object receiver;
    public final String $deviceCode;
    public final AiSyncClient repository;

    public ApprovePairingRequest(AiSyncClient aiSyncClient, String str, Continuation continuation) {
        super(2, continuation);
        this.repository = aiSyncClient;
        this.$deviceCode = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // create builds a fresh copy bound to the given scope and continuation, so each invocation
        // runs on its own state.
        return ((ApprovePairingRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        ApprovePairingRequest approvePairingRequest = new ApprovePairingRequest(this.repository, this.$deviceCode, continuation);
        approvePairingRequest.receiver = obj;
        return approvePairingRequest;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        Object unit;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
        AiSyncClient aiSyncClient = this.repository;
        String str = this.$deviceCode;
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("deviceCode", str);
            Request.Builder urlForBackend = new Request.Builder();
            urlForBackend.url(HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl).concat("/api/v1/pairing/approve"));
            RequestBody jsonBody = RequestBody.create(jSONObject.toString(), aiSyncClient.jsonMediaType);
            urlForBackend.method("POST", jsonBody);
            // Basic auth when both username and password are set, otherwise the bearer token
            String str2 = aiSyncClient.username;
            // The device-code variable is reused here to hold the password. The code is already
            // written into the JSON body, so the request still carries it. A blank or null
            // username or password falls through to the bearer token.
            if (str2 == null || StringsKt.isBlank(str2) || (str = aiSyncClient.password) == null || StringsKt.isBlank(str)) {
                String str3 = aiSyncClient.bearerToken;
                if (str3 == null || StringsKt.isBlank(str3)) {
                    throw new IllegalStateException("Enter a Hub username and password before pairing this device.");
                }
                urlForBackend.addHeader("Authorization", "Bearer ".concat(str3));
            } else {
                urlForBackend.addHeader("Authorization", Credentials.basic(str2, str));
            }

            // execute runs the call synchronously on the shared httpClient and returns once the
            // response headers arrive.
            Response execute = new RealCall(aiSyncClient.httpClient, urlForBackend.build(), false).execute();
            try {
                // The body is read before the status check so that an error reply's JSON can be
                // inspected. A missing body becomes an empty string, which then fails to parse and
                // yields no message.
                String string = execute.body() != null ? execute.body().string() : "";
                if (!execute.isSuccessful()) {
                    Object asString;
                    try {
                        // A parse error is captured rather than thrown, so an unreadable error
                        // body falls back to the generic HTTP message.
                        asString = AiSyncClient.optNullableString("error", new JSONObject(string));
                    } catch (Throwable th3) {
                        asString = ResultKt.createFailure(th3);
                    }
                    String str4 = !(asString instanceof Result.Failure) ? (String) asString : null;
                    // A conflict for a device that is already approved counts as success
                    if (execute.code() != 409 || str4 == null || !StringsKt.startsWith(str4, "already approved", true)) {
                        throw new IllegalStateException((str4 == null ? "Server returned HTTP " + execute.code() : str4).toString());
                    }
                }
            } catch (Throwable th) {
                // Rethrowing through closeFinally closes the response and attaches any close error
                // to the original exception as suppressed.
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(execute, th);
                }
            }
            CloseableKt.closeFinally(execute, null);
            unit = Unit.INSTANCE;
        } catch (Throwable th2) {
            // Anything thrown above becomes the returned failure instead of propagating, including
            // the missing-credentials check.
            unit = ResultKt.createFailure(th2);
        }
        return app.functional.Results.box(unit);
    }
}
