package app.hub;

import com.example.aiiptvviewer.data.model.SocialUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the users blocked by the current account; yields an empty list on any failure.
 */
public final class BlockedUsersCoroutine extends t4.i_2 implements A4.p_2 {
    /** Scope the block was started in. */
    public Object receiver;
    public final SocialApiClient service;

    public BlockedUsersCoroutine(SocialApiClient service, r4.d continuation) {
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((BlockedUsersCoroutine) g(scope, (r4.d) continuation)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object scope, r4.d continuation) {
        // Only the service is copied; the scope goes into receiver.
        BlockedUsersCoroutine blockedUsersCoroutine = new BlockedUsersCoroutine(this.service, continuation);
        blockedUsersCoroutine.receiver = scope;
        return blockedUsersCoroutine;
    }

    @Override
    public final Object h(Object result) {
        a2.f.N(result);
        SocialApiClient service = this.service;
        String baseUrl = service.settings.getBaseUrl();
        // This one empty list is returned for a missing base URL, a non-success status and any
        // failure.
        Object emptyList = n4.r_2.p;
        if (baseUrl == null) {
            return emptyList;
        }
        G2.l_2 builder = new G2.l_2();
        builder.m(baseUrl.concat("/api/v1/social/blocks"));
        builder.j("Authorization", service.authorizationHeader());
        builder.h();
        Y3.o_2 request = builder.d();
        Object blocked;
        try {
            R4.t_2 response = new V4.j(service.httpClient, request, false).f();
            try {
                if (!response.b()) {
                    blocked = emptyList;
                } else {
                    R4.u_2 responseBody = response.v;
                    // A missing body is parsed as "{}", which finds neither key and yields an
                    // empty list.
                    JSONObject root = new JSONObject(responseBody != null ? responseBody.e() : "{}");
                    // "blocks" is read first and "users" is the fallback; if neither is an array,
                    // an empty array is used.
                    JSONArray array = root.optJSONArray("blocks");
                    if (array == null) {
                        array = root.optJSONArray("users");
                        if (array == null) {
                            array = new JSONArray();
                        }
                    }
                    ArrayList entries = com.bumptech.glide.d.G(array);
                    ArrayList<SocialUser> users = new ArrayList<>();
                    blocked = users;
                    for (JSONObject entry : (ArrayList<JSONObject>) entries) {
                        // Entries that parse to null are dropped, so the list can be shorter than
                        // the array.
                        SocialUser user = SocialApiClient.parseUserOrFallback(service, entry);
                        if (user != null) {
                            users.add(user);
                        }
                    }
                }
            } catch (Throwable error) {
                com.bumptech.glide.d.o(response, error);
                throw error;
            }
            com.bumptech.glide.d.o(response, null);
        } catch (Throwable failure) {
            // Any failure, including a JSON parse error, is caught here instead of propagating.
            blocked = a2.f.l(failure);
        }
        // A failed fetch falls back to the empty list rather than null.
        return !(blocked instanceof m4.c_2) ? blocked : emptyList;
    }
}
