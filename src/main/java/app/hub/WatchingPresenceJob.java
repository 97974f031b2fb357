/*
 * Reports that an item is being watched and returns the presence the server echoes back. invoke
 * clones the job, with its item, room and positions, into the given scope. invokeSuspend then
 * POSTs a JSON presence to the social API. A missing server URL, a failed call or an unusable
 * reply all yield null rather than an error. Only exceptions raised outside the inner try escape,
 * and sneakyThrow rethrows them unchanged.
 */
package app.hub;

import okhttp3.RequestBody;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.os.Build;
import com.example.aiiptvviewer.data.model.IptvItem;
import java.util.Locale;
import org.json.JSONObject;

public final class WatchingPresenceJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final long durationMs;
    public final SocialApiClient hub;
    public final IptvItem item;
    public final long positionMs;
    public final String roomId;

    public WatchingPresenceJob(SocialApiClient socialApiClient, IptvItem iptvItem, String roomId, long positionMs, long durationMs, Continuation continuation) {
        super(2, continuation);
        this.hub = socialApiClient;
        this.item = iptvItem;
        this.roomId = roomId;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        WatchingPresenceJob job = new WatchingPresenceJob(this.hub, this.item, this.roomId, this.positionMs, this.durationMs, completion);
        job.scope = value;
        return job;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((WatchingPresenceJob) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            CoroutineScope coroutineScope = (CoroutineScope) this.scope;
            SocialApiClient socialApiClient = this.hub;
            String baseUrl = socialApiClient.settings.getSyncServerUrl();
            Object obj = null;
            if (baseUrl == null) {
                // With no sync server configured, presence reporting is skipped and null is
                // returned.
                return null;
            }
            JSONObject jSONObject = new JSONObject();
            IptvItem iptvItem = this.item;
            jSONObject.put("catalogKey", iptvItem.getStableKey());
            jSONObject.put("catalogTitle", iptvItem.getTitle());
            // The content type's enum name is lowercased with Locale.US so the sent value does not
            // depend on the device locale; e.g. an enum name ABC is sent as "abc".
            String name = iptvItem.getContentType().name();
            Locale locale = Locale.US;
            jSONObject.put("catalogType", name.toLowerCase(locale));
            jSONObject.put("roomId", this.roomId);
            jSONObject.put("positionMs", this.positionMs);
            jSONObject.put("durationMs", this.durationMs);
            // playbackState is always the fixed string "watching". The positions are the raw
            // millisecond longs given to the constructor.
            jSONObject.put("playbackState", "watching");
            String deviceName = Build.MODEL;
            // A null device model is replaced by "Android TV" so deviceName is always a string.
            if (deviceName == null) {
                deviceName = "Android TV";
            }
            jSONObject.put("deviceName", deviceName);
            Request.Builder discoveryRequestBuilder = new Request.Builder();
            // The base comes straight from settings, and the request is built by hand with the
            // client's authorization header.
            discoveryRequestBuilder.url(baseUrl + "/api/social/watching");
            discoveryRequestBuilder.header("Authorization", socialApiClient.authorizationHeader());
            String json = jSONObject.toString();
            discoveryRequestBuilder.method("POST", RequestBody.create(json, socialApiClient.jsonMediaType));
            Request request = discoveryRequestBuilder.build();
            Object value;
            try {
                // execute blocks the current thread until the reply arrives.
                Response response = socialApiClient.httpClient.newCall(request).execute();
                try {
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        // A 2xx reply without a "presence" object gives null, as does any non-2xx
                        // status below.
                        JSONObject presence = new JSONObject(responseBody != null ? responseBody.string() : "{}").optJSONObject("presence");
                        if (presence != null) {
                            value = socialApiClient.parseWatchPresence(presence);
                        } else {
                            value = null;
                        }
                    } else {
                        value = null;
                    }
                } catch (Throwable closeError) {
                    CloseableKt.closeFinally(response, closeError);
                    throw closeError;
                }
                CloseableKt.closeFinally(response, null);
            } catch (Throwable error) {
                // Network and JSON errors inside this block are kept as a failure value rather
                // than thrown.
                value = ResultKt.createFailure(error);
            }
            // A captured failure is replaced by obj, which is null, so callers see null for errors
            // just as for an absent presence. The value is returned directly rather than passed to
            // Results.box.
            return !(value instanceof Result.Failure) ? value : obj;
        } catch (Throwable undeclared) {
            // Exceptions from outside the inner try, such as a failure already carried in result,
            // are rethrown as they are.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable, checked or not, is thrown
        // without wrapping. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
