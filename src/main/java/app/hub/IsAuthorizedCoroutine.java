package app.hub;

import org.json.JSONObject;

/**
 * Checks whether the Xtream account is authorized, based on {@code user_info.auth}.
 */
public final class IsAuthorizedCoroutine extends t4.i_2 implements A4.p_2 {
    public final XtreamApiClient client;

    public IsAuthorizedCoroutine(XtreamApiClient client, r4.d continuation) {
        super(2, continuation);
        this.client = client;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((IsAuthorizedCoroutine) g(scope, (r4.d) continuation)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object scope, r4.d continuation) {
        // Only the client is carried over; the scope is not kept.
        return new IsAuthorizedCoroutine(this.client, continuation);
    }

    @Override
    public final Object h(Object result) {
        a2.f.N(result);
        n4.s_2 noParams = n4.s_2.p;
        String authValue = null;
        // Called with no action name and no parameters.
        JSONObject userInfo = this.client.fetchJsonObject(null, noParams).optJSONObject("user_info");
        if (userInfo == null) {
            // A response without a "user_info" object counts as not authorized.
            return Boolean.FALSE;
        }
        Object auth = userInfo.opt("auth");
        if (auth != null) {
            // auth is compared as text, so a numeric 1 and the string "1" both become "1".
            authValue = auth.toString();
        }
        // Authorized when auth is "1", or when U matches it against "true".
        return B4.i_2.a(authValue, "1") || I4.r_2.U(authValue, "true");
    }
}
