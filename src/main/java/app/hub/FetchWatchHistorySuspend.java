/*
 * Fetches a profile's watch history from the sync server as a coroutine body and returns the
 * outcome as a value instead of throwing. invokeSuspend builds the catalog watch URL from the
 * client's base URL, adds profileId, kind and limit as query parameters, runs a blocking GET on
 * the client's OkHttp client and hands the parsed JSON to AiSyncClient.parseRecommendationItems.
 * Any throwable on that path becomes a failure value.
 */
package app.hub;

import org.json.JSONObject;

public final class FetchWatchHistorySuspend extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final String profileId;
    public final String kind;
    public final int limit;
    public final AiSyncClient hub;
    public Object scope;

    public FetchWatchHistorySuspend(AiSyncClient hub, String profileId, String kind, int limit, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.hub = hub;
        this.profileId = profileId;
        this.kind = kind;
        this.limit = limit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each launch gets a fresh instance with the same arguments, and the scope argument is
        // stored in scope, which invokeSuspend casts back to a CoroutineScope.
        FetchWatchHistorySuspend copy = new FetchWatchHistorySuspend(this.hub, this.profileId, this.kind, this.limit, continuation);
        copy.scope = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchWatchHistorySuspend) this.create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in on resume is rethrown here, before any request is made.
        kotlin.ResultKt.throwOnFailure(result);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        String str = this.profileId;
        String str2 = this.kind;
        int i = this.limit;
        Object obj;
        try {
            String url = HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl).concat("/api/catalog/watch");
            okhttp3.HttpUrl httpUrl = null;
            try {
                okhttp3.HttpUrl.Builder httpUrlBuilder = new okhttp3.HttpUrl.Builder();
                // A malformed base URL leaves httpUrl null instead of letting the parse error
                // escape, so the check below reports it as one IllegalStateException.
                httpUrlBuilder.parse$okhttp(null, url);
                httpUrl = httpUrlBuilder.build();
            } catch (IllegalArgumentException unused) {
            }
            if (httpUrl == null) {
                throw new IllegalStateException("Invalid AI sync server URL");
            }
            okhttp3.HttpUrl.Builder queryBuilder = httpUrl.newBuilder();
            queryBuilder.addQueryParameter("profileId", str);
            queryBuilder.addQueryParameter("kind", str2);
            queryBuilder.addQueryParameter("limit", String.valueOf(i));
            okhttp3.Request.Builder requestBuilder = aiSyncClient.buildRequest(queryBuilder.build().toString());
            requestBuilder.get();
            okhttp3.Request request = requestBuilder.build();
            okhttp3.Response response = new okhttp3.internal.connection.RealCall(aiSyncClient.httpClient, request, false).execute();
            try {
                // Any status outside 200 to 299 stops here; for example 404 gives the message "AI
                // sync server returned HTTP 404".
                if (!response.isSuccessful()) {
                    throw new IllegalStateException(("AI sync server returned HTTP " + response.code()).toString());
                }
                okhttp3.ResponseBody responseBody = response.body();
                // A null body is parsed as an empty object, so parseRecommendationItems still
                // receives a JSONObject.
                JSONObject json = new JSONObject(responseBody != null ? responseBody.string() : "{}");
                obj = AiSyncClient.parseRecommendationItems(aiSyncClient, json);
            } catch (Throwable th) {
                // The response is closed on the error path too, and the throwable is rethrown to
                // the outer catch.
                kotlin.io.CloseableKt.closeFinally(response, th);
                throw th;
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
        } catch (Throwable th) {
            obj = kotlin.ResultKt.createFailure(th);
        }
        return app.functional.Results.box(obj);
    }
}
