package app.social

import app.browse.ActionCallback
import app.hub.SocialApiClient
import app.hub.SocialSyncClient
import app.sync2.SyncConnection
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.data.model.SocialMessage
import com.example.aiiptvviewer.data.model.SocialRoom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

/**
 * One screen's view of the Hub's social features: the REST client for rooms, messages, blocks
 * and reports, and the live social socket whose chat messages, events and connected state it
 * publishes as flows.
 */
class SocialRepository(
    @JvmField val client: SocialApiClient,
    private val settings: SyncConnection,
) {
    /** Chat messages received on the socket. */
    @JvmField
    val messages = MutableSharedFlow<SocialMessage>(extraBufferCapacity = 64)

    /** Whether the socket is connected. */
    @JvmField
    val status = MutableStateFlow(false)

    /** Every event received on the socket, errors included. */
    val inboundMessages = MutableSharedFlow<JSONObject>(extraBufferCapacity = 16)

    var syncClient: SocialSyncClient? = null

    // Rooms already opened for a title, by the title's stable key.
    private val linkedRooms = ConcurrentHashMap<String, String>()

    /** Opens the social socket once, with the Hub's social session token (or the pairing token). */
    suspend fun connect() {
        if (syncClient != null) return
        val token = runCatching { client.fetchSessionToken() }.getOrNull()?.takeIf { it.isNotBlank() }
            ?: settings.syncServerToken?.takeIf { it.isNotBlank() }
            ?: return
        val socket = SocialSyncClient(
            settings,
            ActionCallback(this, 0),
            ActionCallback(this, 1),
            { event: Any? -> inboundMessages.tryEmit(event as JSONObject) },
        )
        socket.token = token
        syncClient = socket
        socket.connect()
    }

    suspend fun findRoomForItem(item: IptvItem): SocialRoom? {
        linkedRooms[item.stableKey]?.let { roomId ->
            return SocialRoom(id = roomId, roomType = "watchParty", catalogItemId = item.stableKey, title = item.title)
        }
        return client.findRoomForItem(item)?.also { linkItem(item, it.id) }
    }

    fun linkItem(item: IptvItem, roomId: String) {
        linkedRooms[item.stableKey] = roomId
    }

    /** Remembers the room for the title and makes sure the socket is up, so the room can be joined live. */
    suspend fun ensureRoomMembership(item: IptvItem, roomId: String) {
        linkItem(item, roomId)
        connect()
    }

    suspend fun sendMessage(roomId: String, text: String): Result<SocialMessage?> =
        client.sendRoomMessage(roomId, text, UUID.randomUUID().toString())

    suspend fun blockUser(userId: String): Result<Unit> = client.blockUser(userId)

    suspend fun reportMessage(roomId: String?, messageId: String, reason: String, details: String?): Result<Unit> =
        client.reportMessage(roomId, messageId, reason, details)
}
