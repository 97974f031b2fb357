/*
 * Loads the user's hub profiles as a coroutine body. invoke binds a fresh copy to the scope via
 * create, and invokeSuspend issues one blocking GET and parses the body. Each object in the
 * "profiles" array is turned into a profile through AiSyncClient.parseProfile. The result is the
 * built list, or a captured failure when the request, the status or the parsing goes wrong.
 */
package app.hub;

import kotlin.jvm.functions.Function2;
import okhttp3.Request;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;
import java.util.List;
import kotlin.collections.CollectionsKt;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class ProfilesLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final AiSyncClient hub;

    public ProfilesLoadJob(AiSyncClient aiSyncClient, Continuation continuation) {
        super(2, continuation);
        this.hub = aiSyncClient;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ProfilesLoadJob job = new ProfilesLoadJob(this.hub, completion);
        job.scope = value;
        return job;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ProfilesLoadJob) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        Object value;
        try {
            Request.Builder builder = aiSyncClient.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl) + "/api/users/profiles");
            builder.get();
            Response response = new RealCall(aiSyncClient.httpClient, builder.build(), false).execute();
            try {
                ResponseBody responseBody = response.body();
                // The body is parsed before the status check. An error response whose body is not
                // JSON therefore fails with the parse exception instead of the hub's message.
                JSONObject json = new JSONObject(responseBody != null ? responseBody.string() : "{}");
                if (!response.isSuccessful()) {
                    String message = AiSyncClient.optNullableString("error", json);
                    if (message == null) {
                        // Used when the error body has no "error" string.
                        message = "Could not load Hub profiles";
                    }
                    throw new IllegalStateException(message.toString());
                }
                JSONArray profiles = json.optJSONArray("profiles");
                // A reply without a "profiles" array yields an empty list rather than a failure.
                if (profiles == null) {
                    profiles = new JSONArray();
                }
                List list = CollectionsKt.createListBuilder();
                int length = profiles.length();
                for (int i = 0; i < length; i++) {
                    // optJSONObject returns null for entries that are not objects, so they are
                    // skipped. For example, [{…}, 5, {…}] gives two profiles.
                    JSONObject profile = profiles.optJSONObject(i);
                    if (profile != null) {
                        // An exception from parseProfile aborts the whole load; it becomes a
                        // failure and no partial list is returned.
                        list.add(AiSyncClient.parseProfile(aiSyncClient, profile));
                    }
                }
                value = CollectionsKt.build(list);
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
