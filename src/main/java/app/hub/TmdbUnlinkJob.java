/*
 * Unlinks the TMDB account from the current hub user. invoke clones the job into the given scope
 * via create, and invokeSuspend POSTs an empty JSON object, then builds a ServerAuthStatus from
 * the "user" object in the reply. A request failure, a non-2xx status or an unparseable body is
 * returned as a captured Result failure rather than thrown.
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

public final class TmdbUnlinkJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final AiSyncClient hub;

    public TmdbUnlinkJob(AiSyncClient aiSyncClient, Continuation continuation) {
        super(2, continuation);
        this.hub = aiSyncClient;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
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
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        Object value;
        try {
            Request.Builder builder = aiSyncClient.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl) + "/api/users/me/tmdb/unlink");
            // The endpoint is sent no fields, so the body is the literal {}.
            String json = new JSONObject().toString();
            builder.method("POST", RequestBody.create(json, aiSyncClient.jsonMediaType));
            Response response = new RealCall(aiSyncClient.httpClient, builder.build(), false).execute();
            try {
                if (!response.isSuccessful()) {
                    // The status is checked first, so an error body is never read. For example, a
                    // 401 fails with "Server returned HTTP 401".
                    throw new IllegalStateException(("Server returned HTTP " + response.code()).toString());
                }
                ResponseBody responseBody = response.body();
                JSONObject user = new JSONObject(responseBody != null ? responseBody.string() : "{}").optJSONObject("user");
                // Arguments are passed positionally as true, username, displayName, isAdmin,
                // false, tmdbUsername. Without a "user" object every string is null and isAdmin is
                // false. For example, {"user":{"username":"a"}} gives username "a" and null for
                // the other strings.
                value = new ServerAuthStatus(true, user != null ? AiSyncClient.optNullableString("username", user) : null, user != null ? AiSyncClient.optNullableString("displayName", user) : null, user != null && user.optBoolean("isAdmin", false), false, user != null ? AiSyncClient.optNullableString("tmdbUsername", user) : null);
            } catch (Throwable closeError) {
                kotlin.io.CloseableKt.closeFinally(response, closeError);
                throw closeError;
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
        } catch (Throwable error) {
            value = ResultKt.createFailure(error);
        }
        return app.functional.Results.box(value);
    }
}
