package app.hub2

import J0.F_2
import M3.I_2
import M3.b0_2
import M3.g0_2
import R1.E_2
import app.sync2.u_2
import app.hub.ConflictRecord
import app.hub.ConflictSnapshot
import app.hub.DeleteResultSuccess
import app.hub.HttpResponse
import app.hub.HubAccount
import app.hub.HubUrls
import app.hub.SavedNote
import app.notes.DraftEntry
import callbacks.ResumingCallback
import d4.X_2
import d4.r0_2
import o.K0_2
import o.P0_2
import q0.K_2
import q0.N_2
import q0.P_2
import x0.A_2
import kotlinx.coroutines.suspendCancellableCoroutine
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface
import java.security.GeneralSecurityException
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

// What each field holds depends on the constructor used, recorded in [kind].
class HubNotesClient {
    /**
     * 0 key, 1 codec setup, 2 Hub HTTP client, 3 request, 4 tint id tables, 5 period tracking. The
     * meaning of every other field follows from this value.
     */
    @JvmField val kind: Int
    @JvmField var callRef: Any? = null
    @JvmField var warnUnexpectedCast: Any? = null
    @JvmField val message: Any?
    @JvmField var client: Any? = null
    @JvmField var builder: Any? = null
    @JvmField var extra: Any? = null

    companion object {
        @JvmStatic
        fun createProgressDrawable(
            provider: K0_2,
            context: Context,
            drawableRes: Int
        ): LayerDrawable {
            val strokeWeight = context.resources.getDimensionPixelSize(drawableRes)
            val backgroundDrawable = provider.f(context, 2131230823)
            val progressDrawable = provider.f(context, 2131230824)

            val backgroundLayer: BitmapDrawable
            val progressLayer: BitmapDrawable

            // An existing bitmap is reused only when it is already a strokeWeight square. Anything
            // else is drawn into a new strokeWeight × strokeWeight bitmap.
            if (backgroundDrawable is BitmapDrawable &&
                backgroundDrawable.getIntrinsicWidth() == strokeWeight &&
                backgroundDrawable.getIntrinsicHeight() == strokeWeight
            ) {
                backgroundLayer = backgroundDrawable
                // This is a separate drawable over the same bitmap, so the REPEAT tile mode set
                // below applies only to the progress layer.
                progressLayer = BitmapDrawable(backgroundDrawable.bitmap)
            } else {
                val bitmap = Bitmap.createBitmap(strokeWeight, strokeWeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                backgroundDrawable.setBounds(0, 0, strokeWeight, strokeWeight)
                backgroundDrawable.draw(canvas)
                backgroundLayer = BitmapDrawable(bitmap)
                progressLayer = BitmapDrawable(bitmap)
            }
            // Repeating on X tiles the one-stroke-wide bitmap along the width of the bar.
            progressLayer.tileModeX = Shader.TileMode.REPEAT

            val secondaryProgressLayer: BitmapDrawable
            if (progressDrawable is BitmapDrawable &&
                progressDrawable.getIntrinsicWidth() == strokeWeight &&
                progressDrawable.getIntrinsicHeight() == strokeWeight
            ) {
                secondaryProgressLayer = progressDrawable
            } else {
                val bitmap = Bitmap.createBitmap(strokeWeight, strokeWeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                progressDrawable.setBounds(0, 0, strokeWeight, strokeWeight)
                progressDrawable.draw(canvas)
                secondaryProgressLayer = BitmapDrawable(bitmap)
            }

            // The layer order must match the ids set below: 0 background, 1 secondaryProgress, 2
            // progress.
            val layerDrawable = LayerDrawable(arrayOf<Drawable>(backgroundLayer, secondaryProgressLayer, progressLayer))
            layerDrawable.setId(0, android.R.id.background)
            layerDrawable.setId(1, android.R.id.secondaryProgress)
            layerDrawable.setId(2, android.R.id.progress)
            return layerDrawable
        }

        @JvmStatic
        fun containsId(array: IntArray, targetId: Int): Boolean {
            // This is a linear scan; an empty array gives false.
            for (item in array) {
                if (item == targetId) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun createTintList(context: Context, overrideColor: Int): ColorStateList {
            val baseColor = P0_2.c(context, 2130968852)
            val disabledColor = P0_2.b(context, 2130968849)

            val colors = IntArray(4)
            colors[0] = disabledColor
            colors[1] = G.a_2.b(baseColor, overrideColor)
            colors[2] = G.a_2.b(baseColor, overrideColor)
            colors[3] = overrideColor

            // ColorStateList picks the first state set that matches, so this order decides which
            // color wins. colors[i] pairs with states[i].
            val states = arrayOf(
                P0_2.b,
                P0_2.d,
                P0_2.c,
                P0_2.f
            )
            return ColorStateList(states, colors)
        }

        @JvmStatic
        fun parseNote(json: JSONObject): DraftEntry {
            // A blank or missing id throws. A missing revision becomes 0, and the missing string
            // fields become "" because optString defaults to an empty string.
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
                // runCatching also covers a body that is not JSON. Either way the message falls
                // back to the HTTP code, e.g. "Hub request failed (HTTP 503)."
                val message = runCatching {
                    JSONObject(response.body).optString("error").takeIf { it.isNotBlank() }
                }.getOrNull() ?: "Hub request failed (HTTP ${response.code})."
                throw IllegalStateException(message)
            }
        }

        @JvmStatic
        fun findMatchingItem(player: K_2, queue: I_2<*>, fallback: F_2?, window: N_2): F_2? {
            val exoPlayer = player as A_2
            val timeline = exoPlayer.H()
            val index = exoPlayer.E()
            val item = if (timeline.p()) null else timeline.l(index)
            // adGroupIndex stays -1 while an ad is playing or when the timeline is empty.
            // matchesPosition only compares it when no ad is playing.
            val adGroupIndex = if (exoPlayer.P() || timeline.p()) {
                -1
            } else {
                timeline.f(index, window, false).b(t0.t_2.M(exoPlayer.F()) - window.e)
            }

            for (i in 0 until queue.size) {
                val candidate = queue.get(i) as F_2
                if (matchesPosition(candidate, item, exoPlayer.P(), exoPlayer.B(), exoPlayer.C(), adGroupIndex)) {
                    return candidate
                }
            }

            // The fallback is considered only when the queue is empty. A non-empty queue with no
            // match gives null.
            if (queue.isEmpty() && fallback != null && matchesPosition(fallback, item, exoPlayer.P(), exoPlayer.B(), exoPlayer.C(), adGroupIndex)) {
                return fallback
            }

            return null
        }

        @JvmStatic
        fun matchesPosition(item: F_2, uid: Any?, playingAd: Boolean, groupIndex: Int, indexInGroup: Int, nextGroupIndex: Int): Boolean {
            if (item.a != uid) {
                return false
            }
            val itemGroupIndex = item.b
            // While an ad plays, both b and c must match. Otherwise b must be -1 and e must equal
            // nextGroupIndex.
            return (playingAd && itemGroupIndex == groupIndex && item.c == indexInGroup) || (!playingAd && itemGroupIndex == -1 && item.e == nextGroupIndex)
        }

        @JvmStatic
        fun newPrefixedKey(
            hostname: String,
            password: com.google.crypto.tink.shaded.protobuf.i_2,
            protocol: X_2,
            outputPrefixType: r0_2,
            overrideHostname: Int?
        ): HubNotesClient {
            // RAW keys must have no id requirement; every other prefix type must have one. A
            // mismatch throws before the key is built.
            if (outputPrefixType === r0_2.RAW) {
                if (overrideHostname != null) {
                    throw GeneralSecurityException("Keys with output prefix type raw should not have an id requirement.")
                }
            } else {
                if (overrideHostname == null) {
                    throw GeneralSecurityException("Keys with output prefix type different from raw should have an id requirement.")
                }
            }
            return HubNotesClient(hostname, password, protocol, outputPrefixType, overrideHostname)
        }

        @JvmStatic
        fun tintDrawable(drawable: Drawable, color: Int, mode: PorterDuff.Mode?) {
            drawable.mutate().setColorFilter(
                o.t_2.c(
                    color,
                    mode ?: o.t_2.b
                )
            )
        }
    }

    constructor(baseUrl: String, username: String?, password: String?, token: String?) {
        this.kind = 2
        val clientBuilder = R4.p_2()
        val unit = TimeUnit.SECONDS
        clientBuilder.b(8L, unit)
        clientBuilder.c(15L, unit)
        clientBuilder.y = S4.b_2.b("timeout", 15L, unit)
        clientBuilder.a(20L, unit)
        val httpClient = R4.q_2(clientBuilder)
        this.message = baseUrl
        this.warnUnexpectedCast = username
        this.callRef = password
        this.client = token
        this.builder = httpClient
        // extra holds the JSON media type used for the PUT and DELETE bodies.
        this.extra = E_2.v("application/json; charset=utf-8")
    }

    constructor(url: R4.m_2, method: String, headers: R4.k_2, body: I3.p_2?, tags: Map<*, *>) {
        this.kind = 3
        this.warnUnexpectedCast = url
        this.message = method
        this.callRef = headers
        this.client = body
        this.builder = tags
    }

    constructor(
        keyName: String,
        keyValue: com.google.crypto.tink.shaded.protobuf.i_2,
        keyMaterial: X_2,
        outputPrefixType: r0_2,
        idRequirement: Int?
    ) {
        this.kind = 0
        this.message = keyName
        this.warnUnexpectedCast = Y3.t_2.b(keyName)
        this.callRef = keyValue
        this.client = keyMaterial
        this.builder = outputPrefixType
        this.extra = idRequirement
    }

    constructor()  {
        this.kind = 4
        this.message = intArrayOf(2131230836, 2131230834, 2131230760)
        this.warnUnexpectedCast = intArrayOf(2131230784, 2131230819, 2131230791, 2131230786, 2131230787, 2131230790, 2131230789)
        this.callRef = intArrayOf(2131230833, 2131230835, 2131230777, 2131230829, 2131230830, 2131230831, 2131230832)
        this.client = intArrayOf(2131230809, 2131230775, 2131230808)
        this.builder = intArrayOf(2131230827, 2131230837)
        this.extra = intArrayOf(2131230763, 2131230769, 2131230764, 2131230770)
    }

    constructor(
        codecInfo: G0.q_2,
        mediaFormat: MediaFormat,
        format: q0.n_2,
        surface: Surface?,
        crypto: MediaCrypto?,
        codecHandler: u_2?
    ) {
        this.kind = 1
        this.message = codecInfo
        this.warnUnexpectedCast = mediaFormat
        this.callRef = format
        this.client = surface
        this.builder = crypto
        this.extra = codecHandler
    }

    constructor(period: N_2) {
        this.kind = 5
        this.message = period
        this.warnUnexpectedCast = b0_2.t
        this.callRef = g0_2.v
    }

    fun addAuthHeader(request: G2.l_2) {
        // A non-blank token wins over username and password. Basic auth is added only when both
        // are non-blank; otherwise no header is set.
        val tokenValue = client as String?
        if (!tokenValue.isNullOrBlank()) {
            request.j("Authorization", "Bearer $tokenValue")
        } else {
            val usernameValue = warnUnexpectedCast as String?
            if (!usernameValue.isNullOrBlank()) {
                val passwordValue = callRef as String?
                if (!passwordValue.isNullOrBlank()) {
                    val basicAuth = android.support.v4.media.session.b_2.b(usernameValue, passwordValue)
                    request.j("Authorization", basicAuth)
                }
            }
        }
    }

    fun addItemIfPresent(builder: A0.m_2, item: F_2?, timeline: P_2) {
        if (item == null) {
            return
        }

        val mainPeriodIndex = timeline.b(item.a)
        // When item.a is not in this timeline, the map in callRef is tried instead. If that also
        // has no entry, the item is skipped.
        if (mainPeriodIndex != -1) {
            builder.p(item, timeline)
        } else {
            val fallbackTimeline = (callRef as g0_2<*, *>).get(item) as P_2?
            if (fallbackTimeline != null) {
                builder.p(item, fallbackTimeline)
            }
        }
    }

    fun buildUrl(path: String): String {
        val baseUrl = HubUrls.requireHttpsUrl(message as String)
        val sessionToken = client as String?
        val hasSessionToken = !sessionToken.isNullOrBlank()
        val hasBasicAuth = !(warnUnexpectedCast as String?).isNullOrBlank() && !(callRef as String?).isNullOrBlank()
        // This check accepts exactly the credentials that addAuthHeader turns into a header. Every
        // request built through here, before addAuthHeader, therefore carries an Authorization
        // header.
        if (!hasSessionToken && !hasBasicAuth) {
            throw IllegalArgumentException("Connect to a Hub account in Settings to use Notes.")
        }
        // The path is appended as-is, so callers pass it with a leading "/" and with any ids
        // already run through escapePath.
        return baseUrl + path
    }

    fun resolveTint(context: Context, resId: Int): ColorStateList? {
        return when {
            // The when takes the first match, so these single ids are checked before the id tables
            // below.
            resId == 2131230780 -> a.a_2.v(
                context,
                2131099669
            )
            resId == 2131230826 -> a.a_2.v(
                context,
                2131099672
            )
            resId == 2131230825 -> {
                // These placeholders are all overwritten in both branches below.
                val states = Array(3) { IntArray(0) }
                val colors = IntArray(3)
                val baseColor = P0_2.d(context, 2130968902)
                if (baseColor != null && baseColor.isStateful) {
                    states[0] = P0_2.b
                    colors[0] = baseColor.getColorForState(states[0], 0)
                    states[1] = P0_2.e
                    colors[1] = P0_2.c(
                        context,
                        2130968851
                    )
                    states[2] = P0_2.f
                    colors[2] = baseColor.defaultColor
                } else {
                    states[0] = P0_2.b
                    colors[0] = P0_2.b(context, 2130968902)
                    states[1] = P0_2.e
                    colors[1] = P0_2.c(
                        context,
                        2130968851
                    )
                    states[2] = P0_2.f
                    colors[2] = P0_2.c(context, 2130968902)
                }
                ColorStateList(states, colors)
            }
            resId == 2131230768 -> {
                val baseColor = P0_2.c(context, 2130968849)
                createTintList(context, baseColor)
            }
            resId == 2131230762 -> {
                // 0 is a fully transparent color.
                val transparent = 0
                createTintList(context, transparent)
            }
            resId == 2131230767 -> {
                val infoColor = P0_2.c(
                    context,
                    2130968847
                )
                createTintList(context, infoColor)
            }
            resId == 2131230821 || resId == 2131230822 -> a.a_2.v(
                context,
                2131099671
            )
            else -> {
                when {
                    // The tables are the arrays filled by the no-argument constructor, so this
                    // branch needs kind 4.
                    containsId(warnUnexpectedCast as IntArray, resId) -> {
                        P0_2.d(context, 2130968853)
                    }
                    containsId(builder as IntArray, resId) -> a.a_2.v(
                        context,
                        2131099668
                    )
                    containsId(extra as IntArray, resId) -> a.a_2.v(
                        context,
                        2131099667
                    )
                    resId == 2131230818 -> a.a_2.v(
                        context,
                        2131099670
                    )
                    else -> null
                }
            }
        }
    }

    fun toBuilder(): G2.l_2 {
        val request = G2.l_2(false)
        request.u = LinkedHashMap()
        request.q = warnUnexpectedCast as R4.m_2
        request.r = message as String
        request.t = client as I3.p_2?

        val tags = builder as Map<*, *>
        // The tags are copied, so edits to the new request's map leave this object's map
        // unchanged.
        request.u = if (tags.isEmpty()) LinkedHashMap() else LinkedHashMap(tags)
        request.s = (callRef as R4.k_2).h()

        return request
    }

    suspend fun enqueueRequest(request: G2.l_2): HttpResponse = suspendCancellableCoroutine<HttpResponse> { continuation ->
        val builtRequest = request.d()

        val call = V4.j(builder as R4.q_2, builtRequest, false)
        // Cancelling the coroutine cancels the call. The handler is registered before the call is
        // enqueued, so an early cancellation is not lost.
        continuation.invokeOnCancellation { call.cancel() }

        call.e(ResumingCallback(continuation, 17))
    }

    suspend fun listNotes(): List<DraftEntry> {
        val request = G2.l_2().apply {
            m(buildUrl("/api/v1/notes"))
            h()
            addAuthHeader(this)
        }
        val response = enqueueRequest(request)
        checkResponse(response)
        val responseObj = JSONObject(response.body)
        val notesArray = responseObj.optJSONArray("notes") ?: JSONArray()
        return buildList {
            // At most 500 notes are read. A missing "notes" array gives an empty list, and entries
            // that are not JSON objects are skipped.
            val limit = minOf(notesArray.length(), 500)
            for (index in 0 until limit) {
                val json = notesArray.optJSONObject(index) ?: continue
                add(parseNote(json))
            }
        }
    }

    suspend fun deleteNote(id: String, revision: Int): Any {
        val metadata = JSONObject().put("revision", revision)
        val request = G2.l_2().apply {
            m(buildUrl("/api/v1/notes/${escapePath(id)}"))
            val bodyStr = metadata.toString()
            k("DELETE", Z4.l_2.k(bodyStr, extra as R4.o_2))
            addAuthHeader(this)
        }
        val response = enqueueRequest(request)

        // Unlike updateNote, every 409 here returns ConflictSnapshot, even when the body has no
        // parsable note and the snapshot holds null.
        if (response.code == 409) {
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
        val request = G2.l_2().apply {
            m(buildUrl("/api/v1/users/me"))
            h()
            addAuthHeader(this)
        }
        val response = enqueueRequest(request)
        checkResponse(response)
        val currentUserObj = JSONObject(response.body).optJSONObject("user")
            ?: throw IllegalStateException("Connect to a Hub account before opening Notes.")
        // The id is trimmed, so an all-space id counts as missing. The display name falls back to
        // the username, then to null.
        val userId = currentUserObj.optString("id")
            .trim()
            .takeIf { it.isNotEmpty() }
            ?: throw IllegalStateException("The Hub did not identify this account. Reconnect in Settings and try again.")
        return HubAccount(
            userId,
            currentUserObj.optString("displayName")
                .takeIf { it.isNotBlank() }
                ?: currentUserObj.optString("username").takeIf { it.isNotBlank() }
        )
    }

    suspend fun updateNote(id: String, title: String, body: String, revision: Int): Any {
        // Both limits are checked before any request is built. String.length counts UTF-16 units,
        // so an emoji counts as 2.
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
        val request = G2.l_2().apply {
            m(buildUrl("/api/v1/notes/${escapePath(id)}"))
            val bodyStr = json.toString()
            k("PUT", Z4.l_2.k(bodyStr, extra as R4.o_2))
            addAuthHeader(this)
        }
        val response = enqueueRequest(request)
        // A 404 for a note that already had a revision is reported as a conflict with no server
        // copy, not thrown. With revision 0 a 404 falls through to checkResponse and throws.
        if (response.code == 404 && revision > 0) {
            return ConflictRecord(null)
        }
        // The body is read once and reused by both the 409 branch and the success path.
        val responseBody = response.body

        // A 409 becomes ConflictRecord only when the body carries a parsable "note". Otherwise it
        // reaches checkResponse, which throws with the body's "error" text.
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
        val noteObj = JSONObject(responseBody).optJSONObject("note")
            ?: throw IllegalStateException("The Hub saved the note but did not return it.")
        val savedNote = parseNote(noteObj)
        return SavedNote(savedNote)

    }

    override fun toString(): String {
        return when (kind) {
            3 -> {
                // The output has the form "Request{method=GET, url=…, headers=[Name:value, …],
                // tags={…}}". Headers and tags are omitted when empty.
                val builder = StringBuilder("Request{method=")
                builder.append(message as String)
                builder.append(", url=")
                builder.append(warnUnexpectedCast as R4.m_2)
                val headers = callRef as R4.k_2
                if (headers.size != 0) {
                    builder.append(", headers=[")
                    headers.forEachIndexed { i, (name, value) ->
                        if (i > 0) {
                            builder.append(", ")
                        }
                        builder.append(name)
                        builder.append(':')
                        builder.append(value)
                    }
                    builder.append(']')
                }
                val tags = this.builder as Map<*, *>
                if (tags.isNotEmpty()) {
                    builder.append(", tags=")
                    builder.append(tags)
                }
                builder.append('}')
                builder.toString()
            }
            else -> super.toString()
        }
    }

    fun updateTrackedItems(timeline: P_2) {
        val builder = A0.m_2(4, 5)

        // With an empty list, up to three items are added. Each later one is skipped when Z4.d.Y
        // matches it against one already considered.
        if ((warnUnexpectedCast as I_2<*>).isEmpty()) {
            addItemIfPresent(builder, this.builder as F_2?, timeline)
            if (!Z4.d.Y(extra as F_2?, this.builder as F_2?)) {
                addItemIfPresent(builder, extra as F_2?, timeline)
            }
            if (!Z4.d.Y(client as F_2?, this.builder as F_2?) &&
                !Z4.d.Y(client as F_2?, extra as F_2?)) {
                addItemIfPresent(builder, client as F_2?, timeline)
            }
        } else {
            for (i in 0 until (warnUnexpectedCast as I_2<*>).size) {
                addItemIfPresent(builder, (warnUnexpectedCast as I_2<*>).get(i) as F_2?, timeline)
            }
            // client is added after the list items, unless the list already contains it.
            if (!(warnUnexpectedCast as I_2<*>).contains(client as F_2?)) {
                addItemIfPresent(builder, client as F_2?, timeline)
            }
        }
        // The built result replaces callRef, so addItemIfPresent sees it on the next call.
        this.callRef = builder.c()
    }
}
