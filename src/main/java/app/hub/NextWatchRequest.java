package app.hub;

import org.json.JSONObject;

public final class NextWatchRequest extends t4.i_2 implements A4.p_2 {
    public Object scope;
    public final AiSyncClient repository;
    public final String profileId;
    public final String catalogId;

    public NextWatchRequest(AiSyncClient aisyncclient, String s, String s1, r4.d r4_) {
        super(2, r4_);
        repository = aisyncclient;
        profileId = s;
        catalogId = s1;
    }

    @Override
    public final Object e(Object obj, Object obj1) {
        return ((NextWatchRequest) g((J4.w_2) obj, (r4.d) obj1)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object obj, r4.d r4_) {
        String s = profileId;
        String s1 = catalogId;
        NextWatchRequest nextwatchrequest = new NextWatchRequest(repository, s, s1, r4_);
        nextwatchrequest.scope = obj;
        return nextwatchrequest;
    }

    /**
     * POSTs the profile id to the next-watch path of the given catalog item under the hub URL from
     * requireHttpsUrl.
     */
    @Override
    public final Object h(Object obj) {
        a2.f.N(obj);
        AiSyncClient aisyncclient = repository;
        String s = profileId;
        String s1 = catalogId;
        Object result;
        try {
            String s2 = HubUrls.INSTANCE.requireHttpsUrl(aisyncclient.hubUrl);
            // With a null profileId org.json drops the key and the body is {}.
            JSONObject jsonobject = (new JSONObject()).put("profileId", s);
            // catalogId is inserted into the path exactly as given.
            G2.l_2 requestbuilder = aisyncclient.buildRequest(s2 + "/api/catalog/" + s1 + "/next-watch");
            String s3 = jsonobject.toString();
            requestbuilder.k("POST", Z4.l_2.k(s3, aisyncclient.jsonMediaType));
            Y3.o_2 request = requestbuilder.d();
            R4.t_2 response = new V4.j(aisyncclient.httpClient, request, false).f();
            try {
                if (!response.b()) {
                    // Any response where response.b() is false throws, with response.s in the
                    // message; the outer catch captures it.
                    throw new IllegalStateException("Server returned HTTP " + response.s);
                }
            } catch (Throwable throwable) {
                com.bumptech.glide.d.o(response, throwable);
                throw throwable;
            }
            com.bumptech.glide.d.o(response, null);
            result = m4.g_2.a;
        } catch (Throwable throwable) {
            result = a2.f.l(throwable);
        }
        // Success and failure both come back as an m4.d, never as a thrown exception.
        return new m4.d(result);
    }
}
