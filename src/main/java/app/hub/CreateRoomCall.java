/*
 * Coroutine body that creates a social room by posting its type, catalog item, title and
 * participant ids, then parses the reply through SocialApiClient.parseRoom. It runs without
 * suspending and returns the parsed room. It returns null when no server URL is set, when the
 * reply is not successful, or when the call or the parsing throws. Errors raised before the
 * request is sent are rethrown unchanged instead of being caught.
 */
package app.hub;

import okhttp3.OkHttpClient;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CreateRoomCall extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SocialApiClient client;
    public final String roomType;
    public final String catalogItemId;
    public final String title;
    public final List participantUserIds;

    public CreateRoomCall(SocialApiClient socialApiClient, String roomType, String catalogItemId, String title, List participantUserIds, Continuation completion) {
        super(2, completion);
        this.client = socialApiClient;
        this.roomType = roomType;
        this.catalogItemId = catalogItemId;
        this.title = title;
        this.participantUserIds = participantUserIds;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CreateRoomCall) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        String title = this.title;
        List participantUserIds = this.participantUserIds;
        CreateRoomCall createRoomCall = new CreateRoomCall(client, roomType, catalogItemId, title, participantUserIds, completion);
        createRoomCall.scope = value;
        return createRoomCall;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure($result);
            SocialApiClient socialApiClient = client;
            String serverUrl = socialApiClient.settings.getSyncServerUrl();
            // A missing server URL gives null directly, so callers cannot tell it apart from a
            // failed request.
            if (serverUrl == null) {
                return null;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("roomType", this.roomType);
            jSONObject.put("catalogItemId", catalogItemId);
            jSONObject.put("title", title);
            // The ids list becomes a JSON array, so ["u1","u2"] is sent as participantUserIds:
            // ["u1","u2"].
            jSONObject.put("participantUserIds", new JSONArray(participantUserIds));
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(serverUrl.concat("/api/social/rooms"));
            requestBuilder.header("Authorization", socialApiClient.authorizationHeader());
            String string = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            requestBuilder.method("POST", RequestBody.create(string, socialApiClient.jsonMediaType));
            Request request = requestBuilder.build();
            Object room;
            try {
                OkHttpClient httpClient = socialApiClient.httpClient;
                httpClient.getClass();
                // The call runs synchronously on the calling thread, because the coroutine has no
                // suspension point.
                Response responseExecute = httpClient.newCall(request).execute();
                Object parsed;
                try {
                    if (responseExecute.isSuccessful()) {
                        ResponseBody responseBody = responseExecute.body();
                        // A missing body is parsed as an empty object, and parseRoom then receives
                        // that object.
                        JSONObject jSONObject2 = new JSONObject(responseBody != null ? responseBody.string() : "{}");
                        // The room may be wrapped in a "room" object or sent at the top level
                        JSONObject roomJson = jSONObject2.optJSONObject("room");
                        if (roomJson != null) {
                            parsed = socialApiClient.parseRoom(roomJson);
                        } else {
                            parsed = socialApiClient.parseRoom(jSONObject2);
                        }
                    } else {
                        // A status outside 2xx is not treated as an error here; it simply yields
                        // no room.
                        parsed = null;
                    }
                } catch (Throwable th) {
                    // closeFinally closes the response and attaches any error from closing to the
                    // original one as suppressed, after which the original is rethrown.
                    CloseableKt.closeFinally(responseExecute, th);
                    throw th;
                }
                CloseableKt.closeFinally(responseExecute, null);
                room = parsed;
            } catch (Throwable th) {
                // Network and parse errors are captured as a failure value, so the check below can
                // map them to null.
                room = ResultKt.createFailure(th);
            }
            // Failures are reported as a missing room
            return !(room instanceof Result.Failure) ? room : null;
        } catch (Throwable thrown) {
            // Rethrows the original checked or unchecked throwable without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable leave a method that declares only T. The
     * RuntimeException return type lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
