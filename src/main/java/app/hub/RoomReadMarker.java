package app.hub;

public final class RoomReadMarker extends t4.i_2 implements A4.p_2 {
    public Object scope;
    public final SocialApiClient repository;
    public final String roomId;

    public RoomReadMarker(SocialApiClient socialapiclient, String s, r4.d r4_) {
        super(2, r4_);
        repository = socialapiclient;
        roomId = s;
    }

    @Override
    public final Object e(Object obj, Object obj1) {
        return ((RoomReadMarker) g((J4.w_2) obj, (r4.d) obj1)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object obj, r4.d r4_) {
        RoomReadMarker roomreadmarker = new RoomReadMarker(repository, roomId, r4_);
        roomreadmarker.scope = obj;
        return roomreadmarker;
    }

    @Override
    public final Object h(Object obj) {
        a2.f.N(obj);
        SocialApiClient socialapiclient = repository;
        String s = socialapiclient.settings.getHubUrl();
        // Without a hub URL no request is sent and the result is false.
        if (s == null)
            return Boolean.FALSE;
        G2.l_2 requestbuilder = new G2.l_2();
        requestbuilder.m(u.e_2.a(s, "/api/social/rooms/").append(roomId).append("/read").toString());
        requestbuilder.j("Authorization", socialapiclient.authorizationHeader());
        // The read marker is posted with an empty JSON object as its body.
        requestbuilder.k("POST", Z4.l_2.k("{}", socialapiclient.jsonMediaType));
        Y3.o_2 request = requestbuilder.d();
        Object result;
        try {
            R4.t_2 response = new V4.j(socialapiclient.httpClient, request, false).f();
            boolean success;
            // The flag is read before the response is closed; the close in the catch keeps the
            // original throwable.
            try {
                success = response.b();
            } catch (Throwable throwable) {
                com.bumptech.glide.d.o(response, throwable);
                throw throwable;
            }
            com.bumptech.glide.d.o(response, null);
            result = success;
        } catch (Throwable throwable) {
            result = a2.f.l(throwable);
        }
        // Any throwable collapses to false, so callers cannot tell a thrown failure from
        // response.b() being false.
        return result instanceof m4.c_2 ? Boolean.FALSE : result;
    }
}
