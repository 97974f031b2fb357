package app.media;

import A1.L_2;

import G0.y_2;
import G0.z_2;

import P0.C_2;

import android.graphics.Path;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import app.browse.GroupingKind;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONObject;

import q0.D_2;

/**
 * Several interface methods branch on mode: l and m stay silent when it is 3. Methods that ignore
 * mode give the same result for every instance.
 */
public class PlaybackHelper implements N0.r_2, B1.g_2, C0.h_2, E0.p_2, E2.a_2, y_2, G0.m_2, K0.k_2, J1.b_2, N0.m_2, C_2 {
    public final int mode;

    public PlaybackHelper(int i) {
        this.mode = i;
    }

    public PlaybackHelper(View view) {
        this.mode = 25;
        // Mode is always 25 here. From API 30 an O.u_2 is built with its b set to the view; on
        // older releases O.t_2 is used instead.
        if (Build.VERSION.SDK_INT >= 30) {
            new O.u_2(view).b = view;
        } else {
            new O.t_2(view);
        }
    }

    public static MediaCodec createCodec(Y3.o_2 configuration) throws IOException {
        String str = ((G0.q_2) configuration.b).a;
        // The trace section carries the codec name taken from configuration.b, as "createCodec:"
        // followed by that name.
        Trace.beginSection("createCodec:" + str);
        MediaCodec codec = MediaCodec.createByCodecName(str);
        Trace.endSection();
        return codec;
    }

    /**
     * Null or unmatched input yields GroupingKind.DEFAULT, so this never returns null.
     */
    public static GroupingKind parseEnumOrDefault(String str) {
        GroupingKind groupingKind;
        String trimmed = str != null ? I4.j.B0(str).toString() : null;
        GroupingKind result = GroupingKind.DEFAULT;
        if (trimmed != null) {
            // Dashes and spaces count as underscores.
            String normalized = I4.r_2.W(I4.r_2.W(trimmed, '-', '_'), ' ', '_');
            // Locale.ROOT keeps the upper-casing the same under every device locale, so a Turkish
            // locale cannot turn "i" into a dotted capital.
            Locale locale = Locale.ROOT;
            B4.i_2.d(locale, "ROOT");
            String upperCase = normalized.toUpperCase(locale);
            B4.i_2.d(upperCase, "toUpperCase(...)");
            // Constants are tried in declaration order and the first match wins. Each is compared
            // by name, then by its label upper-cased. For example, "by-genre" is compared as
            // "BY_GENRE". Labels are not put through the dash and space replacement, so only a
            // label without spaces or dashes can match.
            GroupingKind[] kinds = GroupingKind.values();
            int length = kinds.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    groupingKind = null;
                    break;
                }
                groupingKind = kinds[i];
                if (B4.i_2.a(groupingKind.name(), upperCase)) {
                    break;
                }
                String str3 = groupingKind.label;
                Locale locale2 = Locale.ROOT;
                B4.i_2.d(locale2, "ROOT");
                String upperCase2 = str3.toUpperCase(locale2);
                B4.i_2.d(upperCase2, "toUpperCase(...)");
                if (upperCase2.equals(upperCase)) {
                    break;
                }
                i++;
            }
            GroupingKind kind = groupingKind;
            if (kind == null) {
                kind = result;
            }
            result = kind;
        }
        return result;
    }

    /**
     * Only v0.v_2 errors whose s is 403, 404, 410, 416, 500 or 503 get a policy. Every other error
     * returns null.
     */
    public static N0.j getLoadRetryPolicy(N0.i_2 options, z_2 loadErrorInfo) {
        IOException error = (IOException) loadErrorInfo.q;
        if (error instanceof v0.v_2) {
            int i = ((v0.v_2) error).s;
            if (i == 403 || i == 404 || i == 410 || i == 416 || i == 500 || i == 503) {
                // Option 1 with 300000 is preferred. Option 2 with 60000 is used only when
                // options.a(1) is false.
                if (options.a(1)) {
                    return new N0.j(1, 300000L);
                }
                if (options.a(2)) {
                    return new N0.j(2, 60000L);
                }
            }
            return null;
        }
        return null;
    }

    public static Path makeLinePath(float f, float f2, float f3, float f4) {
        Path path = new Path();
        path.moveTo(f, f2);
        path.lineTo(f3, f4);
        return path;
    }

    /**
     * Returns -9223372036854775807 (Long.MIN_VALUE + 1) for error types that are not retried. That
     * includes any error with code 2008 somewhere in its cause chain.
     */
    public static long getRetryDelayMs(z_2 loadErrorInfo) {
        Throwable error = (IOException) loadErrorInfo.q;
        if (!(error instanceof D_2) && !(error instanceof FileNotFoundException) && !(error instanceof v0.s_2)
                && !(error instanceof N0.o_2)) {
            // Walks the cause chain; an error with code 2008 is not retried.
            while (true) {
                if (error == null) {
                    // The delay grows by 1000 per attempt and is capped at 5000. For example, p =
                    // 1 gives 0, p = 3 gives 2000, and p = 7 or more gives 5000.
                    return Math.min((loadErrorInfo.p - 1) * 1000, 5000);
                }
                if (error instanceof v0.i_2 && ((v0.i_2) error).p == 2008) {
                    break;
                }
                error = error.getCause();
            }
        }
        return -9223372036854775807L;
    }

    /**
     * Missing keys fall back to the defaults below. An empty object still yields an item with id 0
     * and empty streamId, title and description.
     */
    public static IptvItem fromJson(JSONObject object) {
        JSONArray genresArray = object.optJSONArray("genres");
        if (genresArray == null) {
            genresArray = new JSONArray();
        }
        ArrayList<String> genres = new ArrayList<>();
        // A missing "genres" gives an empty list, and entries for which I4.j.i0 is true are
        // skipped. A JSON null inside the array comes back from optString as the text "null".
        int length = genresArray.length();
        for (int i = 0; i < length; i++) {
            String genre = genresArray.optString(i);
            if (!I4.j.i0(genre)) {
                genres.add(genre);
            }
        }
        long id = object.optLong("id", 0L);
        String streamId = object.optString("streamId", "");
        String title = object.optString("title", "");
        String description = object.optString("description", "");
        // With a null fallback, optString returns null only for an absent key. A key holding JSON
        // null comes back as the text "null".
        String categoryId = object.optString("categoryId", null);
        String categoryName = object.optString("categoryName", null);
        String coverUrl = object.optString("coverUrl", null);
        String backdropUrl = object.optString("backdropUrl", null);
        String streamUrl = object.optString("streamUrl", null);
        String containerExtension = object.optString("containerExtension", null);
        String rating = object.optString("rating", null);
        String year = object.optString("year", null);
        Object parsedType;
        // valueOf needs the exact constant name, which matches the name() written by toJson.
        // Lower-case or unknown text throws and is handled below.
        try {
            parsedType = ContentType.valueOf(object.optString("contentType", "MOVIE"));
        } catch (Throwable e) {
            parsedType = a2.f.l(e);
        }
        // An unparsable content type falls back to MOVIE.
        ContentType contentType = (ContentType) (parsedType instanceof m4.c_2 ? ContentType.MOVIE : parsedType);
        String actionKey = object.optString("actionKey", null);
        long durationMs = object.optLong("durationMs", 0L);
        long positionMs = object.optLong("positionMs", 0L);
        long lastWatchedAtMs = object.optLong("lastWatchedAtMs", 0L);
        long addedAtMs = object.optLong("addedAtMs", 0L);
        long watchlistAddedAtMs = object.optLong("watchlistAddedAtMs", 0L);
        String watchlistSource = object.optString("watchlistSource", null);
        int watchedCount = object.optInt("watchedCount", 0);
        boolean completed = object.optBoolean("completed", false);
        String metadataProvider = object.optString("metadataProvider", null);
        String metadataId = object.optString("metadataId", null);
        String serverStableKey = object.optString("serverStableKey", null);
        String traktSlug = object.optString("traktSlug", null);
        String traktType = object.optString("traktType", null);
        String imdbId = object.optString("imdbId", null);
        String tmdbId = object.optString("tmdbId", null);
        Integer runtimeMinutes = optIntOrNull("runtimeMinutes", object);
        Integer seasonCount = optIntOrNull("seasonCount", object);
        Integer episodeCount = optIntOrNull("episodeCount", object);
        String certification = object.optString("certification", null);
        // An absent or JSON-null score stays null rather than becoming NaN, matching optIntOrNull.
        Double qualityScore = object.has("qualityScore") && !object.isNull("qualityScore")
                ? Double.valueOf(object.optDouble("qualityScore")) : null;
        Integer seasonNumber = optIntOrNull("seasonNumber", object);
        Integer episodeNumber = optIntOrNull("episodeNumber", object);
        String parentSeriesId = object.optString("parentSeriesId", null);
        String parentSeriesTitle = object.optString("parentSeriesTitle", null);
        String sourceLabel = object.optString("sourceLabel", null);
        String subtitleUrl = object.optString("subtitleUrl", null);
        String providerAccountId = object.optString("providerAccountId", null);
        String sourceType = object.optString("sourceType", "USER_IPTV");
        String sourceProvider = object.optString("sourceProvider", null);
        String sourcePageUrl = object.optString("sourcePageUrl", null);
        String licenseType = object.optString("licenseType", null);
        String licenseUrl = object.optString("licenseUrl", null);
        String author = object.optString("author", null);
        String attributionText = object.optString("attributionText", null);
        boolean commercialUseAllowed = object.optBoolean("commercialUseAllowed", false);
        boolean directPlaybackAllowed = object.optBoolean("directPlaybackAllowed", false);
        boolean embedOnly = object.optBoolean("embedOnly", false);
        // Missing fields describe a user-provided item: userProvided is true, sourceType is
        // "USER_IPTV" and rightsStatus is "USER_PROVIDED". Every permission flag defaults to
        // false.
        boolean userProvided = object.optBoolean("userProvided", true);
        long rightsVerifiedAt = object.optLong("rightsVerifiedAt", 0L);
        String rightsStatus = object.optString("rightsStatus", "USER_PROVIDED");
        boolean downloadAllowed = object.optBoolean("downloadAllowed", false);
        return new IptvItem(id, streamId, title, description, categoryId, categoryName, coverUrl, backdropUrl,
                streamUrl, containerExtension, rating, year, contentType, actionKey, durationMs, positionMs,
                lastWatchedAtMs, addedAtMs, watchlistAddedAtMs, watchlistSource, watchedCount, completed,
                metadataProvider, metadataId, serverStableKey, traktSlug, traktType, imdbId, tmdbId, genres,
                runtimeMinutes, seasonCount, episodeCount, certification, qualityScore, seasonNumber, episodeNumber,
                parentSeriesId, parentSeriesTitle, sourceLabel, subtitleUrl, providerAccountId, sourceType,
                sourceProvider, sourcePageUrl, licenseType, licenseUrl, author, attributionText, commercialUseAllowed,
                directPlaybackAllowed, embedOnly, userProvided, rightsVerifiedAt, rightsStatus, downloadAllowed);
    }

    /**
     * Gives null for an absent key or JSON null, so callers can tell "unset" from 0. A present but
     * non-numeric value yields 0, not null.
     */
    public static final Integer optIntOrNull(String key, JSONObject object) {
        return object.has(key) && !object.isNull(key) ? Integer.valueOf(object.optInt(key)) : null;
    }

    /**
     * Fields whose getter returns null are left out, because JSONObject.put with a null value
     * removes the key. fromJson then restores them from its defaults.
     */
    public static JSONObject toJson(IptvItem item) {
        try {
            return new JSONObject().put("id", item.getId()).put("streamId", item.getStreamId())
                    .put("title", item.getTitle()).put("description", item.getDescription())
                    .put("categoryId", item.getCategoryId()).put("categoryName", item.getCategoryName())
                    .put("coverUrl", item.getCoverUrl()).put("backdropUrl", item.getBackdropUrl())
                    .put("streamUrl", item.getStreamUrl()).put("containerExtension", item.getContainerExtension())
                    .put("rating", item.getRating()).put("year", item.getYear())
                    .put("contentType", item.getContentType().name()).put("actionKey", item.getActionKey())
                    .put("durationMs", item.getDurationMs()).put("positionMs", item.getPositionMs())
                    .put("lastWatchedAtMs", item.getLastWatchedAtMs()).put("addedAtMs", item.getAddedAtMs())
                    .put("watchlistAddedAtMs", item.getWatchlistAddedAtMs())
                    .put("watchlistSource", item.getWatchlistSource()).put("watchedCount", item.getWatchedCount())
                    .put("completed", item.getCompleted()).put("metadataProvider", item.getMetadataProvider())
                    .put("metadataId", item.getMetadataId()).put("serverStableKey", item.getServerStableKey())
                    .put("traktSlug", item.getTraktSlug()).put("traktType", item.getTraktType())
                    .put("imdbId", item.getImdbId()).put("tmdbId", item.getTmdbId())
                    .put("genres", new JSONArray(item.getGenres())).put("runtimeMinutes", item.getRuntimeMinutes())
                    .put("seasonCount", item.getSeasonCount()).put("episodeCount", item.getEpisodeCount())
                    .put("certification", item.getCertification()).put("qualityScore", item.getQualityScore())
                    .put("seasonNumber", item.getSeasonNumber()).put("episodeNumber", item.getEpisodeNumber())
                    .put("parentSeriesId", item.getParentSeriesId())
                    .put("parentSeriesTitle", item.getParentSeriesTitle()).put("sourceLabel", item.getSourceLabel())
                    .put("subtitleUrl", item.getSubtitleUrl()).put("providerAccountId", item.getProviderAccountId())
                    .put("sourceType", item.getSourceType()).put("sourceProvider", item.getSourceProvider())
                    .put("sourcePageUrl", item.getSourcePageUrl()).put("licenseType", item.getLicenseType())
                    .put("licenseUrl", item.getLicenseUrl()).put("author", item.getAuthor())
                    .put("attributionText", item.getAttributionText())
                    .put("commercialUseAllowed", item.getCommercialUseAllowed())
                    .put("directPlaybackAllowed", item.getDirectPlaybackAllowed()).put("embedOnly", item.getEmbedOnly())
                    .put("userProvided", item.getUserProvided()).put("rightsVerifiedAt", item.getRightsVerifiedAt())
                    .put("rightsStatus", item.getRightsStatus()).put("downloadAllowed", item.getDownloadAllowed());
        } catch (Throwable e) {
            // A NaN or infinite qualityScore makes put throw JSONException. It is rethrown
            // unchecked, not wrapped.
            throw sneakyThrow(e);
        }
    }

    private final void unusedNoArgs() {
    }

    private final void unusedWithArgs(int i, Serializable data) {
    }

    private final void unusedWithObject(Object value) {
    }

    // Like toJson, but without the stream, subtitle, source page and license URLs.
    public static final JSONObject toJsonWithoutUrls(IptvItem item) {
        JSONObject object = toJson(item);
        // coverUrl and backdropUrl are kept. Removing a key that is not present does nothing.
        object.remove("streamUrl");
        object.remove("subtitleUrl");
        object.remove("sourcePageUrl");
        object.remove("licenseUrl");
        return object;
    }

    @Override
    public void a() {
    }

    @Override
    public C0.g_2 b(C0.e_2 owner, q0.n_2 format) {
        return C0.g_2.a;
    }

    @Override
    public boolean c(String str, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return false;
    }

    @Override
    public N0.r_2 d(E0.l_2 source, E0.i_2 options) {
        return new E0.o_2(source, options);
    }

    @Override
    public J1.c_2 e(J1.a_2 config) {
        return new K1.g_2(config.a, config.b, config.c, config.d, config.e);
    }

    /**
     * f() and k(i) read the platform MediaCodecList, so valid indices for k run from 0 to f() - 1.
     */
    @Override
    public int f() {
        return MediaCodecList.getCodecCount();
    }

    @Override
    public long g() {
        // next() always returns false, and g() and n() always throw NoSuchElementException.
        throw new NoSuchElementException();
    }

    @Override
    public Object h(Uri uri, v0.j input) throws IOException {
        // Only the first line is read. On empty input readLine returns null, and that null is
        // passed to t0.t_2.P.
        return t0.t_2.P(new BufferedReader(new InputStreamReader(input)).readLine());
    }

    @Override
    public void i(Looper looper, y0.j target) {
    }

    /**
     * The check of c and the update of d and c both hold b. The outer lock on a keeps a second
     * caller from running O0.b_2.a() while the first is still in it. Once c is set, every call
     * returns early.
     */
    @Override
    public void j() {
        synchronized (O0.b_2.a) {
            Object lock = O0.b_2.b;
            synchronized (lock) {
                if (O0.b_2.c) {
                    return;
                }
            }
            long time = O0.b_2.a();
            synchronized (lock) {
                SystemClock.elapsedRealtime();
                O0.b_2.d = time;
                O0.b_2.c = true;
            }
        }
    }

    @Override
    public MediaCodecInfo k(int i) {
        return MediaCodecList.getCodecInfoAt(i);
    }

    /**
     * With mode 3 nothing is logged. Codes 6, 7 and 8 go to Log.e with diagnostic cast to
     * Throwable, so for those codes it must be a Throwable or null. Code 9 and any unlisted code
     * log an empty message.
     */
    @Override
    public void l(int i, Serializable diagnostic) {
        String str;
        switch (this.mode) {
            case 3:
                break;
            default:
                switch (i) {
                    case 1:
                        str = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        str = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        str = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        str = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        str = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        str = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        str = "";
                        break;
                }
                if (i == 6 || i == 7 || i == 8) {
                    Log.e("ProfileInstaller", str, (Throwable) diagnostic);
                } else {
                    Log.d("ProfileInstaller", str);
                }
                break;
        }
    }

    @Override
    public void m() {
        switch (this.mode) {
            case 3:
                return;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                return;
        }
    }

    @Override
    public long n() {
        throw new NoSuchElementException();
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public void o() {
    }

    @Override
    public N0.r_2 p() {
        return new E0.o_2(E0.l_2.l, null);
    }

    /**
     * configure must come before start. Flag 8 is passed only when there is no surface, h on
     * configuration.b is set and t0.t_2.a is at least 35. Otherwise the flag is 0.
     */
    @Override
    public G0.n_2 q(Y3.o_2 configuration) throws IOException {
        MediaCodec codec = null;
        try {
            codec = createCodec(configuration);
            Trace.beginSection("configureCodec");
            Object obj = configuration.e;
            codec.configure((MediaFormat) configuration.c, (Surface) obj, (MediaCrypto) configuration.f_2, (obj == null && ((G0.q_2) configuration.b).h && t0.t_2.a >= 35) ? 8 : 0);
            Trace.endSection();
            Trace.beginSection("startCodec");
            codec.start();
            Trace.endSection();
            return new a2.c_2(codec, (a2.u_2) configuration.g);
        } catch (IOException | RuntimeException e) {
            // A codec created before a failing configure or start is released before the exception
            // is rethrown. If creation itself fails, codec is still null and nothing is released.
            if (codec != null) {
                codec.release();
            }
            throw e;
        }
    }

    @Override
    public void r() {
    }

    @Override
    public boolean s(String str, String str2, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        // Returns true only when str is "secure-playback" and str2 is "video/avc". The
        // capabilities are not consulted.
        return "secure-playback".equals(str) && "video/avc".equals(str2);
    }

    @Override
    public void t() {
    }

    /**
     * u and w agree on format.r. When it is non-null, u returns an L_2 carrying 6001 and w returns
     * 1; otherwise u returns null and w returns 0.
     */
    @Override
    public L_2 u(C0.e_2 owner, q0.n_2 format) {
        if (format.r != null) {
            return new L_2(new C0.c_2(6001, new C0.j()), 5);
        }
        return null;
    }

    @Override
    public void v() {
    }

    @Override
    public int w(q0.n_2 format) {
        return format.r != null ? 1 : 0;
    }

    @Override
    public Object x() {
        // A new empty list is made on every call, so callers never share one.
        return new ArrayList<>();
    }

    @Override
    public boolean y() {
        return false;
    }

    /**
     * Returns 6 when i is 7 and 3 for any other value: 7 gives 6, 0 gives 3.
     */
    public int mapCodecErrorMode(int i) {
        return ((i == 7 ? 1 : 0) ^ 1) != 0 ? 3 : 6;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased. The original
        // exception propagates unchanged and this never returns.
        throw (T) thrown;
    }
}
