package app.hub;

import org.json.JSONObject;

// Class: ReportCoroutine
public final class ReportCoroutine extends t4.i_2 implements A4.p_2 {
    public Object scope;
    public final /* synthetic */ SocialApiClient api;
	public final /* synthetic */ JSONObject body;

    public ReportCoroutine(SocialApiClient api, JSONObject body, r4.d continuation) {
		super(2, continuation);
        this.api = api;
        this.body = body;
	}

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((ReportCoroutine) g((J4.w_2) scope, (r4.d) continuation)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object scope, r4.d continuation) {
		ReportCoroutine coroutine = new ReportCoroutine(this.api, this.body, continuation);
		coroutine.scope = scope;
		return coroutine;
    }

    @Override
    public final Object h(Object result) {
    	s4.a_2 value = s4.a_2.COROUTINE_SUSPENDED;
		a2.f.N(result);
		J4.w_2 scope = (J4.w_2) this.scope;
		// The same JSONObject is shared by every copy made in g and is serialized again on each
		// run.
		JSONObject body = this.body;
		Object outcome;
		try {
			String baseUrl = this.api.settings.getBaseUrl();
			// Without a stored base URL no request is built; the error message becomes the failure
			// outcome.
			if (baseUrl == null) {
				throw new IllegalStateException("Connect this device to the AIIPTV Hub first.");
			}
			G2.l_2 builder = new G2.l_2();
			builder.m(baseUrl.concat("/api/v1/social/reports"));
			// Each report is sent with the client's current Authorization header.
			builder.j("Authorization", this.api.authorizationHeader());
			String json = body.toString();
			builder.k("POST", Z4.l_2.k(json, this.api.jsonMediaType));
			Y3.o_2 request = builder.d();
			R4.t_2 response = new V4.j(this.api.httpClient, request, false).f();
			try {
				R4.u_2 responseBody = response.v;
				String responseText;
				if (responseBody != null) {
					responseText = responseBody.e();
				} else {
					responseText = null;
				}
				// A missing body becomes "", so the JSON parse below fails into its catch instead
				// of meeting null.
				if (responseText == null) {
					responseText = "";
				}
				if (!response.b()) {
					// Prefer the server's error message, fall back to the HTTP status
					Object parsed;
					try {
						parsed = com.bumptech.glide.d.K("error", new JSONObject(responseText));
					} catch (Throwable parseError) {
						parsed = a2.f.l(parseError);
					}
					// An m4.c_2 value or a null message falls back to the HTTP status text.
					String message = (String) (!(parsed instanceof m4.c_2) ? parsed : null);
					throw new IllegalStateException(message == null
							? "Report endpoint returned HTTP " + response.s + "."
							: message);
				}
			} catch (Throwable failure) {
				// Close the response, keeping the original failure
				com.bumptech.glide.d.o(response, failure);
				// Rethrown after closing, so the outer catch records this failure as the outcome.
				throw failure;
			}
			// Success path closes the response with no failure attached.
			com.bumptech.glide.d.o(response, null);
			outcome = m4.g_2.a;
		} catch (Throwable error) {
			outcome = a2.f.l(error);
		}
        return new m4.d(outcome);
    }
}
