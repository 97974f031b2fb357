/*
 * Suspend-lambda body that reports which recommendations were shown. invokeSuspend turns at most
 * the first 100 RecommendationImpressionItem entries into JSON objects and wraps them with the
 * profile, surface, optional request fields and context. It then hands the payload to
 * AiSyncClient.postSyncPayload for the impressions endpoint and boxes the returned value with
 * Results.box. An empty item list skips the request and yields a boxed Unit.
 */
package app.hub;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts recommendation impressions to the AI sync server.
 */
public final class SendImpressionsCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * create passes this same list to the new copy, so it is read only when invokeSuspend runs.
     */
    public final ArrayList<RecommendationImpressionItem> items;
    public final String requestId;
    public final AiSyncClient repository;
    public final String algorithmVersion;
    public final String mode;
    public final String sessionId;
    public final String surface;
    public final String sectionKey;
    public final String profileId;
    /**
     * Optional extra object, attached as context only when non-null.
     */
    public final JSONObject context;

    public SendImpressionsCoroutine(ArrayList<RecommendationImpressionItem> items, AiSyncClient repository, String profileId, String surface, String requestId, String algorithmVersion, String mode, String sessionId, String sectionKey, JSONObject context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.items = items;
        this.repository = repository;
        this.profileId = profileId;
        this.surface = surface;
        this.requestId = requestId;
        this.algorithmVersion = algorithmVersion;
        this.mode = mode;
        this.sessionId = sessionId;
        this.sectionKey = sectionKey;
        this.context = context;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SendImpressionsCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        // No receiver is kept here; all ten captured values pass to the new copy unchanged.
        return new SendImpressionsCoroutine(this.items, this.repository, this.profileId, this.surface, this.requestId, this.algorithmVersion, this.mode, this.sessionId, this.sectionKey, this.context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // Throws if the resumed value is a failure; this block never suspends, so it only sees
            // the initial Unit.
            kotlin.ResultKt.throwOnFailure(result);
            // An empty list returns without building a payload or making any request.
            if (this.items.isEmpty()) {
                return app.functional.Results.box(kotlin.Unit.INSTANCE);
            }
            // These use plain put, so a null profileId or surface removes the key rather than
            // writing JSON null.
            JSONObject root = new JSONObject().put("profileId", this.profileId).put("surface", this.surface);
            // At most 100 impressions are sent.
            Iterable limited = kotlin.collections.CollectionsKt.take(this.items, 100);
            // Presizes to the taken count: 250 items give capacity 100 and 3 items give 3.
            ArrayList payloadItems = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(limited, 10));
            for (RecommendationImpressionItem item : (Iterable<RecommendationImpressionItem>) limited) {
                JSONObject itemJson = new JSONObject().put("catalogItemId", item.catalogItemId);
                // Nullable values are written as JSONObject.NULL, so the key is present with an
                // explicit null.
                itemJson.put("stableItemId", item.stableItemId == null ? JSONObject.NULL : item.stableItemId);
                itemJson.put("recommendationId", item.recommendationId == null ? JSONObject.NULL : item.recommendationId);
                // A NaN or infinite score or confidence makes put throw a JSONException, which
                // rethrow passes on.
                itemJson.put("score", item.score == null ? JSONObject.NULL : item.score);
                // rank is an Integer, so put(String, Object) is chosen and a null rank drops the
                // key rather than sending null.
                itemJson.put("rank", item.rank);
                itemJson.put("candidateSource", item.candidateSource == null ? JSONObject.NULL : item.candidateSource);
                itemJson.put("reasonCode", item.reasonCode == null ? JSONObject.NULL : item.reasonCode);
                itemJson.put("confidence", item.confidence == null ? JSONObject.NULL : item.confidence);
                itemJson.put("role", item.role == null ? JSONObject.NULL : item.role);
                // metadata is left out entirely when null, not sent as JSON null.
                if (item.metadata != null) {
                    itemJson.put("metadata", item.metadata);
                }
                payloadItems.add(itemJson);
            }
            // Entries keep the list order of the first 100 items.
            JSONObject payload = root.put("items", new JSONArray(payloadItems));
            // Each optional top-level string goes through putNullableString, whose return value is
            // the object used for the next call.
            payload = AiSyncClient.putNullableString(payload, "requestId", this.requestId);
            payload = AiSyncClient.putNullableString(payload, "algorithmVersion", this.algorithmVersion);
            payload = AiSyncClient.putNullableString(payload, "mode", this.mode);
            payload = AiSyncClient.putNullableString(payload, "sessionId", this.sessionId);
            payload = AiSyncClient.putNullableString(payload, "sectionKey", this.sectionKey);
            if (this.context != null) {
                payload.put("context", this.context);
            }
            // The result of postSyncPayload is passed on unchanged apart from boxing.
            Object posted = AiSyncClient.postSyncPayload(this.repository, "/api/ai/recommendations/impressions", payload);
            return app.functional.Results.box(posted);
        } catch (Throwable th) {
            // Any throwable, including JSON errors from the puts above, is rethrown as it is.
            throw rethrow(th);
        }
    }
}
