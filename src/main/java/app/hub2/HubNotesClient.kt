/*
 * A suspending client for the Hub notes HTTP API that lists, updates and deletes notes and reads
 * the signed-in account. The constructor puts the base URL, credentials, an OkHttp client and the
 * JSON media type into untyped fields, and the other methods cast those fields back. Each request
 * method builds its URL with buildUrl, adds credentials with addAuthHeader, and suspends in
 * enqueueRequest until the response arrives. It then uses checkResponse to reject non-2xx codes
 * and parseNote to turn JSON into DraftEntry values. Update and delete report a 409 conflict as a
 * result object instead of throwing.
 */
package app.hub2

import app.hub.ConflictRecord
import app.hub.ConflictSnapshot
import app.hub.DeleteResultSuccess
import app.hub.HttpResponse
import app.hub.HubAccount
import app.hub.HubUrls
import app.hub.SavedNote
import app.notes.DraftEntry
import callbacks.ResumingCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Credentials
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.connection.RealCall
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

// What each field holds depends on the constructor used, recorded in [kind].
class HubNotesClient {
    @JvmField val kind: Int
    @JvmField var callRef: Any? = null
    @JvmField var warnUnexpectedCast: Any? = null
    @JvmField val message: Any?
    @JvmField var client: Any? = null
    @JvmField var builder: Any? = null
    @JvmField var extra: Any? = null

    companion object {
        @JvmStatic
        fun parseNote(json: JSONObject): DraftEntry {
            return DraftEntry(
                json.optString("id").takeIf { it.isNotBlank() }
                    ?: throw IllegalStateException("The Hub returned a note without an ID."),
                json.optString("title"),
                json.optString("body"),
                json.optInt("revision", 0),
                json.optString("createdAt"),
                json.optString("updatedAt")
            )
        }

        @JvmStatic
        fun escapePath(value: String): String {
            // Escapes the characters that would break a single URL path segment.
            return value
                .replace("%", "%25")
                .replace("/", "%2F")
                .replace("?", "%3F")
                .replace("#", "%23")
        }

        @JvmStatic
        fun checkResponse(response: HttpResponse) {
            if (response.code !in 200..299) {
                val message = runCatching {
                    JSONObject(response.body).optString("error").takeIf { it.isNotBlank() }
                }.getOrNull() ?: "Hub request failed (HTTP ${response.code})."
                throw IllegalStateException(message)
            }
        }

    }

    /**
     * Fields: message holds the base URL, warnUnexpectedCast the username, callRef the password,
     * client the token, builder the OkHttpClient and extra the media type. Every other method
     * casts these back, so the assignments must stay in this order of meaning.
     */
    constructor(baseUrl: String, username: String?, password: String?, token: String?) {
        this.kind = 2
        val clientBuilder = OkHttpClient.Builder()
        val unit = TimeUnit.SECONDS
        clientBuilder.connectTimeout(8L, unit)
        clientBuilder.readTimeout(15L, unit)
        clientBuilder.writeTimeout(15L, unit)
        // Caps the whole call at 20 seconds, including connect, write and read.
        clientBuilder.callTimeout(20L, unit)
        val httpClient = clientBuilder.build()
        this.message = baseUrl
        this.warnUnexpectedCast = username
        this.callRef = password
        this.client = token
        this.builder = httpClient
        this.extra = "application/json; charset=utf-8".toMediaType()
    }
    /**
     * A non-blank token takes priority over basic auth. Basic auth is sent only when both username
     * and password are non-blank; otherwise no header is added.
     */
    fun addAuthHeader(request: Request.Builder) {
        val tokenValue = client as String?
        if (!tokenValue.isNullOrBlank()) {
            request.header("Authorization", "Bearer $tokenValue")
        } else {
            val usernameValue = warnUnexpectedCast as String?
            if (!usernameValue.isNullOrBlank()) {
                val passwordValue = callRef as String?
                if (!passwordValue.isNullOrBlank()) {
                    val basicAuth = Credentials.basic(usernameValue, passwordValue)
                    request.header("Authorization", basicAuth)
                }
            }
        }
    }

    fun buildUrl(path: String): String {
        // The base URL passes through HubUrls.requireHttpsUrl before the path is joined on.
        val baseUrl = HubUrls.INSTANCE.requireHttpsUrl(message as String)
        val sessionToken = client as String?
        val hasSessionToken = !sessionToken.isNullOrBlank()
        val hasBasicAuth = !(warnUnexpectedCast as String?).isNullOrBlank() && !(callRef as String?).isNullOrBlank()
        // Needs either a token or a complete username and password pair. Every request method
        // calls this inside its builder before addAuthHeader, so requests without credentials
        // throw before any network call.
        if (!hasSessionToken && !hasBasicAuth) {
            throw IllegalArgumentException("Connect to a Hub account in Settings to use Notes.")
        }
        // Plain concatenation, so each path starts with "/".
        return baseUrl + path
    }

    suspend fun enqueueRequest(request: Request.Builder): HttpResponse = suspendCancellableCoroutine<HttpResponse> { continuation ->
        val builtRequest = request.build()

        val call = RealCall(builder as OkHttpClient, builtRequest, false)
        // Registered before enqueue, so cancelling the coroutine also cancels the in-flight OkHttp
        // call.
        continuation.invokeOnCancellation { call.cancel() }

        // The callback resumes the continuation with the response.
        call.enqueue(ResumingCallback(continuation, 17))
    }

    suspend fun listNotes(): List<DraftEntry> {
        val request = Request.Builder().apply {
            url(buildUrl("/api/v1/notes"))
            get()
            addAuthHeader(this)
        }
        val response = enqueueRequest(request)
        checkResponse(response)
        val responseObj = JSONObject(response.body)
        // A body without a "notes" array yields an empty list instead of an error.
        val notesArray = responseObj.optJSONArray("notes") ?: JSONArray()
        return buildList {
            // Reads at most the first 500 entries. Non-object entries are skipped and do not
            // extend the window, so 620 entries give at most 500 notes.
            val limit = minOf(notesArray.length(), 500)
            for (index in 0 until limit) {
                val json = notesArray.optJSONObject(index) ?: continue
                add(parseNote(json))
            }
        }
    }

    /**
     * Sends the expected revision in the DELETE body. The result is a ConflictSnapshot on 409 and
     * DeleteResultSuccess on any 2xx code; other codes throw.
     */
    suspend fun deleteNote(id: String, revision: Int): Any {
        val metadata = JSONObject().put("revision", revision)
        val request = Request.Builder().apply {
            url(buildUrl("/api/v1/notes/${escapePath(id)}"))
            val bodyStr = metadata.toString()
            method("DELETE", bodyStr.toRequestBody(extra as MediaType))
            addAuthHeader(this)
        }
        val response = enqueueRequest(request)

        if (response.code == 409) {
            // runCatching also absorbs parseNote's missing-id exception, so a malformed conflict
            // body yields ConflictSnapshot(null).
            val conflictNote = runCatching {
                val body = JSONObject(response.body)
                val noteObj = body.optJSONObject("note")
                if (noteObj != null) {
                    parseNote(noteObj)
                } else {
                    null
                }
            }.getOrNull()
            return ConflictSnapshot(conflictNote)
        }

        checkResponse(response)
        return DeleteResultSuccess
    }

    suspend fun fetchCurrentUser(): HubAccount {
        val request = Request.Builder().apply {
            url(buildUrl("/api/v1/users/me"))
            get()
            addAuthHeader(this)
        }
        val response = enqueueRequest(request)
        checkResponse(response)
        // A 2xx response without a "user" object still throws.
        val currentUserObj = JSONObject(response.body).optJSONObject("user")
            ?: throw IllegalStateException("Connect to a Hub account before opening Notes.")
        val userId = currentUserObj.optString("id")
            .trim()
            .takeIf { it.isNotEmpty() }
            ?: throw IllegalStateException("The Hub did not identify this account. Reconnect in Settings and try again.")
        // The name falls back from displayName to username, and is null when both are blank.
        return HubAccount(
            userId,
            currentUserObj.optString("displayName")
                .takeIf { it.isNotBlank() }
                ?: currentUserObj.optString("username").takeIf { it.isNotBlank() }
        )
    }

    suspend fun updateNote(id: String, title: String, body: String, revision: Int): Any {
        // Checked before any request is built. length counts UTF-16 units, so one emoji counts as
        // two.
        if (title.length > 160) {
            throw IllegalArgumentException("Titles can be up to 160 characters.")
        }
        if (body.length > 20000) {
            throw IllegalArgumentException(
                "Notes can be up to 20000 characters."
            )
        }
        val json = JSONObject()
            .put("title", title)
            .put("body", body)
            .put("baseRevision", revision)
        val request = Request.Builder().apply {
            url(buildUrl("/api/v1/notes/${escapePath(id)}"))
            val bodyStr = json.toString()
            method("PUT", bodyStr.toRequestBody(extra as MediaType))
            addAuthHeader(this)
        }
        val response = enqueueRequest(request)
        // A 404 for a revision above 0 returns ConflictRecord(null) without reading the body. With
        // revision 0, a 404 reaches checkResponse and throws.
        if (response.code == 404 && revision > 0) {
            return ConflictRecord(null)
        }
        val responseBody = response.body

        // A 409 becomes a ConflictRecord only when the server's note parses. Otherwise it falls
        // through to checkResponse, which throws.
        if (response.code == 409) {
            val note = runCatching {
                val body = JSONObject(responseBody)
                body.optJSONObject("note")?.let { parseNote(it) }
            }.getOrNull()
            if (note != null) {
                return ConflictRecord(note)
            }
        }

        checkResponse(response)
        // Even on success the body must carry the saved note object, or this throws.
        val noteObj = JSONObject(responseBody).optJSONObject("note")
            ?: throw IllegalStateException("The Hub saved the note but did not return it.")
        val savedNote = parseNote(noteObj)
        return SavedNote(savedNote)

    }
}
