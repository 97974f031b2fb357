package app.hub;

import org.json.JSONObject;

// Class: DeleteAccountCoroutine
public final class DeleteAccountCoroutine extends t4.i_2 implements A4.p_2 {
    public Object scope;
    public final /* synthetic */ HubApi client;

    public /* synthetic */ DeleteAccountCoroutine(HubApi client, r4.d continuation) {
		super(2, continuation);
		this.client = client;
	}

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((DeleteAccountCoroutine) g((J4.w_2) scope, (r4.d) continuation)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object scope, r4.d continuation) {
		DeleteAccountCoroutine coroutine = new DeleteAccountCoroutine(this.client, continuation);
		coroutine.scope = scope;
		return coroutine;
    }

    @Override
    public final Object h(Object result) {
    	s4.a_2 value = s4.a_2.COROUTINE_SUSPENDED;
		a2.f.N(result);
		J4.w_2 scope = (J4.w_2) this.scope;
		Object outcome;
		try {
			// Any exception from here on, including a rejected URL, is caught by the outer catch
			// and returned through a2.f.l as the outcome, never thrown.
			String url = HubUrls.INSTANCE.requireHttpsUrl(this.client.trimmedBaseUrl);
			// The body carries a fixed confirmation field alongside the DELETE method.
			JSONObject payload = new JSONObject().put("confirm", "DELETE");
			G2.l_2 builder = this.client.buildRequest(url.concat("/api/v1/users/me"));
			String json = payload.toString();
			builder.k("DELETE", Z4.l_2.k(json, this.client.jsonMediaType));
			Y3.o_2 request = builder.d();
			R4.t_2 response = new V4.j(this.client.httpClient, request, false).f();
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
						parsed = HubApi.stringOrNull("error", new JSONObject(responseText));
					} catch (Throwable parseError) {
						parsed = a2.f.l(parseError);
					}
					// An m4.c_2 value or a null message falls back to the HTTP status text.
					String message = (String) (!(parsed instanceof m4.c_2) ? parsed : null);
					throw new IllegalStateException(message == null
							? "Account deletion failed (HTTP " + response.s + ")."
							: message);
				}
			} catch (Throwable failure) {
				// Close the response, keeping the original failure
				com.bumptech.glide.d.o(response, failure);
				// Rethrown after closing, so the outer catch still records this failure.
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
