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
 * POSTs an unlink of the TMDB account. It completes with a ServerAuthStatus built from the
 * returned user, or with a failure.
 */
public final class TmdbUnlinkJob extends SuspendLambda implements Function2 {
    public Object scope;
    public final AiSyncClient hub;

    public TmdbUnlinkJob(AiSyncClient aiSyncClient, Continuation continuation) {
        super(2, continuation);
        this.hub = aiSyncClient;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        TmdbUnlinkJob job = new TmdbUnlinkJob(this.hub, completion);
        job.scope = value;
        return job;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((TmdbUnlinkJob) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppTracing.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        Object value;
        try {
            DiscoveryRequestBuilder builder = aiSyncClient.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl) + "/api/users/me/tmdb/unlink");
            // The endpoint gets no fields, but the body is still an empty JSON object sent with
            // the JSON media type.
            String json = new JSONObject().toString();
            builder.setMethod("POST", ArraySets.toRequestBody(json, aiSyncClient.jsonMediaType));
            Response response = new RealCall(aiSyncClient.httpClient, builder.buildRequest(), false).execute();
            try {
                // The status is checked before the body is read. Error bodies are never parsed, so
                // the message holds only the code, for example "Server returned HTTP 401".
                if (!response.isSuccessful()) {
                    throw new IllegalStateException(("Server returned HTTP " + response.code).toString());
                }
                ResponseBody responseBody = response.body;
                JSONObject user = new JSONObject(responseBody != null ? responseBody.string() : "{}").optJSONObject("user");
                // The first flag is always true and the fifth always false here. If "user" is
                // missing, the names are null and isAdmin is false.
                value = new ServerAuthStatus(true, user != null ? AiSyncClient.access$optNullableString("username", user) : null, user != null ? AiSyncClient.access$optNullableString("displayName", user) : null, user != null && user.optBoolean("isAdmin", false), false, user != null ? AiSyncClient.access$optNullableString("tmdbUsername", user) : null);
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
