package app.hub;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates a viewing party for an item on the social server; yields the parsed party or null.
 */
public final class CreatePartyCoroutine extends t4.i_2 implements A4.p_2 {
    /** Scope the block was started in. */
    public Object receiver;
    public final SocialApiClient service;
    public final IptvItem item;
    public final String title;
    public final String scheduledFor;
    public final Object inviteUserIds;

    public CreatePartyCoroutine(SocialApiClient service, IptvItem item, String title, String scheduledFor, List inviteUserIds, r4.d continuation) {
        super(2, continuation);
        this.service = service;
        this.item = item;
        this.title = title;
        this.scheduledFor = scheduledFor;
        this.inviteUserIds = inviteUserIds;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        // Runs a fresh copy made by g for this scope, so the captured arguments are reused and
        // this instance's state is never resumed.
        return ((CreatePartyCoroutine) g(scope, (r4.d) continuation)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object scope, r4.d continuation) {
        // Every captured argument is copied into the new instance, and the scope is kept in
        // receiver.
        CreatePartyCoroutine createPartyCoroutine = new CreatePartyCoroutine(this.service, this.item, this.title, this.scheduledFor, (List) this.inviteUserIds, continuation);
        createPartyCoroutine.receiver = scope;
        return createPartyCoroutine;
    }

    @Override
    public final Object h(Object result) {
        try {
            a2.f.N(result);
            String baseUrl = this.service.settings.getBaseUrl();
            // With no base URL configured, no request is sent and the result is null.
            if (baseUrl == null) {
                return null;
            }
            JSONObject body = new JSONObject();
            body.put("catalogKey", this.item.getStableKey());
            body.put("title", this.title);
            body.put("scheduledFor", this.scheduledFor);
            // The invite ids are sent as a JSON array, in collection order.
            body.put("inviteUserIds", new JSONArray((Collection) this.inviteUserIds));
            G2.l_2 builder = new G2.l_2();
            builder.m(baseUrl.concat("/api/social/parties"));
            builder.j("Authorization", this.service.authorizationHeader());
            String json = body.toString();
            builder.k("POST", Z4.l_2.k(json, this.service.jsonMediaType));
            Y3.o_2 request = builder.d();
            Object party;
            try {
                R4.t_2 response = new V4.j(this.service.httpClient, request, false).f();
                try {
                    if (response.b()) {
                        R4.u_2 responseBody = response.v;
                        // A missing body is parsed as "{}", so there is no "party" key and the
                        // result is null, the same as for a non-success status.
                        JSONObject partyJson = new JSONObject(responseBody != null ? responseBody.e() : "{}").optJSONObject("party");
                        if (partyJson != null) {
                            party = SocialApiClient.parseViewingParty(this.service, partyJson);
                        } else {
                            party = null;
                        }
                    } else {
                        party = null;
                    }
                } catch (Throwable error) {
                    com.bumptech.glide.d.o(response, error);
                    throw error;
                }
                com.bumptech.glide.d.o(response, null);
            } catch (Throwable failure) {
                party = a2.f.l(failure);
            }
            return !(party instanceof m4.c_2) ? party : null;
        } catch (Throwable th) {
            // Checked exceptions, such as a JSONException from put, leave here without being
            // declared.
            throw rethrow(th);
        }
    }
}
