/*
 * Wraps the Hub's social HTTP API with OkHttp, covering community terms, chat rooms and messages,
 * friends, blocks, reports, viewing parties and watch presence. Every request builds its URL from
 * settings.syncServerUrl and carries the header from authorizationHeader, which is either a bearer
 * token or basic credentials. fetchTerms, acceptTerms and sendMessage block the calling thread,
 * while the suspend wrappers move work to the IO dispatcher, mostly by handing a body object to
 * runBody. Responses are turned into model objects by the parse functions, and HTTP failures
 * become exceptions that carry the server's message or a fallback text.
 */
package app.hub

import android.os.Build
import app.json.jsonObjects
import app.json.jsonString
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.data.model.SocialFriendship
import com.example.aiiptvviewer.data.model.SocialMessage
import com.example.aiiptvviewer.data.model.SocialRoom
import com.example.aiiptvviewer.data.model.SocialTerms
import com.example.aiiptvviewer.data.model.SocialUser
import com.example.aiiptvviewer.data.model.ViewingParty
import com.example.aiiptvviewer.data.model.ViewingPartyInvite
import com.example.aiiptvviewer.data.model.WatchPresence
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import app.prefs.PreferencesStore
import app.sync2.SyncConnection
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Settings are read again on every call, so a changed server URL, token or password applies to the
 * next request.
 */
class SocialApiClient(
    @JvmField val settings: SyncConnection
) {
    /**
     * One client per instance, so its connection pool is shared by all calls; a connect or read
     * that exceeds 15 seconds surfaces as an IOException.
     */
    @JvmField
    val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()
    @JvmField
    val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * Tries the versioned path, then the unversioned one. A success is parsed. A 404, 405 or 501
     * moves on to the next prefix. Any other failure returns null at once without trying the
     * second prefix. Network errors and malformed success bodies propagate, because only
     * SocialApiException is caught. The result is also null when no server URL is set.
     */
    fun fetchTerms(): SocialTerms? {
        val baseUrl = settings.syncServerUrl ?: return null
        val auth = authorizationHeader()

        for (path in buildEndpoints("terms")) {
            try {
                val request = Request.Builder()
                    .url("$baseUrl$path")
                    .header("Authorization", auth)
                    .header("Cache-Control", "no-cache")
                    .get()
                    .build()
                httpClient.newCall(request).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (response.isSuccessful) return parseTerms(body)
                    // The thrown exception only signals the loop to try the next prefix; it never
                    // leaves this method.
                    if (response.code in nonRetryableCodes) throw SocialApiException()
                    return null
                }
            } catch (_: SocialApiException) {
                // try next prefix
            }
        }
        return null
    }

    /**
     * Uses the same prefix fallback as fetchTerms, but any failing code outside nonRetryableCodes
     * throws an IllegalStateException from error(), which escapes the loop immediately. If every
     * prefix answers 404, 405 or 501, the last SocialApiException is rethrown.
     */
    fun acceptTerms(termsVersion: String) {
        val baseUrl = settings.syncServerUrl ?: error("Connect this device to the AIIPTV Hub first.")
        val auth = authorizationHeader()
        val payload = JSONObject()
            .put("termsVersion", termsVersion)
            .put("deviceName", Build.MODEL ?: "Android TV")
        val body = payload.toString().toRequestBody(jsonMediaType)

        // Remembers the most recent prefix miss so that it can be rethrown once the loop ends.
        var lastError: SocialApiException? = null
        for (path in buildEndpoints("terms/accept")) {
            try {
                val request = Request.Builder()
                    .url("$baseUrl$path")
                    .header("Authorization", auth)
                    .method("POST", body)
                    .build()
                httpClient.newCall(request).execute().use { response ->
                    val bodyText = response.body?.string().orEmpty()
                    if (response.isSuccessful) return
                    if (response.code in nonRetryableCodes) throw SocialApiException()
                    error(extractErrorMessage(bodyText))
                }
            } catch (error: SocialApiException) {
                lastError = error
            }
        }
        throw lastError ?: IllegalStateException("Could not save the community terms acknowledgement.")
    }

    /**
     * Runs the RemoveProfileSuspend body on the IO dispatcher and returns its Result.
     */
    suspend fun acceptCommunityTerms(termsVersion: String): Result<Unit> = runBody(RemoveProfileSuspend(this, termsVersion, null))

    // The current terms, or null when they can't be fetched.
    suspend fun fetchActiveTerms(): SocialTerms? = runBody(SessionRefresh(this, null))

    /**
     * Throws an IllegalStateException carrying the body's "error" string, or the fallback when
     * that is absent or the body isn't JSON. A successful body is read and discarded.
     */
    fun executeOrThrow(request: Request, fallbackMessage: String) {
        httpClient.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                val message = runCatching { jsonString("error", JSONObject(body)) }.getOrNull()
                error(message ?: fallbackMessage)
            }
        }
    }

    suspend fun blockUser(userId: String): Result<Unit> = runBody(BlockUserCall(this, userId, null))

    suspend fun unblockUser(userId: String): Result<Unit> = runBody(UnblockUserJob(this, userId, null))

    /**
     * Blocking send to a room. The client message id travels with the text so a reply can be
     * matched to its local draft.
     */
    fun sendMessage(roomId: String, text: String, clientMessageId: String): SocialMessage {
        val baseUrl = settings.syncServerUrl ?: error("Connect this device to the AIIPTV Hub first.")
        val body = JSONObject().apply {
            put("text", text)
            put("clientMessageId", clientMessageId)
        }
        val request = Request.Builder()
            .url("$baseUrl/api/social/rooms/$roomId/messages")
            .header("Authorization", authorizationHeader())
            .method("POST", body.toString().toRequestBody(jsonMediaType))
            .build()
        httpClient.newCall(request).execute().use { response ->
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                // The message is looked up in error.message, then a top-level "error", then a
                // top-level "message". The code comes from error.code or a top-level "code".
                val root = runCatching { JSONObject(raw) }.getOrNull()
                val errorJson = root?.optJSONObject("error")
                val message = errorJson?.let { jsonString("message", it) }
                    ?: root?.let { jsonString("error", it) }
                    ?: root?.let { jsonString("message", it) }
                val code = errorJson?.let { jsonString("code", it) } ?: root?.let { jsonString("code", it) }
                // For example, 403 with an error message of "Please accept the terms" raises
                // SocialTermsRequiredException, while 403 with "You are blocked" falls through to
                // a plain IllegalStateException. Any status other than 428 or 403 never counts as
                // a terms problem.
                if ((response.code == 428 || response.code == 403) &&
                    (
                        code == "SOCIAL_TERMS_REQUIRED" ||
                            message.orEmpty().contains("term", ignoreCase = true) ||
                            message.orEmpty().contains("consent", ignoreCase = true)
                        )
                ) {
                    throw SocialTermsRequiredException(
                        message ?: "Accept the current community terms before sending messages."
                    )
                }
                error(message ?: "Message could not be sent (HTTP ${response.code}).")
            }
            // A blank success body is treated as "{}". The message may arrive under "message" or
            // as the root object itself.
            val payload = JSONObject(raw.takeIf(String::isNotBlank) ?: "{}")
            return parseMessage(payload.optJSONObject("message") ?: payload)
        }
    }

    suspend fun sendRoomMessage(roomId: String, text: String, clientMessageId: String): Result<SocialMessage> =
        runBody(SendMessageRequest(this, roomId, text, clientMessageId, null))

    /**
     * Any failure, including a terms rejection, is collapsed to null.
     */
    suspend fun sendRoomMessageOrNull(roomId: String, text: String, clientMessageId: String): SocialMessage? =
        sendRoomMessage(roomId, text, clientMessageId).getOrNull()

    /**
     * Looks up rooms by the URL-encoded catalog key and keeps only the first room whose
     * catalogItemId equals the key exactly. A non-array or blank response yields null.
     */
    suspend fun findRoomForItem(item: IptvItem): SocialRoom? = withContext(Dispatchers.IO) {
        val key = java.net.URLEncoder.encode(item.socialCatalogKey(), Charsets.UTF_8.name())
        val path = "/api/social/catalog/rooms?catalogKey=$key"
        try {
            (fetchByPath(path) as? JSONArray)
                ?.let { jsonObjects(it) }
                .orEmpty()
                .map(::parseRoom)
                .firstOrNull { it.catalogItemId == item.socialCatalogKey() }
        } catch (error: Throwable) {
            // fetchByPath's fallback text "Social server 404" contains "404", so a missing room
            // list reads as no room while other errors are rethrown.
            if (error.message.orEmpty().contains("404")) null else throw error
        }
    }

    /**
     * All failures, including network errors, become a failed Result. A blank response reaches the
     * cast as an empty list rather than a JSONObject, so the cast throws and is reported as a
     * failure too.
     */
    suspend fun createViewingParty(item: IptvItem, scheduledForIso: String, title: String): Result<ViewingParty> =
        withContext(Dispatchers.IO) {
            runCatching {
                val body = JSONObject()
                    .put("title", title)
                    .put("scheduledFor", scheduledForIso)
                    .put("catalogKey", item.socialCatalogKey())
                    .put("catalogTitle", item.title)
                    .put("catalogType", item.contentType.wireValue())
                    .put("posterUrl", item.coverUrl.orEmpty())
                parseViewingParty(postJson("/api/social/watch-rooms", body) as JSONObject)
            }
        }

    /**
     * The message id is sent as both targetId and messageId. With Android's JSONObject, putting a
     * null roomId drops the key, whereas null details are sent as an explicit JSON null.
     */
    suspend fun reportMessage(
        roomId: String?,
        messageId: String,
        reason: String,
        details: String?
    ): Result<Unit> {
        val body = JSONObject()
            .put("reportType", "message")
            .put("targetType", "message")
            .put("targetId", messageId)
            .put("messageId", messageId)
            .put("roomId", roomId)
            .put("reason", reason)
            .put("details", details ?: JSONObject.NULL)
        return submitReport(body)
    }

    /**
     * Same shape as reportMessage, with the user id sent as both targetId and userId.
     */
    suspend fun reportUser(
        userId: String,
        reason: String,
        details: String?
    ): Result<Unit> {
        val body = JSONObject()
            .put("reportType", "user")
            .put("targetType", "user")
            .put("targetId", userId)
            .put("userId", userId)
            .put("reason", reason)
            .put("details", details ?: JSONObject.NULL)
        return submitReport(body)
    }

    private suspend fun submitReport(payload: JSONObject): Result<Unit> = runBody(ReportCoroutine(this, payload, null))

    /**
     * Serialises the object as the JSON request body and returns fetchByPath's parsed value.
     */
    private suspend fun postJson(path: String, body: JSONObject): Any? = withContext(Dispatchers.IO) {
        fetchByPath(
            path = path,
            method = "POST",
            body = body.toString().toRequestBody(jsonMediaType)
        )
    }

    /**
     * Returns the parsed JSON value of the response: a JSONObject, a JSONArray or a primitive. A
     * blank body yields an empty Kotlin List instead, so callers that cast to JSONArray or
     * JSONObject get null or a cast failure.
     */
    private suspend fun fetchByPath(
        path: String,
        method: String = "GET",
        body: RequestBody? = null
    ): Any? = withContext(Dispatchers.IO) {
        val sanitizedBase = settings.syncServerUrl.orEmpty()
        // The base URL is joined to the path with no separator handling, so every path passed in
        // must start with "/".
        if (sanitizedBase.isBlank()) error("Connect this device to the AIIPTV Hub first.")

        val request = Request.Builder().apply {
            url("${sanitizedBase}${path}")
            header("Authorization", authorizationHeader())
            // Only POST and PUT carry a body, defaulting to an empty JSON one. Any other method
            // name, such as "DELETE", is sent as a GET.
            if (method == "POST" || method == "PUT") {
                method(method, body ?: "".toRequestBody(jsonMediaType))
            } else {
                get()
            }
        }.build()

        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                val errorText = response.body?.string().orEmpty()
                val parsedError = runCatching { jsonString("error", JSONObject(errorText)) }.getOrNull()
                // A blank or missing "error" string falls back to "Social server <code>", which
                // findRoomForItem inspects for 404.
                error(parsedError?.ifBlank { null } ?: "Social server ${response.code}")
            }
            val payload = response.body?.string().orEmpty()
            // The body is read in only one branch, because error() above throws before this line
            // is reached.
            if (payload.isBlank()) emptyList<SocialUser>() else JSONTokener(payload).nextValue()
        }
    }

    // The members below run their bodies, the coroutine classes beside this file, on the IO
    // dispatcher.
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> runBody(body: Function2<*, *, *>): T =
        withContext(Dispatchers.IO, body as suspend CoroutineScope.() -> T)

    /**
     * Each wrapper below passes its arguments to a body object and returns whatever that body
     * produces on the IO dispatcher.
     */
    suspend fun fetchSessionToken(): String? = runBody(SessionTokenFetch(this, null))

    suspend fun getSuggestedUsers(): List<SocialUser> = runBody(SocialUsersLoader(this, null))

    suspend fun getFriends(): List<SocialFriendship> = runBody(FriendsLoadContinuation(this, null))

    suspend fun getBlockedUsers(): List<SocialUser> = runBody(BlockedUsersCoroutine(this, null))

    suspend fun sendFriendRequest(userId: String): SocialFriendship? = runBody(SendFriendRequest(this, userId, null))

    suspend fun respondFriendRequest(status: String, friendshipId: String): SocialFriendship? =
        runBody(RespondFriendRequest(this, status, friendshipId, null))

    suspend fun createRoom(roomType: String, catalogItemId: String?, title: String, participantUserIds: List<String>): SocialRoom? =
        runBody(CreateRoomCall(this, roomType, catalogItemId, title, participantUserIds, null))

    suspend fun listRooms(limit: Int): List<SocialRoom> = runBody(RoomListFetch(this, limit, null))

    suspend fun searchRooms(catalogItemId: String?, roomType: String?): List<SocialRoom> =
        runBody(RoomSearchFetch(this, catalogItemId, roomType, null))

    suspend fun fetchRoomMessages(roomId: String, limit: Int): List<SocialMessage> =
        runBody(RoomMessagesFetch(this, roomId, limit, null))

    /**
     * The Boolean comes straight from the RoomReadMarker body.
     */
    suspend fun markRoomRead(roomId: String): Boolean = runBody(RoomReadMarker(this, roomId, null))

    suspend fun requestRewind(roomId: String, positionMs: Long, durationMs: Long): Boolean =
        runBody(SendRewindRequest(this, roomId, positionMs, durationMs, null))

    suspend fun shareMedia(roomId: String, item: IptvItem): Boolean = runBody(ShareMediaRequest(this, roomId, item, null))

    suspend fun getRoomPresence(item: IptvItem): List<WatchPresence> = runBody(WatchingViewersCoroutine(this, item, null))

    suspend fun markWatching(item: IptvItem, roomId: String?, positionMs: Long, durationMs: Long): WatchPresence? =
        runBody(WatchingPresenceJob(this, item, roomId, positionMs, durationMs, null))

    suspend fun createParty(item: IptvItem, title: String, scheduledFor: String?, inviteUserIds: List<String>): ViewingParty? =
        runBody(CreatePartyCoroutine(this, item, title, scheduledFor, inviteUserIds, null))

    /**
     * Discards the body's value and turns any exception into a failed Result.
     */
    suspend fun sendRecommendation(targetUserId: String, item: IptvItem, message: String?): Result<Unit> = runCatching {
        runBody<Any?>(RecommendationSender(this, targetUserId, item, message, null))
        Unit
    }

    // The key a title's social rooms and presence are filed under on the Hub.
    private fun IptvItem.socialCatalogKey(): String = stableKey

    // Versioned path first, then the unversioned one.
    private fun buildEndpoints(pathSuffix: String): List<String> =
        listOf("/api/v1/social/$pathSuffix", "/api/social/$pathSuffix")

    /**
     * A non-blank sync token wins: for example, token "abc" gives "Bearer abc". A blank or null
     * token falls back to HTTP basic auth with the stored username and password.
     */
    fun authorizationHeader(): String {
        settings.syncServerToken?.takeIf { it.isNotBlank() }?.let { return "Bearer $it" }
        val username = settings.syncUsername.orEmpty()
        // The cast throws ClassCastException if settings.primary is not a PreferencesStore.
        val password = (settings.primary as PreferencesStore)
            .loadCredentials()
            ?.syncServerPassword
            .orEmpty()
        // Missing credentials throw IllegalArgumentException, which every request-building caller
        // lets propagate.
        require(username.isNotBlank() && password.isNotBlank()) {
            "Pair this device or enter valid AIIPTV Hub credentials."
        }
        return Credentials.basic(username, password)
    }

    /**
     * A nested object under "user", "blockedUser" or "otherUser" takes precedence. If that nested
     * object has a blank id, the result is null without consulting the flat fields.
     */
    fun parseUserOrNull(payload: JSONObject): SocialUser? {
        val nested = payload.optJSONObject("user")
            ?: payload.optJSONObject("blockedUser")
            ?: payload.optJSONObject("otherUser")
        if (nested != null) {
            return parseUser(nested).takeIf { it.id.isNotBlank() }
        }
        // The flat form needs "userId" or "blockedUserId", and the display name defaults to
        // "Blocked user".
        val id = jsonString("userId", payload) ?: jsonString("blockedUserId", payload) ?: return null
        return SocialUser(
            id = id,
            displayName = jsonString("displayName", payload) ?: "Blocked user",
            username = jsonString("username", payload),
            avatarUrl = jsonString("avatarUrl", payload),
            status = jsonString("status", payload),
            lastSeenAt = parseTimestamp(payload.opt("lastSeenAt")) ?: 0L
        )
    }

    /**
     * A missing id becomes an empty string. The display name falls back to the username, then to
     * "Viewer".
     */
    fun parseUser(payload: JSONObject): SocialUser = SocialUser(
        id = payload.optString("id"),
        displayName = jsonString("displayName", payload) ?: jsonString("username", payload) ?: "Viewer",
        username = jsonString("username", payload),
        avatarUrl = jsonString("avatarUrl", payload),
        status = jsonString("status", payload),
        lastSeenAt = parseTimestamp(payload.opt("lastSeenAt")) ?: 0L
    )

    /**
     * otherUser stays null when the payload has no "otherUser" object.
     */
    fun parseFriendship(payload: JSONObject): SocialFriendship =
        SocialFriendship(
            id = payload.optString("id"),
            status = payload.optString("status"),
            direction = payload.optString("direction"),
            otherUser = payload.optJSONObject("otherUser")?.let(::parseUser)
        )

    /**
     * The preview prefers "lastMessage" over "lastMessagePreview", and the timestamp prefers
     * "lastMessageAt" over "updatedAt", else 0. Missing counts read as 0.
     */
    fun parseRoom(payload: JSONObject): SocialRoom = SocialRoom(
        id = payload.optString("id"),
        roomType = payload.optString("roomType"),
        catalogItemId = jsonString("catalogItemId", payload),
        catalogTitle = jsonString("catalogTitle", payload),
        catalogType = jsonString("catalogType", payload),
        posterUrl = jsonString("posterUrl", payload),
        title = payload.optString("title"),
        lastMessage = jsonString("lastMessage", payload)
            ?: jsonString("lastMessagePreview", payload),
        updatedAt = parseTimestamp(payload.opt("lastMessageAt"))
            ?: parseTimestamp(payload.opt("updatedAt"))
            ?: 0L,
        unreadCount = payload.optInt("unreadCount"),
        participantCount = payload.optInt("participantCount")
    )

    /**
     * A missing "invites" array yields an empty list, and a missing or unparseable schedule
     * becomes 0.
     */
    fun parseViewingParty(payload: JSONObject): ViewingParty = ViewingParty(
        id = payload.optString("id"),
        title = payload.optString("title"),
        status = payload.optString("status"),
        scheduledFor = parseTimestamp(payload.opt("scheduledFor")) ?: 0L,
        catalogKey = jsonString("catalogKey", payload),
        catalogTitle = payload.optString("catalogTitle"),
        catalogType = jsonString("catalogType", payload),
        room = payload.optJSONObject("room")?.let(::parseRoom),
        createdBy = payload.optJSONObject("createdBy")?.let(::parseUser),
        invites = jsonObjects(payload.optJSONArray("invites") ?: JSONArray()).map { invite ->
            ViewingPartyInvite(
                id = invite.optString("id"),
                status = invite.optString("status"),
                user = invite.optJSONObject("user")?.let(::parseUser)
            )
        }
    )

    /**
     * sharePayload is kept as raw JSON text for later decoding, and createdAt is 0 when
     * unparseable.
     */
    fun parseMessage(payload: JSONObject): SocialMessage = SocialMessage(
        id = payload.optString("id"),
        clientMessageId = jsonString("clientMessageId", payload),
        roomId = payload.optString("roomId"),
        senderUserId = payload.optString("senderUserId"),
        senderDisplayName = payload.optString("senderDisplayName"),
        messageType = payload.optString("messageType"),
        text = payload.optString("text"),
        createdAt = parseTimestamp(payload.opt("createdAt")) ?: 0L,
        sharePayload = payload.optJSONObject("sharePayload")?.toString()
    )

    /**
     * The terms body is taken from "body" (an array or a string), then "summary", then "text",
     * then SocialTerms.DEFAULT_BODY. A non-JSON body throws JSONException. Version and title fall
     * back to fixed built-in strings.
     */
    private fun parseTerms(value: String): SocialTerms {
        val root = JSONObject(value.takeIf { it.isNotBlank() } ?: "{}")
        val terms = root.optJSONObject("terms") ?: root
        // For example, a body array ["A", " ", "B"] drops the blank entry and becomes "A\n\nB".
        val rawBody = terms.opt("body")
        // A body given as an array is joined into paragraphs.
        val joinedBody = if (rawBody is JSONArray) {
            (0 until rawBody.length())
                .mapNotNull { index -> rawBody.optString(index).trim().takeIf { it.isNotBlank() } }
                .joinToString("\n\n")
                .takeIf { it.isNotBlank() }
        } else {
            (rawBody as? String)?.trim()?.takeIf { it.isNotBlank() }
        }
        val body = joinedBody ?: jsonString("summary", terms)
        return SocialTerms(
            version = jsonString("termsVersion", terms)
                ?: jsonString("version", terms)
                ?: "2026-09-11",
            title = jsonString("title", terms) ?: "AIIPTV Social Features Terms",
            body = body ?: jsonString("text", terms) ?: SocialTerms.DEFAULT_BODY
        )
    }

    /**
     * playbackState defaults to "watching" and positions default to 0.
     */
    fun parseWatchPresence(payload: JSONObject): WatchPresence = WatchPresence(
        id = payload.optString("id"),
        roomId = jsonString("roomId", payload),
        catalogKey = payload.optString("catalogKey"),
        catalogTitle = payload.optString("catalogTitle"),
        catalogType = jsonString("catalogType", payload),
        positionMs = payload.optLong("positionMs"),
        durationMs = payload.optLong("durationMs"),
        playbackState = payload.optString("playbackState", "watching"),
        deviceName = jsonString("deviceName", payload),
        lastHeartbeatAt = parseTimestamp(payload.opt("lastHeartbeatAt")) ?: 0L,
        user = payload.optJSONObject("user")?.let(::parseUser)
    )

    /**
     * Numbers are truncated to Long, and a digit string is parsed as epoch millis. Other strings
     * must match the UTC millisecond ISO pattern, so a value without ".SSS" fails and yields null.
     * The lock is needed because the shared SimpleDateFormat isn't thread-safe.
     */
    private fun parseTimestamp(value: Any?): Long? {
        return when (value) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull() ?: runCatching { synchronized(isoFormat) { isoFormat.parse(value)?.time } }.getOrNull()
            else -> null
        }
    }

    /**
     * Falls back through error.message, "error" and "message" to the trimmed raw body. A body
     * starting with "<", such as an HTML error page, is skipped in favour of the fixed text.
     */
    private fun extractErrorMessage(body: String): String {
        val payload = runCatching { JSONObject(body) }.getOrNull()
        val error = payload?.optJSONObject("error")
        return error?.let { jsonString("message", it) }
            ?: payload?.let { jsonString("error", it) }
            ?: payload?.let { jsonString("message", it) }
            ?: body.trim().takeIf { it.isNotBlank() && !it.startsWith("<") }
            ?: "Could not save the community terms acknowledgement."
    }

    companion object {
        // Codes after which the next endpoint prefix is tried.
        private val nonRetryableCodes = setOf(404, 405, 501)

        /**
         * Shared by all instances and always accessed under its own lock from parseTimestamp.
         */
        private val isoFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
    }
}
