/*
 * Sends one piece of recommendation feedback to the AI server. invokeSuspend assembles a JSON
 * payload from the captured profile, item, action and optional tracking fields and hands it to
 * AiSyncClient.postSyncPayload, whose return value is passed to Results.box. create copies all
 * captured values into a fresh instance; unlike the other request lambdas here, it keeps no scope.
 * Exceptions, including those from postSyncPayload, are rethrown instead of becoming failure
 * values.
 */
package app.hub;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Result;
import kotlin.Unit;
import org.json.JSONObject;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SubmitAiFeedback extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AiSyncClient this$0;
    public final String $profileId;
    public final String $catalogItemId;
    public final String $stableItemId;
    public final String $impressionId;
    public final String $action;
    public final String $mode;
    public final String $reasonCode;
    public final String $reasonText;
    public final String $sessionId;
    public final String $surface;
    public final String $recommendationId;
    public final String $requestId;
    public final String $algorithmVersion;
    public final String $idempotencyKey;
    /**
     * Optional expiry; when it is null, the payload has no expiresAt key.
     */
    public final Long $expiresAt;
    /**
     * Optional object nested under the metadata key; the payload omits the key when this is null.
     */
    public final JSONObject $metadata;
    /**
     * Optional object nested under the context key; it is left out of the payload when null.
     */
    public final JSONObject $context;

    public SubmitAiFeedback(AiSyncClient hubApi, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14, Long l, JSONObject jSONObject, JSONObject jSONObject2, Continuation continuation) {
        super(2, continuation);
        this.this$0 = hubApi;
        this.$profileId = str;
        this.$catalogItemId = str2;
        this.$stableItemId = str3;
        this.$impressionId = str4;
        this.$action = str5;
        this.$mode = str6;
        this.$reasonCode = str7;
        this.$reasonText = str8;
        this.$sessionId = str9;
        this.$surface = str10;
        this.$recommendationId = str11;
        this.$requestId = str12;
        this.$algorithmVersion = str13;
        this.$idempotencyKey = str14;
        this.$expiresAt = l;
        this.$metadata = jSONObject;
        this.$context = jSONObject2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SubmitAiFeedback) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The new instance receives only the captured values; the scope argument is not stored.
        return new SubmitAiFeedback(this.this$0, this.$profileId, this.$catalogItemId, this.$stableItemId, this.$impressionId, this.$action, this.$mode, this.$reasonCode, this.$reasonText, this.$sessionId, this.$surface, this.$recommendationId, this.$requestId, this.$algorithmVersion, this.$idempotencyKey, this.$expiresAt, this.$metadata, this.$context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // A failed incoming result is rethrown here, and the outer catch passes it on.
            kotlin.ResultKt.throwOnFailure(result);
            JSONObject jSONObjectPut = new JSONObject().put("profileId", this.$profileId).put("catalogItemId", this.$catalogItemId);
            Intrinsics.checkNotNullExpressionValue(jSONObjectPut, "put(...)");
            AiSyncClient hubApi = this.this$0;
            // action is written with a plain put, while stableItemId and impressionId go through
            // putNullableString first.
            JSONObject jSONObjectWithAction = AiSyncClient.putNullableString(AiSyncClient.putNullableString(jSONObjectPut, "stableItemId", this.$stableItemId), "impressionId", this.$impressionId).put("action", this.$action);
            // The remaining nine optional strings each pass through putNullableString in the order
            // mode, reasonCode, reasonText, sessionId, surface, recommendationId, requestId,
            // algorithmVersion, idempotencyKey.
            JSONObject jSONObject = AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(jSONObjectWithAction, "mode", this.$mode),
                    "reasonCode", this.$reasonCode), "reasonText", this.$reasonText), "sessionId", this.$sessionId), "surface", this.$surface), "recommendationId", this.$recommendationId),
                    "requestId", this.$requestId), "algorithmVersion", this.$algorithmVersion), "idempotencyKey", this.$idempotencyKey);
            Long expiresAt = this.$expiresAt;
            if (expiresAt != null) {
                // The Long is unboxed so expiresAt is written as a JSON number.
                jSONObject.put("expiresAt", expiresAt.longValue());
            }
            JSONObject metadata = this.$metadata;
            if (metadata != null) {
                jSONObject.put("metadata", metadata);
            }
            JSONObject context = this.$context;
            if (context != null) {
                jSONObject.put("context", context);
            }
            // The payload goes to the feedback path, and whatever postSyncPayload returns or
            // throws decides the outcome.
            return app.functional.Results.box(AiSyncClient.postSyncPayload(hubApi, "/api/ai/feedback", jSONObject));
        } catch (Throwable th) {
            // Any exception, including a JSONException from put, is rethrown unchanged through
            // sneakyThrow, so this body produces no failure value of its own.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets checked exceptions leave invokeSuspend without a throws clause.
        throw (T) thrown;
    }
}
