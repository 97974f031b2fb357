package app.hub;

import java.net.URLEncoder;

/**
 * Blocks one user through the social API. Failures are caught and returned inside the m4.d outcome
 * instead of thrown.
 */
public final class BlockUserCall extends t4.i_2 implements A4.p_2 {
    public Object scope;
    public final SocialApiClient client;
    public final String userId;

    public BlockUserCall(SocialApiClient socialApiClient, String userId, r4.d completion) {
        super(2, completion);
        this.client = socialApiClient;
        this.userId = userId;
    }

    @Override
    public final Object e(Object p1, Object p2) {
        return ((BlockUserCall) g((J4.w_2) p1, (r4.d) p2)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object value, r4.d completion) {
        BlockUserCall blockUserCall = new BlockUserCall(client, userId, completion);
        blockUserCall.scope = value;
        return blockUserCall;
    }

    @Override
    public final Object h(Object $result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N($result);
        SocialApiClient socialApiClient = this.client;
        String str = this.userId;
        Object outcome;
        try {
            String serverUrl = socialApiClient.settings.getServerUrl();
            // Without a configured server no request is made, and this message becomes the failed
            // outcome.
            if (serverUrl == null) {
                throw new IllegalStateException("Connect this device to the AIIPTV Hub first.");
            }
            G2.l_2 requestBuilder = new G2.l_2();
            // The user id is URL-encoded so characters such as "/" or spaces stay inside a single
            // path segment.
            requestBuilder.m(serverUrl + "/api/v1/social/blocks/" + URLEncoder.encode(str, I4.a_2.a.name()));
            requestBuilder.j("Authorization", socialApiClient.authorizationHeader());
            // The block is sent as a POST with an empty JSON object body.
            requestBuilder.k("POST", Z4.l_2.k("{}", socialApiClient.jsonMediaType));
            SocialApiClient.executeChecked(socialApiClient, requestBuilder.d(), "Could not block this user.");
            outcome = m4.g_2.a;
        } catch (Throwable th) {
            outcome = a2.f.l(th);
        }
        return new m4.d(outcome);
    }
}
