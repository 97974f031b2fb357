/*
 * Checks and normalizes Hub server URLs with OkHttp's HttpUrl parser. normalizeUrl yields a
 * canonical http or https string or null, and the other three methods add an HTTPS-only rule on
 * top of it, returning null, returning a boolean, or throwing.
 */
package app.hub;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.HttpUrl;
import kotlin.text.StringsKt;

public final class HubUrls {
    public static final HubUrls INSTANCE = new HubUrls();

    public static String normalizeUrl(String str, String str2) {
        if (str == null) {
            return null;
        }
        String trimmed = StringsKt.trim((CharSequence) str).toString();
        if (StringsKt.isBlank(trimmed)) {
            trimmed = null;
        }
        if (trimmed == null) {
            return null;
        }
        if (!StringsKt.contains(trimmed, "://", false)) {
            if (str2 == null || (trimmed = str2 + "://" + trimmed) == null) {
                return null;
            }
        }
        HttpUrl httpUrl = null;
        try {
            HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder();
            // A parse failure leaves httpUrl null, so bad syntax yields null rather than an
            // exception.
            httpUrlBuilder.parse$okhttp(null, trimmed);
            httpUrl = httpUrlBuilder.build();
        } catch (IllegalArgumentException unused) {
        }
        if (httpUrl == null) {
            return null;
        }
        String str3 = httpUrl.scheme();
        if (!Intrinsics.areEqual(str3, "http") && !Intrinsics.areEqual(str3, "https")) {
            return null;
        }
        // Rejects a URL with an empty host or with a user name or password embedded in it.
        if (StringsKt.isBlank(httpUrl.host()) || !StringsKt.isBlank(httpUrl.encodedUsername()) || !StringsKt.isBlank(httpUrl.encodedPassword())) {
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        builder.encodedFragment(null);
        String str4 = builder.build().toString();
        char[] cArr = {'/'};
        return StringsKt.trimEnd(str4, cArr);
    }

    public static String httpsUrlOrNull(String str, String str2) {
        String strNormalizeUrl = normalizeUrl(str, str2);
        if (strNormalizeUrl == null) {
            return null;
        }
        if (StringsKt.startsWith(strNormalizeUrl, "https://", true)) {
            return strNormalizeUrl;
        }
        return null;
    }

    public final boolean isHttpsUrl(String str) {
        String strNormalizeUrl = normalizeUrl(str, "https");
        return strNormalizeUrl != null && StringsKt.startsWith(strNormalizeUrl, "https://", true);
    }

    public final String requireHttpsUrl(String str) {
        String strNormalizeUrl = normalizeUrl(str, "https");
        if (strNormalizeUrl == null) {
            strNormalizeUrl = "";
        }
        // Blank or invalid input becomes "", which fails the HTTPS check and raises
        // IllegalArgumentException instead of returning null.
        if (isHttpsUrl(strNormalizeUrl)) {
            return strNormalizeUrl;
        }
        throw new IllegalArgumentException("AIIPTV Hub URLs must use HTTPS.");
    }
}
