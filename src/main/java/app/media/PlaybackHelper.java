/*
 * Converts IptvItem objects to and from org.json JSONObject form and parses a GroupingKind from
 * free text. fromJson reads each key with its own fallback, so partial objects still load; toJson
 * writes the same keys, and toJsonWithoutUrls runs toJson and then drops four URL keys.
 * optIntOrNull backs the nullable integer fields of fromJson. The methods are static and keep no
 * state, so calls can come in any order.
 */
package app.media;

import app.browse.GroupingKind;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The item JSON form used by the stores and the grouping-key parser. The library roles R8 merged
 * into this class are in PlaybackHelperLibraryRoles.java, out of the build.
 */
public class PlaybackHelper {

    /**
     * Matches the input against each GroupingKind constant by name or by label, ignoring case, and
     * returns DEFAULT for null input or no match. Example: " a-b c " is trimmed, normalized to
     * "A_B_C" and then compared.
     */
    public static GroupingKind parseEnumOrDefault(String str) {
        GroupingKind groupingKind;
        String trimmed = str != null ? StringsKt.trim((CharSequence) str).toString() : null;
        GroupingKind result = GroupingKind.DEFAULT;
        if (trimmed != null) {
            // Dashes and spaces count as underscores.
            String normalized = trimmed.replace('-', '_').replace(' ', '_');
            Locale locale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
            // Locale.ROOT keeps the case mapping the same on every device locale, so a user locale
            // with special casing rules can't change the match.
            String upperCase = normalized.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            GroupingKind[] kinds = GroupingKind.values();
            int length = kinds.length;
            int i = 0;
            while (true) {
                // Running past the last constant means nothing matched; the null set here is
                // turned into DEFAULT below.
                if (i >= length) {
                    groupingKind = null;
                    break;
                }
                groupingKind = kinds[i];
                // The first constant whose name or label matches wins, so the order of
                // GroupingKind.values() decides ties.
                if (Intrinsics.areEqual(groupingKind.name(), upperCase)) {
                    break;
                }
                String str3 = groupingKind.label;
                Locale locale2 = Locale.ROOT;
                Intrinsics.checkNotNullExpressionValue(locale2, "ROOT");
                // Only the label is uppercased; it is not normalized, so it is compared as written
                // with the already normalized input.
                String upperCase2 = str3.toUpperCase(locale2);
                Intrinsics.checkNotNullExpressionValue(upperCase2, "toUpperCase(...)");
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
     * Builds an IptvItem from its JSON form, reading each key with a fallback instead of failing,
     * so an object missing any key still loads. Optional text fields fall back to null, counts and
     * timestamps to 0, and flags to false except userProvided.
     */
    public static IptvItem fromJson(JSONObject object) {
        JSONArray genresArray = object.optJSONArray("genres");
        if (genresArray == null) {
            genresArray = new JSONArray();
        }
        ArrayList<String> genres = new ArrayList<>();
        // A missing "genres" gives an empty list, and blank entries are skipped. A JSON null
        // inside the array comes back from optString as the text "null".
        int length = genresArray.length();
        for (int i = 0; i < length; i++) {
            String genre = genresArray.optString(i);
            if (!StringsKt.isBlank(genre)) {
                genres.add(genre);
            }
        }
        // Keys that toJson wrote from a null value are absent, because JSONObject.put with null
        // removes the mapping, so the null fallbacks here restore those fields as null.
        long id = object.optLong("id", 0L);
        String streamId = object.optString("streamId", "");
        String title = object.optString("title", "");
        String description = object.optString("description", "");
        String categoryId = object.optString("categoryId", null);
        String categoryName = object.optString("categoryName", null);
        String coverUrl = object.optString("coverUrl", null);
        String backdropUrl = object.optString("backdropUrl", null);
        String streamUrl = object.optString("streamUrl", null);
        String containerExtension = object.optString("containerExtension", null);
        String rating = object.optString("rating", null);
        String year = object.optString("year", null);
        Object parsedType;
        // parsedType holds either the ContentType or a Result.Failure wrapping the exception
        // valueOf throws for a name it doesn't know, such as a lowercase "movie".
        try {
            parsedType = ContentType.valueOf(object.optString("contentType", "MOVIE"));
        } catch (Throwable e) {
            parsedType = ResultKt.createFailure(e);
        }
        // An unparsable content type falls back to MOVIE.
        ContentType contentType = (ContentType) (parsedType instanceof Result.Failure ? ContentType.MOVIE : parsedType);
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
        // optIntOrNull keeps an absent or JSON-null key as null, which a plain optInt would turn
        // into 0.
        Integer runtimeMinutes = optIntOrNull("runtimeMinutes", object);
        Integer seasonCount = optIntOrNull("seasonCount", object);
        Integer episodeCount = optIntOrNull("episodeCount", object);
        String certification = object.optString("certification", null);
        // Same absent-or-null rule as optIntOrNull, for a double; a present value that isn't a
        // number comes back from optDouble as NaN.
        Double qualityScore = object.has("qualityScore") && !object.isNull("qualityScore")
                ? Double.valueOf(object.optDouble("qualityScore")) : null;
        Integer seasonNumber = optIntOrNull("seasonNumber", object);
        Integer episodeNumber = optIntOrNull("episodeNumber", object);
        String parentSeriesId = object.optString("parentSeriesId", null);
        String parentSeriesTitle = object.optString("parentSeriesTitle", null);
        String sourceLabel = object.optString("sourceLabel", null);
        String subtitleUrl = object.optString("subtitleUrl", null);
        String providerAccountId = object.optString("providerAccountId", null);
        // A missing sourceType reads as "USER_IPTV"; together with userProvided defaulting to true
        // and rightsStatus to "USER_PROVIDED", an object without rights keys loads as
        // user-provided content.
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
        boolean userProvided = object.optBoolean("userProvided", true);
        long rightsVerifiedAt = object.optLong("rightsVerifiedAt", 0L);
        String rightsStatus = object.optString("rightsStatus", "USER_PROVIDED");
        boolean downloadAllowed = object.optBoolean("downloadAllowed", false);
        // The arguments are positional and must follow the IptvItem constructor's parameter order;
        // a field added to IptvItem needs a key read here and written in toJson.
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
     * Returns null when the key is absent or holds JSON null; a present value that isn't a number
     * gives 0, since optInt falls back to 0.
     */
    public static final Integer optIntOrNull(String key, JSONObject object) {
        return object.has(key) && !object.isNull(key) ? Integer.valueOf(object.optInt(key)) : null;
    }

    /**
     * Writes the same keys fromJson reads, so the two round-trip. Null fields drop out rather than
     * being stored as JSON null, genres become a JSONArray, and contentType is stored by its enum
     * name for valueOf to read back.
     */
    public static JSONObject toJson(IptvItem item) {
        try {
            // put declares the checked JSONException and rejects non-finite numbers, such as a NaN
            // qualityScore; the catch rethrows it unchecked so this method needs no throws clause.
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
            // sneakyThrow never returns; its RuntimeException return type only lets this be
            // written as a throw statement, so the compiler sees the method end here.
            throw sneakyThrow(e);
        }
    }

    // Like toJson, but without the stream, subtitle, source page and license URLs.
    public static final JSONObject toJsonWithoutUrls(IptvItem item) {
        // Starts from the full form, so every other key stays identical to toJson; removing a key
        // that toJson left out because its value was null does nothing.
        JSONObject object = toJson(item);
        object.remove("streamUrl");
        object.remove("subtitleUrl");
        object.remove("sourcePageUrl");
        object.remove("licenseUrl");
        return object;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original exception, checked or
        // not, propagates unchanged.
        throw (T) thrown;
    }
}
