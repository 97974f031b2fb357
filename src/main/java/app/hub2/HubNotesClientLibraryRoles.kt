// Library code that R8 merged into HubNotesClient (first commit), moved here verbatim: kind 0 Tink
// ProtoKeySerialization, 1 Media3 MediaCodecAdapter.Configuration, 3 OkHttp Request, 4 AppCompat tint
// tables, 5 Media3 MediaPeriodQueueTracker. The real libraries serve these roles; this file is kept out
// of the build (build/not-compiling.txt). HubNotesClient keeps kind 2, the Hub notes client.

// HubNotesClient, first-commit imports
import J0.F_2
import M3.I_2
import M3.b0_2
import M3.g0_2
import app.sync2.u_2
import d4.X_2
import d4.r0_2
import o.K0_2
import o.P0_2
import q0.K_2
import q0.N_2
import q0.P_2
import x0.A_2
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

// HubNotesClient, first-commit lines 60-149
        @JvmStatic
        fun createProgressDrawable(
            provider: K0_2,
            context: Context,
            drawableRes: Int
        ): LayerDrawable {
            // strokeWeight is a pixel size from drawableRes, and every layer below is made, or
            // must already be, a square of that many pixels.
            val strokeWeight = context.resources.getDimensionPixelSize(drawableRes)
            // Both sources come from provider and need not be BitmapDrawables, which is why each
            // is checked before use.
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
                // Example: a strokeWeight of 4 gives a 4 × 4 ARGB_8888 bitmap of 64 bytes, into
                // which the drawable is drawn at that size.
                val bitmap = Bitmap.createBitmap(strokeWeight, strokeWeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // setBounds changes the drawable returned by provider itself, so it keeps these
                // square bounds after this call.
                backgroundDrawable.setBounds(0, 0, strokeWeight, strokeWeight)
                backgroundDrawable.draw(canvas)
                // Here both layers wrap the one new bitmap, just as both share the source bitmap
                // in the reuse branch.
                backgroundLayer = BitmapDrawable(bitmap)
                progressLayer = BitmapDrawable(bitmap)
            }
            // Repeating on X tiles the one-stroke-wide bitmap along the width of the bar.
            progressLayer.tileModeX = Shader.TileMode.REPEAT

            val secondaryProgressLayer: BitmapDrawable
            // The secondary layer follows the same reuse-or-redraw rule but gets no tile mode, so
            // unlike the progress layer it is not repeated across the width.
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
            // android.R.id.background, secondaryProgress and progress are the ids a ProgressBar
            // looks up in its layer drawable, so the result can be set as a progress drawable.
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

            // Index 0 takes disabledColor, 1 and 2 the same G.a_2.b blend of baseColor with
            // overrideColor, and 3 overrideColor unchanged.
            val colors = IntArray(4)
            colors[0] = disabledColor
            colors[1] = G.a_2.b(baseColor, overrideColor)
            colors[2] = G.a_2.b(baseColor, overrideColor)
            // With overrideColor 0, as resolveTint passes for one id, the last entry is
            // transparent while the middle two still blend 0 with baseColor.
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

// HubNotesClient, first-commit lines 187-258
        @JvmStatic
        fun findMatchingItem(player: K_2, queue: I_2<*>, fallback: F_2?, window: N_2): F_2? {
            // player must be an A_2; any other K_2 throws ClassCastException here before the queue
            // is read.
            val exoPlayer = player as A_2
            val timeline = exoPlayer.H()
            val index = exoPlayer.E()
            // With an empty timeline item is null, so matchesPosition then accepts only candidates
            // whose a is also null.
            val item = if (timeline.p()) null else timeline.l(index)
            // adGroupIndex stays -1 while an ad is playing or when the timeline is empty.
            // matchesPosition only compares it when no ad is playing.
            val adGroupIndex = if (exoPlayer.P() || timeline.p()) {
                -1
            } else {
                // This value is used only as nextGroupIndex, which matchesPosition compares with a
                // candidate's e.
                timeline.f(index, window, false).b(t0.t_2.M(exoPlayer.F()) - window.e)
            }

            // Candidates are tried in queue order, so the first match wins even when a later entry
            // also matches.
            for (i in 0 until queue.size) {
                // Every queue element must be an F_2, or the cast throws.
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

        /**
         * Example: RAW with overrideHostname null passes, RAW with 5 throws, and any other type
         * passes only with a non-null value.
         */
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
            // The names differ from the constructor's, but positions line up: hostname becomes
            // keyName, password keyValue and overrideHostname idRequirement, and that constructor
            // sets kind 0.
            return HubNotesClient(hostname, password, protocol, outputPrefixType, overrideHostname)
        }

        @JvmStatic
        fun tintDrawable(drawable: Drawable, color: Int, mode: PorterDuff.Mode?) {
            // mutate() comes first so the filter lands on this drawable's own state; otherwise
            // drawables sharing its constant state would be tinted as well.
            drawable.mutate().setColorFilter(
                o.t_2.c(
                    color,
                    mode ?: o.t_2.b
                )
            )
        }
// HubNotesClient, first-commit lines 278-337

    constructor(url: R4.m_2, method: String, headers: R4.k_2, body: I3.p_2?, tags: Map<*, *>) {
        // Each constructor sets kind first, and the methods below cast the shared fields to the
        // types one kind stores, so calling them on an object of another kind throws
        // ClassCastException. For kind 3, warnUnexpectedCast is the url, message the method,
        // callRef the headers, client the body and builder the tags.
        this.kind = 3
        this.warnUnexpectedCast = url
        this.message = method
        this.callRef = headers
        this.client = body
        this.builder = tags
    }

    /**
     * For kind 0, message keeps keyName, warnUnexpectedCast the value Y3.t_2.b derives from it,
     * and callRef, client, builder and extra the other four arguments in order.
     */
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

    /**
     * kind 4 fills six fields with id tables; resolveTint searches warnUnexpectedCast, builder and
     * extra, so those three must stay IntArrays.
     */
    constructor()  {
        this.kind = 4
        this.message = intArrayOf(2131230836, 2131230834, 2131230760)
        this.warnUnexpectedCast = intArrayOf(2131230784, 2131230819, 2131230791, 2131230786, 2131230787, 2131230790, 2131230789)
        this.callRef = intArrayOf(2131230833, 2131230835, 2131230777, 2131230829, 2131230830, 2131230831, 2131230832)
        this.client = intArrayOf(2131230809, 2131230775, 2131230808)
        this.builder = intArrayOf(2131230827, 2131230837)
        this.extra = intArrayOf(2131230763, 2131230769, 2131230764, 2131230770)
    }

    /**
     * kind 1 stores its six arguments in field order, message through extra; surface, crypto and
     * codecHandler may be null.
     */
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

    /**
     * kind 5 starts with the values of b0_2.t and g0_2.v; updateTrackedItems reads
     * warnUnexpectedCast as an I_2 and replaces callRef, which addItemIfPresent reads as a g0_2.
     */
    constructor(period: N_2) {
        this.kind = 5
        this.message = period
        this.warnUnexpectedCast = b0_2.t
        this.callRef = g0_2.v
    }

// HubNotesClient, first-commit lines 356-373
    fun addItemIfPresent(builder: A0.m_2, item: F_2?, timeline: P_2) {
        // A null item adds nothing, so updateTrackedItems can pass fields that may be null
        // straight in.
        if (item == null) {
            return
        }

        val mainPeriodIndex = timeline.b(item.a)
        // When item.a is not in this timeline, the map in callRef is tried instead. If that also
        // has no entry, the item is skipped.
        if (mainPeriodIndex != -1) {
            builder.p(item, timeline)
        } else {
            // callRef holds what the last updateTrackedItems built, or g0_2.v from the kind 5
            // constructor before the first update.
            val fallbackTimeline = (callRef as g0_2<*, *>).get(item) as P_2?
            if (fallbackTimeline != null) {
                builder.p(item, fallbackTimeline)
            }
        }
    }

// HubNotesClient, first-commit lines 390-490
    fun resolveTint(context: Context, resId: Int): ColorStateList? {
        // An id matched by no branch and no table gives null, so callers must handle a missing
        // tint.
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
                // A stateful list supplies the first and last colours from its own states;
                // otherwise both come from single lookups of the same attribute.
                if (baseColor != null && baseColor.isStateful) {
                    states[0] = P0_2.b
                    // getColorForState falls back to its second argument, so a list with no entry
                    // for this state set yields 0.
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
            // Both ids share one colour resource.
            resId == 2131230821 || resId == 2131230822 -> a.a_2.v(
                context,
                2131099671
            )
            else -> {
                // The tables are searched in the order warnUnexpectedCast, builder, extra, so an
                // id in more than one table gets the first table's result.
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
        // The new builder's q, r and t take this kind 3 object's url, method and body; u is given
        // an empty map here and replaced by the tag copy below.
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

// HubNotesClient, first-commit lines 625-685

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
                // Example: method GET, headers A:1 and B:2 and no tags give Request{method=GET,
                // url=…, headers=[A:1, B:2]}.
                if (headers.size != 0) {
                    builder.append(", headers=[")
                    // The separator goes before every header but the first, so no trailing comma
                    // is written.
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
                // this.builder is needed because the local StringBuilder named builder hides the
                // field here.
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
        // A new A0.m_2 is made on every call, so anything a previous call tracked is dropped
        // unless it is added again.
        val builder = A0.m_2(4, 5)

        // With an empty list, up to three items are added. Each later one is skipped when Z4.d.Y
        // matches it against one already considered.
        if ((warnUnexpectedCast as I_2<*>).isEmpty()) {
            addItemIfPresent(builder, this.builder as F_2?, timeline)
            // Example: if extra matches builder by Z4.d.Y, only builder is added, and client is
            // then checked against both before it is added.
            if (!Z4.d.Y(extra as F_2?, this.builder as F_2?)) {
                addItemIfPresent(builder, extra as F_2?, timeline)
            }
            if (!Z4.d.Y(client as F_2?, this.builder as F_2?) &&
                !Z4.d.Y(client as F_2?, extra as F_2?)) {
                addItemIfPresent(builder, client as F_2?, timeline)
            }
        } else {
            // Every list entry is added in list order, with no duplicate check among them.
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
