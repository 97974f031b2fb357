package app.hub;

import B4.Intrinsics;
import R4.HttpUrl;
import R4.l_2;
import o1.ObjectHelper;

public final class HubUrls {
    public static final HubUrls INSTANCE = new HubUrls();

    /**
     * Returns null for null or blank input, unparsable URLs, and schemes other than http or https.
     */
    public static String normalizeUrl(String str, String str2) {
        if (str == null) {
            return null;
        }
        String trimmed = I4.j.B0(str).toString();
        if (I4.j.i0(trimmed)) {
            trimmed = null;
        }
        if (trimmed == null) {
            return null;
        }
        if (!I4.j.a0(trimmed, "://", false)) {
            if (str2 == null || (trimmed = ObjectHelper.j(str2, "://", trimmed)) == null) {
                return null;
            }
        }
        HttpUrl httpUrl = null;
        try {
            l_2 httpUrlBuilder = new l_2();
            httpUrlBuilder.d(null, trimmed);
            httpUrl = httpUrlBuilder.b();
        } catch (IllegalArgumentException unused) {
        }
        if (httpUrl == null) {
            return null;
        }
        String str3 = httpUrl.a;
        if (!Intrinsics.a(str3, "http") && !Intrinsics.a(str3, "https")) {
            return null;
        }
        if (I4.j.i0(httpUrl.d) || !I4.j.i0(httpUrl.e()) || !I4.j.i0(httpUrl.a())) {
            return null;
        }
        l_2 builder = httpUrl.f();
        builder.h = null;
        String str4 = builder.b().h;
        char[] cArr = {'/'};
        return I4.j.E0(str4, cArr);
    }

    public static String httpsUrlOrNull(String str, String str2) {
        String strNormalizeUrl = normalizeUrl(str, str2);
        if (strNormalizeUrl == null) {
            return null;
        }
        if (I4.r_2.Z(strNormalizeUrl, "https://", true)) {
            return strNormalizeUrl;
        }
        return null;
    }

    public final boolean isHttpsUrl(String str) {
        // The "https" default means a bare host counts as HTTPS.
        String strNormalizeUrl = normalizeUrl(str, "https");
        return strNormalizeUrl != null && I4.r_2.Z(strNormalizeUrl, "https://", true);
    }

    /**
     * Throws IllegalArgumentException unless the input normalizes to an HTTPS URL; input without a
     * scheme is treated as https.
     */
    public final String requireHttpsUrl(String str) {
        String strNormalizeUrl = normalizeUrl(str, "https");
        if (strNormalizeUrl == null) {
            strNormalizeUrl = "";
        }
        if (isHttpsUrl(strNormalizeUrl)) {
            return strNormalizeUrl;
        }
        throw new IllegalArgumentException("AIIPTV Hub URLs must use HTTPS.");
    }
}
