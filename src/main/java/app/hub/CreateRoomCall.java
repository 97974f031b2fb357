package app.hub;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates a social room and returns the parsed room, or null when there is no server URL, the
 * status is not a success, or executing or parsing fails.
 */
public final class CreateRoomCall extends t4.i_2 implements A4.p_2 {
    public Object scope;
    public final SocialApiClient client;
    public final String roomType;
    public final String catalogItemId;
    public final String title;
    public final List participantUserIds;

    public CreateRoomCall(SocialApiClient socialApiClient, String roomType, String catalogItemId, String title, List participantUserIds, r4.d completion) {
        super(2, completion);
        this.client = socialApiClient;
        this.roomType = roomType;
        this.catalogItemId = catalogItemId;
        this.title = title;
        this.participantUserIds = participantUserIds;
    }

    @Override
    public final Object e(Object p1, Object p2) {
        return ((CreateRoomCall) g((J4.w_2) p1, (r4.d) p2)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object value, r4.d completion) {
        String title = this.title;
        List participantUserIds = this.participantUserIds;
        CreateRoomCall createRoomCall = new CreateRoomCall(client, roomType, catalogItemId, title, participantUserIds, completion);
        createRoomCall.scope = value;
        return createRoomCall;
    }

    @Override
    public final Object h(Object $result) {
        try {
            s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
            a2.f.N($result);
            SocialApiClient socialApiClient = client;
            String serverUrl = socialApiClient.settings.getServerUrl();
            if (serverUrl == null) {
                // With no server configured the result is null and no request is made. No error is
                // reported.
                return null;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("roomType", this.roomType);
            jSONObject.put("catalogItemId", catalogItemId);
            jSONObject.put("title", title);
            // The JSON is built outside the inner try, so a failure here reaches the outer catch
            // and is rethrown instead of becoming null.
            jSONObject.put("participantUserIds", new JSONArray(participantUserIds));
            G2.l_2 requestBuilder = new G2.l_2();
            requestBuilder.m(serverUrl.concat("/api/social/rooms"));
            requestBuilder.j("Authorization", socialApiClient.authorizationHeader());
            String string = jSONObject.toString();
            B4.i_2.d(string, "toString(...)");
            requestBuilder.k("POST", Z4.l_2.k(string, socialApiClient.jsonMediaType));
            Y3.o_2 request = requestBuilder.d();
            Object room;
            try {
                R4.q_2 httpClient = socialApiClient.httpClient;
                httpClient.getClass();
                R4.t_2 responseExecute = new V4.j(httpClient, request, false).f();
                Object parsed;
                try {
                    // A non-success status gives null without reading the body.
                    if (responseExecute.b()) {
                        R4.u_2 responseBody = responseExecute.v;
                        JSONObject jSONObject2 = new JSONObject(responseBody != null ? responseBody.e() : "{}");
                        // The room may be wrapped in a "room" object or sent at the top level
                        JSONObject roomJson = jSONObject2.optJSONObject("room");
                        if (roomJson != null) {
                            parsed = SocialApiClient.parseRoom(roomJson);
                        } else {
                            parsed = SocialApiClient.parseRoom(jSONObject2);
                        }
                    } else {
                        parsed = null;
                    }
                } catch (Throwable th) {
                    com.bumptech.glide.d.o(responseExecute, th);
                    throw th;
                }
                com.bumptech.glide.d.o(responseExecute, null);
                room = parsed;
            } catch (Throwable th) {
                // Failures from execute or parsing land here and are then mapped to null by the
                // check below.
                room = a2.f.l(th);
            }
            // Failures are reported as a missing room
            return !(room instanceof m4.c_2) ? room : null;
        } catch (Throwable thrown) {
            // Any other throwable is rethrown unchanged, including checked ones, through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without declaring it. This method
     * never returns normally, and the return type lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
