/*
 * Asks the hub to explain one catalog recommendation for a profile. invoke clones this job into
 * the given scope via create and runs invokeSuspend. invokeSuspend POSTs the two ids as JSON and
 * returns the server's reason text or a captured failure. The status is checked before the body is
 * read, so an error body is never parsed.
 */
package app.hub;

import kotlin.jvm.functions.Function2;
import okhttp3.Request;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;
import okhttp3.RequestBody;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;
import org.json.JSONObject;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class AiExplainJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String catalogItemId;
    public final AiSyncClient hub;
    public final String profileId;

    public AiExplainJob(AiSyncClient aiSyncClient, String profileId, String catalogItemId, Continuation continuation) {
        super(2, continuation);
        this.hub = aiSyncClient;
        this.profileId = profileId;
        this.catalogItemId = catalogItemId;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        AiExplainJob job = new AiExplainJob(this.hub, this.profileId, this.catalogItemId, completion);
        job.scope = value;
        return job;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((AiExplainJob) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        String profileId = this.profileId;
        String catalogItemId = this.catalogItemId;
        Object value;
        try {
            Request.Builder builder = aiSyncClient.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl) + "/api/ai/explain");
            // The body is {"profileId":…,"catalogItemId":…}. JSONObject.put with a null value
            // removes the key, so a null id is simply left out of the request.
            String json = new JSONObject().put("profileId", profileId).put("catalogItemId", catalogItemId).toString();
            builder.method("POST", RequestBody.create(json, aiSyncClient.jsonMediaType));
            Response response = new RealCall(aiSyncClient.httpClient, builder.build(), false).execute();
            try {
                if (!response.isSuccessful()) {
                    // Any non-2xx status fails with only the code, e.g. "AI sync server returned
                    // HTTP 500". The server's own error text is discarded.
                    throw new IllegalStateException(("AI sync server returned HTTP " + response.code()).toString());
                }
                ResponseBody responseBody = response.body();
                // A missing body or a missing "reason" key yields "No explanation available.",
                // while a body that is not JSON throws here and becomes a failure.
                value = new JSONObject(responseBody != null ? responseBody.string() : "{}").optString("reason", "No explanation available.");
            } catch (Throwable closeError) {
                kotlin.io.CloseableKt.closeFinally(response, closeError);
                throw closeError;
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
        } catch (Throwable error) {
            // Network, URL and parse exceptions are all captured as a Result failure rather than
            // thrown.
            value = ResultKt.createFailure(error);
        }
        return app.functional.Results.box(value);
    }
}
