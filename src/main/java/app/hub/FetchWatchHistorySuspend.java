package app.hub;

import org.json.JSONObject;

/**
 * Requests one profile's watch history of a given kind from /api/catalog/watch and parses it as
 * recommendation items.
 */
public final class FetchWatchHistorySuspend extends t4.i_2 implements A4.p_2 {

    public final String profileId;
    public final String kind;
    public final int limit;
    public final AiSyncClient hub;
    public Object scope;

    public FetchWatchHistorySuspend(AiSyncClient hub, String profileId, String kind, int limit, r4.d continuation) {
        super(2, continuation);
        this.hub = hub;
        this.profileId = profileId;
        this.kind = kind;
        this.limit = limit;
    }

    @Override
    public final r4.d g(Object obj, r4.d continuation) {
        FetchWatchHistorySuspend copy = new FetchWatchHistorySuspend(this.hub, this.profileId, this.kind, this.limit, continuation);
        copy.scope = obj;
        return copy;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((FetchWatchHistorySuspend) this.g((J4.w_2) obj, (r4.d) obj2)).h(m4.g_2.a);
    }

    @Override
    public final Object h(Object result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N(result);
        J4.w_2 coroutineScope = (J4.w_2) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        String str = this.profileId;
        String str2 = this.kind;
        int i = this.limit;
        Object obj;
        try {
            String url = HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl).concat("/api/catalog/watch");
            R4.m_2 httpUrl = null;
            try {
                R4.l_2 httpUrlBuilder = new R4.l_2();
                httpUrlBuilder.d(null, url);
                httpUrl = httpUrlBuilder.b();
            } catch (IllegalArgumentException unused) {
            }
            // If the builder rejects the base URL, httpUrl stays null and this throws. The outer
            // catch still catches it.
            if (httpUrl == null) {
                throw new IllegalStateException("Invalid AI sync server URL");
            }
            R4.l_2 queryBuilder = httpUrl.f();
            queryBuilder.a("profileId", str);
            queryBuilder.a("kind", str2);
            queryBuilder.a("limit", String.valueOf(i));
            G2.l_2 requestBuilder = aiSyncClient.buildRequest(queryBuilder.b().h);
            requestBuilder.h();
            Y3.o_2 request = requestBuilder.d();
            R4.t_2 response = new V4.j(aiSyncClient.httpClient, request, false).f();
            try {
                if (!response.b()) {
                    throw new IllegalStateException(("AI sync server returned HTTP " + response.s).toString());
                }
                R4.u_2 responseBody = response.v;
                // A response without a body parses as an empty JSON object instead of failing.
                JSONObject json = new JSONObject(responseBody != null ? responseBody.e() : "{}");
                obj = AiSyncClient.parseRecommendationItems(aiSyncClient, json);
            } catch (Throwable th) {
                // The response reaches com.bumptech.glide.d.o exactly once on each path: with the
                // throwable on failure, with null on success.
                com.bumptech.glide.d.o(response, th);
                throw th;
            }
            com.bumptech.glide.d.o(response, null);
        } catch (Throwable th) {
            // No failure escapes this method. Any throwable ends up as a2.f.l(th) inside the
            // returned m4.d.
            obj = a2.f.l(th);
        }
        return new m4.d(obj);
    }
}
