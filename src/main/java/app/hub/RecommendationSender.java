package app.hub;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendationSender extends t4.i_2 implements A4.p_2 {
    public Object scope;
    public final SocialApiClient repository;
    public final String targetUserId;
    public final IptvItem item;
    public final String message;

    public RecommendationSender(SocialApiClient socialapiclient, String s, IptvItem iptvitem, String s1, r4.d r4_) {
        super(2, r4_);
        repository = socialapiclient;
        targetUserId = s;
        item = iptvitem;
        message = s1;
    }

    @Override
    public final Object e(Object obj, Object obj1) {
        return ((RecommendationSender) g((J4.w_2) obj, (r4.d) obj1)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object obj, r4.d r4_) {
        IptvItem iptvitem = item;
        String s = message;
        RecommendationSender recommendationsender = new RecommendationSender(repository, targetUserId, iptvitem, s, r4_);
        recommendationsender.scope = obj;
        return recommendationsender;
    }

    @Override
    public final Object h(Object obj) {
        a2.f.N(obj);
        SocialApiClient socialapiclient = repository;
        String s = targetUserId;
        IptvItem iptvitem = item;
        Object result;
        try {
            String s1 = socialapiclient.settings.getHubUrl();
            // A missing hub URL becomes a failure result carrying this message, caught below
            // rather than reaching the caller.
            if (s1 == null) {
                throw new IllegalStateException("Connect this device to the AIIPTV Hub first.");
            }
            // Prefer the server's key, falling back to the local one when it is blank.
            String catalogItemId = iptvitem.getServerStableKey();
            if (catalogItemId == null || I4.j.i0(catalogItemId)) {
                catalogItemId = iptvitem.getStableKey();
            }
            JSONObject jsonobject = new JSONObject().put("targetUserId", s).put("catalogItemId", catalogItemId);
            String s3 = null;
            String s2 = message;
            // A null message, or one failing I4.j.i0 after I4.j.B0, gets a default: title "Heat"
            // gives "Recommended: Heat".
            if (s2 != null) {
                String s4 = I4.j.B0(s2).toString();
                if (!I4.j.i0(s4))
                    s3 = s4;
            }
            if (s3 == null) {
                s3 = "Recommended: " + iptvitem.getTitle();
            }
            JSONObject jsonobject1 = jsonobject.put("text", s3);
            JSONObject media = new JSONObject();
            // Same key choice as catalogItemId above; both must stay in step so the text and the
            // media name the same item.
            String mediaCatalogItemId = iptvitem.getServerStableKey();
            if (mediaCatalogItemId == null || I4.j.i0(mediaCatalogItemId)) {
                mediaCatalogItemId = iptvitem.getStableKey();
            }
            media.put("catalogItemId", mediaCatalogItemId);
            media.put("title", iptvitem.getTitle());
            // Locale.ROOT keeps the lowercase type name the same on every device locale, e.g.
            // MOVIE becomes "movie".
            media.put("type", iptvitem.getContentType().name().toLowerCase(Locale.ROOT));
            // org.json drops keys put with null, so absent fields are left out of media rather
            // than sent as null.
            media.put("year", iptvitem.getYear());
            media.put("posterUrl", iptvitem.getCoverUrl());
            media.put("backdropUrl", iptvitem.getBackdropUrl());
            media.put("description", iptvitem.getDescription());
            media.put("rating", iptvitem.getRating());
            media.put("genre", new JSONArray(iptvitem.getGenres()));
            JSONObject jsonobject2 = jsonobject1.put("media", media);
            G2.l_2 requestbuilder = new G2.l_2();
            requestbuilder.m(s1.concat("/api/social/recommendations"));
            requestbuilder.j("Authorization", socialapiclient.authorizationHeader());
            requestbuilder.k("POST", Z4.l_2.k(jsonobject2.toString(), socialapiclient.jsonMediaType));
            Y3.o_2 request = requestbuilder.d();
            R4.t_2 response = new V4.j(socialapiclient.httpClient, request, false).f();
            try {
                R4.u_2 body = response.v;
                // The body is read before checking response.b() so a failure can report the
                // server's "error" field; an unreadable body falls back to the default message.
                String text = body != null ? body.e() : null;
                if (text == null) {
                    text = "";
                }
                if (!response.b()) {
                    Object error;
                    try {
                        error = com.bumptech.glide.d.K("error", new JSONObject(text));
                    } catch (Throwable throwable) {
                        error = a2.f.l(throwable);
                    }
                    String errorMessage = (String) (!(error instanceof m4.c_2) ? error : null);
                    throw new IllegalStateException(
                            errorMessage == null ? "The recommendation could not be sent." : errorMessage);
                }
            } catch (Throwable throwable) {
                // The original throwable is passed to the close so it stays the one rethrown.
                com.bumptech.glide.d.o(response, throwable);
                throw throwable;
            }
            com.bumptech.glide.d.o(response, null);
            // Success yields m4.g_2.a; nothing from the response body is returned.
            result = m4.g_2.a;
        } catch (Throwable throwable) {
            result = a2.f.l(throwable);
        }
        return new m4.d(result);
    }
}
