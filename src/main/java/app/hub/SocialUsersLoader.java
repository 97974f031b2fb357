package app.hub;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads the social user list from the Hub; yields an empty list when unavailable. */
public final class SocialUsersLoader extends t4.i_2 implements A4.p_2 {
    public Object scope;
    public final SocialApiClient repository;

    public SocialUsersLoader(SocialApiClient socialapiclient, r4.d r4_) {
        super(2, r4_);
        repository = socialapiclient;
    }

    @Override
    public final Object e(Object obj, Object obj1) {
        // Each run goes through a fresh copy made by g, so scope set for one call never carries
        // over into another.
        return ((SocialUsersLoader) g((J4.w_2) obj, (r4.d) obj1)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object obj, r4.d r4_) {
        SocialUsersLoader socialusersloader = new SocialUsersLoader(repository, r4_);
        socialusersloader.scope = obj;
        return socialusersloader;
    }

    @Override
    public final Object h(Object obj) {
        a2.f.N(obj);
        SocialApiClient socialapiclient = repository;
        String s = socialapiclient.settings.getHubUrl();
        // Every path that cannot yield parsed users returns this same fallback: no hub URL,
        // response.b() false, or any throwable.
        Object list = n4.r_2.p;
        if (s == null)
            return list;
        G2.l_2 requestbuilder = new G2.l_2();
        requestbuilder.m(s.concat("/api/social/users"));
        requestbuilder.j("Authorization", socialapiclient.authorizationHeader());
        requestbuilder.h();
        Y3.o_2 request = requestbuilder.d();
        Object result;
        try {
            R4.t_2 response = new V4.j(socialapiclient.httpClient, request, false).f();
            try {
                if (response.b()) {
                    R4.u_2 body = response.v;
                    // A missing body is read as "{}" and a missing "users" key as an empty array,
                    // so both give an empty result rather than an error.
                    JSONArray array = new JSONObject(body != null ? body.e() : "{}").optJSONArray("users");
                    ArrayList objects = com.bumptech.glide.d.G(array == null ? new JSONArray() : array);
                    ArrayList arraylist = new ArrayList<>(n4.l_2.d0(objects));
                    result = arraylist;
                    // One entry that makes parseUser throw discards the whole list, not just that
                    // entry.
                    for (JSONObject jsonobject : (ArrayList<JSONObject>) objects) {
                        arraylist.add(SocialApiClient.parseUser(jsonobject));
                    }
                } else {
                    result = list;
                }
            } catch (Throwable throwable) {
                // Close the response, keeping the original failure.
                com.bumptech.glide.d.o(response, throwable);
                throw throwable;
            }
            com.bumptech.glide.d.o(response, null);
        } catch (Throwable throwable) {
            result = a2.f.l(throwable);
        }
        return !(result instanceof m4.c_2) ? result : list;
    }
}
