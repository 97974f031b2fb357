package app.hub;

import A4.Function2;
import G2.DiscoveryRequestBuilder;
import J4.CoroutineScope;
import R4.Response;
import R4.ResponseBody;
import V4.RealCall;
import app.sync2.AppTracing;
import m4.Result;
import m4.Unit;
import o4.ListBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import r4.Continuation;
import s4.CoroutineSingletons;
import t4.SuspendLambda;

public final class ProfilesLoadJob extends SuspendLambda implements Function2 {
    public Object scope;
    public final AiSyncClient hub;

    public ProfilesLoadJob(AiSyncClient aiSyncClient, Continuation continuation) {
        super(2, continuation);
        this.hub = aiSyncClient;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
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
        AppTracing.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        Object value;
        try {
            DiscoveryRequestBuilder builder = aiSyncClient.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl) + "/api/users/profiles");
            builder.get();
            Response response = new RealCall(aiSyncClient.httpClient, builder.buildRequest(), false).execute();
            try {
                ResponseBody responseBody = response.body;
                // The body is parsed before the status check. A non-JSON error body therefore
                // fails with the parse error, not the server message.
                JSONObject json = new JSONObject(responseBody != null ? responseBody.string() : "{}");
                if (!response.isSuccessful()) {
                    String message = AiSyncClient.access$optNullableString("error", json);
                    if (message == null) {
                        message = "Could not load Hub profiles";
                    }
                    throw new IllegalStateException(message.toString());
                }
                // A missing "profiles" array gives an empty list, not an error.
                JSONArray profiles = json.optJSONArray("profiles");
                if (profiles == null) {
                    profiles = new JSONArray();
                }
                ListBuilder list = com.bumptech.glide.d.t();
                int length = profiles.length();
                for (int i = 0; i < length; i++) {
                    // Entries that are not objects are skipped, so the list can be shorter than
                    // the array.
                    JSONObject profile = profiles.optJSONObject(i);
                    if (profile != null) {
                        list.add(AiSyncClient.parseProfile(aiSyncClient, profile));
                    }
                }
                value = com.bumptech.glide.d.g(list);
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
