/*
 * Fetches a TMDB request token from the Hub. It GETs /api/users/me/tmdb/request-token on the HTTPS
 * form of the base URL, using a request built by AiSyncClient.buildRequest. The JSON reply becomes
 * a TmdbRequestToken holding request_token and authentication_url. The call runs synchronously
 * inside invokeSuspend. Any exception in the request block is returned as a failure instead of
 * thrown, including a non-success status.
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
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;
import org.json.JSONObject;

public final class TmdbTokenRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object receiver;
    public final AiSyncClient repository;

    public TmdbTokenRequest(AiSyncClient aiSyncClient, Continuation continuation) {
        super(2, continuation);
        this.repository = aiSyncClient;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((TmdbTokenRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        TmdbTokenRequest tmdbTokenRequest = new TmdbTokenRequest(this.repository, continuation);
        tmdbTokenRequest.receiver = obj;
        return tmdbTokenRequest;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        Object result;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
        AiSyncClient aiSyncClient = this.repository;
        try {
            Request.Builder urlForBackend = aiSyncClient.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl).concat("/api/users/me/tmdb/request-token"));
            urlForBackend.get();

            Response execute = new RealCall(aiSyncClient.httpClient, urlForBackend.build(), false).execute();
            try {
                // A non-2xx status becomes an exception that carries the code, for example "Server
                // returned HTTP 401", and the outer catch turns it into a failure.
                if (!execute.isSuccessful()) {
                    throw new IllegalStateException(("Server returned HTTP " + execute.code()).toString());
                }
                ResponseBody responseBody = execute.body();
                // A missing body is parsed as "{}", and optString then yields "" for both keys.
                // The token is then built from empty strings rather than failing, and the same
                // happens when a reply lacks either field.
                String string = responseBody != null ? responseBody.string() : "{}";
                JSONObject jSONObject = new JSONObject(string);
                String optString = jSONObject.optString("request_token");
                String optString2 = jSONObject.optString("authentication_url");
                result = new TmdbRequestToken(optString, optString2);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // closeFinally closes the response, keeps the original exception and adds any
                    // close error to it as suppressed.
                    CloseableKt.closeFinally(execute, th);
                }
            }
            CloseableKt.closeFinally(execute, null);
        } catch (Throwable th2) {
            // Exceptions from building the URL, the network call or JSON parsing all end up in
            // this returned failure.
            result = ResultKt.createFailure(th2);
        }
        return app.functional.Results.box(result);
    }
}
