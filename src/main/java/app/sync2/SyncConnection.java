package app.sync2;

import app.hub.BaseUrlResolver;
import app.hub.HubUrls;

import app.prefs.PreferencesStore;
import app.prefs.SecurePreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.aiiptvviewer.data.model.IptvCredentials;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * The social settings of this device: the Hub URL and the sync account, read from the IPTV
 * credentials first and from the encrypted "social_settings_secure" preferences second.
 * `primary` holds the credentials store and `secondary` the social preferences. (The library
 * roles R8 merged into this class come from the real libraries; the WebSocket upgrade's app part,
 * marking the social socket connected, is app.socket.SocialSocketListener.onOpen.)
 */
public final class SyncConnection {
    public Object primary;
    public Object secondary;
    public final int kind;
    public String getSyncServerUrl() {
        IptvCredentials credentials = ((PreferencesStore) this.primary).getCredentials();
        String syncServerUrl = credentials != null ? credentials.getSyncServerUrl() : null;
        // A URL from the stored credentials wins as is, with no blank check, unlike the username
        // and the token.
        if (syncServerUrl != null) return syncServerUrl;
        SharedPreferences preferences = (SharedPreferences) this.secondary;
        String resolved = null;
        String string = preferences.getString("server_url", null);
        Set knownHosts = BaseUrlResolver.trustedHosts;
        if (string != null) {
            // A stored value for which is blank is replaced by the fixed default URL.
            if (StringsKt.isBlank(string)) {
                resolved = "https://hub.example";
            } else {
                resolved = BaseUrlResolver.resolveBaseUrl(string);
            }
        }
        // When normalizing yields null, the raw stored string is returned, and that string may
        // itself be null.
        if (resolved == null) {
            return string;
        }
        // Unless `Intrinsics.areEqual(string, resolved)` holds, the resolved value is written back. Later
        // reads then skip the rewrite, but this getter can change preferences as a side effect.
        if (!Intrinsics.areEqual(string, resolved)) {
            preferences.edit().putString("server_url", resolved).apply();
        }
        return resolved;
    }

    public String getSyncUsername() {
        IptvCredentials credentials = ((PreferencesStore) this.primary).getCredentials();
        String syncServerUsername = credentials != null ? credentials.getSyncServerUsername() : null;
        // Unlike the token, the username has no fallback to the preferences.
        if (syncServerUsername != null && !StringsKt.isBlank(syncServerUsername)) {
            return syncServerUsername;
        }
        return null;
    }

    /**
     * Returns the non-blank token from the stored credentials, else the "token" preference.
     */
    public String getSyncServerToken() {
        IptvCredentials credentials = ((PreferencesStore) this.primary).getCredentials();
        String syncServerToken = credentials != null ? credentials.getSyncServerToken() : null;
        if (syncServerToken != null) {
            if (StringsKt.isBlank(syncServerToken)) {
                syncServerToken = null;
            }
            if (syncServerToken != null) {
                return syncServerToken;
            }
        }
        // The preference value is returned without the blank check applied to the credential token.
        return ((SharedPreferences) this.secondary).getString("token", null);
    }
    public boolean hasSyncCredentials() {
        String syncServerToken = getSyncServerToken();
        // A token alone is enough. Without one, both a username and a password must pass the blank
        // checks.
        boolean hasCredentials = true;
        if (syncServerToken == null || StringsKt.isBlank(syncServerToken)) {
            String syncUsername = getSyncUsername();
            if (syncUsername == null || StringsKt.isBlank(syncUsername)) {
                hasCredentials = false;
            } else {
                IptvCredentials credentials = ((PreferencesStore) this.primary).getCredentials();
                String syncPassword = credentials != null ? credentials.getSyncServerPassword() : null;
                hasCredentials = (syncPassword == null || StringsKt.isBlank(syncPassword)) ? false : true;
            }
        }
        // Even with complete credentials, the result is false unless the resolved URL passes
        // `isHttpsUrl`.
        return HubUrls.INSTANCE.isHttpsUrl(getSyncServerUrl()) && hasCredentials;
    }
    /**
     * Builds "url|identity" from the normalized server URL and the lowercased username,
     * or a shortened SHA-256 hash of the token when no username is set.
     */
    public String getAccountKey() {
        // Catching Throwable and rethrowing it unchecked lets the checked NoSuchAlgorithmException
        // from `MessageDigest` escape without a throws clause.
        try {
            String url = getSyncServerUrl();
            String empty = "";
            String trimmedUrl = StringsKt.trimEnd(StringsKt.trim(url == null ? "" : url).toString(), '/');
            // Locale.ROOT keeps the lowercasing independent of the device language.
            Locale locale = Locale.ROOT;
            String lowerUrl = trimmedUrl.toLowerCase(locale);
            String username = getSyncUsername();
            String tokenHash = null;
            String lowerUsername;
            if (username != null) {
                lowerUsername = StringsKt.trim(username).toString().toLowerCase(locale);
            } else {
                lowerUsername = null;
            }
            if (lowerUsername == null) {
                lowerUsername = "";
            }
            String token = getSyncServerToken();
            if (token != null) {
                if (StringsKt.isBlank(token)) {
                    token = null;
                }
                if (token != null) {
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] bytes = token.getBytes(Charsets.UTF_8);
                    byte[] hash = digest.digest(bytes);
                    StringBuilder hex = new StringBuilder();
                    for (byte b : hash) hex.append(String.format("%02x", b));
                    tokenHash = StringsKt.take(hex.toString(), 32);
                }
            }
            // The username takes priority. The token hash is used only when the lowercased
            // username is blank. With neither, the identity part is empty.
            String identity = tokenHash != null ? tokenHash : empty;
            return lowerUrl + "|" + (StringsKt.isBlank(lowerUsername) ? identity : lowerUsername);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    /**
     * Generic erasure lets a checked exception be thrown without being declared. The return type
     * exists only so callers can write `throw rethrow(...)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    public SyncConnection(Context context) {
        this.kind = 4;
        // Only application contexts are kept, so this object never holds a shorter-lived Context.
        Context applicationContext = context.getApplicationContext();
        this.primary = new PreferencesStore(applicationContext, 4);
        Context secureContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = SecurePreferences.open(secureContext,
                "social_settings_secure");
        Context legacyContext = context.getApplicationContext();
        SecurePreferences.migrateLegacy(legacyContext, "social_settings", sharedPreferences);
        this.secondary = sharedPreferences;
    }
}
