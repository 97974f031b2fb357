/*
 * Coroutine body that posts one recommendation outcome event to the
 * /api/ai/recommendations/outcomes path through AiSyncClient.postSyncPayload. invoke rebuilds an
 * instance with create and runs invokeSuspend. invokeSuspend needs at least one of catalogItemId,
 * stableItemId or impressionId to be non-blank; otherwise it returns a boxed
 * IllegalArgumentException failure without any network call. The payload always gets profileId and
 * event, then nine optional strings through AiSyncClient.putNullableString, then context and
 * metadata when they are present.
 */
package app.hub;

import org.json.JSONObject;

public final class RecommendationOutcomeSendContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String $catalogItemId;
    public final JSONObject $context;
    public final String $event;
    public final String $idempotencyKey;
    public final String $impressionId;
    public final JSONObject $metadata;
    public final String $mode;
    public final String $profileId;
    public final String $requestId;
    public final String $sessionId;
    public final String $stableItemId;
    public final String $surface;
    public final String $version;
    public final AiSyncClient this$0;

    /**
     * Parameter order differs from field order. The three item identifiers come first, then the
     * client, then the remaining strings, then the two JSON objects.
     */
    public RecommendationOutcomeSendContinuation(String str, String str2, String str3, AiSyncClient hubApi, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, JSONObject jSONObject, JSONObject jSONObject2, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$catalogItemId = str;
        this.$stableItemId = str2;
        this.$impressionId = str3;
        this.this$0 = hubApi;
        this.$profileId = str4;
        this.$event = str5;
        this.$requestId = str6;
        this.$version = str7;
        this.$surface = str8;
        this.$mode = str9;
        this.$sessionId = str10;
        this.$idempotencyKey = str11;
        this.$context = jSONObject;
        this.$metadata = jSONObject2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RecommendationOutcomeSendContinuation) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Must pass the captured values in the constructor's parameter order. Because nearly all
        // of them are Strings, swapping two would compile and silently put a value under the wrong
        // payload key.
        return new RecommendationOutcomeSendContinuation(this.$catalogItemId, this.$stableItemId, this.$impressionId, this.this$0, this.$profileId, this.$event, this.$requestId, this.$version, this.$surface, this.$mode, this.$sessionId, this.$idempotencyKey, this.$context, this.$metadata, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            String str = this.$catalogItemId;
            String str2 = this.$stableItemId;
            String str3 = this.$impressionId;
            // Example: catalogItemId "  " is blank and stableItemId is null, but impressionId
            // "imp-1" is non-blank, so the payload is built. If all three are null or blank, the
            // failure at the end is returned instead.
            if ((str != null && !kotlin.text.StringsKt.isBlank(str)) || ((str2 != null && !kotlin.text.StringsKt.isBlank(str2)) || (str3 != null && !kotlin.text.StringsKt.isBlank(str3)))) {
                JSONObject outcome = new JSONObject().put("profileId", this.$profileId).put("event", this.$event);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(outcome, "put(...)");
                AiSyncClient hubApi = this.this$0;
                hubApi.getClass();
                // Each putNullableString result becomes the first argument of the next call, so
                // payload is whatever the last call returns, with the keys applied in this order.
                JSONObject payload = AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(outcome, "catalogItemId", str), "stableItemId", str2), "impressionId", str3), "requestId", this.$requestId), "algorithmVersion", this.$version), "surface", this.$surface), "mode", this.$mode), "sessionId", this.$sessionId), "idempotencyKey", this.$idempotencyKey);
                JSONObject jSONObject = this.$context;
                // The context and metadata keys are set only when those objects are non-null.
                if (jSONObject != null) {
                    payload.put("context", jSONObject);
                }
                JSONObject jSONObject2 = this.$metadata;
                if (jSONObject2 != null) {
                    payload.put("metadata", jSONObject2);
                }
                // The postSyncPayload result is handed to Results.box, the same wrapping used for
                // the validation failure below.
                Object postResult = AiSyncClient.postSyncPayload(hubApi, "/api/ai/recommendations/outcomes", payload);
                return app.functional.Results.box(postResult);
            }
            Object failure = kotlin.ResultKt.createFailure(new IllegalArgumentException("A recommendation item or impression is required"));
            return app.functional.Results.box(failure);
        } catch (Throwable thrown) {
            // Any throwable from building the JSON or from the post escapes unchecked, rather than
            // being turned into a failure result.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
