/*
 * Links a local profile to an account on the sync server as a coroutine body. invokeSuspend posts
 * localProfileId, name and isKids as JSON to the profiles link endpoint, reads the response body,
 * and turns the returned profile object into the client's profile type through
 * AiSyncClient.parseProfile. Every error, from the URL check to a missing profile, is returned as
 * a failure value instead of being thrown.
 */
package app.hub;

import org.json.JSONObject;

public final class LinkProfileSuspend extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final String localProfileId;
    public final String name;
    public final boolean isKids;
    public final AiSyncClient hub;
    public Object scope;

    public LinkProfileSuspend(AiSyncClient hub, String localProfileId, String name, boolean isKids, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.hub = hub;
        this.localProfileId = localProfileId;
        this.name = name;
        this.isKids = isKids;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        LinkProfileSuspend copy = new LinkProfileSuspend(this.hub, this.localProfileId, this.name, this.isKids, continuation);
        copy.scope = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LinkProfileSuspend) this.create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        String str = this.localProfileId;
        String str2 = this.name;
        Object obj;
        try {
            String baseUrl = HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl);
            // Builds a body such as {"localProfileId":"p1","name":"Kids","isKids":true}, sent
            // below as a POST with the client's JSON media type.
            JSONObject body = new JSONObject().put("localProfileId", str).put("name", str2);
            boolean z = this.isKids;
            JSONObject payload = body.put("isKids", z);
            okhttp3.Request.Builder requestBuilder = aiSyncClient.buildRequest(baseUrl.concat("/api/users/profiles/link"));
            String string = payload.toString();
            requestBuilder.method("POST", okhttp3.RequestBody.create(string, aiSyncClient.jsonMediaType));
            okhttp3.Request request = requestBuilder.build();
            okhttp3.Response response = new okhttp3.internal.connection.RealCall(aiSyncClient.httpClient, request, false).execute();
            try {
                // The body is read before the status check so that an error response can supply
                // its own message.
                okhttp3.ResponseBody responseBody = response.body();
                JSONObject json = new JSONObject(responseBody != null ? responseBody.string() : "{}");
                if (!response.isSuccessful()) {
                    // A JSON error field becomes the exception message; without one the fixed text
                    // "Could not link this profile" is used.
                    String error = AiSyncClient.optNullableString("error", json);
                    throw new IllegalStateException((error != null ? error : "Could not link this profile").toString());
                }
                // A successful status alone is not enough: the reply must carry a profile object,
                // or the call fails.
                JSONObject profile = json.optJSONObject("profile");
                if (profile == null) {
                    throw new IllegalStateException("Hub did not return the linked profile");
                }
                obj = AiSyncClient.parseProfile(aiSyncClient, profile);
            } catch (Throwable th) {
                // Closes the response before the throwable reaches the outer catch.
                kotlin.io.CloseableKt.closeFinally(response, th);
                throw th;
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
        } catch (Throwable th) {
            // Any throwable here becomes a failure value that is passed to Results.box just like a
            // parsed profile.
            obj = kotlin.ResultKt.createFailure(th);
        }
        return app.functional.Results.box(obj);
    }
}
