package app.hub;

import okhttp3.HttpUrl;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

public abstract class BaseUrlResolver {
    /**
     * Hosts are matched against this set after lowercasing.
     */
    public static final Set<String> trustedHosts = Collections.singleton("203.0.113.10");

    // Known hub addresses are rewritten to the canonical HTTPS hub URL.
    public static String resolveBaseUrl(String configuredUrl) {
        String normalized = HubUrls.normalizeUrl(configuredUrl, "https");
        HttpUrl parsed = null;
        // Input that cannot be normalized resolves to null.
        if (normalized == null) {
            return null;
        }
        try {
            HttpUrl.Builder builder = new HttpUrl.Builder();
            builder.parse$okhttp(null, normalized);
            parsed = builder.build();
        } catch (IllegalArgumentException e) {
            // Not a valid HTTP URL; the normalized text is used as is.
        }
        // Text that is not a valid HTTP URL is returned as normalized, not rejected.
        if (parsed == null) {
            return normalized;
        }
        String host = parsed.host();
        // Matching hosts map to the fixed hub URL, and any port or path in the input is dropped.
        if (kotlin.text.StringsKt.equals(host, "hub.example", true) || trustedHosts.contains(host.toLowerCase(Locale.ROOT))) {
            return "https://hub.example";
        }
        return normalized;
    }
}
