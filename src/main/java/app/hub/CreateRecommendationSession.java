/*
 * Posts a recommendation-session request to the AI server and yields the new session id, or a
 * failure, through Results.box. create copies the captured arguments into a fresh instance bound
 * to the given scope, and invoke runs that copy. invokeSuspend builds the JSON body, sends it with
 * AiSyncClient.postJson and checks the returned id. It finishes without ever returning the
 * suspension marker.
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

public final class CreateRecommendationSession extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final AiSyncClient this$0;
    public final String profileId;
    public final String $surface;
    public final String $contentType;
    public final String $familiarity;
    public final int $expiresInMinutes;

    public CreateRecommendationSession(AiSyncClient hubApi, String str, String str2, String str3, String str4, int i, Continuation continuation) {
        super(2, continuation);
        this.this$0 = hubApi;
        this.profileId = str;
        this.$surface = str2;
        this.$contentType = str3;
        this.$familiarity = str4;
        this.$expiresInMinutes = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CreateRecommendationSession) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CreateRecommendationSession createRecommendationSession = new CreateRecommendationSession(this.this$0, this.profileId, this.$surface, this.$contentType, this.$familiarity, this.$expiresInMinutes, continuation);
        createRecommendationSession.scope = obj;
        return createRecommendationSession;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown here, outside the try, so it is not turned into a
        // failure value.
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            AiSyncClient hubApi = this.this$0;
            JSONObject jSONObjectPut = new JSONObject().put("profileId", this.profileId).put("surface", this.$surface).put("contentType", this.$contentType);
            Intrinsics.checkNotNullExpressionValue(jSONObjectPut, "put(...)");
            // expiresInMinutes is clamped to 5..1440: 2 is sent as 5, 3000 as 1440, and 60 is sent
            // unchanged.
            JSONObject jSONObject = AiSyncClient.putNullableString(jSONObjectPut, "familiarity", this.$familiarity).put("expiresInMinutes", kotlin.ranges.RangesKt.coerceIn(this.$expiresInMinutes, 5, 1440));
            Intrinsics.checkNotNullExpressionValue(jSONObject, "put(...)");
            // optString yields an empty string when the response has no id, so a missing id
            // reaches the blank check below.
            String strOptString = AiSyncClient.postJson(hubApi, "/api/ai/recommendations/sessions", jSONObject).optString("id");
            Object objOptString = strOptString;
            Intrinsics.checkNotNull(objOptString);
            // A blank id, such as "" or "  ", is treated the same as a missing one.
            if (kotlin.text.StringsKt.isBlank(strOptString)) {
                objOptString = null;
            }
            if (objOptString == null) {
                throw new IllegalStateException("AI server did not return a recommendation session id");
            }
            result = objOptString;
        } catch (Throwable th) {
            // Any failure, including the missing-id exception and errors from postJson, becomes a
            // failure value instead of propagating.
            result = kotlin.ResultKt.createFailure(th);
        }
        return app.functional.Results.box(result);
    }
}
