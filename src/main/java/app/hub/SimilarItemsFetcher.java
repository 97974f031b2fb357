/*
 * Coroutine body that POSTs a profile id and a catalog item id to /api/ai/similar and parses the
 * reply into recommendation items. There is no fallback endpoint: any failure code, bad JSON or
 * I/O error is caught and returned as a failed Result. create copies the three captured values
 * into a new instance for each run.
 */
package app.hub;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONObject;

public final class SimilarItemsFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String catalogItemId;
    public final String profileId;
    public final AiSyncClient repository;

    /**
     * The second argument is the profile id and the third is the catalog item id.
     */
    public SimilarItemsFetcher(AiSyncClient aiSyncClient, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.repository = aiSyncClient;
        this.profileId = str;
        this.catalogItemId = str2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SimilarItemsFetcher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SimilarItemsFetcher similarItemsFetcher = new SimilarItemsFetcher(this.repository, this.profileId, this.catalogItemId, continuation);
        similarItemsFetcher.scope = obj;
        return similarItemsFetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.repository;
        String profileId = this.profileId;
        String catalogItemId = this.catalogItemId;
        Object result;
        try {
            okhttp3.Response response;
            // The base URL must pass requireHttpsUrl before the request is built.
            String requireHttpsUrl = HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl);
            // The limit is fixed at 20 and cannot be changed by callers.
            JSONObject payload = new JSONObject().put("profileId", profileId).put("catalogItemId", catalogItemId).put("limit", 20);
            okhttp3.Request.Builder newBuilder = aiSyncClient.buildRequest(requireHttpsUrl + "/api/ai/similar");
            String requestBody = payload.toString();
            Intrinsics.checkNotNullExpressionValue(requestBody, "toString(...)");
            newBuilder.method("POST", okhttp3.RequestBody.create(requestBody, aiSyncClient.jsonMediaType));
            okhttp3.Request request = newBuilder.build();
            okhttp3.OkHttpClient httpClient = aiSyncClient.httpClient;
            httpClient.getClass();
            // The call blocks the current thread until the server responds.
            response = new okhttp3.internal.connection.RealCall(httpClient, request, false).execute();
            Object items;
            try {
                // Any non-2xx code, including 404, throws. For example, 503 gives "AI sync server
                // returned HTTP 503".
                if (!response.isSuccessful()) {
                    throw new IllegalStateException(("AI sync server returned HTTP " + response.code()).toString());
                }
                okhttp3.ResponseBody body = response.body();
                // A missing body is parsed as an empty object before parseRecommendationItems
                // reads it.
                items = AiSyncClient.parseRecommendationItems(aiSyncClient, new JSONObject(body != null ? body.string() : "{}"));
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    // Closes the response with the error as its cause, then rethrows the same
                    // error to the outer catch.
                    kotlin.io.CloseableKt.closeFinally(response, th);
                    throw th2;
                }
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
            result = items;
        } catch (Throwable th3) {
            // The failure is wrapped, not thrown, so callers must check the Result.
            result = kotlin.ResultKt.createFailure(th3);
        }
        return app.functional.Results.box(result);
    }
}
