package app.server

import android.content.Context
import app.browse.CatalogStore
import app.browse.WatchRepository
import app.hub.AiSyncClient
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

// Server-side handlers that sync watch data, test the AI hub and IPTV connections, list catalog
// and watch items, build the home shelves, and save watch records.
internal object ProgressSnapshot {
    private lateinit var appContext: Context
    private val running = AtomicBoolean(false)
    private var port: Int = 8787

    private fun syncWatchData(): JSONObject {
        val credentials = PreferencesStore(appContext).loadCredentials()
            ?: error("No credentials saved on this Android app")
        val syncClient = syncConfigFrom(credentials)
        if (!syncClient.isConfigured) error("AI sync server is not configured")
        val snapshot = WatchRepository(appContext).buildSnapshotJson(credentials.userId, credentials.syncServerUsername)
        // Blocks the calling thread until the upload finishes; any failure propagates to the
        // caller, unlike syncWatchSnapshotQuietly.
        runBlocking { syncClient.saveWatchListDocument(snapshot) }
        return JSONObject().put("ok", true).put("message", "Watch data synced to central server")
    }

    /**
     * Returns without error when nothing is saved or sync is not configured.
     */
    private fun syncWatchSnapshotQuietly() {
        val credentials = PreferencesStore(appContext).loadCredentials() ?: return
        val syncClient = syncConfigFrom(credentials)
        if (!syncClient.isConfigured) return
        runCatching {
            val snapshot = WatchRepository(appContext).buildSnapshotJson(credentials.userId, credentials.syncServerUsername)
            runBlocking { syncClient.saveWatchListDocument(snapshot) }
        }.onFailure { android.util.Log.w("AndroidHostedWebServer", "Could not sync watch snapshot", it) }
    }

    private fun testAiServerConnection(body: JSONObject): JSONObject {
        val credentials = PreferencesStore(appContext).loadCredentials()
        // Values from the request win; saved credentials fill in only the blank fields, and only
        // when the request targets the saved server.
        val requestedAiUrl = body.optString("aiUrl").ifBlank { null }
        val aiUrl = requestedAiUrl ?: credentials?.syncServerUrl ?: "https://sync.example"
        // Saved username and password are reused only when the request names no URL or the same
        // URL as the saved one (ignoring surrounding spaces), so they never go along to a
        // different server.
        val useSavedAi = requestedAiUrl == null || requestedAiUrl.trim() == credentials?.syncServerUrl?.trim()
        val aiUser = body.optString("aiUser").ifBlank { null } ?: credentials?.syncServerUsername?.takeIf { useSavedAi }
        val aiPass = body.optString("aiPass").ifBlank { null } ?: credentials?.syncServerPassword?.takeIf { useSavedAi }
        if (aiUrl.isNullOrBlank()) {
            return JSONObject().put("ok", false).put("message", "AIIPTV Hub URL is required")
        }
        val client = AiSyncClient(serverUrl = aiUrl, username = aiUser, password = aiPass)
        return try {
            val s = runBlocking { client.reload() }
            JSONObject()
                .put("ok", true)
                .put("message", listOf(
                    s.displayName ?: s.username ?: aiUser ?: "connected",
                    if (s.isAdmin) "admin" else "viewer",
                    "TMDb: " + if (s.tmdbLinked) "linked" + (s.tmdbUsername?.let { " ($it)" } ?: "") else "not linked",
                ).joinToString(" · "))
                .put("username", s.username)
                .put("displayName", s.displayName)
                .put("isAdmin", s.isAdmin)
                .put("tmdbLinked", s.tmdbLinked)
                .put("tmdbUsername", s.tmdbUsername)
        } catch (e: Exception) {
            // Chosen by substring of the exception message, checked in this order; anything else
            // passes the raw message through.
            val friendly = when {
                e.message?.contains("401") == true -> "Invalid username or password"
                e.message?.contains("timed out") == true -> "Server unreachable (timeout)"
                e.message?.contains("refused") == true -> "Connection refused"
                else -> e.message ?: "Unknown error"
            }
            JSONObject().put("ok", false).put("message", friendly)
        }
    }

    private fun testIptvLogin(body: JSONObject): JSONObject {
        val credentials = PreferencesStore(appContext).loadCredentials()
        val requestedUrl = body.optString("iptvUrl").ifBlank { null }
        val url = requestedUrl ?: credentials?.serverUrl
        // Same rule as the AI hub test: saved IPTV user and password fill in only when the
        // requested URL is absent or matches the saved one after trimming.
        val useSaved = requestedUrl == null || requestedUrl.trim() == credentials?.serverUrl?.trim()
        val user = body.optString("iptvUser").ifBlank { null } ?: credentials?.username?.takeIf { useSaved }
        val pass = body.optString("iptvPass").ifBlank { null } ?: credentials?.password?.takeIf { useSaved }
        // A different URL with no user or password in the request ends here, because the saved
        // values were withheld.
        if (url.isNullOrBlank() || user.isNullOrBlank() || pass.isNullOrBlank()) {
            return JSONObject().put("ok", false).put("message", "Fill all IPTV fields")
        }
        val creds = IptvCredentials(serverUrl = url, username = user, password = pass)
        return try {
            // A true result from clearCache is taken as a working login; false means the server
            // answered with something unusable.
            val ok = runBlocking {
                val api = IptvXtreamApi(IptvHostedClient())
                api.clearCache(creds)
            }
            if (ok) {
                JSONObject().put("ok", true).put("message", "IPTV server login works")
            } else {
                JSONObject().put("ok", false).put("message", "IPTV server returned invalid response")
            }
        } catch (e: Exception) {
            JSONObject().put("ok", false).put("message", e.message ?: "Connection failed")
        }
    }

    private fun listCollection(params: Map<String, String>): JSONObject {
        val syncClient = syncConfigFrom(PreferencesStore(appContext).loadCredentials())
        if (!syncClient.isConfigured) error("AI sync server is not configured")
        val collection = params["collection"] ?: "popular"
        val typeName = params["type"]
        // "all" in any case means no type filter; a missing type means movies, and an unrecognised
        // name also falls back to movies.
        val type = if (typeName.equals("all", ignoreCase = true)) null
            else parseContentType(params["type"] ?: "movie") ?: ContentType.MOVIE
        // Example: missing or non-numeric gives 80, "0" becomes 1, "500" becomes 300.
        val limit = (params["limit"]?.toIntOrNull() ?: 80).coerceIn(1, 300)
        val items = runBlocking { syncClient.fetchCollectionItems(type = type, collection = collection, limit = limit) }
        return JSONObject().put("items", JSONArray(items.map(::itemJson))).put("count", items.size)
    }

    private fun listSyncedItems(): JSONObject {
        val syncClient = syncConfigFrom(PreferencesStore(appContext).loadCredentials())
        if (!syncClient.isConfigured) error("AI sync server is not configured")
        val items = runBlocking { syncClient.fetchSyncedItems() }
        return JSONObject().put("items", JSONArray(items.map(::itemJson))).put("count", items.size)
    }

    private fun buildHomeShelves(): JSONObject {
        val catalog = CatalogStore(appContext)
        val repo = WatchRepository(appContext)
        // Source order sets priority: distinctBy keeps the first item per identity, so a title in
        // Watch Next shows once with the "Watch Next" label even if it is also in Continue
        // Watching or the watchlist.
        val items = sequenceOf(
            repo.getWatchNextItems().map { it.copy(sourceLabel = it.sourceLabel ?: "Watch Next") },
            repo.getContinueWatching().map { it.copy(sourceLabel = it.sourceLabel ?: "Continue Watching") },
            repo.syncWatchlist(catalog.getAvailableItems()).map { it.copy(sourceLabel = it.sourceLabel ?: "Watchlist") },
            catalog.getTopItems(ContentType.MOVIE).map { it.copy(sourceLabel = it.sourceLabel ?: "Recently Added Movie") },
            catalog.getTopItems(ContentType.SERIES).map { it.copy(sourceLabel = it.sourceLabel ?: "Recently Added Series") },
        )
            .flatten()
            .filter { !it.sourceLabel.isNullOrBlank() }
            .distinctBy { it.identity }
            .take(140)
            .toList()
        val rows = JSONArray()
        val snapshot = buildSnapshot(repo)
        items.forEach { rows.put(itemJsonWithState(it, snapshot)) }
        return JSONObject().put("items", rows).put("count", items.size)
    }

    private fun saveWatchRecord2(body: JSONObject): JSONObject {
        val kind = body.optString("kind").ifBlank { null } ?: throw IllegalArgumentException("kind is required")
        val stableKey = body.optString("stableKey").ifBlank { null } ?: throw IllegalArgumentException("stableKey is required")
        val repository = WatchRepository(appContext)
        val updated = repository.updateEntry(
            kind = kind,
            stableKey = stableKey,
            progressMs = optLongOrNull("positionMs", body),
            durationMs = optLongOrNull("durationMs", body),
            completed = if (body.has("completed") && !body.isNull("completed")) body.optBoolean("completed") else null,
            watchedCount = if (body.has("watchedCount") && !body.isNull("watchedCount")) body.optInt("watchedCount") else null,
        ) ?: if (kind == "progress") {
            // With no matching progress row, fall back to the live record with the same key.
            repository.updateEntry(
                kind = "live",
                stableKey = stableKey,
                progressMs = optLongOrNull("positionMs", body),
                durationMs = optLongOrNull("durationMs", body),
                completed = if (body.has("completed") && !body.isNull("completed")) body.optBoolean("completed") else null,
                watchedCount = if (body.has("watchedCount") && !body.isNull("watchedCount")) body.optInt("watchedCount") else null,
            )
        } else null
        // Throws IllegalArgumentException with this message when neither lookup found a record.
        requireNotNull(updated) { "Watch record not found" }
        // The record is already saved; a failed sync is only logged and the response still reports
        // success.
        syncWatchSnapshotQuietly()
        return JSONObject().put("ok", true).put("message", "Watch record saved").put("record", itemToJson(kind, updated, buildSnapshot(repository)))
    }

    private fun listWatchItems(params: Map<String, String>): JSONObject {
        // Missing or blank kind means watchlist; an unknown kind also lists the watchlist, but the
        // response echoes the requested kind.
        val kind = (params["kind"] ?: "").ifBlank { "watchlist" }
        val available = CatalogStore(appContext).getAvailableItems()
        val repo = WatchRepository(appContext)
        val items = when (kind) {
            "progress" -> repo.getContinueWatching()
            "history" -> repo.getRecentHistory()
            "live" -> repo.getLiveHistory()
            "watchNext" -> repo.getWatchNextItems()
            else -> repo.syncWatchlist(available)
        }.filter { item ->
            (params["search"] ?: "").trim().lowercase(Locale.US).let { needle ->
                needle.isBlank() || buildSearchText(item).contains(needle)
            }
        }
        val snapshot = buildSnapshot(repo)
        return JSONObject()
            .put("kind", kind)
            .put("items", JSONArray(items.map { itemToJson(kind, it, snapshot) }))
            .put("count", items.size)
            .put("profile", PreferencesStore(appContext).getCurrentProfile().let { profile ->
                JSONObject().put("id", profile.id).put("name", profile.name).put("kids", profile.isKidsProfile)
            })
            .put("summary", JSONObject()
                .put("watchlist", repo.syncWatchlist(available).size)
                .put("watchNext", repo.getWatchNextItems().size)
                .put("progress", repo.getContinueWatching().size)
                .put("history", repo.getRecentHistory().size)
                .put("live", repo.getLiveHistory().size))
    }

    private fun profileKey(credentials: IptvCredentials?): String {
        val profile = PreferencesStore(appContext).getCurrentProfile()
        // Example: sync user "u1" and profile "p2" give "u1:p2"; a missing or blank user gives
        // "p2".
        val user = credentials?.syncServerUsername?.trim()?.takeIf { it.isNotBlank() }
        // Scoped by the sync user when one is set, otherwise just the profile id.
        return if (user != null) "$user:${profile.id}" else profile.id
    }

}
