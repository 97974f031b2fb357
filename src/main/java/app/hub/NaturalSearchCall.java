/*
 * Coroutine body that sends a natural-language search for one profile to the AI sync server and
 * parses the reply into recommendation items. It builds the JSON body and posts it with a request
 * from AiSyncClient.buildRequest. On success it reads the body and hands it to
 * parseRecommendationItems. Every exception, from the base URL check through parsing, is caught
 * and returned as a failure outcome, and the call never suspends.
 */
package app.hub;

import org.json.JSONObject;

public final class NaturalSearchCall extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final AiSyncClient client;
    public final String profileId;
    public final String query;
    public final int limit;

    public NaturalSearchCall(AiSyncClient aiSyncClient, String profileId, String query, int limit, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.client = aiSyncClient;
        this.profileId = profileId;
        this.query = query;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((NaturalSearchCall) create((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        String query = this.query;
        int limit = this.limit;
        NaturalSearchCall naturalSearchCall = new NaturalSearchCall(client, profileId, query, limit, completion);
        naturalSearchCall.scope = value;
        return naturalSearchCall;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure($result);
        AiSyncClient aiSyncClient = client;
        String profileId = this.profileId;
        String query = this.query;
        int limit = this.limit;
        Object outcome;
        try {
            // The base URL goes through requireHttpsUrl before use, so any exception it throws
            // ends the call as a failure before a request is built.
            String baseUrl = HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl);
            JSONObject jSONObjectPut = new JSONObject().put("profileId", profileId).put("query", query)
                    .put("limit", kotlin.ranges.RangesKt.coerceIn(limit, 1, 50));
            okhttp3.Request.Builder requestBuilder = aiSyncClient.buildRequest(baseUrl.concat("/api/ai/natural-search"));
            String string = jSONObjectPut.toString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            requestBuilder.method("POST", okhttp3.RequestBody.create(string, aiSyncClient.jsonMediaType));
            okhttp3.Request request = requestBuilder.build();
            okhttp3.OkHttpClient httpClient = aiSyncClient.httpClient;
            httpClient.getClass();
            // A RealCall is built directly on the shared client, with false for the web-socket
            // flag, and executed synchronously.
            okhttp3.Response responseExecute = new okhttp3.internal.connection.RealCall(httpClient, request, false).execute();
            Object parsed;
            try {
                // Any status outside 2xx throws, for example "AI sync server returned HTTP 503",
                // and the outer catch turns it into a failure.
                if (!responseExecute.isSuccessful()) {
                    throw new IllegalStateException(("AI sync server returned HTTP " + responseExecute.code()).toString());
                }
                okhttp3.ResponseBody responseBody = responseExecute.body();
                // A missing body is parsed as an empty object.
                parsed = AiSyncClient.parseRecommendationItems(aiSyncClient,
                        new JSONObject(responseBody != null ? responseBody.string() : "{}"));
            } catch (Throwable th) {
                // Close the response, keeping the original failure
                kotlin.io.CloseableKt.closeFinally(responseExecute, th);
                throw th;
            }
            // The response is closed on both paths: here after a successful parse, and in the
            // catch above after an error.
            kotlin.io.CloseableKt.closeFinally(responseExecute, null);
            outcome = parsed;
        } catch (Throwable th) {
            outcome = kotlin.ResultKt.createFailure(th);
        }
        return app.functional.Results.box(outcome);
    }
}
