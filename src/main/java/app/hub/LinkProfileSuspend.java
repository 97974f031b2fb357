package app.hub;

import org.json.JSONObject;

/**
 * Links a local profile to the hub by POSTing localProfileId, name and isKids, then parses the
 * profile the hub returns.
 */
public final class LinkProfileSuspend extends t4.i_2 implements A4.p_2 {

    public final String localProfileId;
    public final String name;
    public final boolean isKids;
    public final AiSyncClient hub;
    public Object scope;

    public LinkProfileSuspend(AiSyncClient hub, String localProfileId, String name, boolean isKids, r4.d continuation) {
        super(2, continuation);
        this.hub = hub;
        this.localProfileId = localProfileId;
        this.name = name;
        this.isKids = isKids;
    }

    @Override
    public final r4.d g(Object obj, r4.d continuation) {
        LinkProfileSuspend copy = new LinkProfileSuspend(this.hub, this.localProfileId, this.name, this.isKids, continuation);
        copy.scope = obj;
        return copy;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((LinkProfileSuspend) this.g((J4.w_2) obj, (r4.d) obj2)).h(m4.g_2.a);
    }

    @Override
    public final Object h(Object result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N(result);
        J4.w_2 coroutineScope = (J4.w_2) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        String str = this.localProfileId;
        String str2 = this.name;
        Object obj;
        try {
            String baseUrl = HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl);
            JSONObject body = new JSONObject().put("localProfileId", str).put("name", str2);
            boolean z = this.isKids;
            JSONObject payload = body.put("isKids", z);
            G2.l_2 requestBuilder = aiSyncClient.buildRequest(baseUrl.concat("/api/users/profiles/link"));
            String string = payload.toString();
            requestBuilder.k("POST", Z4.l_2.k(string, aiSyncClient.jsonMediaType));
            Y3.o_2 request = requestBuilder.d();
            R4.t_2 response = new V4.j(aiSyncClient.httpClient, request, false).f();
            try {
                R4.u_2 responseBody = response.v;
                // The body is parsed before the status check so the server's error text can be
                // used. An empty body becomes {}, but a non-JSON body throws here even on an error
                // status.
                JSONObject json = new JSONObject(responseBody != null ? responseBody.e() : "{}");
                if (!response.b()) {
                    // The server's "error" string becomes the message when present. Otherwise a
                    // fixed fallback is used.
                    String error = AiSyncClient.optNullableString("error", json);
                    throw new IllegalStateException((error != null ? error : "Could not link this profile").toString());
                }
                JSONObject profile = json.optJSONObject("profile");
                // A success status without a profile object still counts as a failure.
                if (profile == null) {
                    throw new IllegalStateException("Hub did not return the linked profile");
                }
                obj = AiSyncClient.parseProfile(aiSyncClient, profile);
            } catch (Throwable th) {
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
