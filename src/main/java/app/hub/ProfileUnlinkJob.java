/*
 * Unlinks a hub profile by id as a coroutine body. invoke copies the job into the given scope
 * through create, and invokeSuspend POSTs {"serverProfileId": id}. It returns Unit on a 2xx status
 * and a captured failure otherwise. The body is consulted only for an error message, and the
 * response is closed whether or not that step throws.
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

public final class ProfileUnlinkJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final AiSyncClient hub;
    public final String profileId;

    public ProfileUnlinkJob(AiSyncClient aiSyncClient, String profileId, Continuation continuation) {
        super(2, continuation);
        this.hub = aiSyncClient;
        this.profileId = profileId;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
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
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        String profileId = this.profileId;
        Object value;
        try {
            Request.Builder builder = aiSyncClient.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl) + "/api/users/profiles/unlink");
            String json = new JSONObject().put("serverProfileId", profileId).toString();
            builder.method("POST", RequestBody.create(json, aiSyncClient.jsonMediaType));
            Response response = new RealCall(aiSyncClient.httpClient, builder.build(), false).execute();
            try {
                ResponseBody responseBody = response.body();
                // A missing body becomes the empty string rather than "{}", so the JSON parse in
                // the error branch then fails.
                String text = responseBody != null ? responseBody.string() : null;
                if (text == null) {
                    text = "";
                }
                if (!response.isSuccessful()) {
                    Object serverError;
                    try {
                        // Parsing is guarded separately so a bad error body cannot replace the
                        // message. For example, a 500 with body "" makes new JSONObject("") throw;
                        // that failure maps to null below and the message becomes "Could not
                        // unlink this profile".
                        serverError = AiSyncClient.optNullableString("error", new JSONObject(text));
                    } catch (Throwable parseError) {
                        serverError = ResultKt.createFailure(parseError);
                    }
                    // Only a successfully parsed, non-null "error" string is used; a parse failure
                    // counts as no message.
                    String message = (String) (!(serverError instanceof Result.Failure) ? serverError : null);
                    if (message == null) {
                        message = "Could not unlink this profile";
                    }
                    throw new IllegalStateException(message.toString());
                }
            } catch (Throwable closeError) {
                kotlin.io.CloseableKt.closeFinally(response, closeError);
                throw closeError;
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
            // Success carries no data, and the body read above is ignored when the status is 2xx.
            value = Unit.INSTANCE;
        } catch (Throwable error) {
            // Every Throwable, including the IllegalStateException thrown for an error status,
            // ends up as a Result failure.
            value = ResultKt.createFailure(error);
        }
        return app.functional.Results.box(value);
    }
}
