/*
 * Coroutine body that asks the Hub for the state of a device pairing. It builds a GET to
 * /api/v1/pairing/status under the client's HTTPS base URL, adds the device code as a query
 * parameter, runs the request synchronously and reads the JSON reply into a PairingStatus. Any
 * exception along the way, including one from a non-HTTPS base URL, is caught and returned as a
 * failed Result rather than thrown. invoke goes through create, so each run uses a fresh instance
 * that holds the scope.
 */
package app.hub;

import org.json.JSONObject;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;
import okhttp3.internal.connection.RealCall;
import okhttp3.Request;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class PairingStatusFetch extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Sent as the deviceCode query value; addQueryParameter percent-encodes it.
     */
    public final String $deviceCode;
    public Object L$0;
    public final AiSyncClient this$0;

    public PairingStatusFetch(AiSyncClient aiSyncClient, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = aiSyncClient;
        this.$deviceCode = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PairingStatusFetch) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A new instance per run keeps L$0 and the captured values separate for each invocation.
        PairingStatusFetch pairingStatusFetch = new PairingStatusFetch(this.this$0, this.$deviceCode, continuation);
        pairingStatusFetch.L$0 = obj;
        return pairingStatusFetch;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Propagates a failure the coroutine was resumed with before any request is made.
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.L$0;
        AiSyncClient aiSyncClient = this.this$0;
        String str = this.$deviceCode;
        try {
            // requireHttpsUrl throws for a missing, invalid or non-HTTPS base URL. Because
            // normalization has already stripped trailing slashes, the path is joined without a
            // doubled slash.
            String statusUrl = HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl).concat("/api/v1/pairing/status");
            Intrinsics.checkNotNullParameter(statusUrl, "<this>");
            HttpUrl httpUrl = null;
            try {
                HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder();
                httpUrlBuilder.parse$okhttp(null, statusUrl);
                httpUrl = httpUrlBuilder.build();
            } catch (IllegalArgumentException unused) {
            }
            if (httpUrl == null) {
                throw new IllegalStateException("Invalid AI sync server URL");
            }
            HttpUrl.Builder queryBuilder = httpUrl.newBuilder();
            queryBuilder.addQueryParameter("deviceCode", str);
            HttpUrl requestUrl = queryBuilder.build();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(requestUrl);
            requestBuilder.get();
            Request request = requestBuilder.build();
            OkHttpClient client = aiSyncClient.httpClient;
            client.getClass();
            // execute blocks the calling thread until the response arrives or fails.
            Response response = new RealCall(client, request, false).execute();
            PairingStatus status;
            try {
                // 404 means the pairing is not known yet and is read like an empty body.
                if (!response.isSuccessful()) {
                    int code = response.code();
                    if (code != 404) {
                        throw new IllegalStateException(("Server returned HTTP " + code).toString());
                    }
                }
                ResponseBody body = response.body();
                // A missing body is read as an empty JSON object, which gives status "pending" and
                // null for every other field.
                String json = body != null ? body.string() : "{}";
                JSONObject jSONObject = new JSONObject(json);
                String strOptString = jSONObject.optString("status", "pending");
                Intrinsics.checkNotNullExpressionValue(strOptString, "optString(...)");
                String hubServerUrl = AiSyncClient.optNullableString("hubServerUrl", jSONObject);
                // Each of these values has a fallback key: hubServerUrl is used before
                // syncServerUrl, and deviceToken before syncServerToken. The fallback is read only
                // when the first key is absent.
                String serverUrl = hubServerUrl == null ? AiSyncClient.optNullableString("syncServerUrl", jSONObject) : hubServerUrl;
                String username = AiSyncClient.optNullableString("syncServerUsername", jSONObject);
                String deviceToken = AiSyncClient.optNullableString("deviceToken", jSONObject);
                String token = deviceToken == null ? AiSyncClient.optNullableString("syncServerToken", jSONObject) : deviceToken;
                String displayName = AiSyncClient.optNullableString("displayName", jSONObject);
                String expiresAt = AiSyncClient.optNullableString("expiresAt", jSONObject);
                status = new PairingStatus(strOptString, serverUrl, username, token, displayName, expiresAt);
            } catch (Throwable th) {
                kotlin.io.CloseableKt.closeFinally(response, th);
                throw th;
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
            result = status;
        } catch (Throwable th) {
            // Failures from URL checks, HTTP status, I/O or malformed JSON all become a failure
            // value instead of propagating.
            result = ResultKt.createFailure(th);
        }
        return app.functional.Results.box(result);
    }
}
