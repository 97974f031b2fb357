package app.hub;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FriendsLoadContinuation extends t4.i_2 implements A4.p_2 {
    public Object scope;
    public final SocialApi this$0;

    public FriendsLoadContinuation(SocialApi socialApi, r4.d continuation) {
        super(2, continuation);
        this.this$0 = socialApi;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // Builds a fresh copy bound to the given continuation, then runs it with a unit value.
        return ((FriendsLoadContinuation) g((J4.w_2) obj, (r4.d) obj2)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object obj, r4.d continuation) {
        FriendsLoadContinuation friendsLoadContinuation = new FriendsLoadContinuation(this.this$0, continuation);
        friendsLoadContinuation.scope = obj;
        return friendsLoadContinuation;
    }

    @Override
    public final Object h(Object obj) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N(obj);
        J4.w_2 coroutineScope = (J4.w_2) this.scope;
        SocialApi socialApi = this.this$0;
        Object emptyList = n4.r_2.p;
        // Without a configured hub base URL no request is made and the result is the empty list.
        String baseUrl = socialApi.settings.getHubBaseUrl();
        if (baseUrl == null) {
            return emptyList;
        }
        G2.l_2 builder = new G2.l_2();
        builder.m(baseUrl.concat("/api/social/friends"));
        builder.j("Authorization", socialApi.authorizationHeader());
        builder.h();
        Y3.o_2 request = builder.d();
        Object result;
        try {
            R4.q_2 client = socialApi.httpClient;
            client.getClass();
            R4.t_2 response = new V4.j(client, request, false).f();
            try {
                if (response.b()) {
                    R4.u_2 body = response.v;
                    // A missing body is read as "{}". That, or a body without "friendships",
                    // yields an empty list rather than an error.
                    JSONArray friendships = new JSONObject(body != null ? body.e() : "{}").optJSONArray("friendships");
                    ArrayList friendshipObjects = com.bumptech.glide.d.G(friendships == null ? new JSONArray() : friendships);
                    // Each friendship object maps to exactly one parsed entry, in response order.
                    ArrayList arrayList = new ArrayList<>(n4.l_2.d0(friendshipObjects));
                    for (JSONObject friendship : (ArrayList<JSONObject>) friendshipObjects) {
                        arrayList.add(SocialApi.parseFriendship(socialApi, friendship));
                    }
                    result = arrayList;
                } else {
                    // Non-success statuses are treated the same as having no friends.
                    result = emptyList;
                }
            } catch (Throwable th) {
                // The response is closed on both the success and the throwing path.
                com.bumptech.glide.d.o(response, th);
                throw th;
            }
            com.bumptech.glide.d.o(response, null);
        } catch (Throwable th2) {
            // Any failure in the request, the parsing or the mapping ends in the empty list, so
            // callers cannot tell an error from no friends.
            result = a2.f.l(th2);
        }
        return !(result instanceof m4.c_2) ? result : emptyList;
    }
}
