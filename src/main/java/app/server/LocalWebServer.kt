/*
 * Runs a small HTTP/1.1 server on the device that serves a browser dashboard, a phone chat page,
 * an unlock page and a settings page, plus JSON endpoints over the local catalog, watch records,
 * saved credentials and a remote hub's social and recommendation calls. startServer stores the
 * application context, binds a port and hands the server socket to a background runner.
 * handleRequest serves one connection: readRequest parses it, the pairing code or session token
 * decides access, the method and path pick a handler, and writeHttpResponse sends exactly one
 * reply. Every handler reads the shared appContext and port, so startServer must run before any of
 * them. Item JSON pairs catalog items with an ItemStateSnapshot of ratings, watchlist and Watch
 * Next keys, and every change to watch data is followed by an attempt to push a snapshot to the
 * sync server.
 */
package app.server

import android.content.Context
import android.util.Log
import app.browse.CatalogStore
import app.browse.WatchRepository
import app.hub.AiSyncClient
import app.hub.BackgroundTaskRunnable
import app.hub.RecommendationResponse
import app.hub.SocialApiClient
import app.prefs.PreferencesStore
import app.prefs.SecurePreferences
import app.sync2.SyncConnection
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.data.model.SocialFriendship
import com.example.aiiptvviewer.data.model.SocialMessage
import com.example.aiiptvviewer.data.model.SocialRoom
import com.example.aiiptvviewer.data.model.SocialUser
import com.example.aiiptvviewer.data.model.ViewingParty
import com.example.aiiptvviewer.data.model.WatchPresence
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.Locale
import java.util.Random
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

// Small HTTP server hosted on the device: it parses requests and answers them for
// settings, search, social and viewing-party endpoints, and reports its status.
object LocalWebServer {
    /**
     * Sent as the "service" field of the status reply, so a client can tell this server apart from
     * other services answering on the same port.
     */
    private const val SERVICE_NAME = "ai-iptv-viewer-android-webserver"
    /**
     * Within this object it is only ever set to true, by startServer, and that method checks it so
     * a second call returns the current pairing info instead of binding another socket.
     */
    @JvmField val running = AtomicBoolean(false)
    /**
     * First port tried; startServer walks 8787 through 8797 before letting the system pick any
     * free port.
     */
    private const val PORT = 8787
    /**
     * Reported by status as both the app and the web server version code, so the two values always
     * match.
     */
    private const val HOSTED_CLIENT_VERSION_CODE = 21
    /**
     * Reported by status as both appVersionName and webServerVersionName.
     */
    private const val HOSTED_CLIENT_VERSION_NAME = "0.7.13"
    /**
     * Set by startServer from the caller's application context; reading it before that throws
     * UninitializedPropertyAccessException, and every handler in this object reads it.
     */
    lateinit var appContext: Context

    /**
     * Reads ratings, watchlist and Watch Next from the repository once and turns the two lists
     * into sets of stableKey, so building JSON for many items costs a set lookup per item instead
     * of a repository read.
     */
    fun buildSnapshot(store: WatchRepository) = ItemStateSnapshot(
        ratings = store.loadRatings(),
        watchlist = store.getWatchlistItems().map { it.stableKey }.toSet(),
        watchNext = store.getWatchNextItems().map { it.stableKey }.toSet()
    )

    /**
     * Returns null when the stream ends before a request line or the line has fewer than two
     * space-separated parts; handleRequest answers both with 400. The reader is left open because
     * closing it would close the socket before the reply is written.
     */
    fun readRequest(socket: Socket): HttpRequest? {
        // Decodes the socket bytes as UTF-8; the BufferedReader may read ahead, so only this one
        // request can be taken from the connection.
        val reader = BufferedReader(InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))
        val requestLine = reader.readLine() ?: return null
        // "GET /api/status?x=1 HTTP/1.1" splits into three parts: the method keeps its case as
        // sent and the target keeps its query string; the protocol version is not used.
        val parts = requestLine.split(" ")
        if (parts.size < 2) return null
        val headers = linkedMapOf<String, String>()
        // Header lines are read until the blank line that ends the head, or until the stream ends.
        while (true) {
            val line = reader.readLine() ?: break
            if (line.isBlank()) break
            // Names are lower-cased so lookups such as "content-length" and "cookie" match any
            // casing the client used; a line with no colon gives a blank name and is skipped, and
            // a repeated header keeps only its last value.
            val key = line.substringBefore(":", "").lowercase(Locale.US)
            // Only the first colon splits the line, so a value such as a host with a port keeps
            // its own colon.
            val value = line.substringAfter(":", "").trim()
            if (key.isNotBlank()) headers[key] = value
        }
        // A missing or non-numeric Content-Length gives 0, and a negative one is raised to 0, so
        // no body is read in either case.
        val length = headers["content-length"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val body = if (length > 0) {
            val builder = StringBuilder()
            // The buffer holds at most 8192 characters, so large bodies are read in several
            // passes.
            val chars = CharArray(minOf(length, 8192))
            var read = 0
            while (read < length) {
                // Asks for no more characters than the bytes still owed, since a character is at
                // least one UTF-8 byte.
                val value = reader.read(chars, 0, minOf(chars.size, length - read))
                // End of stream stops the loop early, and whatever was read so far becomes the
                // body.
                if (value <= 0) break
                builder.append(chars, 0, value)
                // Progress is counted in UTF-8 bytes of the decoded characters to match
                // Content-Length. Example: body "é" with Content-Length 2 asks for 2 characters,
                // gets 1, counts 2 bytes, and the loop ends.
                read += String(chars, 0, value).toByteArray(StandardCharsets.UTF_8).size
            }
            builder.toString()
        } else ""
        // Method, raw target with its query string, lower-cased headers and the decoded body.
        return HttpRequest(parts[0], parts[1], headers, body)
    }

    /**
     * Merges the form into the stored credentials: every blank field keeps the saved value, so the
     * empty password boxes that buildSettings sends back leave saved secrets unchanged. Nothing
     * running is reconfigured; the reply only tells the user to restart.
     */
    fun saveSettings2(json: JSONObject): JSONObject {
        // Every credentials read and write in this object builds PreferencesStore with the
        // argument 4.
        val store = PreferencesStore(appContext, 4)
        val currentRaw = store.loadCredentials()
        // Example: iptvUrl "" with a saved URL keeps the saved one; with neither the value becomes
        // "".
        val serverUrl = json.optString("iptvUrl").takeIf { it.isNotBlank() } ?: currentRaw?.serverUrl ?: ""
        val username = json.optString("iptvUser").takeIf { it.isNotBlank() } ?: currentRaw?.username ?: ""
        val password = json.optString("iptvPass").takeIf { it.isNotBlank() } ?: currentRaw?.password ?: ""
        // A second store on the same argument, so aiRaw is the same saved credentials as
        // currentRaw.
        val aiStore = PreferencesStore(appContext, 4)
        val aiRaw = aiStore.loadCredentials()
        // With neither a request value nor a saved one, the hub URL falls back to a fixed default.
        val aiUrl = json.optString("aiUrl").takeIf { it.isNotBlank() } ?: aiRaw?.syncServerUrl ?: "https://server.example"
        // The hub username and password may stay null here; the copy below then keeps the existing
        // values.
        val aiUsername = json.optString("aiUser").takeIf { it.isNotBlank() } ?: aiRaw?.syncServerUsername
        val aiPassword = json.optString("aiPass").takeIf { it.isNotBlank() } ?: aiRaw?.syncServerPassword
        // Trakt values come only from the request; null means the copy keeps what is stored.
        val traktClientId = json.optString("traktClientId").takeIf { it.isNotBlank() }
        val traktClientSecret = json.optString("traktSecret").takeIf { it.isNotBlank() }
        // Without stored credentials, start from empty ones bound to a persistent user id
        val existing = currentRaw ?: run {
            val applicationContext = appContext.applicationContext
            // The secure store is opened and legacy values migrated into it before reading userId,
            // so an id saved under the older store is reused instead of replaced.
            val preferences = SecurePreferences.open(applicationContext, "iptv_credentials_secure")
            SecurePreferences.migrateLegacy(applicationContext, "iptv_credentials", preferences)
            // A blank or missing id gets a fresh random UUID, written back with apply so later
            // saves share it.
            val userId = preferences.getString("userId", null)?.takeIf { it.isNotBlank() }
                ?: UUID.randomUUID().toString().also { preferences.edit().putString("userId", it).apply() }
            // The empty strings here are all overwritten by the copy below; only userId survives
            // from this object.
            IptvCredentials(serverUrl = "", username = "", password = "", userId = userId)
        }
        // One write stores the merged IPTV, hub and Trakt values together.
        PreferencesStore(appContext, 4).saveCredentials(
            existing.copy(
                serverUrl = serverUrl,
                username = username,
                password = password,
                syncServerUrl = aiUrl,
                syncServerUsername = aiUsername ?: existing.syncServerUsername,
                syncServerPassword = aiPassword ?: existing.syncServerPassword,
                traktClientId = traktClientId ?: existing.traktClientId,
                traktClientSecret = traktClientSecret ?: existing.traktClientSecret
            )
        )
        // The reply carries no saved values, only a success flag and the restart notice.
        return JSONObject()
            .put("ok", true)
            .put("message", "Settings saved to device. Restart the app to apply changes.")
    }

    /**
     * A blank or whitespace-only q returns an empty list without touching the catalog; results are
     * capped at 160 and share one watch snapshot.
     */
    fun search(params: Map<String, String>): JSONObject {
        val query = params["q"].orEmpty().trim()
        val items = if (query.isBlank()) emptyList() else CatalogStore(appContext).search(query)
        // The snapshot is built even when there are no results.
        val state = buildSnapshot(WatchRepository(appContext))
        return JSONObject()
            .put("query", query)
            .put("items", JSONArray(items.take(160).map { itemJsonWithState(it, state) }))
    }

    /**
     * Joins the searchable fields with spaces and lower-cases them for listWatchItems' substring
     * filter. Because fields are joined, a needle can span two of them: title "star" and a
     * description starting "wars" match "star wars".
     */
    @JvmStatic
    fun buildSearchText(item: IptvItem) = listOf(
        item.title, item.description, item.categoryName.orEmpty(), item.year.orEmpty(), item.rating.orEmpty(),
        item.genres.joinToString(" "), item.sourceLabel.orEmpty(), item.parentSeriesTitle.orEmpty(), item.metadataProvider.orEmpty()
    ).joinToString(" ").lowercase(Locale.US)

    /**
     * The cookie name must match the one isAuthorized looks for. Max-Age 86400 keeps it for 24
     * hours; HttpOnly keeps it out of page scripts and SameSite=Strict keeps it off cross-site
     * requests.
     */
    fun sessionCookie(token: String) =
        "aiiptv_session=$token; Path=/; HttpOnly; SameSite=Strict; Max-Age=86400"

    /**
     * catalogKey wins over catalogItemId, and the item must be in the local catalog or
     * findCatalogItem throws, which handleRequest turns into a 500 reply with the message. A blank
     * title becomes "Watch Party: " plus the item title.
     */
    fun createViewingParty(json: JSONObject): JSONObject {
        val item = findCatalogItem(json.optString("catalogKey").takeIf { it.isNotBlank() }
            ?: json.optString("catalogItemId"))
        val title = json.optString("title").takeIf { it.isNotBlank() } ?: "Watch Party: ${item.title}"
        // A missing invite array gives an empty list; blank entries are dropped, and optString
        // turns non-string elements into their text form.
        val inviteUserIds = json.optJSONArray("inviteUserIds")?.let { array ->
            (0 until array.length()).mapNotNull { index -> array.optString(index).takeIf { it.isNotBlank() } }
        } ?: emptyList()
        // runBlocking holds the request thread until scheduleItemTask returns; a null result
        // raises IllegalStateException with the message shown.
        val party = runBlocking { scheduleItemTask(item, title, json, inviteUserIds) } as ViewingParty?
            ?: error("Viewing party could not be created")
        // Android's JSONObject.put removes the key when the value is null, so a party without a
        // room is sent with no "room" key at all.
        return JSONObject().put(
            "party",
            JSONObject()
                .put("id", party.id)
                .put("title", party.title)
                .put("status", party.status)
                .put("scheduledFor", party.scheduledFor)
                .put("catalogTitle", party.catalogTitle)
                .put("room", party.room?.let { JSONObject().put("id", it.id).put("title", it.title) })
        )
    }

    /**
     * The result of refreshTask is cast to a friendship list; otherUser is left out of each entry
     * when it is null.
     */
    fun listFriendships(): JSONObject {
        val friendships = runBlocking { refreshTask() } as List<SocialFriendship>
        return JSONObject().put(
            "friendships",
            JSONArray(friendships.map { friendship ->
                JSONObject()
                    .put("id", friendship.id)
                    .put("status", friendship.status)
                    .put("direction", friendship.direction)
                    .put("otherUser", friendship.otherUser?.let {
                        JSONObject().put("id", it.id).put("displayName", it.displayName).put("status", it.status)
                    })
            })
        )
    }

    /**
     * A missing or blank roomId throws IllegalArgumentException, which handleRequest reports as a
     * 500 reply with "roomId is required".
     */
    fun listMessages(params: Map<String, String>): JSONObject {
        val roomId = params["roomId"]?.takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("roomId is required")
        // The messages come from checkHostTask, called with the room id, and are cast to a message
        // list.
        val messages = runBlocking { checkHostTask(roomId) } as List<SocialMessage>
        return JSONObject().put(
            "messages",
            JSONArray(messages.map { message ->
                JSONObject()
                    .put("id", message.id)
                    .put("roomId", message.roomId)
                    .put("senderDisplayName", message.senderDisplayName)
                    .put("messageType", message.messageType)
                    .put("text", message.text)
                    .put("createdAt", message.createdAt)
                    .put("sharePayload", message.sharePayload)
            })
        )
    }

    /**
     * The dashboard's "Add" button posts the user's id here; a null result from loadStringTask
     * raises IllegalStateException.
     */
    fun sendFriendRequest(json: JSONObject): JSONObject {
        val userId = json.optString("userId").takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("userId is required")
        val friendship = runBlocking { loadStringTask(userId) } as SocialFriendship?
            ?: error("Friend request could not be sent")
        return JSONObject().put(
            "friendship",
            JSONObject()
                .put("id", friendship.id)
                .put("status", friendship.status)
                .put("direction", friendship.direction)
                .put("otherUser", friendship.otherUser?.let { JSONObject().put("id", it.id).put("displayName", it.displayName) })
        )
    }

    /**
     * All query parameters go to resolveCatalogItemTask unchanged; the dashboard sends none, while
     * the Chat button sends catalogKey and roomType.
     */
    fun listRooms(params: Map<String, String>): JSONObject {
        val rooms = runBlocking { resolveCatalogItemTask(params) } as List<SocialRoom>
        return JSONObject().put(
            "rooms",
            JSONArray(rooms.map { room ->
                JSONObject()
                    .put("id", room.id)
                    .put("roomType", room.roomType)
                    .put("catalogItemId", room.catalogItemId)
                    .put("title", room.title)
                    .put("lastMessage", room.lastMessage)
                    .put("updatedAt", room.updatedAt)
                    .put("unreadCount", room.unreadCount)
            })
        )
    }

    /**
     * Both fields are required but only checked for blankness, so the text is passed on with its
     * surrounding spaces.
     */
    fun sendMessage(json: JSONObject): JSONObject {
        val roomId = json.optString("roomId").takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("roomId is required")
        val text = json.optString("text").takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("text is required")
        // A null result from createWebSessionTask raises IllegalStateException with "Message could
        // not be sent".
        val message = runBlocking { createWebSessionTask(roomId, text) } as SocialMessage? ?: error("Message could not be sent")
        return JSONObject().put(
            "message",
            JSONObject()
                .put("id", message.id)
                .put("roomId", message.roomId)
                .put("senderDisplayName", message.senderDisplayName)
                .put("text", message.text)
                .put("createdAt", message.createdAt)
        )
    }

    /**
     * The user list comes from clearTask and is cast to a user list; lastSeenAt is passed through
     * unchanged.
     */
    fun listUsers(): JSONObject {
        val users = runBlocking { clearTask() } as List<SocialUser>
        return JSONObject().put(
            "users",
            JSONArray(users.map { user ->
                JSONObject()
                    .put("id", user.id)
                    .put("displayName", user.displayName)
                    .put("username", user.username)
                    .put("status", user.status)
                    .put("lastSeenAt", user.lastSeenAt)
            })
        )
    }

    /**
     * catalogKey wins over catalogItemId, and the item must exist in the local catalog before
     * markItemTask is called.
     */
    fun listViewers(params: Map<String, String>): JSONObject {
        val item = findCatalogItem(params["catalogKey"] ?: params["catalogItemId"])
        val presence = runBlocking { markItemTask(item) } as List<WatchPresence>
        return JSONObject().put(
            "viewers",
            JSONArray(presence.map { watch ->
                JSONObject()
                    .put("roomId", watch.roomId)
                    .put("catalogKey", watch.catalogKey)
                    .put("catalogTitle", watch.catalogTitle)
                    .put("positionMs", watch.positionMs)
                    .put("durationMs", watch.durationMs)
                    .put("user", watch.user?.let { JSONObject().put("id", it.id).put("displayName", it.displayName).put("status", it.status) })
            })
        )
    }

    /**
     * Stores the application context before anything else so later handlers can use it; a repeated
     * call only returns the pairing info for the socket already bound. Example: with 8787 taken
     * and 8788 free, the server listens on 8788 and the pairing URL shows 8788.
     */
    @JvmStatic
    fun startServer(context: Context): WebServerConfig {
        appContext = context.applicationContext
        if (running.get()) return getPairingInfo()
        // Take the first free port of the preferred range, else any free port
        val serverSocket = (PORT until PORT + 11)
            .firstNotNullOfOrNull { runCatching { ServerSocket(it) }.getOrNull() }
            ?: ServerSocket(0)
        // The shared port is overwritten with the port actually bound, which getPairingInfo then
        // puts in the URL.
        port = serverSocket.localPort
        // Marked running before the thread starts, so a second startServer call returns early.
        running.set(true)
        // The server socket is handed to BackgroundTaskRunnable on a thread named for logs; the 5
        // is passed through as given.
        thread(name = "android-hosted-webserver") { BackgroundTaskRunnable(serverSocket, 5).invoke() }
        return getPairingInfo()
    }

    /**
     * Reads the catalog, current profile and credentials fresh on every call; the dashboard status
     * box and buildStats both use this object.
     */
    fun status(): JSONObject {
        val catalog = CatalogStore(appContext)
        // Profile reads in this object build PreferencesStore with the argument 6.
        val profile = PreferencesStore(appContext, 6).getCurrentProfile()
        val credentials = PreferencesStore(appContext, 4).loadCredentials()
        // Built even when credentials are null; isConfigured then decides the flag.
        val aiServerConfigured = syncConfigFrom(credentials).isConfigured()
        return JSONObject()
            .put("ok", true)
            .put("service", SERVICE_NAME)
            .put("appVersionName", HOSTED_CLIENT_VERSION_NAME)
            .put("appVersionCode", HOSTED_CLIENT_VERSION_CODE)
            .put("webServerVersionName", HOSTED_CLIENT_VERSION_NAME)
            .put("webServerVersionCode", HOSTED_CLIENT_VERSION_CODE)
            .put("profile", profile.name)
            .put("profileId", profile.id)
            .put("url", getPairingInfo().url)
            .put("aiServerConfigured", aiServerConfigured)
            .put("aiServerUrl", credentials?.syncServerUrl ?: "https://server.example")
            .put("counts", JSONObject()
                .put("movies", catalog.getCount(ContentType.MOVIE))
                .put("series", catalog.getCount(ContentType.SERIES))
                .put("live", catalog.getCount(ContentType.LIVE))
            )
    }

    /**
     * Returns silently when nothing is saved or the hub is not configured, and only logs a failed
     * sync, so a like, dislike or ignore still succeeds locally when the hub cannot be reached.
     */
    fun syncCatalogPreference(item: IptvItem, rating: Int? = null, ignored: Boolean? = null) {
        val credentials = PreferencesStore(appContext, 4).loadCredentials() ?: return
        val config = syncConfigFrom(credentials)
        if (!config.isConfigured()) return
        runCatching {
            runBlocking {
                // Blocks the request thread until updateCredentialTask returns.
                updateCredentialTask(config, credentials, item, rating, ignored)
            }
        }.onFailure {
            Log.w("AndroidHostedWebServer", "Could not sync catalog preference", it)
        }
    }


    // Catalog lookups, watch record handling, stats, settings and JSON item building
    // for the local HTTP API.

    fun catalogSimilar(params: Map<String, String?>): JSONObject {
        // catalogKey wins over stableKey; a blank or unknown key makes findCatalogItem throw.
        val item = findCatalogItem(params["catalogKey"] ?: params["stableKey"])
        // Missing or non-numeric limit gives 12; any other value is clamped to 1..40, so 0 becomes
        // 1 and 100 becomes 40.
        val limit = (params["limit"]?.toIntOrNull() ?: 12).coerceIn(1, 40)
        // Genres are lower-cased on both sides so "Drama" and "drama" count as shared.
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
                // Counts distinct shared genres, since both sides are sets.
                val sharedGenres = candidateGenres.intersect(genres).size
                // Candidate words are not length-filtered, but they can only match the source's
                // words of four or more letters.
                val titleMatch = candidate.title.lowercase(Locale.US).split(Regex("\\W+")).any { it in words }
                // A blank category never counts as shared, even if both items have one.
                val sameCategory = !item.categoryName.isNullOrBlank() && candidate.categoryName == item.categoryName
                // Example: two shared genres in the same category score 2*3 + 4 = 10; a title-word
                // match alone scores 1. Candidates scoring 0 are dropped.
                val score = sharedGenres * 3 + (if (sameCategory) 4 else 0) + (if (titleMatch) 1 else 0)
                // Items are paired with their score so the score can be filtered and sorted before
                // it is dropped.
                candidate to score
            }
            .filter { it.second > 0 }
            .sortedWith(compareByDescending<Pair<IptvItem, Int>> { it.second })
            .map { it.first }
            .take(limit)
            .toList()

        // One snapshot serves every result, rather than one per item as itemJson would build.
        val snapshot = buildSnapshot(WatchRepository(appContext))
        // "count" is the number of items returned, at most the clamped limit.
        return JSONObject()
            .put("items", JSONArray(matches.map { itemJsonWithState(it, snapshot) }))
            .put("count", matches.size)
    }

    /**
     * "Show (2)" becomes "Show", but "Movie 2019" is unchanged because the digits must be in
     * parentheses at the very end.
     */
    private fun normalizeTitle(title: String?): String? {
        // Strips a trailing " (n)" suffix, so "Movie (2019)" becomes "Movie". Returns null when
        // nothing but whitespace is left.
        return title
            ?.replace(Regex("\\s+\\(\\d+\\)$"), "")
            ?.trim()
            ?.takeIf { it.isNotBlank() }
    }

    /**
     * Matches aliases in any case, so "TV" and "shows" both give SERIES; an unknown value gives
     * null, which the catalog counts treat as all types and listCollection treats as movies.
     */
    private fun parseContentType(value: String): ContentType? {
        return when (value.lowercase(Locale.US)) {
            "live", "channel", "channels" -> ContentType.LIVE
            "movie", "movies" -> ContentType.MOVIE
            "series", "show", "shows", "tv" -> ContentType.SERIES
            "episode", "episodes" -> ContentType.EPISODE
            else -> null
        }
    }

    /**
     * Adds watch counts and the home shelf items to the status object, so the dashboard gets
     * counts, versions and top picks in one call and sums the four watch counts itself.
     */
    private fun buildStats(): JSONObject {
        val catalogStore = CatalogStore(appContext)
        val repository = WatchRepository(appContext)
        val catalog = catalogStore.getAvailableItems()
        // status() builds a new object each call, so adding keys here does not change other
        // replies.
        return status().put(
            "watch",
            JSONObject()
                .put("watchNext", repository.getWatchNextItems().size)
                .put("watchlist", repository.syncWatchlist(catalog).size)
                .put("progress", repository.getContinueWatching().size)
                .put("history", repository.getRecentHistory().size),
        ).put("topPicks", buildHomeShelves().optJSONArray("items") ?: JSONArray())
    }

    /**
     * The dashboard sends the record's kind and its id as stableKey; both are required and a
     * missing one becomes a 500 reply with the message.
     */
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
        // Reached when neither removal found anything, including a progress key that is not a live
        // record either.
        if (!deleted) {
            throw IllegalArgumentException("Watch record not found")
        }
        // Runs only after a successful delete, and a sync failure does not change the reply.
        syncWatchSnapshotQuietly()
        return JSONObject()
            .put("ok", true)
            .put("message", "Watch record deleted")
    }

    // The token may come from a bearer header, the custom token header, the session cookie or a query parameter.
    private fun isAuthorized(request: HttpRequest, params: Map<String, String?>, token: String): Boolean {
        // readRequest lower-cases header names, so these lookups match any casing the browser
        // used.
        val headers = request.headers
        // Only the text after the first space is taken, then trimmed.
        val bearer = headers["authorization"]?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substringAfter(' ')?.trim()
        // Header values were already trimmed by readRequest.
        val headerToken = headers["x-aiiptv-token"]
        // "theme=x; aiiptv_session=abc" yields "abc"; only the first '=' splits, so a token
        // containing '=' stays whole.
        val cookieToken = headers["cookie"]
            ?.split(';')
            ?.map { it.trim() }
            ?.firstOrNull { it.startsWith("aiiptv_session=") }
            ?.substringAfter('=')
        // Absent sources are null and never equal the token; any one matching source is enough.
        return listOf(bearer, headerToken, cookieToken, params["token"]).any { it == token }
    }

    /**
     * The year field is searched first, so a stored year wins over one in the title. Example: year
     * null, title "Film 2012", description mentioning 1999 gives 2012.
     */
    @JvmStatic
    fun extractYear(item: IptvItem): Int? {
        val source = listOf(item.year, item.title, item.description).filterNotNull().joinToString(" ")
        // Finds the first 1900-2099 year across year, then title, then description. Word
        // boundaries reject digits embedded in longer numbers.
        return Regex("\\b(19\\d{2}|20\\d{2})\\b").find(source)?.value?.toIntOrNull()
    }

    /**
     * Secret fields are always sent back empty with only has* flags, so the form never shows a
     * saved password; saving the empty boxes keeps the stored ones because saveSettings2 treats
     * blank as unchanged.
     */
    private fun buildSettings(): JSONObject {
        // Reads the same credentials store that saveSettings2 writes.
        val prefs = PreferencesStore(appContext, 4)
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

    /**
     * Scans every available item on each call; the messages thrown here become the body of
     * handleRequest's 500 reply.
     */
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

    /**
     * "q=star+wars&x" gives q to "star wars" and x to "". A part with a blank raw key such as "=v"
     * is dropped, a repeated key keeps its last value, and a bad percent escape throws, which
     * handleRequest turns into a 500 reply.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun parseQueryParams(query: String): Map<String, String> {
        // A target with no '?' reaches here as "" and gives an empty map.
        if (query.isBlank()) return emptyMap()
        return query.split("&")
            .mapNotNull { part ->
                val key = part.substringBefore("=", missingDelimiterValue = "")
                // The key is checked before decoding, so an encoded-space key like "%20" is kept.
                if (key.isBlank()) return@mapNotNull null
                val value = part.substringAfter("=", missingDelimiterValue = "")
                URLDecoder.decode(key, StandardCharsets.UTF_8.name()) to URLDecoder.decode(value, StandardCharsets.UTF_8.name())
            }
            .toMap()
    }

    /**
     * Android's JSONObject.put drops keys whose value is null, so absent fields are missing from
     * the JSON rather than null. userRating defaults to 0, and the type is the enum name
     * lower-cased, such as "movie".
     */
    private fun itemJsonWithState(item: IptvItem, snapshot: ItemStateSnapshot): JSONObject {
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
    private fun Socket.sendJson(status: Int, body: JSONObject) {
        writeHttpResponse(status, "application/json; charset=utf-8", body.toString(), emptyMap())
    }

    private fun catalogAction(json: JSONObject): JSONObject {
        // A blank catalogKey falls back to stableKey. When both are blank, findCatalogItem rejects
        // the request with "catalogKey is required".
        val item = findCatalogItem(json.optString("catalogKey").takeIf { it.isNotBlank() } ?: json.optString("stableKey"))
        // Lower-casing lets the page's "watchNext" match the "watchnext" branch below.
        val action = json.optString("action").lowercase(Locale.US)
        val repository = WatchRepository(appContext)
        val catalog = CatalogStore(appContext)
        val message = when (action) {
            "watchlist" -> {
                // Each add or remove is followed by a quiet snapshot sync to the hub.
                if (repository.isInWatchlist(item)) {
                    repository.removeFromWatchlist(item)
                    syncWatchSnapshotQuietly()
                    "Removed from watchlist"
                } else {
                    // The whole available catalog is passed so the stored entry can be resolved
                    // against it; the resolved item decides the reply text.
                    val resolved = repository.addToWatchlist(item, catalog.getAvailableItems(), null)
                    syncWatchSnapshotQuietly()
                    // The stored entry may resolve to a playable stream even when the requested
                    // item is not, and the message reports that match.
                    if (resolved.isPlayable && !item.isPlayable) "Added to watchlist and matched to stream" else "Added to watchlist"
                }
            }
            "watchnext" -> {
                // Same toggle as the watchlist, with no catalog matching.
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
                // The rating is stored locally before the sync attempt, and a failed sync does not
                // undo it.
                repository.setRating(item, nextValue)
                syncCatalogPreference(item, nextValue)
                if (nextValue == 1) "Marked as liked" else "Cleared like"
            }
            "dislike" -> {
                val nextValue = if (repository.getRating(item) == -1) 0 else -1
                // Example: a stored rating of 1 becomes -1 directly; a stored -1 becomes 0.
                repository.setRating(item, nextValue)
                syncCatalogPreference(item, nextValue)
                if (nextValue == -1) "Marked as disliked" else "Cleared dislike"
            }
            "ignore" -> {
                // The item is hidden locally first; the dashboard then removes its card and lowers
                // the shown count.
                catalog.ignoreItemLocally(item)
                syncCatalogPreference(item, ignored = true)
                "Ignored in catalog"
            }
            else -> throw IllegalArgumentException("Unknown catalog action")
        }
        // The reply carries the item with a fresh snapshot, which the page uses to redraw the card
        // with the new watchlist, Watch Next and rating flags.
        return JSONObject()
            .put("ok", true)
            .put("message", message)
            .put("item", itemJsonWithState(item, buildSnapshot(repository)))
    }




    // Serves one request: a matching ?code= pairing code or a valid session unlocks the dashboard,
    // HTML pages opened with the code also get the session cookie.
    fun handleRequest(socket: Socket) {
        // Any exception in parsing, routing or a handler ends in the catch below as a 500 reply
        // with its message, which is how missing parameters and bad JSON reach the browser.
        try {
            // An unreadable request gets 400 and no further work.
            val request = readRequest(socket) ?: run {
                socket.sendJson(400, JSONObject().put("error", "Invalid request"))
                return
            }
            val method = request.method
            // The path stops at the first '?', and everything after it is parsed as the query; a
            // target with no '?' gives an empty query.
            val path = request.target.substringBefore("?")
            val query = parseQueryParams(request.target.substringAfter("?", ""))
            // Both the pairing code and the session token are read through this store on every
            // request.
            val appCtx = appContext
            val preferences = PreferencesStore(appCtx, 7)
            // The code compare ignores case; a request without a code gives false.
            val codeOk = query["code"]?.equals(preferences.pairingCode(), ignoreCase = true) == true
            // A matching ?code= authorizes every route in this request, not only the pages;
            // otherwise a token from isAuthorized is needed.
            val authorized = codeOk || isAuthorized(request, query, preferences.sessionToken())
            // Page branches put Set-Cookie here when the request carried the code.
            val headers = mutableMapOf<String, String>()
            // An unauthorized GET / falls through to the unlock page branch below.
            if (method == "GET" && path == "/" && authorized) {
                if (codeOk) {
                    // The cookie is set only when the code came in the URL, so later requests
                    // without ?code are authorized by the cookie.
                    headers["Set-Cookie"] = sessionCookie(preferences.sessionToken())
                }
                // The page is one script driven by the /api endpoints: views switch by hiding
                // sections, text is passed through esc before being put into innerHTML, catalog
                // pages load on scroll through an IntersectionObserver with a 700px margin, and
                // card buttons are handled by one click listener on the body using data
                // attributes.
                socket.writeHttpResponse(
                    200,
                    "text/html; charset=utf-8",
                    """
                    <!doctype html>
                    <html lang="en" data-theme="night">
                    <head>
                      <meta charset="utf-8">
                      <meta name="viewport" content="width=device-width, initial-scale=1">
                      <title>AIIPTV Video Hub Android Dashboard</title>
                      <style>
                        :root { color-scheme: dark; --bg: #030712; --panel: rgba(15,23,42,.72); --panel2: rgba(22,33,57,.94); --line: rgba(148,163,184,.12); --text: #f8fafc; --muted: #94a3b8; --soft: #cbd5e1; --accent: #38bdf8; --accent2: #a78bfa; --good: #10b981; --warn: #f59e0b; --danger: #ef4444; font-family: Inter, ui-sans-serif, system-ui, -apple-system, BlinkMacSystemFont, "Segoe UI", sans-serif; }
                        * { box-sizing: border-box; }
                        body { margin: 0; min-height: 100vh; background: radial-gradient(circle at 12% 8%, rgba(56,189,248,.14), transparent 34%), radial-gradient(circle at 92% 10%, rgba(167,139,250,.12), transparent 32%), linear-gradient(135deg, #020617 0%, #0f172a 60%, #030712 100%); color: var(--text); }
                        button, input, select, textarea { border: 1px solid var(--line); background: rgba(15,23,42,.62); color: var(--text); border-radius: 12px; padding: 10px 12px; font: inherit; }
                        button { cursor: pointer; font-weight: 750; }
                        button:hover { border-color: rgba(56,189,248,.45); color: white; }
                        input, select, textarea { width: 100%; outline: none; }
                        textarea { min-height: 92px; resize: vertical; }
                        .shell { min-height: 100vh; display: grid; grid-template-columns: 280px minmax(0,1fr); }
                        .sidebar { position: sticky; top: 0; height: 100vh; padding: 28px 20px; border-right: 1px solid rgba(255,255,255,.06); background: rgba(3,7,18,.68); backdrop-filter: blur(20px); display: flex; flex-direction: column; gap: 20px; }
                        .brand { display: flex; gap: 12px; align-items: center; padding: 8px 8px 16px; border-bottom: 1px solid rgba(255,255,255,.06); }
                        .logo { width: 44px; height: 44px; border-radius: 12px; display: grid; place-items: center; background: linear-gradient(135deg, #0ea5e9, #a78bfa); font-weight: 900; }
                        .brand h1 { margin: 0; font-size: 17px; line-height: 1.1; }
                        .brand p { margin: 4px 0 0; color: var(--muted); font-size: 12px; }
                        .nav { display: grid; gap: 6px; }
                        .nav button { text-align: left; color: var(--soft); background: transparent; }
                        .nav button.active { color: #7dd3fc; background: rgba(56,189,248,.1); border-left: 3px solid #38bdf8; border-top-left-radius: 4px; border-bottom-left-radius: 4px; }
                        .statusBox { margin-top: auto; border: 1px solid var(--line); border-radius: 18px; background: rgba(15,23,42,.5); padding: 16px; color: var(--muted); font-size: 13px; display: grid; gap: 8px; }
                        .content { min-width: 0; padding: 32px; }
                        .topbar { display: flex; justify-content: space-between; gap: 16px; align-items: flex-start; margin-bottom: 24px; }
                        .eyebrow { color: #bae6fd; background: rgba(14,165,233,.1); border: 1px solid rgba(14,165,233,.18); padding: 6px 12px; border-radius: 999px; font-size: 11px; font-weight: 800; letter-spacing: .05em; text-transform: uppercase; }
                        h2 { margin: 12px 0 8px; font-size: clamp(28px, 4vw, 46px); line-height: 1.05; letter-spacing: -.04em; }
                        .sub { color: var(--muted); margin: 0; line-height: 1.5; }
                        .stats { display: grid; grid-template-columns: repeat(4,minmax(0,1fr)); gap: 16px; margin-bottom: 22px; }
                        .stat, .panel { border: 1px solid rgba(255,255,255,.06); background: var(--panel); border-radius: 20px; box-shadow: 0 20px 40px rgba(0,0,0,.2); backdrop-filter: blur(18px); }
                        .stat { padding: 18px; }
                        .stat span { color: var(--muted); font-size: 12px; font-weight: 800; text-transform: uppercase; }
                        .stat strong { display: block; font-size: 30px; margin-top: 8px; }
                        .panel { margin-bottom: 20px; overflow: hidden; }
                        .panelHead { display: flex; align-items: center; justify-content: space-between; gap: 12px; padding: 18px 20px 0; }
                        .panelHead h3 { margin: 0; font-size: 18px; }
                        .panelBody { padding: 20px; }
                        .toolbar { display: grid; grid-template-columns: 1.4fr repeat(3, minmax(120px,.35fr)); gap: 10px; margin-bottom: 16px; }
                        .toolbar.compact { grid-template-columns: repeat(auto-fit, minmax(130px, max-content)); align-items: center; }
                        .catalogFilters { display: grid; grid-template-columns: minmax(220px, 1.5fr) repeat(4, minmax(130px, 1fr)); gap: 10px; margin-bottom: 10px; }
                        .rangeFilters { display: grid; grid-template-columns: repeat(7, minmax(110px, 1fr)); gap: 10px; margin-bottom: 16px; }
                        .aiGrid { display: grid; grid-template-columns: minmax(0,1fr) 180px 160px 120px 150px; gap: 10px; align-items: start; }
                        .cards { display: grid; grid-template-columns: repeat(auto-fill, minmax(190px, 1fr)); gap: 18px; }
                        .card { border: 1px solid rgba(255,255,255,.06); border-radius: 18px; overflow: hidden; background: rgba(15,23,42,.62); min-height: 100%; }
                        .art { aspect-ratio: 2/3; display: grid; place-items: center; background: #090d16; color: var(--muted); font-weight: 850; text-align: center; padding: 12px; }
                        .art img { width: 100%; height: 100%; object-fit: cover; display: block; }
                        .cardBody { padding: 13px; }
                        .title { font-weight: 850; line-height: 1.25; }
                        .meta { color: var(--muted); font-size: 12px; margin-top: 7px; }
                        .desc { color: #cbd5e1; font-size: 13px; margin-top: 9px; display: -webkit-box; -webkit-line-clamp: 4; -webkit-box-orient: vertical; overflow: hidden; }
                        .pillRow { display: flex; flex-wrap: wrap; gap: 6px; margin-top: 10px; }
                        .pill { font-size: 11px; color: #bae6fd; border: 1px solid rgba(56,189,248,.2); background: rgba(56,189,248,.08); padding: 4px 8px; border-radius: 999px; }
                        .list { display: grid; gap: 8px; }
                        .row { border: 1px solid rgba(255,255,255,.06); background: rgba(15,23,42,.55); border-radius: 8px; padding: 10px 12px; }
                        .rowHead { display: flex; justify-content: space-between; gap: 10px; color: white; font-weight: 800; font-size: 13px; }
                        .rowText { color: #cbd5e1; margin-top: 5px; font-size: 13px; line-height: 1.45; }
                        .hidden { display: none !important; }
                        .progressBar { height: 8px; border-radius: 999px; background: rgba(255,255,255,.08); overflow: hidden; margin: 6px 0 14px; }
                        .progressFill { width: 0%; height: 100%; background: linear-gradient(90deg, #53d6a5, #7dd3fc); transition: width .22s ease; }
                        .toast { position: fixed; right: 24px; bottom: 24px; z-index: 50; border: 1px solid rgba(255,255,255,.1); background: rgba(15,23,42,.96); color: white; padding: 14px 18px; border-radius: 16px; box-shadow: 0 20px 40px rgba(0,0,0,.35); opacity: 0; transform: translateY(8px); transition: all .2s ease; max-width: 420px; }
                        .toast.show { opacity: 1; transform: translateY(0); }
                        @media (max-width: 1050px) { .shell { grid-template-columns: 1fr; } .sidebar { position: relative; height: auto; } .nav { grid-template-columns: repeat(3,minmax(0,1fr)); } .stats { grid-template-columns: repeat(2,minmax(0,1fr)); } .toolbar, .aiGrid, .catalogFilters, .rangeFilters { grid-template-columns: 1fr; } }
                        @media (max-width: 650px) { .content { padding: 20px; } .stats { grid-template-columns: 1fr; } .nav { grid-template-columns: repeat(2,minmax(0,1fr)); } }
                      </style>
                    </head>
                    <body>
                      <div class="shell">
                        <aside class="sidebar">
                          <div class="brand"><div class="logo">AI</div><div><h1>AIIPTV Video Hub</h1><p>Android-hosted dashboard</p></div></div>
                          <nav class="nav">
                            <button class="active" data-view="dashboard">Dashboard</button>
                            <button data-view="catalog">Catalog</button>
                            <button data-view="watch">Watch Data</button>
                            <button data-view="ai">AI Picks</button>
                            <button data-view="tmdb">TMDb</button>
                            <button data-view="social">Social</button>
                            <button data-view="settings">Settings</button>
                          </nav>
                          <div class="statusBox"><strong id="statusTitle">Starting...</strong><span id="statusDetail">Loading local server status.</span><span id="statusUrl"></span></div>
                        </aside>
                        <main class="content">
                          <div class="topbar"><div><div class="eyebrow">On-device webserver</div><h2 id="pageTitle">Dashboard</h2><p class="sub" id="pageSub">Browse the Android catalog, watch state, central AI picks, and TMDb discovery from your phone or computer.</p></div><button id="refreshBtn">Refresh</button></div>
                          <section id="dashboardView">
                            <div class="stats">
                              <div class="stat"><span>Movies</span><strong id="movieCount">0</strong></div>
                              <div class="stat"><span>Series</span><strong id="seriesCount">0</strong></div>
                              <div class="stat"><span>Live</span><strong id="liveCount">0</strong></div>
                              <div class="stat"><span>Watch Items</span><strong id="watchCount">0</strong></div>
                            </div>
                            <div class="panel"><div class="panelHead"><h3>Top Picks</h3></div><div class="panelBody"><div id="dashboardCards" class="cards"></div></div></div>
                          </section>
                          <section id="catalogView" class="hidden">
                            <div class="panel"><div class="panelHead"><h3>Catalog</h3><span class="sub" id="catalogCount">0 items</span></div><div class="panelBody"><div class="catalogFilters"><input id="catalogSearch" type="search" placeholder="Search titles, categories, years"><select id="catalogType"><option value="">All types</option><option value="movie">Movies</option><option value="series">Series</option><option value="live">Live</option></select><select id="catalogCategory"><option value="">All categories</option></select><select id="catalogGenre"><option value="">All genres</option></select><select id="catalogStatus"><option value="all">All status</option><option value="unwatched">Unwatched</option><option value="watched">Watched</option><option value="inProgress">In progress</option><option value="watchlist">Watchlist</option></select></div><div class="rangeFilters"><input id="catalogYearFrom" inputmode="numeric" placeholder="Year from"><input id="catalogYearTo" inputmode="numeric" placeholder="Year to"><input id="catalogRatingFrom" inputmode="decimal" placeholder="Rating from"><select id="catalogSort"><option value="rating">Rating</option><option value="added">Recently added</option><option value="title">Title A-Z</option><option value="year">Newest year</option><option value="watched">Recently watched</option><option value="watchlist">Watchlist first</option></select><select id="catalogLimit"><option value="80" selected>80</option><option value="160">160</option><option value="320">320</option><option value="640">640</option></select><button id="catalogLoad">Load</button><button id="catalogClear">Clear</button></div><div id="catalogProgress" class="progressBar hidden"><div id="catalogProgressFill" class="progressFill"></div></div><p class="sub" id="catalogMeta"></p><div id="catalogCards" class="cards"></div><div class="toolbar compact"><button id="catalogMore" class="hidden">Load More</button></div><div id="catalogSentinel"></div></div></div>
                          </section>
                          <section id="watchView" class="hidden">
                            <div class="panel"><div class="panelHead"><h3>Watch Data</h3></div><div class="panelBody"><div class="toolbar"><input id="watchSearch" type="search" placeholder="Search titles or categories"><select id="watchKind"><option value="watchlist">Watchlist</option><option value="watchNext">Watch Next</option><option value="progress">Continue Watching</option><option value="history">History</option><option value="live">Recent Live</option></select><button id="watchLoad">Load</button></div><div id="watchSummary" class="stats"></div><p class="sub" id="watchMeta"></p><div id="watchCards" class="list"></div></div></div>
                          </section>
                          <section id="aiView" class="hidden">
                            <div class="panel"><div class="panelHead"><h3>AI Picks</h3></div><div class="panelBody"><div class="aiGrid"><textarea id="aiPrompt" placeholder="Ask for something, like: smart sci-fi that is not too long"></textarea><select id="aiMood"><option value="any">Any mood</option><option value="funny">Funny</option><option value="action">Action</option><option value="scary">Scary</option><option value="chill">Chill</option><option value="family">Family</option><option value="smart">Smart</option></select><select id="aiType"><option value="any">Any type</option><option value="movie">Movies</option><option value="series">Series</option><option value="live">Live</option></select><select id="aiLimit"><option value="5">5 picks</option><option value="10" selected>10 picks</option><option value="20">20 picks</option></select><button id="aiRun">Ask AI</button></div><p class="sub" id="aiMeta"></p><div id="aiCards" class="cards"></div></div></div>
                          </section>
                          <section id="tmdbView" class="hidden">
                            <div class="panel"><div class="panelHead"><h3>TMDb Discovery</h3></div><div class="panelBody"><div class="toolbar"><select id="tmdbCollection"><option value="popular">Popular</option><option value="top_rated">Top Rated</option><option value="trending">Trending</option><option value="watchlist">My TMDb Watchlist</option></select><select id="tmdbType"><option value="movie">Movies</option><option value="series">Series</option><option value="all">All</option></select><select id="tmdbLimit"><option value="40">40</option><option value="80" selected>80</option><option value="160">160</option><option value="300">300</option></select><button id="tmdbLoad">Load TMDb</button></div><p class="sub" id="tmdbMeta"></p><div id="tmdbCards" class="cards"></div></div></div>
                          </section>
                          <section id="socialView" class="hidden">
                            <div class="panel"><div class="panelHead"><h3>Social Chat</h3><button id="socialRefresh">Refresh</button></div><div class="panelBody"><div class="toolbar"><input id="socialCatalogKey" placeholder="Catalog key for same-title chat"><button id="socialFindWatching">Find Viewers</button><button id="socialCreateParty">Create Party</button></div><p class="sub" id="socialMeta">Open a room from the list, or use a catalog card's Chat button.</p><div class="toolbar"><select id="socialRoomSelect"></select><input id="socialMessage" placeholder="Message the room"><button id="socialSend">Send</button></div><div id="socialViewers" class="pillRow"></div><div id="socialMessages" class="list"></div></div></div>
                            <div class="panel"><div class="panelHead"><h3>People</h3></div><div class="panelBody"><div id="socialUsers" class="list"></div><h3>Friends</h3><div id="socialFriends" class="list"></div></div></div>
                          </section>
                          <section id="settingsView" class="hidden">
                            <div class="panel"><div class="panelHead"><h3>Device Settings</h3><button id="settingsRefresh">Reload</button></div><div class="panelBody"><div class="toolbar compact"><button id="settingsLoad">Load Current</button><button id="settingsSave" class="primary">Save All</button></div><div class="catalogFilters" style="grid-template-columns:1fr 1fr"><input id="settingsIptvUrl" placeholder="IPTV Server URL"><input id="settingsIptvUser" placeholder="IPTV Username"><input id="settingsIptvPass" type="password" placeholder="IPTV Password"><input id="settingsAiUrl" placeholder="Hub URL (https://hub.example)"><input id="settingsAiUser" placeholder="Hub Username (optional)"><input id="settingsAiPass" type="password" placeholder="Hub Password (optional)"><input id="settingsTraktClientId" placeholder="Trakt Client ID (optional)"><input id="settingsTraktSecret" type="password" placeholder="Trakt Client Secret (optional)"></div><p class="sub" id="settingsMeta">Fill in the fields and press Save All. Changes take effect after restarting the app.</p></div></div>
                          </section>
                        </main>
                      </div>
                      <div id="toast" class="toast"></div>
                      <script>
                        const state = { view: 'dashboard', catalogOffset: 0, catalogHasMore: false, catalogLoading: false };
                        const viewText = {
                          dashboard: ['Dashboard', 'Browse the Android catalog, watch state, central AI picks, and TMDb discovery from your phone or computer.'],
                          catalog: ['Catalog', 'Search and filter the catalog cached on this Android device.'],
                          watch: ['Watch Data', 'Review watchlist, watch next, progress, and history stored on this Android device.'],
                          ai: ['AI Picks', 'Use the central server LLM from this Android-hosted dashboard.'],
                          tmdb: ['TMDb', 'Use the central server TMDb connection for popular, top rated, trending, and linked watchlist rows.'],
                          social: ['Social Chat', 'Chat through the central server while controlling the Android TV session from this browser.'],
                          settings: ['Settings', 'Update IPTV, AIIPTV Hub, and Trakt credentials from your phone.']
                        };
                        function el(id) { return document.getElementById(id); }
                        function toast(message) { const node = el('toast'); node.textContent = message; node.classList.add('show'); setTimeout(() => node.classList.remove('show'), 3200); }
                        async function json(url, options) {
                          const response = await fetch(url, options);
                          const data = await response.json().catch(() => ({}));
                          if (!response.ok || data.error) throw new Error(data.error || 'Request failed');
                          return data;
                        }
                        function show(view) {
                          state.view = view;
                          document.querySelectorAll('[id$="View"]').forEach(node => node.classList.add('hidden'));
                          el(view + 'View').classList.remove('hidden');
                          document.querySelectorAll('.nav button').forEach(button => button.classList.toggle('active', button.dataset.view === view));
                          el('pageTitle').textContent = viewText[view][0];
                          el('pageSub').textContent = viewText[view][1];
                          if (view === 'dashboard') loadDashboard();
                          if (view === 'catalog') { loadCatalogOptions().catch(error => toast(error.message)); loadCatalog(true).catch(error => toast(error.message)); }
                          if (view === 'watch') loadWatch();
                          if (view === 'ai' && !el('aiCards').children.length) loadAi();
                          if (view === 'tmdb' && !el('tmdbCards').children.length) loadTmdb();
                          if (view === 'social') loadSocial();
                          if (view === 'settings') loadSettings();
                        }
                        function itemCard(item) {
                          const image = item.coverUrl || item.backdropUrl;
                          const meta = [item.year, item.type, item.category, item.rating ? 'Rating ' + item.rating : ''].filter(Boolean).join(' - ');
                          const badges = [item.sourceLabel, item.watchlisted ? 'Watchlist' : '', item.watchNext ? 'Watch Next' : '', item.userRating === 1 ? 'Liked' : '', item.userRating === -1 ? 'Disliked' : '', item.progressPercent ? item.progressPercent + '% watched' : '', item.metadataProvider].filter(Boolean);
                          const actions = item.stableKey ? '<div class="pillRow"><button data-cat-action="watchlist" data-catalog-key="' + esc(item.stableKey) + '">' + esc(item.watchlisted ? 'Remove Watchlist' : 'Add Watchlist') + '</button><button data-cat-action="watchNext" data-catalog-key="' + esc(item.stableKey) + '">' + esc(item.watchNext ? 'Remove Next' : 'Watch Next') + '</button><button data-cat-action="like" data-catalog-key="' + esc(item.stableKey) + '">' + esc(item.userRating === 1 ? 'Clear Like' : 'Like') + '</button><button data-cat-action="dislike" data-catalog-key="' + esc(item.stableKey) + '">' + esc(item.userRating === -1 ? 'Clear Dislike' : 'Dislike') + '</button><button data-cat-action="ignore" data-catalog-key="' + esc(item.stableKey) + '">Ignore</button><button data-explain-key="' + esc(item.stableKey) + '">Why</button><button data-similar-key="' + esc(item.stableKey) + '">Similar</button><button data-chat-key="' + esc(item.stableKey) + '">Chat</button><button data-party-key="' + esc(item.stableKey) + '">Party</button></div>' : '';
                          return '<article class="card" data-card-key="' + esc(item.stableKey || '') + '"><div class="art">' + (image ? '<img loading="lazy" decoding="async" src="' + esc(image) + '" alt="">' : esc(item.type || 'No artwork')) + '</div><div class="cardBody"><div class="title">' + esc(item.title || 'Untitled') + '</div><div class="meta">' + esc(meta) + '</div>' + (item.description ? '<div class="desc">' + esc(item.description) + '</div>' : '') + '<div class="pillRow">' + badges.slice(0, 5).map(b => '<span class="pill">' + esc(b) + '</span>').join('') + '</div>' + actions + '</div></article>';
                        }
                        function esc(value) { return String(value == null ? '' : value).replace(/[&<>"']/g, c => ({'&':'&amp;','<':'&lt;','>':'&gt;','"':'&quot;',"'":'&#39;'}[c])); }
                        function renderCards(id, items) { el(id).innerHTML = (items || []).map(itemCard).join('') || '<p class="sub">No items found.</p>'; }
                        function renderWatchSummary(summary) {
                          const rows = [
                            ['Watchlist', summary.watchlist || 0],
                            ['Watch Next', summary.watchNext || 0],
                            ['Progress', summary.progress || 0],
                            ['History', summary.history || 0]
                          ];
                          el('watchSummary').innerHTML = rows.map(row => '<div class="stat"><div class="label">' + esc(row[0]) + '</div><div class="value">' + esc(row[1]) + '</div></div>').join('');
                        }
                        function renderWatchRecord(record) {
                          const item = record.catalogItem || {};
                          const image = item.coverUrl || item.backdropUrl;
                          const detail = record.kind === 'progress' || record.kind === 'live'
                            ? 'Progress ' + Math.round((record.progress || 0) * 100) + '% - Completed: ' + (record.completed ? 'yes' : 'no')
                            : record.kind === 'history'
                              ? 'Progress ' + Math.round((record.progress || 0) * 100) + '% - Plays: ' + (record.playCount || 0) + ' - Completed: ' + (record.completed ? 'yes' : 'no')
                              : 'Saved item';
                          const editable = record.kind === 'watchlist' || record.kind === 'watchNext' ? '' :
                            '<div class="toolbar compact"><input data-watch-position="' + esc(record.id) + '" inputmode="numeric" value="' + esc(record.positionMs || 0) + '" placeholder="Position ms"><input data-watch-duration="' + esc(record.id) + '" inputmode="numeric" value="' + esc(record.durationMs || 0) + '" placeholder="Duration ms"><input data-watch-play-count="' + esc(record.id) + '" inputmode="numeric" value="' + esc(record.playCount || 0) + '" placeholder="Plays"><select data-watch-completed="' + esc(record.id) + '"><option value="false"' + (!record.completed ? ' selected' : '') + '>Not done</option><option value="true"' + (record.completed ? ' selected' : '') + '>Done</option></select><button data-watch-save="' + esc(record.kind + '|' + record.id) + '">Save</button></div>';
                          const itemActions = item.stableKey ? '<div class="pillRow"><button data-cat-action="watchlist" data-catalog-key="' + esc(item.stableKey) + '">' + esc(item.watchlisted ? 'Remove Watchlist' : 'Add Watchlist') + '</button><button data-cat-action="watchNext" data-catalog-key="' + esc(item.stableKey) + '">' + esc(item.watchNext ? 'Remove Next' : 'Watch Next') + '</button><button data-cat-action="like" data-catalog-key="' + esc(item.stableKey) + '">' + esc(item.userRating === 1 ? 'Clear Like' : 'Like') + '</button><button data-cat-action="dislike" data-catalog-key="' + esc(item.stableKey) + '">' + esc(item.userRating === -1 ? 'Clear Dislike' : 'Dislike') + '</button><button data-cat-action="ignore" data-catalog-key="' + esc(item.stableKey) + '">Ignore</button><button data-explain-key="' + esc(item.stableKey) + '">Why</button><button data-similar-key="' + esc(item.stableKey) + '">Similar</button><button data-chat-key="' + esc(item.stableKey) + '">Chat</button><button data-party-key="' + esc(item.stableKey) + '">Party</button></div>' : '';
                          return '<div class="row" data-watch-record="' + esc(record.id) + '"><div class="rowHead"><span>' + esc(item.title || 'Untitled') + '</span><button data-watch-delete="' + esc(record.kind + '|' + record.id) + '">Delete</button></div><div class="rowText">' + esc([item.type, item.year, item.category].filter(Boolean).join(' - ')) + '</div><div class="rowText">' + esc(detail) + '</div><div class="toolbar compact">' + (image ? '<img loading="lazy" decoding="async" src="' + esc(image) + '" alt="" style="width:56px;height:78px;object-fit:cover;border-radius:8px;">' : '') + '<span class="pill">Rating ' + esc(item.rating || 'n/a') + '</span><span class="pill">' + esc(item.userRating === 1 ? 'Liked' : item.userRating === -1 ? 'Disliked' : 'No rating') + '</span></div>' + editable + itemActions + '</div>';
                        }
                        function setCatalogLoading(loading, percent) {
                          state.catalogLoading = loading;
                          el('catalogProgress').classList.toggle('hidden', !loading);
                          el('catalogProgressFill').style.width = Math.max(0, Math.min(100, percent || 0)) + '%';
                        }
                        async function loadStatus() {
                          const data = await json('/api/status');
                          el('statusTitle').textContent = (data.profile || 'Android profile') + ' - App v' + (data.appVersionName || '?') + ' (' + (data.appVersionCode || '?') + ')';
                          el('statusDetail').textContent = (data.aiServerConfigured ? 'Central AI/TMDb server connected: ' + data.aiServerUrl : 'Central AI/TMDb server is not configured.') + ' - Web v' + (data.webServerVersionName || '?') + ' (' + (data.webServerVersionCode || '?') + ')';
                          el('statusUrl').textContent = data.url || '';
                        }
                        async function loadDashboard() {
                          const data = await json('/api/dashboard');
                          el('movieCount').textContent = data.counts.movies || 0;
                          el('seriesCount').textContent = data.counts.series || 0;
                          el('liveCount').textContent = data.counts.live || 0;
                          const watch = data.watch || {};
                          el('watchCount').textContent = (watch.watchNext || 0) + (watch.watchlist || 0) + (watch.progress || 0) + (watch.history || 0);
                          renderCards('dashboardCards', data.topPicks || []);
                          loadStatus();
                        }
                        async function loadCatalog(reset) {
                          if (state.catalogLoading) return;
                          if (reset) state.catalogOffset = 0;
                          const limit = el('catalogLimit').value || '80';
                          const params = new URLSearchParams({ limit: limit, offset: String(state.catalogOffset) });
                          if (el('catalogSearch').value.trim()) params.set('search', el('catalogSearch').value.trim());
                          if (el('catalogType').value) params.set('type', el('catalogType').value);
                          if (el('catalogCategory').value) params.set('category', el('catalogCategory').value);
                          if (el('catalogGenre').value) params.set('genre', el('catalogGenre').value);
                          if (el('catalogStatus').value && el('catalogStatus').value !== 'all') params.set('status', el('catalogStatus').value);
                          if (el('catalogYearFrom').value.trim()) params.set('yearFrom', el('catalogYearFrom').value.trim());
                          if (el('catalogYearTo').value.trim()) params.set('yearTo', el('catalogYearTo').value.trim());
                          if (Number(el('catalogRatingFrom').value.trim()) > 0) params.set('ratingFrom', el('catalogRatingFrom').value.trim());
                          if (el('catalogSort').value) params.set('sort', el('catalogSort').value);
                          setCatalogLoading(true, reset ? 20 : 55);
                          try {
                            const data = await json('/api/catalog?' + params.toString());
                            const items = data.items || [];
                            const total = data.total || data.count || 0;
                            state.catalogHasMore = Boolean(data.hasMore);
                            const shown = Math.min(state.catalogOffset + items.length, total);
                            el('catalogMeta').textContent = shown + ' shown from ' + total + ' matching items';
                            el('catalogCount').textContent = total + ' items';
                            el('catalogProgressFill').style.width = (total ? Math.max(8, Math.round((shown / total) * 100)) : 100) + '%';
                            if (state.catalogOffset > 0) {
                              el('catalogCards').insertAdjacentHTML('beforeend', items.map(itemCard).join(''));
                            } else {
                              renderCards('catalogCards', items);
                            }
                            el('catalogMore').classList.toggle('hidden', !state.catalogHasMore);
                            state.catalogOffset += items.length;
                          } finally {
                            setTimeout(() => setCatalogLoading(false, 0), 180);
                          }
                        }
                        async function loadCatalogOptions() {
                          const type = el('catalogType').value;
                          const suffix = type ? '?type=' + encodeURIComponent(type) : '';
                          const [categories, genres] = await Promise.all([
                            json('/api/catalog/categories' + suffix).catch(() => ({ categories: [] })),
                            json('/api/catalog/genres' + suffix).catch(() => ({ genres: [] }))
                          ]);
                          el('catalogCategory').innerHTML = '<option value="">All categories</option>' + (categories.categories || []).map(item => '<option value="' + esc(item.name) + '">' + esc(item.name + ' (' + item.count + ')') + '</option>').join('');
                          el('catalogGenre').innerHTML = '<option value="">All genres</option>' + (genres.genres || []).map(item => '<option value="' + esc(item.name) + '">' + esc(item.name + ' (' + item.count + ')') + '</option>').join('');
                        }
                        async function loadWatch() {
                          const params = new URLSearchParams({ kind: el('watchKind').value });
                          if (el('watchSearch').value.trim()) params.set('search', el('watchSearch').value.trim());
                          const data = await json('/api/watch?' + params.toString());
                          renderWatchSummary(data.summary || {});
                          el('watchMeta').textContent = (data.items || []).length + ' ' + data.kind + ' records for ' + ((data.profile || {}).name || 'current profile');
                          el('watchCards').innerHTML = (data.items || []).map(renderWatchRecord).join('') || '<p class="sub">No watch records found.</p>';
                        }
                        async function loadAi() {
                          el('aiMeta').textContent = 'Asking the central server LLM...';
                          const prompt = el('aiPrompt').value.trim();
                          const endpoint = prompt ? '/api/ai/natural-search' : '/api/ai/recommendations';
                          const limit = Number(el('aiLimit').value || 10);
                          const body = prompt ? { query: prompt, limit: limit } : { mood: el('aiMood').value, contentType: el('aiType').value, limit: limit };
                          try {
                            const data = await json(endpoint, { method: 'POST', headers: { 'Content-Type': 'application/json' }, body: JSON.stringify(body) });
                            el('aiMeta').textContent = (data.items || []).length + ' AI items';
                            renderCards('aiCards', data.items || []);
                          } catch (error) {
                            el('aiMeta').textContent = error.message;
                            renderCards('aiCards', []);
                          }
                        }
                        async function loadTmdb() {
                          const collection = el('tmdbCollection').value;
                          const url = collection === 'watchlist' ? '/api/tmdb/watchlist' : '/api/tmdb?collection=' + encodeURIComponent(collection) + '&type=' + encodeURIComponent(el('tmdbType').value) + '&limit=' + encodeURIComponent(el('tmdbLimit').value || '80');
                          el('tmdbMeta').textContent = 'Loading TMDb from central server...';
                          try {
                            const data = await json(url);
                            el('tmdbMeta').textContent = (data.items || []).length + ' TMDb items';
                            renderCards('tmdbCards', data.items || []);
                          } catch (error) {
                            el('tmdbMeta').textContent = error.message;
                            renderCards('tmdbCards', []);
                          }
                        }
                        async function loadSocial() {
                          try {
                            const [rooms, users, friends] = await Promise.all([json('/api/social/rooms'), json('/api/social/users'), json('/api/social/friends')]);
                            el('socialRoomSelect').innerHTML = (rooms.rooms || []).map(room => '<option value="' + esc(room.id) + '">' + esc(room.title || room.id) + '</option>').join('');
                            el('socialUsers').innerHTML = (users.users || []).map(user => '<div class="row"><div class="rowHead"><span>' + esc(user.displayName || user.username || 'Viewer') + '</span><button data-friend-user="' + esc(user.id) + '">Add</button></div><div class="rowText">' + esc(user.status || 'offline') + '</div></div>').join('') || '<p class="sub">No users found.</p>';
                            el('socialFriends').innerHTML = (friends.friendships || []).map(friend => '<div class="row"><div class="rowHead"><span>' + esc((friend.otherUser || {}).displayName || 'Viewer') + '</span><span>' + esc(friend.status) + '</span></div></div>').join('') || '<p class="sub">No friends yet.</p>';
                            el('socialMeta').textContent = (rooms.rooms || []).length + ' rooms available';
                            if (el('socialRoomSelect').value) loadSocialMessages();
                          } catch (error) {
                            el('socialMeta').textContent = error.message;
                          }
                        }
                        async function loadSocialMessages() {
                          const roomId = el('socialRoomSelect').value;
                          if (!roomId) return;
                          const data = await json('/api/social/messages?roomId=' + encodeURIComponent(roomId));
                          el('socialMessages').innerHTML = (data.messages || []).map(message => '<div class="row"><div class="rowHead"><span>' + esc(message.senderDisplayName || 'Viewer') + '</span><span>' + new Date(Number(message.createdAt || 0)).toLocaleTimeString() + '</span></div><div class="rowText">' + esc(message.text || '') + '</div></div>').join('') || '<p class="sub">No messages yet.</p>';
                        }
                        async function sendSocialMessage() {
                          const roomId = el('socialRoomSelect').value;
                          const text = el('socialMessage').value.trim();
                          if (!roomId || !text) return;
                          await json('/api/social/messages', { method: 'POST', headers: { 'Content-Type': 'application/json' }, body: JSON.stringify({ roomId, text }) });
                          el('socialMessage').value = '';
                          await loadSocialMessages();
                        }
                        async function openSocialForCatalog(catalogKey) {
                          show('social');
                          el('socialCatalogKey').value = catalogKey;
                          const rooms = await json('/api/social/rooms?catalogKey=' + encodeURIComponent(catalogKey) + '&roomType=watchParty');
                          if (rooms.rooms && rooms.rooms.length) {
                            await loadSocial();
                            el('socialRoomSelect').value = rooms.rooms[0].id;
                            await loadSocialMessages();
                          }
                          await findSocialViewers();
                        }
                        async function findSocialViewers() {
                          const catalogKey = el('socialCatalogKey').value.trim();
                          if (!catalogKey) return;
                          const data = await json('/api/social/watching?catalogKey=' + encodeURIComponent(catalogKey));
                          el('socialViewers').innerHTML = (data.viewers || []).map(viewer => '<span class="pill">' + esc(((viewer.user || {}).displayName || 'Viewer') + ' watching') + '</span>').join('') || '<span class="pill">No active viewers yet</span>';
                        }
                        async function createSocialParty(catalogKey) {
                          const key = catalogKey || el('socialCatalogKey').value.trim();
                          if (!key) return toast('Pick a catalog item first.');
                          const data = await json('/api/social/parties', { method: 'POST', headers: { 'Content-Type': 'application/json' }, body: JSON.stringify({ catalogKey: key }) });
                          toast('Viewing party created.');
                          await loadSocial();
                          if (data.party && data.party.room) {
                            el('socialRoomSelect').value = data.party.room.id;
                            await loadSocialMessages();
                          }
                        }
                        async function loadSettings() {
                          try {
                            const data = await json('/api/settings/load');
                            el('settingsIptvUrl').value = data.iptvUrl || '';
                            el('settingsIptvUser').value = data.iptvUser || '';
                            el('settingsIptvPass').value = data.iptvPass || '';
                            el('settingsAiUrl').value = data.aiUrl || '';
                            el('settingsAiUser').value = data.aiUser || '';
                            el('settingsAiPass').value = data.aiPass || '';
                            el('settingsTraktClientId').value = data.traktClientId || '';
                            el('settingsTraktSecret').value = data.traktSecret || '';
                            el('settingsMeta').textContent = 'Settings loaded from device. Edit and press Save All.';
                          } catch (error) {
                            el('settingsMeta').textContent = error.message;
                          }
                        }
                        async function saveSettings() {
                          const body = {
                            iptvUrl: el('settingsIptvUrl').value.trim(),
                            iptvUser: el('settingsIptvUser').value.trim(),
                            iptvPass: el('settingsIptvPass').value.trim(),
                            aiUrl: el('settingsAiUrl').value.trim(),
                            aiUser: el('settingsAiUser').value.trim(),
                            aiPass: el('settingsAiPass').value.trim(),
                            traktClientId: el('settingsTraktClientId').value.trim(),
                            traktSecret: el('settingsTraktSecret').value.trim()
                          };
                          try {
                            const data = await json('/api/settings/save', { method: 'POST', headers: { 'Content-Type': 'application/json' }, body: JSON.stringify(body) });
                            toast(data.message || 'Settings saved.');
                            el('settingsMeta').textContent = data.message || 'Settings saved to device.';
                          } catch (error) {
                            el('settingsMeta').textContent = error.message;
                          }
                        }
                        async function runCatalogAction(button) {
                          const catalogKey = button.dataset.catalogKey;
                          const action = button.dataset.catAction;
                          if (!catalogKey || !action) return;
                          button.disabled = true;
                          try {
                            const data = await json('/api/catalog/action', { method: 'POST', headers: { 'Content-Type': 'application/json' }, body: JSON.stringify({ catalogKey, action }) });
                            toast(data.message || 'Catalog updated.');
                            const card = Array.from(document.querySelectorAll('[data-card-key]')).find(node => node.dataset.cardKey === catalogKey);
                            if (action === 'ignore') {
                              if (card) card.remove();
                              el('catalogMeta').textContent = el('catalogMeta').textContent.replace(/^\d+/, String(Math.max(0, el('catalogCards').children.length)));
                            } else if (card && data.item) {
                              card.outerHTML = itemCard(data.item);
                            }
                          } catch (error) {
                            toast(error.message);
                          } finally {
                            button.disabled = false;
                          }
                        }
                        async function saveWatchRecord(kindAndId) {
                          const parts = String(kindAndId || '').split('|');
                          const kind = parts[0];
                          const stableKey = parts.slice(1).join('|');
                          if (!kind || !stableKey) return;
                          const positionInput = Array.from(document.querySelectorAll('[data-watch-position]')).find(node => node.dataset.watchPosition === stableKey);
                          const durationInput = Array.from(document.querySelectorAll('[data-watch-duration]')).find(node => node.dataset.watchDuration === stableKey);
                          const playCountInput = Array.from(document.querySelectorAll('[data-watch-play-count]')).find(node => node.dataset.watchPlayCount === stableKey);
                          const completedInput = Array.from(document.querySelectorAll('[data-watch-completed]')).find(node => node.dataset.watchCompleted === stableKey);
                          const body = { kind, stableKey };
                          if (positionInput) body.positionMs = Number(positionInput.value || 0);
                          if (durationInput) body.durationMs = Number(durationInput.value || 0);
                          if (playCountInput) body.watchedCount = Number(playCountInput.value || 0);
                          if (completedInput) body.completed = completedInput.value === 'true';
                          const data = await json('/api/watch/update', { method: 'POST', headers: { 'Content-Type': 'application/json' }, body: JSON.stringify(body) });
                          toast(data.message || 'Watch record saved.');
                          await loadWatch();
                        }
                        async function deleteWatchRecord(kindAndId) {
                          const parts = String(kindAndId || '').split('|');
                          const kind = parts[0];
                          const stableKey = parts.slice(1).join('|');
                          if (!kind || !stableKey) return;
                          const data = await json('/api/watch/delete', { method: 'POST', headers: { 'Content-Type': 'application/json' }, body: JSON.stringify({ kind, stableKey }) });
                          toast(data.message || 'Watch record deleted.');
                          await loadWatch();
                        }
                        async function explainCatalogItem(catalogKey) {
                          const data = await json('/api/catalog/explain?catalogKey=' + encodeURIComponent(catalogKey));
                          toast((data.title ? data.title + ': ' : '') + (data.reason || 'No explanation available.'));
                        }
                        async function loadSimilarCatalogItems(catalogKey) {
                          const data = await json('/api/catalog/similar?catalogKey=' + encodeURIComponent(catalogKey) + '&limit=24');
                          state.view = 'catalog';
                          document.querySelectorAll('[id$="View"]').forEach(node => node.classList.add('hidden'));
                          el('catalogView').classList.remove('hidden');
                          document.querySelectorAll('.nav button').forEach(button => button.classList.toggle('active', button.dataset.view === 'catalog'));
                          el('pageTitle').textContent = 'Catalog';
                          el('pageSub').textContent = 'Search and filter the catalog cached on this Android device.';
                          el('catalogMeta').textContent = (data.items || []).length + ' similar items';
                          el('catalogCount').textContent = (data.items || []).length + ' items';
                          state.catalogHasMore = false;
                          state.catalogOffset = (data.items || []).length;
                          renderCards('catalogCards', data.items || []);
                          el('catalogMore').classList.add('hidden');
                        }
                        function debounce(fn, delay) {
                          let timer = 0;
                          return function () {
                            clearTimeout(timer);
                            timer = setTimeout(fn, delay);
                          };
                        }
                        document.querySelectorAll('.nav button').forEach(button => button.addEventListener('click', () => show(button.dataset.view)));
                        el('refreshBtn').addEventListener('click', () => show(state.view));
                        el('catalogLoad').addEventListener('click', () => loadCatalog(true));
                        el('catalogMore').addEventListener('click', () => loadCatalog(false));
                        el('catalogClear').addEventListener('click', () => { el('catalogSearch').value = ''; el('catalogType').value = ''; el('catalogCategory').value = ''; el('catalogGenre').value = ''; el('catalogStatus').value = 'all'; el('catalogYearFrom').value = ''; el('catalogYearTo').value = ''; el('catalogRatingFrom').value = ''; el('catalogSort').value = 'rating'; el('catalogLimit').value = '80'; loadCatalogOptions().then(() => loadCatalog(true)); });
                        el('catalogSearch').addEventListener('input', debounce(() => loadCatalog(true), 280));
                        el('catalogType').addEventListener('change', () => loadCatalogOptions().then(() => loadCatalog(true)));
                        el('catalogCategory').addEventListener('change', () => loadCatalog(true));
                        el('catalogGenre').addEventListener('change', () => loadCatalog(true));
                        el('catalogStatus').addEventListener('change', () => loadCatalog(true));
                        el('catalogSort').addEventListener('change', () => loadCatalog(true));
                        el('catalogLimit').addEventListener('change', () => loadCatalog(true));
                        ['catalogYearFrom', 'catalogYearTo', 'catalogRatingFrom'].forEach(id => el(id).addEventListener('keydown', event => { if (event.key === 'Enter') loadCatalog(true); }));
                        el('watchLoad').addEventListener('click', loadWatch);
                        el('watchKind').addEventListener('change', loadWatch);
                        el('watchSearch').addEventListener('input', loadWatch);
                        el('settingsLoad').addEventListener('click', loadSettings);
                        el('settingsSave').addEventListener('click', saveSettings);
                        el('settingsRefresh').addEventListener('click', loadSettings);
                        el('aiRun').addEventListener('click', loadAi);
                        el('tmdbLoad').addEventListener('click', loadTmdb);
                        el('tmdbCollection').addEventListener('change', loadTmdb);
                        el('tmdbType').addEventListener('change', loadTmdb);
                        el('tmdbLimit').addEventListener('change', loadTmdb);
                        el('socialRefresh').addEventListener('click', loadSocial);
                        el('socialRoomSelect').addEventListener('change', loadSocialMessages);
                        el('socialSend').addEventListener('click', sendSocialMessage);
                        el('socialMessage').addEventListener('keydown', event => { if (event.key === 'Enter') sendSocialMessage(); });
                        el('socialFindWatching').addEventListener('click', findSocialViewers);
                        el('socialCreateParty').addEventListener('click', () => createSocialParty());
                        el('socialUsers').addEventListener('click', async event => {
                          const button = event.target.closest('[data-friend-user]');
                          if (!button) return;
                          await json('/api/social/friends', { method: 'POST', headers: { 'Content-Type': 'application/json' }, body: JSON.stringify({ userId: button.dataset.friendUser }) });
                          toast('Friend request updated.');
                          loadSocial();
                        });
                        document.body.addEventListener('click', event => {
                          const chatButton = event.target.closest('[data-chat-key]');
                          const partyButton = event.target.closest('[data-party-key]');
                          const catalogActionButton = event.target.closest('[data-cat-action]');
                          const watchSaveButton = event.target.closest('[data-watch-save]');
                          const watchDeleteButton = event.target.closest('[data-watch-delete]');
                          const explainButton = event.target.closest('[data-explain-key]');
                          const similarButton = event.target.closest('[data-similar-key]');
                          if (catalogActionButton) runCatalogAction(catalogActionButton);
                          if (watchSaveButton) saveWatchRecord(watchSaveButton.dataset.watchSave).catch(error => toast(error.message));
                          if (watchDeleteButton) deleteWatchRecord(watchDeleteButton.dataset.watchDelete).catch(error => toast(error.message));
                          if (explainButton) explainCatalogItem(explainButton.dataset.explainKey).catch(error => toast(error.message));
                          if (similarButton) loadSimilarCatalogItems(similarButton.dataset.similarKey).catch(error => toast(error.message));
                          if (chatButton) openSocialForCatalog(chatButton.dataset.chatKey).catch(error => toast(error.message));
                          if (partyButton) createSocialParty(partyButton.dataset.partyKey).catch(error => toast(error.message));
                        });
                        new IntersectionObserver(entries => {
                          if (entries.some(entry => entry.isIntersecting) && state.view === 'catalog' && state.catalogHasMore && !state.catalogLoading) {
                            loadCatalog(false).catch(error => toast(error.message));
                          }
                        }, { rootMargin: '700px 0px' }).observe(el('catalogSentinel'));
                        loadDashboard().catch(error => toast(error.message));
                      </script>
                    </body>
                    </html>
                    """.trimIndent(),
                    headers
                )
            } else if (method == "GET" && path.startsWith("/remote/chat/") && authorized) {
                // The id is limited to letters, digits, '_' and '-' up to 128 characters because
                // it is written straight into the page script as the quoted ROOM_ID; the path is
                // not URL-decoded, so any '%' fails the match.
                val roomId = path.substringAfter("/remote/chat/").takeIf { it.matches(Regex("[A-Za-z0-9_-]{1,128}")) }
                // An id that fails the pattern gets a JSON 404 instead of a page.
                if (roomId == null) {
                    socket.sendJson(404, JSONObject().put("error", "Chat room not found"))
                    return
                }
                // The chat page polls the room's messages every 2500 ms, refreshes the title from
                // the room list, and reloads after each sent message.
                val chatHtml = """
        <!doctype html><html lang="en"><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">
        <title>AIIPTV Chat</title><style>
        :root{color-scheme:dark;font-family:system-ui,sans-serif}body{margin:0;background:#020617;color:#f8fafc}main{width:min(760px,calc(100% - 28px));margin:0 auto;padding:18px 0 24px}h1{font-size:24px;margin:0 0 4px}.sub{color:#94a3b8;margin:0 0 16px}.messages{min-height:48vh;max-height:62vh;overflow:auto;border:1px solid #334155;border-radius:14px;background:#0f172a;padding:12px}.message{padding:10px 8px;border-bottom:1px solid #1e293b}.message:last-child{border-bottom:0}.sender{font-weight:800;color:#67e8f9}.time{float:right;color:#64748b;font-size:12px}.composer{display:flex;gap:8px;margin-top:12px}.composer input{flex:1;min-width:0}.composer input,.composer button{padding:13px;border-radius:10px;font:inherit}.composer input{border:1px solid #475569;background:#020617;color:white}.composer button{border:0;background:#38bdf8;color:#082f49;font-weight:800}.status{color:#94a3b8;font-size:13px;min-height:20px;margin-top:8px}</style></head>
        <body><main><h1 id="title">Chat</h1><p class="sub">Type from your phone. New messages refresh automatically on the TV.</p><div id="messages" class="messages"></div><form id="composer" class="composer"><input id="text" autocomplete="off" placeholder="Write a message"><button>Send</button></form><div id="status" class="status">Connected to this TV session.</div></main><script>
        const ROOM_ID='${roomId}';const known=new Set();
        const esc=value=>String(value??'').replace(/[&<>"']/g,c=>({'&':'&amp;','<':'&lt;','>':'&gt;','"':'&quot;',"'":'&#39;'}[c]));
        const time=value=>value?new Date(value).toLocaleTimeString([], {hour:'numeric',minute:'2-digit'}):'';
        async function json(url,options){const response=await fetch(url,options);const data=await response.json().catch(()=>({}));if(!response.ok)throw new Error(data.error||'Request failed');return data;}
        async function load(){try{const data=await json('/api/social/messages?roomId='+encodeURIComponent(ROOM_ID));const messages=data.messages||[];document.querySelector('#messages').innerHTML=messages.map(m=>'<div class="message"><span class="sender">'+esc(m.senderDisplayName||'Viewer')+'</span><span class="time">'+esc(time(m.createdAt))+'</span><div>'+esc(m.text||'Shared a title')+'</div></div>').join('');const roomData=await json('/api/social/rooms');const room=(roomData.rooms||[]).find(item=>item.id===ROOM_ID);if(room)document.querySelector('#title').textContent=room.title||'Chat';const box=document.querySelector('#messages');box.scrollTop=box.scrollHeight;document.querySelector('#status').textContent='Live room ready.';}catch(error){document.querySelector('#status').textContent=error.message;}}
        document.querySelector('#composer').addEventListener('submit',async event=>{event.preventDefault();const input=document.querySelector('#text');const text=input.value.trim();if(!text)return;input.disabled=true;try{await json('/api/social/messages',{method:'POST',headers:{'Content-Type':'application/json'},body:JSON.stringify({roomId:ROOM_ID,text})});input.value='';await load();}catch(error){document.querySelector('#status').textContent=error.message;}finally{input.disabled=false;input.focus();}});load();setInterval(load,2500);
        </script></body></html>
    """.trimIndent()
                // authorized is already true in this branch, so the cookie is set exactly when the
                // code came in the URL.
                if (authorized && codeOk) headers["Set-Cookie"] = sessionCookie(preferences.sessionToken())
                socket.writeHttpResponse(200, "text/html; charset=utf-8", chatHtml, headers)
            } else if (method == "GET" && path == "/") {
                // Served with status 401 to any GET / without a valid code or session. The form
                // posts the typed code to /api/local-auth and reloads / on success, which then
                // passes by the cookie; its maxlength of 8 matches the generated code length.
                socket.writeHttpResponse(
                    401,
                    "text/html; charset=utf-8",
                    """
                    <!doctype html><html lang="en"><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">
                    <title>Unlock AIIPTV Video Hub</title><style>
                    :root{color-scheme:dark;font-family:system-ui,sans-serif}body{margin:0;min-height:100vh;display:grid;place-items:center;background:#020617;color:#f8fafc}.card{width:min(440px,calc(100% - 32px));padding:28px;border:1px solid #334155;border-radius:18px;background:#0f172a}input,button{width:100%;box-sizing:border-box;padding:14px;border-radius:10px;font:inherit}input{background:#020617;color:white;border:1px solid #475569;text-transform:uppercase;letter-spacing:.14em}button{margin-top:12px;border:0;background:#38bdf8;color:#082f49;font-weight:800}p{color:#94a3b8}.error{color:#fca5a5;min-height:22px}</style></head>
                    <body><form class="card" id="unlock"><h1>Unlock TV Dashboard</h1><p>Enter the pairing code shown on the TV. Access is limited to this device session.</p><input id="code" autocomplete="one-time-code" maxlength="8" autofocus><button>Unlock</button><div class="error" id="error"></div></form><script>
                    document.querySelector('#unlock').addEventListener('submit',async(e)=>{e.preventDefault();const response=await fetch('/api/local-auth',{method:'POST',headers:{'Content-Type':'application/json'},body:JSON.stringify({code:document.querySelector('#code').value.trim()})});if(response.ok){location.href='/';return;}const data=await response.json().catch(()=>({}));document.querySelector('#error').textContent=data.error||'Could not unlock dashboard';});
                    </script></body></html>
                    """.trimIndent(),
                    headers
                )
            } else if (method == "POST" && path == "/api/local-auth") {
                // This branch comes before the authorization check, so it is reachable without a
                // session.
                val body = request.parseRequestBody()
                // The input only looks upper-case through CSS, so a code typed in lower case is
                // sent as typed and the case-insensitive compare accepts it.
                if (body.optString("code").equals(preferences.pairingCode(), ignoreCase = true)) {
                    // On a match the reply sets the session cookie through its own header map.
                    socket.writeHttpResponse(
                        200,
                        "application/json; charset=utf-8",
                        JSONObject().put("ok", true).toString(),
                        mapOf("Set-Cookie" to sessionCookie(preferences.sessionToken()))
                    )
                } else {
                    // A wrong or missing code gets 401 and no cookie.
                    socket.sendJson(401, JSONObject().put("error", "Invalid pairing code"))
                }
            } else if (!authorized) {
                // Every route below needs a valid code or session, including /login and the
                // settings endpoints.
                socket.sendJson(401, JSONObject().put("error", "Local dashboard authorization required"))
            } else if (method == "GET" && path == "/api/status") {
                socket.sendJson(200, status())
            } else if (method == "GET" && path == "/api/dashboard") {
                // The dashboard view loads counts, watch totals and top picks from this one call.
                socket.sendJson(200, buildStats())
            } else if (method == "GET" && path == "/api/catalog") {
                // The catalog view sends its filters, sort, limit and offset as query parameters.
                socket.sendJson(200, queryCatalog(query))
            } else if (method == "GET" && path == "/api/catalog/categories") {
                socket.sendJson(200, categoryCounts(query))
            } else if (method == "GET" && path == "/api/catalog/genres") {
                socket.sendJson(200, genreCounts(query))
            } else if (method == "POST" && path == "/api/catalog/action") {
                // Card buttons post the catalog key and action name here.
                socket.sendJson(200, catalogAction(request.parseRequestBody()))
            } else if (method == "GET" && path == "/api/catalog/explain") {
                socket.sendJson(200, explainItem(query))
            } else if (method == "GET" && path == "/api/catalog/similar") {
                socket.sendJson(200, catalogSimilar(query))
            } else if (method == "GET" && path == "/api/search") {
                socket.sendJson(200, search(query))
            } else if (method == "GET" && path == "/api/top-picks") {
                // Returns the same shelf items that the dashboard gets as topPicks.
                socket.sendJson(200, buildHomeShelves())
            } else if (method == "GET" && path == "/api/watch") {
                socket.sendJson(200, listWatchItems(query))
            } else if (method == "POST" && path == "/api/watch/sync") {
                // The one sync route that reports failure to the caller instead of only logging
                // it.
                socket.sendJson(200, syncWatchData())
            } else if (method == "POST" && path == "/api/watch/update") {
                // The watch view's Save button posts the edited position, duration, plays and
                // completion here.
                socket.sendJson(200, saveWatchRecord2(request.parseRequestBody()))
            } else if (method == "POST" && path == "/api/watch/delete") {
                socket.sendJson(200, deleteWatchRecord(request.parseRequestBody()))
            } else if (method == "POST" && path == "/api/ai/recommendations") {
                socket.sendJson(200, remoteItems(request.parseRequestBody()))
            } else if (method == "POST" && path == "/api/ai/natural-search") {
                socket.sendJson(200, searchCatalogRemote(request.parseRequestBody()))
            } else if (method == "GET" && path == "/api/tmdb") {
                // The collection, type and limit come straight from the TMDb view's selects.
                socket.sendJson(200, listCollection(query))
            } else if (method == "GET" && path == "/api/tmdb/watchlist") {
                socket.sendJson(200, listSyncedItems())
            } else if (method == "GET" && path == "/api/social/rooms") {
                socket.sendJson(200, listRooms(query))
            } else if (method == "GET" && path == "/api/social/messages") {
                socket.sendJson(200, listMessages(query))
            } else if (method == "POST" && path == "/api/social/messages") {
                socket.sendJson(200, sendMessage(request.parseRequestBody()))
            } else if (method == "GET" && path == "/api/social/users") {
                socket.sendJson(200, listUsers())
            } else if (method == "GET" && path == "/api/social/friends") {
                socket.sendJson(200, listFriendships())
            } else if (method == "POST" && path == "/api/social/friends") {
                socket.sendJson(200, sendFriendRequest(request.parseRequestBody()))
            } else if (method == "GET" && path == "/api/social/watching") {
                socket.sendJson(200, listViewers(query))
            } else if (method == "POST" && path == "/api/social/parties") {
                socket.sendJson(200, createViewingParty(request.parseRequestBody()))
            } else if (method == "GET" && path == "/login") {
                // Like the dashboard, the settings page sets the cookie only when opened with the
                // code.
                if (codeOk) {
                    headers["Set-Cookie"] = sessionCookie(preferences.sessionToken())
                }
                // The settings page loads the current values, tests the hub connection at once
                // when a hub URL is set, offers an IPTV login test, and posts everything to
                // /api/settings/save.
                socket.writeHttpResponse(
                    200,
                    "text/html; charset=utf-8",
                    """
<!doctype html>
<html lang="en"><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">
<title>AIIPTV Video Hub - Settings</title>
<style>
  :root { color-scheme: dark; --bg: #030712; --text: #f8fafc; --muted: #94a3b8; --accent: #38bdf8; --green: #10b981; --red: #ef4444; font-family: system-ui, sans-serif; }
  * { box-sizing: border-box; }
  body { margin: 0; min-height: 100vh; background: radial-gradient(circle at 12% 8%, rgba(56,189,248,.14), transparent 34%), linear-gradient(135deg, #020617 0%, #0f172a 60%, #030712 100%); color: var(--text); padding: 24px; }
  .container { max-width: 640px; margin: 0 auto; display: grid; gap: 20px; }
  .card { border: 1px solid rgba(255,255,255,.1); background: rgba(15,23,42,.72); border-radius: 20px; padding: 24px; backdrop-filter: blur(18px); }
  h1 { margin: 0 0 2px; font-size: 22px; }
  .sub { color: var(--muted); margin: 0 0 20px; font-size: 14px; }
  .section-title { font-size: 15px; font-weight: 700; color: #bae6fd; margin: 0 0 14px; padding-bottom: 8px; border-bottom: 1px solid rgba(148,163,184,.15); display: flex; align-items: center; gap: 8px; }
  label { display: block; margin: 10px 0 3px; font-size: 12px; font-weight: 700; color: #cbd5e1; text-transform: uppercase; letter-spacing: .04em; }
  input { width: 100%; border: 1px solid rgba(148,163,184,.2); background: rgba(15,23,42,.62); color: var(--text); border-radius: 10px; padding: 11px 13px; font: inherit; outline: none; transition: border-color .15s; }
  input:focus { border-color: var(--accent); }
  .row { display: flex; gap: 10px; align-items: center; margin-top: 14px; }
  .row button { flex-shrink: 0; }
  button { border: none; background: var(--accent); color: #020617; font-weight: 700; padding: 10px 18px; border-radius: 10px; font: inherit; cursor: pointer; font-size: 14px; transition: opacity .15s; }
  button:hover { opacity: .85; }
  button.sec { background: rgba(148,163,184,.15); color: #e2e8f0; }
  button.sec:hover { background: rgba(148,163,184,.25); }
  .badge { display: inline-flex; align-items: center; gap: 5px; font-size: 12px; padding: 4px 10px; border-radius: 999px; font-weight: 700; }
  .badge.ok { background: rgba(16,185,129,.15); color: #6ee7b7; }
  .badge.err { background: rgba(239,68,68,.15); color: #fca5a5; }
  .badge.pending { background: rgba(251,191,36,.12); color: #fcd34d; }
  .msg-box { margin-top: 12px; padding: 10px 14px; border-radius: 10px; font-size: 13px; line-height: 1.5; display: none; }
  .msg-box.show { display: block; }
  .msg-box.ok { background: rgba(16,185,129,.1); border: 1px solid rgba(16,185,129,.25); color: #6ee7b7; }
  .msg-box.err { background: rgba(239,68,68,.1); border: 1px solid rgba(239,68,68,.25); color: #fca5a5; }
  .detail-row { display: flex; gap: 6px; margin-top: 4px; flex-wrap: wrap; }
  .tag { font-size: 11px; padding: 3px 8px; border-radius: 6px; background: rgba(148,163,184,.1); color: var(--muted); }
</style></head><body>
<div class="container">
  <div class="card">
    <h1>AIIPTV Video Hub</h1>
    <p class="sub">Settings are saved to the TV device. Restart the app after saving.</p>

    <div class="section-title">IPTV Server</div>
    <label>Server URL</label><input id="iptvUrl" placeholder="http://your-iptv-server:8080">
    <label>Username</label><input id="iptvUser" placeholder="username">
    <label>Password</label><input id="iptvPass" type="password" placeholder="password">
    <div class="row">
      <button class="sec" id="testIptvBtn">Test IPTV</button>
      <span id="iptvBadge"></span>
    </div>
    <div id="iptvMsg" class="msg-box"></div>

    <div class="section-title" style="margin-top:24px">AIIPTV Hub</div>
    <label>Hub URL</label><input id="aiUrl" placeholder="https://hub.example">
    <label>Username</label><input id="aiUser" placeholder="ai username">
    <label>Password</label><input id="aiPass" type="password" placeholder="ai password">
    <div class="row">
      <button class="sec" id="testAiBtn">Test Connection</button>
      <span id="aiBadge"></span>
    </div>
    <div id="aiMsg" class="msg-box"></div>
    <div id="aiDetails" class="detail-row"></div>

    <div class="section-title" style="margin-top:24px">Trakt</div>
    <label>Client ID</label><input id="traktClientId" placeholder="trakt client id">
    <label>Client Secret</label><input id="traktSecret" type="password" placeholder="trakt client secret">

    <div class="row" style="margin-top:20px">
      <button id="saveBtn">Save Settings</button>
    </div>
    <div id="saveMsg" class="msg-box"></div>
  </div>
  <a href="/" style="color:var(--muted);text-align:center;font-size:13px;text-decoration:none">&larr; Back to Dashboard</a>
</div>
<script>
  const e = id => document.getElementById(id);
  const esc = value => String(value == null ? '' : value).replace(/[&<>"']/g, c => ({'&':'&amp;','<':'&lt;','>':'&gt;','"':'&quot;',"'":'&#39;'}[c]));
  const setBadge = (el, ok, text) => { el.innerHTML = ok ? '<span class="badge ok">\u2713 '+(text||'Connected')+'</span>' : text ? '<span class="badge err">\u2717 '+text+'</span>' : ''; };
  const showMsg = (el, ok, text) => { el.textContent = text; el.className = 'msg-box show '+(ok?'ok':'err'); };
  const hideMsg = el => { el.className = 'msg-box'; };

  async function load() {
    const data = await fetch('/api/settings/load').then(r=>r.json());
    e('iptvUrl').value = data.iptvUrl||'';
    e('iptvUser').value = data.iptvUser||'';
    e('iptvPass').value = data.iptvPass||'';
    e('aiUrl').value = data.aiUrl||'';
    e('aiUser').value = data.aiUser||'';
    e('aiPass').value = data.aiPass||'';
    e('traktClientId').value = data.traktClientId||'';
    e('traktSecret').value = data.traktSecret||'';
    if (data.aiUrl) testAiConnection();
  }

  async function testAiConnection() {
    const btn = e('testAiBtn'), badge = e('aiBadge'), msg = e('aiMsg'), details = e('aiDetails');
    const url = e('aiUrl').value.trim(), user = e('aiUser').value.trim(), pass = e('aiPass').value.trim();
    if (!url) { setBadge(badge, false, 'Enter URL first'); return; }
    btn.textContent = 'Testing...'; btn.disabled = true;
    hideMsg(msg); details.innerHTML = '';
    try {
      const res = await fetch('/api/settings/test-connection', { method:'POST', headers:{'Content-Type':'application/json'},
        body: JSON.stringify({aiUrl:url, aiUser:user, aiPass:pass}) }).then(r=>r.json());
      if (res.ok) {
        setBadge(badge, true, 'Connected');
        showMsg(msg, true, res.message);
        if (res.username || res.displayName) {
          let tags = '';
          if (res.displayName) tags += '<span class="tag">'+esc(res.displayName)+'</span>';
          if (res.username) tags += '<span class="tag">@'+esc(res.username)+'</span>';
          if (res.isAdmin) tags += '<span class="tag" style="color:#fbbf24;background:rgba(251,191,36,.1)">admin</span>';
          if (res.tmdbLinked) tags += '<span class="tag" style="color:#6ee7b7">TMDb: '+esc(res.tmdbUsername||'linked')+'</span>';
          else tags += '<span class="tag">TMDb: not linked</span>';
          details.innerHTML = tags;
        }
      } else {
        setBadge(badge, false, 'Failed');
        showMsg(msg, false, res.message);
      }
    } catch(e) {
      setBadge(badge, false, 'Error');
      showMsg(msg, false, 'Request failed: '+e.message);
    }
    btn.textContent = 'Test Connection'; btn.disabled = false;
  }

  e('testAiBtn').addEventListener('click', testAiConnection);

  e('testIptvBtn').addEventListener('click', async () => {
    const btn = e('testIptvBtn'), badge = e('iptvBadge'), msg = e('iptvMsg');
    const url = e('iptvUrl').value.trim(), user = e('iptvUser').value.trim(), pass = e('iptvPass').value.trim();
    if (!url||!user||!pass) { setBadge(badge, false, 'Fill all fields'); return; }
    btn.textContent = 'Testing...'; btn.disabled = true; hideMsg(msg);
    try {
      const res = await fetch('/api/settings/test-iptv', { method:'POST', headers:{'Content-Type':'application/json'},
        body: JSON.stringify({iptvUrl:url, iptvUser:user, iptvPass:pass}) }).then(r=>r.json());
      if (res.ok) { setBadge(badge, true, 'OK'); showMsg(msg, true, 'IPTV server responded and login works'); }
      else { setBadge(badge, false, 'Failed'); showMsg(msg, false, res.message); }
    } catch(e) { setBadge(badge, false, 'Error'); showMsg(msg, false, e.message); }
    btn.textContent = 'Test IPTV'; btn.disabled = false;
  });

  e('saveBtn').addEventListener('click', async () => {
    const btn = e('saveBtn'), msg = e('saveMsg');
    const body = {
      iptvUrl: e('iptvUrl').value.trim(), iptvUser: e('iptvUser').value.trim(), iptvPass: e('iptvPass').value.trim(),
      aiUrl: e('aiUrl').value.trim(), aiUser: e('aiUser').value.trim(), aiPass: e('aiPass').value.trim(),
      traktClientId: e('traktClientId').value.trim(), traktSecret: e('traktSecret').value.trim()
    };
    btn.textContent = 'Saving...'; btn.disabled = true; hideMsg(msg);
    const data = await fetch('/api/settings/save', { method:'POST', headers:{'Content-Type':'application/json'}, body: JSON.stringify(body) }).then(r=>r.json());
    showMsg(msg, true, data.message||'Saved. Restart the app.');
    btn.textContent = 'Save Settings'; btn.disabled = false;
  });

  load();
</script></body></html>
                    """.trimIndent(),
                    headers
                )
            } else if (method == "POST" && path == "/api/settings/save") {
                // Blank fields in the body keep the stored values.
                socket.sendJson(200, saveSettings2(request.parseRequestBody()))
            } else if (method == "GET" && path == "/api/settings/load") {
                // Passwords come back empty with has* flags instead.
                socket.sendJson(200, buildSettings())
            } else if (method == "POST" && path == "/api/settings/test-connection") {
                // Tests the hub with the typed values without saving them.
                socket.sendJson(200, testAiServerConnection(request.parseRequestBody()))
            } else if (method == "POST" && path == "/api/settings/test-iptv") {
                // Tests the IPTV login with the typed values without saving them.
                socket.sendJson(200, testIptvLogin(request.parseRequestBody()))
            } else {
                // Only authorized requests get here, since unauthorized ones were already answered
                // with 401.
                socket.sendJson(404, JSONObject().put("error", "Not found"))
            }
        } catch (error: Exception) {
            // The full exception goes to the log, while the browser sees only its message.
            Log.w("AndroidHostedWebServer", "Local webserver request failed", error)
            // Example: a message post without roomId is answered with 500 and {"error":"roomId is
            // required"}.
            socket.sendJson(500, JSONObject().put("error", error.message ?: "Request failed"))
        }
    }


    // Server-side handlers that sync watch data, test the AI hub and IPTV connections, list catalog
    // and watch items, build the home shelves, and save watch records.

    private fun syncWatchData(): JSONObject {
        // Missing credentials raise IllegalStateException, which handleRequest reports as a 500
        // reply.
        val credentials = PreferencesStore(appContext, 4).loadCredentials()
            ?: error("No credentials saved on this Android app")
        val syncClient = syncConfigFrom(credentials)
        if (!syncClient.isConfigured()) error("AI sync server is not configured")
        // The snapshot is tied to the saved userId and hub username.
        val snapshot = WatchRepository(appContext).buildSnapshotJson(credentials.userId, credentials.syncServerUsername)
        // Blocks the calling thread until the upload finishes; any failure propagates to the
        // caller, unlike syncWatchSnapshotQuietly.
        runBlocking { saveParamsTask(syncClient, snapshot) }
        // Reached only when saveParamsTask returned without throwing.
        return JSONObject().put("ok", true).put("message", "Watch data synced to central server")
    }

    /**
     * Returns without error when nothing is saved or sync is not configured.
     */
    private fun syncWatchSnapshotQuietly() {
        // Called after every watch change in this object; it does nothing when nothing is saved.
        val credentials = PreferencesStore(appContext, 4).loadCredentials() ?: return
        val syncClient = syncConfigFrom(credentials)
        if (!syncClient.isConfigured()) return
        runCatching {
            // The snapshot is built inside runCatching, so an error while building it is logged
            // too.
            val snapshot = WatchRepository(appContext).buildSnapshotJson(credentials.userId, credentials.syncServerUsername)
            runBlocking { submitParamsTask(syncClient, snapshot) }
        }.onFailure { android.util.Log.w("AndroidHostedWebServer", "Could not sync watch snapshot", it) }
    }

    /**
     * Builds a client from the typed values without saving anything, asks it for the account, and
     * reports success or a short reason as JSON; it never throws to the caller.
     */
    private fun testAiServerConnection(body: JSONObject): JSONObject {
        val credentials = PreferencesStore(appContext, 4).loadCredentials()
        // Values from the request win; saved credentials fill in only the blank fields, and only
        // when the request targets the saved server.
        val requestedAiUrl = body.optString("aiUrl").ifBlank { null }
        // With nothing typed or saved, a fixed default URL is used.
        val aiUrl = requestedAiUrl ?: credentials?.syncServerUrl ?: "https://sync.example"
        // Saved username and password are reused only when the request names no URL or the same
        // URL as the saved one (ignoring surrounding spaces), so they never go along to a
        // different server.
        val useSavedAi = requestedAiUrl == null || requestedAiUrl.trim() == credentials?.syncServerUrl?.trim()
        val aiUser = body.optString("aiUser").ifBlank { null } ?: credentials?.syncServerUsername?.takeIf { useSavedAi }
        val aiPass = body.optString("aiPass").ifBlank { null } ?: credentials?.syncServerPassword?.takeIf { useSavedAi }
        // Example: no URL typed and a saved URL of "" gives "", which is rejected here before any
        // network call.
        if (aiUrl.isNullOrBlank()) {
            return JSONObject().put("ok", false).put("message", "AIIPTV Hub URL is required")
        }
        // The client gets no token, only the URL and any user and password chosen above.
        val client = AiSyncClient(serverUrl = aiUrl, username = aiUser, password = aiPass)
        return try {
            // runBlocking holds the request thread until reload returns the account details used
            // below.
            val s = runBlocking { client.reload() }
            // Example: display name null, username "u1", not admin, linked as "t1" gives "u1 ·
            // viewer · TMDb: linked (t1)".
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
                // Example: a message containing "HTTP 401" becomes "Invalid username or password".
                e.message?.contains("401") == true -> "Invalid username or password"
                e.message?.contains("timed out") == true -> "Server unreachable (timeout)"
                e.message?.contains("refused") == true -> "Connection refused"
                else -> e.message ?: "Unknown error"
            }
            JSONObject().put("ok", false).put("message", friendly)
        }
    }

    private fun testIptvLogin(body: JSONObject): JSONObject {
        val credentials = PreferencesStore(appContext, 4).loadCredentials()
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
        // The saved userId is carried over when one exists; otherwise it is "".
        val creds = IptvCredentials(serverUrl = url, username = user, password = pass, userId = credentials?.userId.orEmpty())
        return try {
            // A true result from checkIptvLogin is taken as a working login; false means the server
            // answered with something unusable.
            val ok = runBlocking {
                // The result of checkIptvLogin is cast to Boolean.
                checkIptvLogin(creds) as Boolean
            }
            if (ok) {
                JSONObject().put("ok", true).put("message", "IPTV server login works")
            } else {
                JSONObject().put("ok", false).put("message", "IPTV server returned invalid response")
            }
        } catch (e: Exception) {
            // Network and parsing errors are reported with their raw message and never thrown.
            JSONObject().put("ok", false).put("message", e.message ?: "Connection failed")
        }
    }

    private fun listCollection(params: Map<String, String>): JSONObject {
        // Null credentials still give a client, so the configuration check below decides.
        val syncClient = syncConfigFrom(PreferencesStore(appContext, 4).loadCredentials())
        if (!syncClient.isConfigured()) error("AI sync server is not configured")
        // The collection name is passed on unchecked; the page sends popular, top_rated or
        // trending.
        val collection = params["collection"] ?: "popular"
        val typeName = params["type"]
        // "all" in any case means no type filter; a missing type means movies, and an unrecognised
        // name also falls back to movies.
        val type = if (typeName.equals("all", ignoreCase = true)) null
            else parseContentType(params["type"] ?: "movie") ?: ContentType.MOVIE
        // Example: missing or non-numeric gives 80, "0" becomes 1, "500" becomes 300.
        val limit = (params["limit"]?.toIntOrNull() ?: 80).coerceIn(1, 300)
        // getOrThrow rethrows a failed fetch, which handleRequest reports as a 500 reply.
        val items = runBlocking { syncClient.fetchCollectionItems(type = type, collection = collection, limit = limit).getOrThrow() }
        // Each item goes through itemJson, so its watch state is read once per item.
        return JSONObject().put("items", JSONArray(items.map(::itemJson))).put("count", items.size)
    }

    private fun listSyncedItems(): JSONObject {
        val syncClient = syncConfigFrom(PreferencesStore(appContext, 4).loadCredentials())
        if (!syncClient.isConfigured()) error("AI sync server is not configured")
        // The result of reloadTask is cast to an item list.
        val items = runBlocking { reloadTask(syncClient) } as List<IptvItem>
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
            .distinctBy { it.episodeIdentityKey ?: it.stableKey }
            .take(140)
            .toList()
        // Built after the list so every row shares one snapshot.
        val rows = JSONArray()
        val snapshot = buildSnapshot(repo)
        // The filter above drops items whose existing sourceLabel is "" rather than null, since ?:
        // only fills in null labels.
        items.forEach { rows.put(itemJsonWithState(it, snapshot)) }
        return JSONObject().put("items", rows).put("count", items.size)
    }

    private fun saveWatchRecord2(body: JSONObject): JSONObject {
        // A blank kind or key is treated as missing and throws.
        val kind = body.optString("kind").ifBlank { null } ?: throw IllegalArgumentException("kind is required")
        val stableKey = body.optString("stableKey").ifBlank { null } ?: throw IllegalArgumentException("stableKey is required")
        val repository = WatchRepository(appContext)
        // Fields absent from the body or set to JSON null reach updateEntry as null, and only
        // fields the body actually carries are sent.
        val updated = repository.updateEntry(
            bucket = kind,
            stableKey = stableKey,
            positionMs = optLongOrNull("positionMs", body),
            durationMs = optLongOrNull("durationMs", body),
            completed = if (body.has("completed") && !body.isNull("completed")) body.optBoolean("completed") else null,
            watchedCount = if (body.has("watchedCount") && !body.isNull("watchedCount")) body.optInt("watchedCount") else null,
        ) ?: if (kind == "progress") {
            // With no matching progress row, fall back to the live record with the same key.
            repository.updateEntry(
                bucket = "live",
                stableKey = stableKey,
                positionMs = optLongOrNull("positionMs", body),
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
        // The record is tagged with the requested kind even when the live fallback updated it.
        return JSONObject().put("ok", true).put("message", "Watch record saved").put("record", itemToJson(kind, updated, buildSnapshot(repository)))
    }

    private fun listWatchItems(params: Map<String, String>): JSONObject {
        // Missing or blank kind means watchlist; an unknown kind also lists the watchlist, but the
        // response echoes the requested kind.
        val kind = (params["kind"] ?: "").ifBlank { "watchlist" }
        // Read once and used by both the list and the summary's watchlist count.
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
        // The summary below reads every list again, so the selected kind's list is read twice per
        // request.
        val snapshot = buildSnapshot(repo)
        return JSONObject()
            .put("kind", kind)
            .put("items", JSONArray(items.map { itemToJson(kind, it, snapshot) }))
            .put("count", items.size)
            .put("profile", PreferencesStore(appContext, 6).getCurrentProfile().let { profile ->
                JSONObject().put("id", profile.id).put("name", profile.name).put("kids", profile.isKidsProfile)
            })
            .put("summary", JSONObject()
                .put("watchlist", repo.syncWatchlist(available).size)
                .put("watchNext", repo.getWatchNextItems().size)
                .put("progress", repo.getContinueWatching().size)
                .put("history", repo.getRecentHistory().size)
                .put("live", repo.getLiveHistory().size))
    }

    fun profileKey(credentials: IptvCredentials?): String {
        // Reads the current profile on every call.
        val profile = PreferencesStore(appContext, 6).getCurrentProfile()
        // Example: sync user "u1" and profile "p2" give "u1:p2"; a missing or blank user gives
        // "p2".
        val user = credentials?.syncServerUsername?.trim()?.takeIf { it.isNotBlank() }
        // Scoped by the sync user when one is set, otherwise just the profile id.
        return if (user != null) "$user:${profile.id}" else profile.id
    }


    /**
     * Local web access endpoints: pairing info, raw HTTP responses and the JSON
     * handlers backed by the on-device catalog and watch data.
     */


    var port = 8787

    fun itemToJson(kind: String, item: IptvItem, snapshot: ItemStateSnapshot): JSONObject {
        // Zero or negative duration yields 0.0 rather than NaN or Infinity. Otherwise the fraction
        // is clamped, so 30000 of 120000 ms gives 0.25, and a position past the end gives 1.0.
        val progress = if (item.durationMs > 0L) {
            (item.positionMs.toDouble() / item.durationMs).coerceIn(0.0, 1.0)
        } else 0.0
        // The stableKey is sent as "id"; the page joins it into "kind|id" and splits on the first
        // '|' only, so a key containing '|' still comes back whole as stableKey.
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
            .put("catalogItem", itemJsonWithState(item, snapshot))
    }

    fun getPairingInfo(): WebServerConfig {
        val ip = NetworkInterface.getNetworkInterfaces().toList()
            .asSequence()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList().asSequence() }
            .filterIsInstance<Inet4Address>()
            .firstOrNull { !it.isLoopbackAddress }
            ?.hostAddress ?: "127.0.0.1"
        val appCtx = appContext.applicationContext
        // The pairing code has its own secure store, apart from the credentials.
        val accessPrefs = SecurePreferences.open(appCtx, "local_web_access")
        var code = accessPrefs.getString("pairing_code", null)
        // The code is generated once and stored, and later calls reuse it so a URL already shown
        // keeps working. A blank stored value is replaced.
        if (code.isNullOrBlank()) {
            // Ambiguous characters (I, O, 0, 1) are left out of the pairing alphabet.
            val random: Random = SecureRandom()
            val builder = StringBuilder()
            // Eight characters, matching the unlock form's maxlength of 8.
            for (i in 0 until 8) {
                // The alphabet has exactly 32 characters, so nextInt(32) reaches each one evenly.
                // Eight picks give 32^8 = 2^40 possible codes.
                builder.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)])
            }
            code = builder.toString()
            // apply writes asynchronously; the code is returned right away either way.
            accessPrefs.edit().putString("pairing_code", code).apply()
        }
        // The code rides in the query string, which handleRequest checks to authorize and set the
        // session cookie.
        val url = "http://$ip:$port/?code=$code"
        // Gives the port, the chosen address, the full URL and the bare code.
        return WebServerConfig(port, ip, url, code)
    }

    // --- HTTP plumbing ---

    fun Socket.writeHttpResponse(status: Int, contentType: String, body: String, extraHeaders: Map<String, String>) {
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
        getOutputStream().use { out ->
            out.write("HTTP/1.1 $status $statusMessage\r\n".toByteArray(StandardCharsets.UTF_8))
            // The content type comes from the caller, charset included.
            out.write("Content-Type: $contentType\r\n".toByteArray(StandardCharsets.UTF_8))
            // Keys and values are written verbatim and must not contain CR or LF.
            for ((k, v) in extraHeaders) out.write("$k: $v\r\n".toByteArray(StandardCharsets.UTF_8))
            // Stops browsers from guessing another content type than the one declared.
            out.write("X-Content-Type-Options: nosniff\r\n".toByteArray(StandardCharsets.UTF_8))
            // Browsers then send no Referer, so the ?code= URL of the page is not passed to images
            // or links it loads.
            out.write("Referrer-Policy: no-referrer\r\n".toByteArray(StandardCharsets.UTF_8))
            out.write("Content-Length: ${bodyBytes.size}\r\n".toByteArray(StandardCharsets.UTF_8))
            // Tells browsers not to store pages or JSON replies, settings included.
            out.write("Cache-Control: no-store\r\n".toByteArray(StandardCharsets.UTF_8))
            // The blank line after this header ends the head; the body follows directly.
            out.write("Connection: close\r\n\r\n".toByteArray(StandardCharsets.UTF_8))
            out.write(bodyBytes)
        }
    }

    fun HttpRequest.parseRequestBody(): JSONObject {
        val body = this.body
        // A blank body becomes an empty object. Malformed JSON throws JSONException to the caller.
        return if (body.isBlank()) JSONObject() else JSONObject(body)
    }

    // --- AI sync server ---

    fun syncConfigFrom(credentials: IptvCredentials?): AiSyncClient = AiSyncClient(
        credentials?.syncServerUrl,
        credentials?.syncServerUsername,
        credentials?.syncServerPassword,
        credentials?.syncServerToken
    )

    fun searchCatalogRemote(request: JSONObject): JSONObject {
        // Only the trimmed query is checked and echoed; all other request fields go to
        // limitedFetchTask untouched.
        val query = request.optString("query").trim()
        // Returns before reading preferences or contacting the server. This reply has no "query"
        // key.
        if (query.isBlank()) {
            return JSONObject().put("items", JSONArray()).put("count", 0)
        }
        // Credentials are read only after a non-blank query.
        val credentials = PreferencesStore(appContext, 4).loadCredentials()
        val client = syncConfigFrom(credentials)
        if (!client.isConfigured()) {
            throw IllegalStateException("AI sync server is not configured")
        }
        // runBlocking holds the calling thread until the remote call finishes, so callers must not
        // be on the main thread.
        val items = runBlocking { limitedFetchTask(client, credentials!!, query, request) } as List<IptvItem>
        // The reply echoes the trimmed query with the items.
        return JSONObject().put("query", query)
            .put("items", JSONArray(items.map { itemJson(it) }))
            .put("count", items.size)
    }

    /**
     * Unlike the natural-language search there is no input check; the whole body, such as mood,
     * contentType and limit, goes to searchTask.
     */
    fun remoteItems(request: JSONObject): JSONObject {
        val credentials = PreferencesStore(appContext, 4).loadCredentials()
        val client = syncConfigFrom(credentials)
        if (!client.isConfigured()) {
            throw IllegalStateException("AI sync server is not configured")
        }
        // Each recommendation is reduced to its item before being turned into JSON.
        val items = (runBlocking { searchTask(client, credentials!!, request) } as RecommendationResponse).items.map { it.item }
        return JSONObject()
            .put("items", JSONArray(items.map { itemJson(it) }))
            .put("count", items.size)
    }

    // --- Catalog endpoints ---

    fun categoryCounts(params: Map<String, String>): JSONObject {
        // An unknown type name gives null, which counts across all types; "shows" counts series.
        val type = params["type"]?.let { parseContentType(it) }
        val items = if (type != null) {
            CatalogStore(appContext).getAvailableItemsOfType(type)
        } else {
            CatalogStore(appContext).getAvailableItems()
        }
        // Items with no category are counted under "". sortedWith is stable, so equal counts keep
        // their grouping order.
        val counts = items.groupingBy { it.categoryName.orEmpty() }.eachCount().toList()
            .sortedWith(compareByDescending { it.second })
        // Example reply entry: {"name":"Action","count":42}; an uncategorised group appears with
        // name "".
        return JSONObject().put("categories", JSONArray(counts.map { (name, count) ->
            JSONObject().put("name", name).put("count", count)
        }))
    }

    fun explainItem(params: Map<String, String>): JSONObject {
        // catalogKey takes precedence when both are given.
        val item = findCatalogItem(params["catalogKey"] ?: params["stableKey"])
        // Watchlist, Watch Next and rating are read live for this one item.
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
        // Uses the progress stored on the catalog item itself; the saved watch progress is not
        // merged in here.
        if (item.progressPercent > 0) {
            signals.add("${item.progressPercent}% watched")
        }
        val categoryName = item.categoryName
        if (categoryName != null) {
            // A null or blank category adds no signal.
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
            // The rating text is shown as stored, without parsing.
            signals.add("catalog rating ${item.rating}")
        }
        // Example: an item on the watchlist with genres Drama and Crime gives "This item stands
        // out because it is saved to your watchlist, genres: Drama, Crime."
        val reason = if (signals.isEmpty()) {
            "This item is available in your Android catalog. Add ratings or watch progress to improve future signals."
        } else {
            "This item stands out because it is " + signals.joinToString(", ") + "."
        }
        // The signals are also sent as a list so a client can show them apart.
        return JSONObject().put("title", item.title).put("reason", reason).put("signals", JSONArray(signals))
    }

    fun genreCounts(params: Map<String, String>): JSONObject {
        // An unknown type name gives null and all types are counted.
        val type = params["type"]?.let { parseContentType(it) }
        val items: List<IptvItem> = if (type != null) {
            CatalogStore(appContext).getAvailableItemsOfType(type)
        } else {
            CatalogStore(appContext).getAvailableItems()
        }
        val counts = LinkedHashMap<String, Int>()
        for (item in items) {
            val categoryName = item.categoryName
            // The category name counts as a label too, so genres ["Drama"] with category "Drama"
            // adds 2 to "Drama"; labels are not normalised, so "drama" and "Drama" are counted
            // apart.
            val labels = (item.genres + (if (categoryName != null) listOf(categoryName) else emptyList()))
                .mapNotNull { label -> if (label.isBlank()) null else label }
            for (label in labels) {
                counts[label] = (counts[label] ?: 0) + 1
            }
        }
        // The sort is stable and the map keeps first-seen order, so equal counts stay in the order
        // labels were first met.
        val sorted = counts.toList().sortedWith(compareByDescending { it.second })
        return JSONObject().put("genres", JSONArray(sorted.map { (name, count) ->
            JSONObject().put("name", name).put("count", count)
        }))
    }

    fun queryCatalog(params: Map<String, String>): JSONObject {
        val store = CatalogStore(appContext)
        // An unknown type name gives null, which searches all types.
        val type = params["type"]?.let { parseContentType(it) }
        // A missing or non-numeric limit becomes 240, and other values are clamped to 1..800. A
        // negative or unparsable offset becomes 0.
        val limit = params["limit"]?.toIntOrNull()?.coerceIn(1, 800) ?: 240
        val offset = params["offset"]?.toIntOrNull()?.takeIf { it >= 0 } ?: 0
        val repo = WatchRepository(appContext)
        // Only completed entries of the recent history count as watched, so a completed title that
        // has left that history shows as unwatched.
        val completedKeys = repo.getRecentHistory().filter { it.completed }.map { it.stableKey }.toSet()
        val watchNextKeys = repo.getWatchNextItems().map { it.stableKey }.toSet()
        val watchlistKeys = repo.getWatchlistItems().map { it.stableKey }.toSet()
        val progressKeys = repo.getContinueWatching().map { it.stableKey }.toSet()
        // Every term must appear somewhere in the title, in any order. "star wars" matches "Wars
        // of the Star".
        val terms = (params["search"] ?: "").lowercase(Locale.US)
            .split(Regex("\\s+"))
            .filter { it.isNotBlank() }
        // Both sides go through normalizeFilter, so " Action " matches a category "action".
        val category = normalizeFilter(params["category"])
        val genre = normalizeFilter(params["genre"])
        // A missing or blank status means "all".
        val status = (params["status"] ?: "").ifBlank { "all" }
        // A non-numeric year bound is ignored rather than rejected.
        val yearFrom = params["yearFrom"]?.toIntOrNull()
        val yearTo = params["yearTo"]?.toIntOrNull()
        // A ratingFrom of zero or below disables the filter.
        val minRating = params["ratingFrom"]?.toDoubleOrNull()?.takeIf { it > 0.0 }
        // A missing or blank sort falls back to rating.
        val sort = (params["sort"] ?: "").ifBlank { "rating" }

        // The type decides which catalog list is filtered; all filters run lazily before the list
        // is built.
        val matches = (if (type == null) store.getAvailableItems() else store.getAvailableItemsOfType(type)).asSequence()
            .filter { category == null || normalizeFilter(it.categoryName) == category }
            // The same labels as genreCounts offers: the item's genres and its category name.
            .filter { genre == null || (it.genres + listOfNotNull(it.categoryName)).any { name -> normalizeFilter(name) == genre } }
            .filter { item -> terms.all { term -> item.title.lowercase(Locale.US).contains(term) } }
            .filter {
                // Items without a year are excluded whenever either bound is set.
                val year = extractYear(it)
                (yearFrom == null || (year != null && year >= yearFrom)) &&
                    (yearTo == null || (year != null && year <= yearTo))
            }
            .filter { minRating == null || (it.rating?.toDoubleOrNull() ?: 0.0) >= minRating }
            .filter {
                // Unknown status values match everything.
                when (status) {
                    "completed", "watched" -> it.stableKey in completedKeys
                    "unwatched" -> it.stableKey !in completedKeys
                    "inProgress" -> it.stableKey in progressKeys
                    "watchNext" -> it.stableKey in watchNextKeys
                    "watchlist" -> it.stableKey in watchlistKeys
                    else -> true
                }
            }
            // The listed items carry the saved watch state (progress, completion, last watched).
            .map(repo::applyProgress)
            .toList()

        // The default puts unwatched items before watched ones (false sorts first), then higher
        // numeric ratings first; missing or non-numeric ratings count as 0.
        val comparator: Comparator<IptvItem> = when (sort) {
            "watchlist" -> compareByDescending { it.stableKey in watchlistKeys }
            "year" -> compareByDescending { extractYear(it) ?: 0 }
            "added" -> compareByDescending { it.addedAtMs }
            "title" -> Comparator { a, b -> a.title.compareTo(b.title, ignoreCase = true) }
            "watched" -> compareByDescending { it.lastWatchedAtMs }
            else -> compareBy<IptvItem> { it.stableKey in completedKeys }
                .thenByDescending { it.rating?.toDoubleOrNull() ?: 0.0 }
        }
        // The sort is stable, so ties keep catalog order, which keeps pages consistent between
        // requests.
        val sorted = matches.sortedWith(comparator)
        // Example: 200 matches, offset 80 and limit 80 give items 80 to 159 and hasMore true,
        // because 160 is below 200.
        val page = sorted.drop(offset).take(limit)
        // The snapshot is built once per request and shared by every item on the page.
        val snapshot = buildSnapshot(repo)
        // "count" and "total" both hold the full match count, not the page size; the page reads
        // either.
        return JSONObject()
            .put("items", JSONArray(page.map { itemJsonWithState(it, snapshot) }))
            .put("count", sorted.size)
            .put("total", sorted.size)
            .put("offset", offset)
            .put("limit", limit)
            .put("hasMore", offset + limit < sorted.size)
    }

    // Filter values compare trimmed and lower-cased; a blank value means no filter.
    private fun normalizeFilter(value: String?): String? = value?.trim()?.lowercase(Locale.US)?.takeIf { it.isNotBlank() }

    // --- AIIPTV Hub social client ---

    fun socialConnection(): SocialApiClient {
        // A new connection is built from the context on every call.
        val connection = SyncConnection(appContext)
        // Throws instead of returning a client that has no credentials.
        if (!connection.hasSyncCredentials()) {
            throw IllegalStateException("AIIPTV Hub social connection is not configured")
        }
        // The returned client wraps the connection checked above.
        return SocialApiClient(connection)
    }
}
