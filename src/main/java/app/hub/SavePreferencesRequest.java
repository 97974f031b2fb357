/*
 * Saves one IPTV item's preference for a profile. invokeSuspend builds a JSON payload with the
 * profile id, the item's stable key, the item's JSON form and optional rating and ignored values.
 * It then hands the payload to AiSyncClient.postSyncPayload for /api/iptv/preferences. Nothing is
 * captured as a failure, and any exception is rethrown to the caller.
 */
package app.hub;

import kotlin.ResultKt;
import com.example.aiiptvviewer.data.model.IptvItem;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SavePreferencesRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Boolean $ignored;
    public final IptvItem $item;
    public final Integer $rating;
    public final String $profileId;
    public final AiSyncClient repository;

    public SavePreferencesRequest(String str, IptvItem iptvItem, AiSyncClient aiSyncClient, Integer num, Boolean bool, Continuation continuation) {
        super(2, continuation);
        this.$profileId = str;
        this.$item = iptvItem;
        this.repository = aiSyncClient;
        this.$rating = num;
        this.$ignored = bool;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((SavePreferencesRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // There is no receiver field, so the scope passed to create is dropped and only the
        // captured arguments are copied.
        return new SavePreferencesRequest(this.$profileId, this.$item, this.repository, this.$rating, this.$ignored, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("profileId", this.$profileId);
            IptvItem item = this.$item;
            // stableKeys and items are parallel one-element arrays. They hold the item's stable
            // key and its JSON from itemToJson.
            jSONObject.put("stableKeys", new JSONArray(CollectionsKt.listOf(item.getStableKey())));
            jSONObject.put("items", new JSONArray(CollectionsKt.listOf(AiSyncClient.itemToJson(this.repository, item))));
            Integer num = this.$rating;
            // A null rating or ignored value leaves that key out of the payload. Example: rating 4
            // and ignored null send "rating":4 with no "ignored" key.
            if (num != null) {
                jSONObject.put("rating", num.intValue());
            }
            Boolean bool = this.$ignored;
            if (bool != null) {
                jSONObject.put("ignored", bool.booleanValue());
            }
            // postSyncPayload's return value is boxed as is; anything it throws goes to the catch
            // below.
            return app.functional.Results.box(AiSyncClient.postSyncPayload(this.repository, "/api/iptv/preferences", jSONObject));
        } catch (Throwable th) {
            // Exceptions from building the payload or from posting it reach the caller unchanged.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
