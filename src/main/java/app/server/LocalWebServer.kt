package app.server

import android.content.Context
import android.support.v4.media.session.b_2
import android.util.Log
import app.browse.CatalogStore
import app.browse.WatchRepository
import app.prefs.PreferencesStore
import app.hub.BackgroundTaskRunnable
import app.sync2.AppTracing
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.ServerSocket
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

// Small HTTP server hosted on the device: it parses requests and answers them for
// settings, search, social and viewing-party endpoints, and reports its status.
object LocalWebServer {
    private const val SERVICE_NAME = "ai-iptv-viewer-android-webserver"
    val running = AtomicBoolean(false)
    private const val PORT = 8787
    private const val HOSTED_CLIENT_VERSION_CODE = 21
    private const val HOSTED_CLIENT_VERSION_NAME = "0.7.13"
    var serverPort: Int = PORT
    lateinit var appContext: Context

    fun buildSnapshot(store: WatchRepository) = ItemStateSnapshot(
        ratings = store.ratings(),
        watchlist = store.watchlistItems().map { it.stableKey }.toSet(),
        watchNext = store.watchNextItems().map { it.stableKey }.toSet()
    )

    fun readRequest(socket: Socket): HttpRequest? {
        val reader = BufferedReader(InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))
        val requestLine = reader.readLine() ?: return null
        val parts = requestLine.split(" ")
        if (parts.size < 2) return null
        val headers = linkedMapOf<String, String>()
        while (true) {
            val line = reader.readLine() ?: break
            if (line.isBlank()) break
            val key = line.substringBefore(":", "").lowercase(Locale.US)
            val value = line.substringAfter(":", "").trim()
            if (key.isNotBlank()) headers[key] = value
        }
        val length = headers["content-length"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val body = if (length > 0) {
            val builder = StringBuilder()
            val chars = CharArray(minOf(length, 8192))
            var read = 0
            while (read < length) {
                val value = reader.read(chars, 0, minOf(chars.size, length - read))
                if (value <= 0) break
                builder.append(chars, 0, value)
                read += value
            }
            builder.toString()
        } else ""
        return HttpRequest(parts[0], parts[1], headers, body)
    }

    fun saveSettings2(json: JSONObject): JSONObject {
        val store = PreferencesStore(appContext, 4)
        val currentRaw = store.loadCredentials()
        val serverUrl = json.optString("iptvUrl").takeIf { it.isNotBlank() } ?: currentRaw?.serverUrl ?: ""
        val username = json.optString("iptvUser").takeIf { it.isNotBlank() } ?: currentRaw?.username ?: ""
        val password = json.optString("iptvPass").takeIf { it.isNotBlank() } ?: currentRaw?.password ?: ""
        val aiStore = PreferencesStore(appContext, 4)
        val aiRaw = aiStore.loadCredentials()
        val aiUrl = json.optString("aiUrl").takeIf { it.isNotBlank() } ?: aiRaw?.syncServerUrl ?: "https://server.example"
        val aiUsername = json.optString("aiUser").takeIf { it.isNotBlank() } ?: aiRaw?.syncServerUsername
        val aiPassword = json.optString("aiPass").takeIf { it.isNotBlank() } ?: aiRaw?.syncServerPassword
        val traktClientId = json.optString("traktClientId").takeIf { it.isNotBlank() }
        val traktClientSecret = json.optString("traktSecret").takeIf { it.isNotBlank() }
        // Without stored credentials, start from empty ones bound to a persistent user id
        val existing = currentRaw ?: run {
            val applicationContext = appContext.applicationContext
            val preferences = b_2.L(applicationContext, "iptv_credentials_secure")
            b_2.J(applicationContext, "iptv_credentials", preferences)
            val userId = preferences.getString("userId", null)?.takeIf { it.isNotBlank() }
                ?: UUID.randomUUID().toString().also { preferences.edit().putString("userId", it).apply() }
            IptvCredentials(serverUrl = "", username = "", password = "", userId = userId)
        }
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
        return JSONObject()
            .put("ok", true)
            .put("message", "Settings saved to device. Restart the app to apply changes.")
    }

    fun search(params: Map<String, String>): JSONObject {
        val query = params["q"].orEmpty().trim()
        val items = if (query.isBlank()) emptyList() else CatalogStore(appContext).search(query)
        val state = buildSnapshot(WatchRepository(appContext))
        return JSONObject()
            .put("query", query)
            .put("items", JSONArray(items.take(160).map { itemJsonWithState(it, state) }))
    }

    fun buildSearchText(item: IptvItem) = listOf(
        item.title, item.description, item.categoryName.orEmpty(), item.year.orEmpty(), item.rating.orEmpty(),
        item.genres.joinToString(" "), item.sourceLabel.orEmpty(), item.parentSeriesTitle.orEmpty(), item.metadataProvider.orEmpty()
    ).joinToString(" ").lowercase(Locale.US)

    fun sessionCookie(token: String) =
        "aiiptv_session=$token; Path=/; HttpOnly; SameSite=Strict; Max-Age=86400"

    fun createViewingParty(json: JSONObject): JSONObject {
        val item = findCatalogItem(json.optString("catalogKey").takeIf { it.isNotBlank() }
            ?: json.optString("catalogItemId"))
        val title = json.optString("title").takeIf { it.isNotBlank() } ?: "Watch Party: ${item.title}"
        val inviteUserIds = json.optJSONArray("inviteUserIds")?.let { array ->
            (0 until array.length()).mapNotNull { index -> array.optString(index).takeIf { it.isNotBlank() } }
        } ?: emptyList()
        val party = runBlocking { AiSocialClient(appContext).scheduleItemAndCreateRoom(item, title, json, inviteUserIds) }
            ?: error("Viewing party could not be created")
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

    fun listFriendships(): JSONObject {
        val friendships = runBlocking { AiSocialClient(appContext).listFriendships() }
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

    fun listMessages(params: Map<String, String>): JSONObject {
        val roomId = params["roomId"]?.takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("roomId is required")
        val messages = runBlocking { AiSocialClient(appContext).listMessages(roomId) }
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

    fun sendFriendRequest(json: JSONObject): JSONObject {
        val userId = json.optString("userId").takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("userId is required")
        val friendship = runBlocking { AiSocialClient(appContext).sendFriendRequest(userId) }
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

    fun listRooms(params: Map<String, String>): JSONObject {
        val rooms = runBlocking { AiSocialClient(appContext).listRooms(params) }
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

    fun sendMessage(json: JSONObject): JSONObject {
        val roomId = json.optString("roomId").takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("roomId is required")
        val text = json.optString("text").takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("text is required")
        val message = runBlocking { AiSocialClient(appContext).createWebSessionMessage(roomId, text) } ?: error("Message could not be sent")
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

    fun listUsers(): JSONObject {
        val users = runBlocking { AiSocialClient(appContext).listUsers() }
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

    fun listViewers(params: Map<String, String>): JSONObject {
        val item = findCatalogItem(params["catalogKey"] ?: params["catalogItemId"])
        val presence = runBlocking { AiSocialClient(appContext).markWatching(item) }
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

    fun startServer(context: Context): WebServerConfig {
        appContext = context.applicationContext
        if (running.get()) return getPairingInfo()
        // Take the first free port of the preferred range, else any free port
        val serverSocket = (PORT until PORT + 11)
            .firstNotNullOfOrNull { runCatching { ServerSocket(it) }.getOrNull() }
            ?: ServerSocket(0)
        serverPort = serverSocket.localPort
        running.set(true)
        AppTracing.startThread("android-hosted-webserver", BackgroundTaskRunnable(serverSocket, 5))
        return getPairingInfo()
    }

    fun status(): JSONObject {
        val catalog = CatalogStore(appContext)
        val profile = PreferencesStore(appContext, 6).getCurrentProfile()
        val credentials = PreferencesStore(appContext, 4).loadCredentials()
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
                .put("movies", catalog.countByType(ContentType.MOVIE))
                .put("series", catalog.countByType(ContentType.SERIES))
                .put("live", catalog.countByType(ContentType.LIVE))
            )
    }

    fun syncCatalogPreference(item: IptvItem, positionMs: Int? = null, completed: Boolean? = null) {
        val credentials = PreferencesStore(appContext, 4).loadCredentials() ?: return
        val config = syncConfigFrom(credentials)
        if (!config.isConfigured()) return
        runCatching {
            runBlocking {
                config.updateCredentialCatalogItem(credentials, item, positionMs, completed)
            }
        }.onFailure {
            Log.w("AndroidHostedWebServer", "Could not sync catalog preference", it)
        }
    }

}
