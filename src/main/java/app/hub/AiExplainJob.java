package app.hub;

import A4.Function2;
import G2.DiscoveryRequestBuilder;
import J4.CoroutineScope;
import R4.Response;
import R4.ResponseBody;
import V4.RealCall;
import Z4.ArraySets;
import app.sync2.AppTracing;
import m4.Result;
import m4.Unit;
import org.json.JSONObject;
import r4.Continuation;
import s4.CoroutineSingletons;
import t4.SuspendLambda;

/**
 * POSTs a profile and catalog item to the explain endpoint. It completes with the reason text or a
 * failure.
 */
public final class AiExplainJob extends SuspendLambda implements Function2 {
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
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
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
        AppTracing.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        String profileId = this.profileId;
        String catalogItemId = this.catalogItemId;
        Object value;
        try {
            DiscoveryRequestBuilder builder = aiSyncClient.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl) + "/api/ai/explain");
            // org.json drops null values, so a null id is left out of the body instead of being
            // sent as null.
            String json = new JSONObject().put("profileId", profileId).put("catalogItemId", catalogItemId).toString();
            builder.setMethod("POST", ArraySets.toRequestBody(json, aiSyncClient.jsonMediaType));
            Response response = new RealCall(aiSyncClient.httpClient, builder.buildRequest(), false).execute();
            try {
                if (!response.isSuccessful()) {
                    // The error body is ignored; for example, the message reads "AI sync server
                    // returned HTTP 500".
                    throw new IllegalStateException(("AI sync server returned HTTP " + response.code).toString());
                }
                ResponseBody responseBody = response.body;
                // A missing body or a missing "reason" key gives the fixed fallback text instead
                // of a failure.
                value = new JSONObject(responseBody != null ? responseBody.string() : "{}").optString("reason", "No explanation available.");
            } catch (Throwable closeError) {
                com.bumptech.glide.d.o(response, closeError);
                throw closeError;
            }
            com.bumptech.glide.d.o(response, null);
        } catch (Throwable error) {
            value = AppTracing.toFailure(error);
        }
        return new Result(value);
    }
}
