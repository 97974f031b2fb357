/*
 * Extension functions for matching and storing IptvItem. matchesServerItem decides identity, and
 * findLocalPlayableMatch uses it to pick a playable local copy. mergePlaybackMetadata then moves
 * that copy's stream fields onto the incoming item. The JSON functions only delegate to
 * PlaybackHelper, and the private helpers at the end normalize ids, titles and years for matching.
 */
package app.browse

import app.media.PlaybackHelper
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import org.json.JSONObject
import java.util.Locale

// Matching the hub's copies of an item (watchlist, AI picks) with the local catalog, and the JSON
// forms of an item: toJson for local storage, toJsonForExport (no stream, subtitle, source page
// or license URLs) for what leaves the device.

fun IptvItem.hasPlayableUrl(): Boolean = isPlayable

/**
 * Same stable key or episode identity, or, for the same content type, the same IMDb or TMDb id,
 * or else the same title (letters and digits, any case) where neither year contradicts.
 */
fun IptvItem.matchesServerItem(other: IptvItem): Boolean {
    // Checks go from the strongest identity to the weakest, so an equal stableKey wins even across
    // content types.
    if (stableKey == other.stableKey) return true
    if (episodeIdentityKey != null && episodeIdentityKey == other.episodeIdentityKey) return true
    if (contentType != other.contentType) return false
    if (sameId(imdbId, other.imdbId) || sameId(tmdbId, other.tmdbId)) return true
    // Episodes match only through the keys or ids above, never by title.
    if (contentType == ContentType.EPISODE) return false
    val title = titleKey()
    val years = listOfNotNull(yearKey(), other.yearKey())
    // Example: "Heat" 1995 and "heat!" with no year match, but 1995 against 2022 does not. A title
    // with no letters or digits never matches.
    return title.isNotEmpty() && title == other.titleKey() && (years.size < 2 || years[0] == years[1])
}

// The first playable item of the list that is the same title as item.
fun List<IptvItem>.findLocalPlayableMatch(item: IptvItem): IptvItem? =
    firstOrNull { it.hasPlayableUrl() && it.matchesServerItem(item) }

// This item played from local's stream; artwork and category are filled in only where missing.
fun IptvItem.mergePlaybackMetadata(local: IptvItem): IptvItem = copy(
    streamId = local.streamId,
    streamUrl = local.streamUrl,
    containerExtension = local.containerExtension,
    subtitleUrl = subtitleUrl ?: local.subtitleUrl,
    providerAccountId = local.providerAccountId,
    categoryId = categoryId ?: local.categoryId,
    categoryName = categoryName ?: local.categoryName,
    coverUrl = coverUrl ?: local.coverUrl,
    backdropUrl = backdropUrl ?: local.backdropUrl,
    durationMs = maxOf(durationMs, local.durationMs),
)

fun IptvItem.toJson(): JSONObject = PlaybackHelper.toJson(this)

fun IptvItem.toJsonForExport(): JSONObject = PlaybackHelper.toJsonWithoutUrls(this)

fun JSONObject.toIptvItem(): IptvItem = PlaybackHelper.fromJson(this)

/**
 * A null or blank a never matches, so two missing ids don't count as equal. Both sides are trimmed
 * before comparing.
 */
private fun sameId(a: String?, b: String?): Boolean = !a.isNullOrBlank() && a.trim() == b?.trim()

private fun IptvItem.titleKey(): String = title.lowercase(Locale.ROOT).filter { it.isLetterOrDigit() }

/**
 * "1995-06" gives "1995", while "95" gives null.
 */
private fun IptvItem.yearKey(): String? = year?.trim()?.take(4)?.takeIf { it.length == 4 }
