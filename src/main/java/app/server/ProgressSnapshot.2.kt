package app.server

import android.content.Context
import app.browse.CatalogStore
import app.browse.WatchRepository
import app.prefs.PreferencesStore
import app.hub.AiSyncClient
import app.hub.SocialApiClient
import app.social.SocialConnection
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.Locale
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Local web access endpoints: pairing info, raw HTTP responses and the JSON
 * handlers backed by the on-device catalog and watch data.
 */
object ProgressSnapshot {

    lateinit var appContext: Context

    val running = AtomicBoolean(false)
    var port = 8787

    fun buildProgress(kind: String, item: IptvItem, snapshot: SnapshotData): JSONObject {
        // Zero or negative duration yields 0.0 rather than NaN or Infinity. Otherwise the fraction
        // is clamped, so 30000 of 120000 ms gives 0.25, and a position past the end gives 1.0.
        val progress = if (item.durationMs > 0L) {
            (item.positionMs.toDouble() / item.durationMs).coerceIn(0.0, 1.0)
        } else 0.0
        return JSONObject()
            .put("id", item.stableKey)
            .put("kind", kind)
            .put("progress", progress)
            .put("progressPercent", item.progressPercent)
            .put("positionMs", item.positionMs)
            .put("durationMs", item.durationMs)
            .put("completed", item.completed)
            .put("playCount", item.watchedCount)
            .put("updatedAt", item.lastWatchedAtMs)
            .put("createdAt", item.addedAtMs)
            .put("userRating", snapshot.ratings[item.stableKey] ?: 0)
            .put("catalogItem", itemJson(item, snapshot))
    }

    fun getPairingInfo(): HubCheckResult {
        val ip = NetworkInterface.getNetworkInterfaces().toList()
            .asSequence()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList().asSequence() }
            .filterIsInstance<Inet4Address>()
            .firstOrNull { !it.isLoopbackAddress }
            ?.hostAddress ?: "127.0.0.1"
        val appCtx = appContext.applicationContext
        val accessPrefs = android.support.v4.media.session.b_2.L(appCtx, "local_web_access")
        var code = accessPrefs.getString("pairing_code", null)
        // The code is generated once and stored, and later calls reuse it so a URL already shown
        // keeps working. A blank stored value is replaced.
        if (code.isNullOrBlank()) {
            // Ambiguous characters (I, O, 0, 1) are left out of the pairing alphabet.
            val random: Random = SecureRandom()
            val builder = StringBuilder()
            for (i in 0 until 8) {
                // The alphabet has exactly 32 characters, so nextInt(32) reaches each one evenly.
                // Eight picks give 32^8 = 2^40 possible codes.
                builder.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)])
            }
            code = builder.toString()
            accessPrefs.edit().putString("pairing_code", code).apply()
        }
        val url = "http://$ip:$port/?code=$code"
        return HubCheckResult(port, ip, url, code)
    }

    // --- HTTP plumbing ---

    fun writeHttpResponse(socket: Socket, status: Int, contentType: String, body: String, extraHeaders: Map<String, String>) {
        // Unlisted codes still send their number, with the generic phrase "Error".
        val statusMessage = when (status) {
            200 -> "OK"
            400 -> "Bad Request"
            401 -> "Unauthorized"
            403 -> "Forbidden"
            404 -> "Not Found"
            405 -> "Method Not Allowed"
            500 -> "Internal Server Error"
            else -> "Error"
        }
        // Content-Length must count UTF-8 bytes, not characters. "é" is one character but two
        // bytes.
        val bodyBytes = body.toByteArray(StandardCharsets.UTF_8)
        // Closing a socket's output stream closes the socket, so each connection carries exactly
        // one response, matching "Connection: close".
        socket.getOutputStream().use { out ->
            out.write("HTTP/1.1 $status $statusMessage\r\n".toByteArray(StandardCharsets.UTF_8))
            out.write("Content-Type: $contentType\r\n".toByteArray(StandardCharsets.UTF_8))
            // Keys and values are written verbatim and must not contain CR or LF.
            for ((k, v) in extraHeaders) out.write("$k: $v\r\n".toByteArray(StandardCharsets.UTF_8))
            out.write("X-Content-Type-Options: nosniff\r\n".toByteArray(StandardCharsets.UTF_8))
            out.write("Referrer-Policy: no-referrer\r\n".toByteArray(StandardCharsets.UTF_8))
            out.write("Content-Length: ${bodyBytes.size}\r\n".toByteArray(StandardCharsets.UTF_8))
            out.write("Cache-Control: no-store\r\n".toByteArray(StandardCharsets.UTF_8))
            out.write("Connection: close\r\n\r\n".toByteArray(StandardCharsets.UTF_8))
            out.write(bodyBytes)
        }
    }

    fun parseBody(request: HttpRequest): JSONObject {
        val body = request.body
        // A blank body becomes an empty object. Malformed JSON throws JSONException to the caller.
        return if (body.isBlank()) JSONObject() else JSONObject(body)
    }

    // --- AI sync server ---

    fun aiSyncClient(credentials: IptvCredentials?): AiSyncClient = AiSyncClient(
        credentials?.syncServerUrl,
        credentials?.syncServerUsername,
        credentials?.syncServerPassword,
        credentials?.syncServerToken
    )

    fun searchCatalogRemote(request: JSONObject): JSONObject {
        val query = request.optString("query").trim()
        // Returns before reading preferences or contacting the server. This reply has no "query"
        // key.
        if (query.isBlank()) {
            return JSONObject().put("items", JSONArray()).put("count", 0)
        }
        val credentials = PreferencesStore(appContext).loadCredentials()
        val client = aiSyncClient(credentials)
        if (!client.isConfigured()) {
            throw IllegalStateException("AI sync server is not configured")
        }
        // runBlocking holds the calling thread until the remote call finishes, so callers must not
        // be on the main thread.
        val items = runBlocking { client.searchCatalog(credentials, query, request) }
        return JSONObject().put("query", query)
            .put("items", JSONArray(items.map { remoteItemJson(it) }))
            .put("count", items.size)
    }

    fun remoteItems(request: JSONObject): JSONObject {
        val credentials = PreferencesStore(appContext).loadCredentials()
        val client = aiSyncClient(credentials)
        if (!client.isConfigured()) {
            throw IllegalStateException("AI sync server is not configured")
        }
        val items = runBlocking { client.fetchItems(credentials, request) }
        return JSONObject()
            .put("items", JSONArray(items.map { remoteItemJson(it) }))
            .put("count", items.size)
    }

    // --- Catalog endpoints ---

    fun categoryCounts(params: Map<String, String>): JSONObject {
        val type = params["type"]?.let { parseContentType(it) }
        val items = if (type != null) {
            CatalogStore(appContext).getItems(type)
        } else {
            CatalogStore(appContext).getAllItems()
        }
        // Items with no category are counted under "". sortedWith is stable, so equal counts keep
        // their grouping order.
        val counts = items.groupingBy { it.categoryName.orEmpty() }.eachCount().toList()
            .sortedWith(compareByDescending { it.second })
        return JSONObject().put("categories", JSONArray(counts.map { (name, count) ->
            JSONObject().put("name", name).put("count", count)
        }))
    }

    fun explainItem(params: Map<String, String>): JSONObject {
        // catalogKey takes precedence when both are given.
        val item = findItem(params["catalogKey"] ?: params["stableKey"])
        val repo = WatchRepository(appContext)
        val signals = ArrayList<String>()
        if (repo.isInWatchlist(item)) {
            signals.add("saved to your watchlist")
        }
        if (repo.isInWatchNext(item)) {
            signals.add("queued in Watch Next")
        }
        // Only a rating of exactly 1 counts as liked.
        if (repo.getRating(item) == 1) {
            signals.add("you liked it")
        }
        if (item.progressPercent > 0) {
            signals.add("${item.progressPercent}% watched")
        }
        val categoryName = item.categoryName
        if (categoryName != null) {
            val category = if (!categoryName.isBlank()) categoryName else null
            if (category != null) {
                signals.add("category: $category")
            }
        }
        if (item.genres.isNotEmpty()) {
            // At most three genres are listed.
            signals.add("genres: " + item.genres.take(3).joinToString(", "))
        }
        val rating = item.rating
        if (rating != null && rating.isNotBlank()) {
            signals.add("catalog rating ${item.rating}")
        }
        val reason = if (signals.isEmpty()) {
            "This item is available in your Android catalog. Add ratings or watch progress to improve future signals."
        } else {
            "This item stands out because it is " + signals.joinToString(", ") + "."
        }
        return JSONObject().put("title", item.title).put("reason", reason).put("signals", JSONArray(signals))
    }

    fun genreCounts(params: Map<String, String>): JSONObject {
        val type = params["type"]?.let { parseContentType(it) }
        val items: List<IptvItem> = if (type != null) {
            CatalogStore(appContext).getItems(type)
        } else {
            CatalogStore(appContext).getAllItems()
        }
        val counts = LinkedHashMap<String, Int>()
        for (item in items) {
            val categoryName = item.categoryName
            val labels = (item.genres + (if (categoryName != null) listOf(categoryName) else emptyList()))
                .mapNotNull { label -> if (label.isBlank()) null else label }
            for (label in labels) {
                counts[label] = (counts[label] ?: 0) + 1
            }
        }
        val sorted = counts.toList().sortedWith(compareByDescending { it.second })
        return JSONObject().put("genres", JSONArray(sorted.map { (name, count) ->
            JSONObject().put("name", name).put("count", count)
        }))
    }

    fun queryCatalog(params: Map<String, String>): JSONObject {
        val store = CatalogStore(appContext)
        val type = params["type"]?.let { parseContentType(it) }
        // A missing or non-numeric limit becomes 240, and other values are clamped to 1..800. A
        // negative or unparsable offset becomes 0.
        val limit = params["limit"]?.toIntOrNull()?.coerceIn(1, 800) ?: 240
        val offset = params["offset"]?.toIntOrNull()?.takeIf { it >= 0 } ?: 0
        val repo = WatchRepository(appContext)
        val completedKeys = repo.getHistory().filter { it.completed }.map { it.stableKey }.toSet()
        val watchNextKeys = repo.getWatchNext().map { it.stableKey }.toSet()
        val watchlistKeys = repo.getWatchlist().map { it.stableKey }.toSet()
        // Every term must appear somewhere in the title, in any order. "star wars" matches "Wars
        // of the Star".
        val terms = (params["search"] ?: "").lowercase(Locale.US)
            .split(Regex("\\s+"))
            .filter { it.isNotBlank() }
        val category = normalizeFilter(params["category"])
        val genre = normalizeFilter(params["genre"])
        val status = (params["status"] ?: "").ifBlank { "all" }
        val yearFrom = params["yearFrom"]?.toIntOrNull()
        val yearTo = params["yearTo"]?.toIntOrNull()
        // A ratingFrom of zero or below disables the filter.
        val minRating = params["ratingFrom"]?.toDoubleOrNull()?.takeIf { it > 0.0 }
        val sort = (params["sort"] ?: "").ifBlank { "rating" }

        val matches = (if (type == null) store.getAllItems() else store.getItems(type)).asSequence()
            .filter { category == null || normalizeFilter(it.categoryName) == category }
            .filter { genre == null || it.genres.any { name -> normalizeFilter(name) == genre } }
            .filter { item -> terms.all { term -> item.title.lowercase(Locale.US).contains(term) } }
            .filter {
                // Items without a year are excluded whenever either bound is set.
                val year = it.year
                (yearFrom == null || (year != null && year >= yearFrom)) &&
                    (yearTo == null || (year != null && year <= yearTo))
            }
            .filter { minRating == null || (it.rating?.toDoubleOrNull() ?: 0.0) >= minRating }
            .filter {
                // Unknown status values match everything.
                when (status) {
                    "completed" -> it.stableKey in completedKeys
                    "watchNext" -> it.stableKey in watchNextKeys
                    "watchlist" -> it.stableKey in watchlistKeys
                    else -> true
                }
            }
            .toList()

        val comparator: Comparator<IptvItem> = when (sort) {
            "watchlist" -> compareByDescending { it.stableKey in watchlistKeys }
            "year" -> compareByDescending { it.year ?: 0 }
            "added" -> compareByDescending { it.addedAtMs }
            "title" -> Comparator { a, b -> a.title.compareTo(b.title, ignoreCase = true) }
            "watched" -> compareByDescending { it.lastWatchedAtMs }
            else -> compareBy<IptvItem> { it.stableKey in completedKeys }
                .thenByDescending { it.rating?.toDoubleOrNull() ?: 0.0 }
        }
        val sorted = matches.sortedWith(comparator)
        val page = sorted.drop(offset).take(limit)
        // The snapshot is built once per request and shared by every item on the page.
        val snapshot = buildSnapshot(repo)
        return JSONObject()
            .put("items", JSONArray(page.map { itemJson(it, snapshot) }))
            .put("count", sorted.size)
            .put("total", sorted.size)
            .put("offset", offset)
            .put("limit", limit)
            .put("hasMore", offset + limit < sorted.size)
    }

    // --- AIIPTV Hub social client ---

    fun socialClient(): SocialApiClient {
        val connection = SocialConnection(appContext)
        // Throws instead of returning a client that has no credentials.
        if (!connection.hasSyncCredentials()) {
            throw IllegalStateException("AIIPTV Hub social connection is not configured")
        }
        return SocialApiClient(connection)
    }
}
