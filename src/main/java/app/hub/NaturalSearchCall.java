package app.hub;

import org.json.JSONObject;

/**
 * Coroutine body that posts a natural-language search to the AI sync server. Every throwable in h
 * is caught and passed through a2.f.l, so callers get the failure back inside the m4.d outcome
 * rather than as an exception.
 */
public final class NaturalSearchCall extends t4.i_2 implements A4.p_2 {
    public Object scope;
    public final AiSyncClient client;
    public final String profileId;
    public final String query;
    public final int limit;

    public NaturalSearchCall(AiSyncClient aiSyncClient, String profileId, String query, int limit, r4.d completion) {
        super(2, completion);
        this.client = aiSyncClient;
        this.profileId = profileId;
        this.query = query;
        this.limit = limit;
    }

    @Override
    public final Object e(Object p1, Object p2) {
        return ((NaturalSearchCall) g((J4.w_2) p1, (r4.d) p2)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object value, r4.d completion) {
        String query = this.query;
        int limit = this.limit;
        // Each run gets its own instance carrying the same client, profile, query and limit, plus
        // the scope value handed to g.
        NaturalSearchCall naturalSearchCall = new NaturalSearchCall(client, profileId, query, limit, completion);
        naturalSearchCall.scope = value;
        return naturalSearchCall;
    }

    @Override
    public final Object h(Object $result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N($result);
        AiSyncClient aiSyncClient = client;
        String profileId = this.profileId;
        String query = this.query;
        int limit = this.limit;
        Object outcome;
        try {
            // This sits inside the try, so anything requireHttpsUrl throws for the base URL also
            // ends up in the outcome.
            String baseUrl = HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl);
            JSONObject jSONObjectPut = new JSONObject().put("profileId", profileId).put("query", query)
                    .put("limit", R1.E_2.l(limit, 1, 50));
            G2.l_2 requestBuilder = aiSyncClient.buildRequest(baseUrl.concat("/api/ai/natural-search"));
            String string = jSONObjectPut.toString();
            B4.i_2.d(string, "toString(...)");
            requestBuilder.k("POST", Z4.l_2.k(string, aiSyncClient.jsonMediaType));
            Y3.o_2 request = requestBuilder.d();
            R4.q_2 httpClient = aiSyncClient.httpClient;
            httpClient.getClass();
            R4.t_2 responseExecute = new V4.j(httpClient, request, false).f();
            Object parsed;
            try {
                // A non-success status throws here. The inner catch closes the response and
                // rethrows, and the outer catch turns the failure into the outcome.
                if (!responseExecute.b()) {
                    throw new IllegalStateException(("AI sync server returned HTTP " + responseExecute.s).toString());
                }
                R4.u_2 responseBody = responseExecute.v;
                parsed = AiSyncClient.parseRecommendationItems(aiSyncClient,
                        new JSONObject(responseBody != null ? responseBody.e() : "{}"));
            } catch (Throwable th) {
                // Close the response, keeping the original failure
                com.bumptech.glide.d.o(responseExecute, th);
                throw th;
            }
            // On the success path the response is closed with no pending failure before the parsed
            // items are returned.
            com.bumptech.glide.d.o(responseExecute, null);
            outcome = parsed;
        } catch (Throwable th) {
            outcome = a2.f.l(th);
        }
        return new m4.d(outcome);
    }
}
