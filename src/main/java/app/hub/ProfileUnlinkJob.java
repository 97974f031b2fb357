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
 * Coroutine body that asks the hub to unlink one server profile. It completes with a Result
 * holding Unit on success, or a failure for any error from the request or the response.
 */
public final class ProfileUnlinkJob extends SuspendLambda implements Function2 {
    public Object scope;
    public final AiSyncClient hub;
    public final String profileId;

    public ProfileUnlinkJob(AiSyncClient aiSyncClient, String profileId, Continuation continuation) {
        super(2, continuation);
        this.hub = aiSyncClient;
        this.profileId = profileId;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        ProfileUnlinkJob job = new ProfileUnlinkJob(this.hub, this.profileId, completion);
        job.scope = value;
        return job;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ProfileUnlinkJob) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppTracing.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        String profileId = this.profileId;
        Object value;
        try {
            DiscoveryRequestBuilder builder = aiSyncClient.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl) + "/api/users/profiles/unlink");
            // org.json drops a key whose value is null, so a null profileId sends an empty object
            // rather than a null field.
            String json = new JSONObject().put("serverProfileId", profileId).toString();
            builder.setMethod("POST", ArraySets.toRequestBody(json, aiSyncClient.jsonMediaType));
            Response response = new RealCall(aiSyncClient.httpClient, builder.buildRequest(), false).execute();
            try {
                ResponseBody responseBody = response.body;
                // A missing body is read as empty text. The error lookup below then fails to parse
                // and falls back to the fixed message.
                String text = responseBody != null ? responseBody.string() : null;
                if (text == null) {
                    text = "";
                }
                if (!response.isSuccessful()) {
                    Object serverError;
                    // A non-JSON error body is caught here as a failure instead of escaping. The
                    // user still gets the generic message.
                    try {
                        serverError = AiSyncClient.access$optNullableString("error", new JSONObject(text));
                    } catch (Throwable parseError) {
                        serverError = AppTracing.toFailure(parseError);
                    }
                    String message = (String) (!(serverError instanceof Result.Failure) ? serverError : null);
                    if (message == null) {
                        message = "Could not unlink this profile";
                    }
                    throw new IllegalStateException(message.toString());
                }
            } catch (Throwable closeError) {
                com.bumptech.glide.d.o(response, closeError);
                throw closeError;
            }
            com.bumptech.glide.d.o(response, null);
            value = Unit.INSTANCE;
        } catch (Throwable error) {
            value = AppTracing.toFailure(error);
        }
        return new Result(value);
    }
}
