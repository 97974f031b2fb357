package app.server

import android.content.Context
import app.browse.CatalogStore
import app.browse.WatchRepository
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.Socket
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

// Catalog lookups, watch record handling, stats, settings and JSON item building
// for the local HTTP API.
object LocalWebServer {
    private val running = AtomicBoolean(false)
    private var port: Int = 8787
    private lateinit var appContext: Context

    fun catalogItems(params: Map<String, String?>): JSONObject {
        val item = findCatalogItem(params["catalogKey"] ?: params["stableKey"])
        // Missing or non-numeric limit gives 12; any other value is clamped to 1..40, so 0 becomes
        // 1 and 100 becomes 40.
        val limit = (params["limit"]?.toIntOrNull() ?: 12).coerceIn(1, 40)
        val genres = item.genres.map { it.lowercase(Locale.US) }.toSet()
        // Only words longer than three characters are kept, so candidate words can match only on
        // those; short words like "the" never count.
        val words = item.title.lowercase(Locale.US)
            .split(Regex("\\W+"))
            .filter { it.length > 3 }
            .toSet()

        // The candidate pool is limited to the same content type, and the source item itself is
        // excluded.
        val matches = CatalogStore(appContext).getAvailableItemsOfType(item.contentType).asSequence()
            .filterNot { it.stableKey == item.stableKey }
            .map { candidate ->
                val candidateGenres = candidate.genres.map { it.lowercase(Locale.US) }.toSet()
                val sharedGenres = candidateGenres.intersect(genres).size
                val titleMatch = candidate.title.lowercase(Locale.US).split(Regex("\\W+")).any { it in words }
                // A blank category never counts as shared, even if both items have one.
                val sameCategory = item.categoryName.isNotBlank() && candidate.categoryName == item.categoryName
                // Example: two shared genres in the same category score 2*3 + 4 = 10; a title-word
                // match alone scores 1. Candidates scoring 0 are dropped.
                val score = sharedGenres * 3 + (if (sameCategory) 4 else 0) + (if (titleMatch) 1 else 0)
                candidate to score
            }
            .filter { it.second > 0 }
            .sortedWith(compareByDescending<Pair<IptvItem, Int>> { it.second })
            .map { it.first }
            .take(limit)
            .toList()

        // One snapshot serves every result, rather than one per item as itemJson would build.
        val snapshot = buildSnapshot(WatchRepository(appContext))
        return JSONObject()
            .put("items", JSONArray(matches.map { itemJsonWithState(it, snapshot) }))
            .put("count", matches.size)
    }

    private fun normalizeTitle(title: String?): String? {
        // Strips a trailing " (n)" suffix, so "Movie (2019)" becomes "Movie". Returns null when
        // nothing but whitespace is left.
        return title
            ?.replace(Regex("\\s+\\(\\d+\\)$"), "")
            ?.trim()
            ?.takeIf { it.isNotBlank() }
    }

    private fun parseContentType(value: String): ContentType? {
        return when (value.lowercase(Locale.US)) {
            "live", "channel", "channels" -> ContentType.LIVE
            "movie", "movies" -> ContentType.MOVIE
            "series", "show", "shows", "tv" -> ContentType.SERIES
            "episode", "episodes" -> ContentType.EPISODE
            else -> null
        }
    }

    private fun buildStats(): JSONObject {
        val catalogStore = CatalogStore(appContext)
        val repository = WatchRepository(appContext)
        val catalog = catalogStore.getAvailableItems()
        return status().put(
            "watch",
            JSONObject()
                .put("watchNext", repository.watchNextItems.size)
                .put("watchlist", repository.syncWatchlist(catalog).size)
                .put("progress", repository.continueWatching.size)
                .put("history", repository.recentHistory.size),
        ).put("topPicks", buildHomeShelves().optJSONArray("items") ?: JSONArray())
    }

    private fun deleteWatchRecord(json: JSONObject): JSONObject {
        val type = json.optString("kind").takeIf { it.isNotBlank() }
            ?: throw IllegalArgumentException("kind is required")
        val stableKey = json.optString("stableKey").takeIf { it.isNotBlank() }
            ?: throw IllegalArgumentException("stableKey is required")
        val repository = WatchRepository(appContext)
        // A progress delete that finds nothing falls back to the "live" kind before reporting not
        // found.
        val deleted = repository.removeEntry(type, stableKey) ||
            (type == "progress" && repository.removeEntry("live", stableKey))
        if (!deleted) {
            throw IllegalArgumentException("Watch record not found")
        }
        syncWatchSnapshotQuietly()
        return JSONObject()
            .put("ok", true)
            .put("message", "Watch record deleted")
    }

    // The token may come from a bearer header, the custom token header, the session cookie or a query parameter.
    private fun isAuthorized(request: HttpRequest, params: Map<String, String?>, token: String): Boolean {
        val headers = request.headers
        // Only the text after the first space is taken, then trimmed.
        val bearer = headers["authorization"]?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substringAfter(' ')?.trim()
        val headerToken = headers["x-aiiptv-token"]
        val cookieToken = headers["cookie"]
            ?.split(';')
            ?.map { it.trim() }
            ?.firstOrNull { it.startsWith("aiiptv_session=") }
            ?.substringAfter('=')
        // Absent sources are null and never equal the token; any one matching source is enough.
        return listOf(bearer, headerToken, cookieToken, params["token"]).any { it == token }
    }

    private fun extractYear(item: IptvItem): Int? {
        val source = listOf(item.year, item.title, item.description).filterNotNull().joinToString(" ")
        // Finds the first 1900-2099 year across year, then title, then description. Word
        // boundaries reject digits embedded in longer numbers.
        return Regex("\\b(19\\d{2}|20\\d{2})\\b").find(source)?.value?.toIntOrNull()
    }

    private fun buildSettings(): JSONObject {
        val prefs = PreferencesStore(appContext)
        val credentials = prefs.loadCredentials()
        return JSONObject()
            .put("iptvUrl", credentials?.serverUrl.orEmpty())
            .put("iptvUser", credentials?.username.orEmpty())
            .put("iptvPass", "")
            .put("hasIptvPass", !credentials?.password.isNullOrBlank())
            .put("aiUrl", credentials?.syncServerUrl ?: "https://sync-server.example")
            .put("aiUser", credentials?.syncServerUsername.orEmpty())
            .put("aiPass", "")
            .put("hasAiPass", !credentials?.syncServerPassword.isNullOrBlank() || !credentials?.syncServerToken.isNullOrBlank())
            .put("traktClientId", credentials?.traktClientId.orEmpty())
            .put("traktSecret", "")
            .put("hasTraktSecret", !credentials?.traktClientSecret.isNullOrBlank())
    }

    private fun findCatalogItem(id: String?): IptvItem {
        val target = id?.takeIf { it.isNotBlank() }
            ?: throw IllegalArgumentException("catalogKey is required")
        return CatalogStore(appContext).getAvailableItems().firstOrNull { it.stableKey == target }
            ?: throw IllegalArgumentException("Catalog item is not available on this Android device")
    }

    private fun optLongOrNull(name: String, json: JSONObject): Long? {
        // Keeps a missing or JSON-null field apart from 0, which optLong would return for both.
        return if (json.has(name) && !json.isNull(name)) json.optLong(name) else null
    }

    @Throws(UnsupportedEncodingException::class)
    private fun parseQueryParams(query: String): Map<String, String?> {
        if (query.isBlank()) return emptyMap()
        return query.split("&")
            .mapNotNull { part ->
                val key = part.substringBefore("=", missingDelimiterValue = "")
                if (key.isBlank()) return@mapNotNull null
                val value = part.substringAfter("=", missingDelimiterValue = "")
                URLDecoder.decode(key, StandardCharsets.UTF_8.name()) to URLDecoder.decode(value, StandardCharsets.UTF_8.name())
            }
            .toMap()
    }

    private fun itemJsonWithState(item: IptvItem, snapshot: WatchSnapshot): JSONObject {
        return JSONObject()
            .put("title", item.title)
            .put("description", item.description)
            .put("type", item.contentType.name.lowercase(Locale.US))
            .put("category", item.categoryName)
            .put("coverUrl", item.coverUrl)
            .put("backdropUrl", item.backdropUrl)
            .put("rating", item.rating)
            .put("year", item.year)
            .put("genres", JSONArray(item.genres))
            .put("sourceLabel", item.sourceLabel)
            .put("progressPercent", item.progressPercent)
            .put("positionMs", item.positionMs)
            .put("durationMs", item.durationMs)
            .put("completed", item.completed)
            .put("watchedCount", item.watchedCount)
            .put("metadataProvider", item.metadataProvider)
            .put("metadataId", item.metadataId)
            .put("imdbId", item.imdbId)
            .put("tmdbId", item.tmdbId)
            .put("stableKey", item.stableKey)
            .put("userRating", snapshot.ratings[item.stableKey] ?: 0)
            .put("watchlisted", item.stableKey in snapshot.watchlist)
            .put("watchNext", item.stableKey in snapshot.watchNext)
    }

    private fun itemJson(item: IptvItem): JSONObject {
        // Builds a new watch snapshot on every call, so lists should use itemJsonWithState with
        // one shared snapshot.
        val snapshot = buildSnapshot(WatchRepository(appContext))
        return itemJsonWithState(item, snapshot)
    }

    @Throws(IOException::class)
    private fun sendJson(socket: Socket, status: Int, body: JSONObject) {
        writeHttpResponse(socket, status, "application/json; charset=utf-8", body.toString(), emptyMap())
    }

    private fun catalogAction(json: JSONObject): JSONObject {
        // A blank catalogKey falls back to stableKey. When both are blank, findCatalogItem rejects
        // the request with "catalogKey is required".
        val item = findCatalogItem(json.optString("catalogKey").takeIf { it.isNotBlank() } ?: json.optString("stableKey"))
        val action = json.optString("action").lowercase(Locale.US)
        val repository = WatchRepository(appContext)
        val catalog = CatalogStore(appContext)
        val message = when (action) {
            "watchlist" -> {
                if (repository.isInWatchlist(item)) {
                    repository.removeFromWatchlist(item)
                    syncWatchSnapshotQuietly()
                    "Removed from watchlist"
                } else {
                    val resolved = repository.addToWatchlist(item, catalog.getAvailableItems(), null)
                    syncWatchSnapshotQuietly()
                    // The stored entry may resolve to a playable stream even when the requested
                    // item is not, and the message reports that match.
                    if (resolved.isPlayable && !item.isPlayable) "Added to watchlist and matched to stream" else "Added to watchlist"
                }
            }
            "watchnext" -> {
                if (repository.isInWatchNext(item)) {
                    repository.removeFromWatchNext(item)
                    syncWatchSnapshotQuietly()
                    "Removed from Watch Next"
                } else {
                    repository.addToWatchNext(item)
                    syncWatchSnapshotQuietly()
                    "Added to Watch Next"
                }
            }
            "like" -> {
                // Like and dislike toggle: repeating the same action clears the rating to 0, and
                // the opposite action overwrites it directly.
                val nextValue = if (repository.getRating(item) == 1) 0 else 1
                repository.setRating(item, nextValue)
                syncCatalogPreference(item, nextValue)
                if (nextValue == 1) "Marked as liked" else "Cleared like"
            }
            "dislike" -> {
                val nextValue = if (repository.getRating(item) == -1) 0 else -1
                repository.setRating(item, nextValue)
                syncCatalogPreference(item, nextValue)
                if (nextValue == -1) "Marked as disliked" else "Cleared dislike"
            }
            "ignore" -> {
                catalog.ignoreItemLocally(item)
                syncCatalogPreference(item, ignored = true)
                "Ignored in catalog"
            }
            else -> throw IllegalArgumentException("Unknown catalog action")
        }
        return JSONObject()
            .put("ok", true)
            .put("message", message)
            .put("item", itemJsonWithState(item, buildSnapshot(repository)))
    }

}
