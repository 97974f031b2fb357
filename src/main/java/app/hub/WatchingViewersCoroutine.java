package app.hub;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches who is currently watching an item; yields an empty list on any failure.
 */
public final class WatchingViewersCoroutine extends t4.i_2 implements A4.p_2 {
    /** Scope the block was started in. */
    public Object receiver;
    public final SocialApiClient service;
    public final IptvItem item;

    public WatchingViewersCoroutine(SocialApiClient service, IptvItem item, r4.d continuation) {
        super(2, continuation);
        this.service = service;
        this.item = item;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((WatchingViewersCoroutine) g(scope, (r4.d) continuation)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object scope, r4.d continuation) {
        // Service and item are copied; the scope goes into receiver.
        WatchingViewersCoroutine watchingViewersCoroutine = new WatchingViewersCoroutine(this.service, this.item, continuation);
        watchingViewersCoroutine.receiver = scope;
        return watchingViewersCoroutine;
    }

    @Override
    public final Object h(Object result) {
        a2.f.N(result);
        SocialApiClient service = this.service;
        String baseUrl = service.settings.getBaseUrl();
        // This empty list is the result for a missing base URL, an unparsable URL, a non-success
        // status and any failure.
        Object viewers = n4.r_2.p;
        if (baseUrl == null) {
            return viewers;
        }
        String watchingUrl = baseUrl.concat("/api/social/watching");
        // An unparsable URL leaves the list empty.
        R4.m_2 url = null;
        try {
            R4.l_2 urlBuilder = new R4.l_2();
            urlBuilder.d(null, watchingUrl);
            url = urlBuilder.b();
        } catch (IllegalArgumentException ignored) {
        }
        if (url != null) {
            R4.l_2 urlBuilder = url.f();
            // The item's stable key is sent as the catalogKey query parameter.
            urlBuilder.a("catalogKey", this.item.getStableKey());
            R4.m_2 queryUrl = urlBuilder.b();
            G2.l_2 builder = new G2.l_2();
            // The parsed URL is set on the builder directly instead of being passed as a string.
            builder.q = queryUrl;
            builder.j("Authorization", service.authorizationHeader());
            builder.h();
            Y3.o_2 request = builder.d();
            Object fetched;
            try {
                R4.t_2 response = new V4.j(service.httpClient, request, false).f();
                try {
                    if (response.b()) {
                        R4.u_2 responseBody = response.v;
                        // A missing body or missing "viewers" array yields an empty list.
                        JSONArray array = new JSONObject(responseBody != null ? responseBody.e() : "{}").optJSONArray("viewers");
                        ArrayList entries = com.bumptech.glide.d.G(array == null ? new JSONArray() : array);
                        // Every entry is added, so the list has one presence per array entry, with
                        // no filtering.
                        ArrayList presences = new ArrayList<>(n4.l_2.d0(entries));
                        fetched = presences;
                        for (JSONObject entry : (ArrayList<JSONObject>) entries) {
                            presences.add(SocialApiClient.parseWatchPresence(service, entry));
                        }
                    } else {
                        fetched = viewers;
                    }
                } catch (Throwable error) {
                    com.bumptech.glide.d.o(response, error);
                    throw error;
                }
                com.bumptech.glide.d.o(response, null);
            } catch (Throwable failure) {
                // Any failure, including a parse error, is caught here instead of propagating.
                fetched = a2.f.l(failure);
            }
            // On failure viewers keeps the empty list.
            if (!(fetched instanceof m4.c_2)) {
                viewers = fetched;
            }
        }
        return viewers;
    }
}
