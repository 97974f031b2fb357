/*
 * Builds and binds Leanback image cards for IPTV items, or for recommendation cards that wrap an
 * item, and loads their artwork through Glide over a placeholder chosen by content type.
 * onCreateViewHolder resolves the two surface colors into shared fields and wires focus and
 * long-press handlers. Those handlers read the bound item back from the view tag. onBindViewHolder
 * sets that tag along with the text, badge, image size and image, and onUnbindViewHolder clears
 * them again. describeItem builds the one-line subtitle from watch progress, watchlist data,
 * metadata and the source label.
 */
package app.home

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.BaseCardView
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import ui.dpToPx
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import java.text.DateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/** Presenter pour les cartes de contenu IPTV. */
@Suppress("DEPRECATION")
class IptvCardPresenter(
    private val cardStyle: CardStyle,
    @JvmField val contextMenuListener: ((IptvItem) -> Unit)? = null,
    @JvmField val longPressListener: ((IptvItem) -> Unit)? = null,
    private val colors: HomeVisualPalette? = null
) : Presenter() {

    /**
     * Both colors are resolved in onCreateViewHolder and read by applyCardBackground, so any call
     * made before the first view holder exists would use 0 for both.
     */
    private var unfocusedColor = 0
    private var focusedColor = 0

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // A palette color takes priority over the resource color. The values are resolved again
        // for each new view holder, so the most recent parent's context decides them for every
        // card.
        unfocusedColor = colors?.cardSurfaceColor ?: ContextCompat.getColor(parent.context, R.color.home_card_surface)
        focusedColor = colors?.cardFocusedSurfaceColor ?: ContextCompat.getColor(parent.context, R.color.home_card_surface_focused)

        val cardView = HomeCardView(this, parent.context)

        // Keeping the info region always visible means the title and description show whether or
        // not the card has focus.
        cardView.infoVisibility = BaseCardView.CARD_REGION_VISIBLE_ALWAYS
        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true

        val density = parent.context.resources.displayMetrics.density
        // The 3dp elevation is truncated to whole pixels; for example, a density of 1.5 gives 4.5,
        // which becomes 4f.
        cardView.elevation = (3 * density).toInt().toFloat()

        cardView.setMainImageScaleType(ImageView.ScaleType.CENTER_CROP)

        applyTextStyle(cardView)
        // The card starts in its unfocused style, and the focus listener below rebuilds the
        // background on each focus change.
        applyCardBackground(cardView, focused = false)

        cardView.onFocusChangeListener = View.OnFocusChangeListener { _, focused ->
            applyCardBackground(cardView, focused)
        }

        // The long-click handler is installed only when at least one listener exists.
        if (contextMenuListener != null || longPressListener != null) {
            cardView.setOnLongClickListener {
                val tag = cardView.tag
                // The tag set in onBindViewHolder is either a RecommendationCard or an IptvItem,
                // and both resolve to the item. Any other tag, such as the null left by
                // onUnbindViewHolder, returns false so the press is not consumed.
                val key = (tag as? RecommendationCard)?.item ?: tag as? IptvItem
                    ?: return@setOnLongClickListener false
                // contextMenuListener takes precedence, and longPressListener runs only when the
                // context menu listener is null.
                val contextListener = contextMenuListener
                if (contextListener != null) {
                    contextListener(key)
                    return@setOnLongClickListener true
                }
                val listener = longPressListener ?: return@setOnLongClickListener false
                listener(key)
                true
            }
        }

        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val recommendation = item as? RecommendationCard
        // The item must be a RecommendationCard or an IptvItem; any other type makes this cast
        // throw.
        val iptvItem = recommendation?.item ?: item as IptvItem
        val cardView = viewHolder.view as ImageCardView
        // The wrapper is stored rather than the bare item, so the long-press handler can unwrap
        // either form.
        cardView.tag = recommendation ?: iptvItem
        cardView.titleText = iptvItem.title

        val desc = if (recommendation == null) {
            describeItem(iptvItem, includeSourceReason = true)
        } else {
            // The reason comes first, and the source reason is excluded so a "Why:" label is not
            // repeated. For example, "Because you liked X" and "2021 • ★ 8.1" join to "Because you
            // liked X • 2021 • ★ 8.1".
            listOf(recommendation.reason, describeItem(iptvItem, includeSourceReason = false))
                .filter { it.isNotBlank() }
                .distinct()
                .joinToString(" • ")
        }
        cardView.contentText = desc
        applyTextStyle(cardView)
        // The accessibility text joins the title and description with ". " and drops whichever of
        // them is blank.
        cardView.contentDescription = listOf(iptvItem.title, desc)
            .filter { it.isNotBlank() }
            .joinToString(". ")

        // Badge
        val showBadge = iptvItem.contentType != ContentType.ACTION &&
            !iptvItem.isPlayable &&
            iptvItem.contentType != ContentType.SERIES
        // The badge uses the same condition as the no-stream branch of describeItem: a
        // non-playable item that is neither an action nor a series.
        cardView.badgeImage = if (showBadge) {
            ContextCompat.getDrawable(cardView.context, R.drawable.bg_badge_trakt)
        } else null

        // Dimensions selon le style de carte
        val (targetW, targetH) = getDimensions(iptvItem)
        // The sizes from getDimensions are applied as raw pixel values, with no density scaling.
        val layoutParams = cardView.mainImageView.layoutParams
        layoutParams.width = targetW
        layoutParams.height = targetH
        cardView.mainImageView.layoutParams = layoutParams

        // Placeholder
        val placeholderRes = when {
            // Live items always get the live placeholder, action items follow the card style, and
            // every other type gets the poster placeholder.
            iptvItem.contentType == ContentType.LIVE -> R.drawable.placeholder_live
            iptvItem.contentType == ContentType.ACTION -> {
                when (cardStyle) {
                    CardStyle.POSTER -> R.drawable.placeholder_poster
                    CardStyle.LANDSCAPE -> R.drawable.placeholder_live
                    CardStyle.COMPACT -> R.drawable.placeholder_live_wide
                }
            }
            else -> R.drawable.placeholder_poster
        }
        val placeholder = ContextCompat.getDrawable(cardView.context, placeholderRes)

        // The cover is preferred over the backdrop. When neither is usable, the placeholder is
        // shown and no Glide request is started.
        val imageUrl = iptvItem.coverUrl ?: iptvItem.backdropUrl
        if (imageUrl.isNullOrBlank()) {
            cardView.mainImage = placeholder
            return
        }

        // Because cross-fade is disabled, the new image fades in over 300 ms on top of the
        // placeholder rather than the placeholder fading out.
        val transitionOptions = DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(false).build())
        Glide.with(cardView.context)
            .load(imageUrl)
            .centerCrop()
            .transition(transitionOptions)
            .placeholder(placeholder)
            .into(cardView.mainImageView!!)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val card = viewHolder.view as ImageCardView
        card.badgeImage = null
        val imageView = card.mainImageView
        if (imageView != null) {
            val appContext = imageView.context.applicationContext
            // The request is cleared through the application context, which stops the pending load
            // and releases the image before the view is reused.
            Glide.with(appContext).clear(imageView)
        }
        card.mainImage = null
        // Clearing the tag makes a later long press on this view return false.
        card.tag = null
    }

    /**
     * Sizes are width by height. Movies, series and episodes get 320x480 (portrait), live items
     * get 480x270 (16:9), and action items follow the card style, with COMPACT giving 330x165.
     */
    private fun getDimensions(item: IptvItem): Pair<Int, Int> {
        // ACTION is counted here together with LIVE, and the branches below separate them.
        val isLive = item.contentType == ContentType.LIVE || item.contentType == ContentType.ACTION

        return if (!isLive) {
            Pair(320, 480)
        } else if (item.contentType == ContentType.LIVE) {
            Pair(480, 270)
        } else {
            when (cardStyle) {
                CardStyle.POSTER -> Pair(320, 480)
                CardStyle.LANDSCAPE -> Pair(480, 270)
                CardStyle.COMPACT -> Pair(330, 165)
            }
        }
    }

    companion object {
        /** Collecte recursivement les TextView d'une vue. */
        @JvmStatic
        fun collectTextViews(view: View, textViews: ArrayList<TextView>) {
            // The walk is depth-first in child order, so text views are collected in layout order;
            // applyTextStyle relies on this to treat the first as the title and the second as the
            // description.
            if (view is TextView) {
                textViews.add(view)
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    collectTextViews(child, textViews)
                }
            }
        }

        @JvmStatic
        fun describeItem(item: IptvItem, includeSourceReason: Boolean): String {
            val year = item.year
            val rating = item.rating?.let { "★ $it" }
            val haystack = listOf(item.title, item.categoryName.orEmpty(), item.sourceLabel.orEmpty())
                .joinToString(" ")
                .lowercase(Locale.ROOT)
            // Quality is found by substring matching on the lowercased title, category and source,
            // testing 4K before FHD before HD. A text containing "fhd" therefore reports "FHD"
            // even though it also contains "hd".
            val quality = when {
                listOf("4k", "uhd", "2160").any { it in haystack } -> "4K"
                listOf("fhd", "1080").any { it in haystack } -> "FHD"
                "hd" in haystack || "720" in haystack -> "HD"
                else -> null
            }
            // For example, year 2021, rating 8.1 and quality "4K" give "2021 • ★ 8.1 • 4K"; the
            // result is an empty string when all three are null.
            val metadata = listOf(year, rating, quality).filterNotNull().joinToString(" • ")
            // Watchlist text appears only for a positive timestamp. A blank source falls back to
            // "Watchlist", and the date uses the default locale's short format.
            val watchlistFreshness = item.watchlistAddedAtMs
                .takeIf { it > 0L }
                ?.let { addedAt ->
                    val source = item.watchlistSource?.takeIf { it.isNotBlank() } ?: "Watchlist"
                    "Added through $source • ${DateFormat.getDateInstance(DateFormat.SHORT).format(Date(addedAt))}"
                }
            if (item.completed) {
                return listOf("✓ Watched", watchlistFreshness, metadata)
                    .filterNotNull()
                    .filter { it.isNotBlank() }
                    .joinToString(" • ")
            }
            // Progress is shown only when both the position and the duration are positive;
            // completed items have already returned above.
            if (item.positionMs > 0L && item.durationMs > 0L) {
                return listOf("▶ ${item.progressPercent}% watched", watchlistFreshness, metadata)
                    .filterNotNull()
                    .filter { it.isNotBlank() }
                    .joinToString(" • ")
            }
            val sourceReason = item.sourceLabel?.takeIf { it.startsWith("Why:", ignoreCase = true) }
            // Recommendation cards pass false here because their reason line is shown separately.
            if (includeSourceReason && !sourceReason.isNullOrBlank()) {
                return listOf(sourceReason, metadata).filter { it.isNotBlank() }.joinToString(" • ")
            }

            if (item.contentType != ContentType.ACTION && !item.isPlayable && item.contentType != ContentType.SERIES) {
                // The check for "Trakt" runs before the check for "AI", so a label containing both
                // yields "Trakt only - no stream". Metadata and watchlist text are omitted in this
                // branch.
                return item.sourceLabel?.takeIf { it.contains("Trakt", ignoreCase = true) }
                    ?.let { "Trakt only - no stream" }
                    ?: item.sourceLabel?.takeIf { it.contains("AI", ignoreCase = true) }
                    ?.let { "AI pick - not matched" }
                    ?: "No playable stream"
            }

            val subtitle = when (item.contentType) {
                ContentType.LIVE -> listOf("Playable", item.categoryName ?: item.sourceLabel)
                    .filterNotNull()
                    .joinToString(" - ")
                ContentType.MOVIE -> listOf("Playable", metadata.takeIf { it.isNotBlank() })
                    .filterNotNull()
                    .joinToString(" • ")
                ContentType.SERIES -> listOf(
                    if (item.isPlayable || item.contentType == ContentType.SERIES) "Available" else "Series details",
                    metadata.takeIf { it.isNotBlank() }
                )
                    .filterNotNull()
                    .joinToString(" • ")
                // For example, "Show", 2 and 5 give "Show S2 E5", and any null part is skipped.
                ContentType.EPISODE -> listOf(
                    item.parentSeriesTitle,
                    item.seasonNumber?.let { "S$it" },
                    item.episodeNumber?.let { "E$it" }
                ).filterNotNull().joinToString(" ")
                ContentType.ACTION -> item.sourceLabel.orEmpty()
            }
            val fallback = when (item.contentType) {
                ContentType.LIVE -> "Live TV"
                ContentType.MOVIE -> "Movie"
                ContentType.SERIES -> "Series"
                ContentType.EPISODE -> "Episode"
                ContentType.ACTION -> ""
            }
            // The type fallback replaces a blank subtitle. Because the ACTION fallback is empty,
            // an action item with no label and no watchlist text produces "".
            return listOf(watchlistFreshness, subtitle.ifBlank { fallback })
                .filterNotNull()
                .filter { it.isNotBlank() }
                .joinToString(" • ")
        }
    }

    private fun applyTextStyle(cardView: ImageCardView) {
        val infoLayout = ArrayList<TextView>()
        collectTextViews(cardView, infoLayout)
        // With no text views the method returns without styling anything, and a missing
        // description view is simply skipped.
        val title = infoLayout.getOrNull(0) ?: return
        val description = infoLayout.getOrNull(1)

        title.setTextColor(colors?.cardTextColor ?: ContextCompat.getColor(title.context, R.color.home_text_primary))
        title.textSize = 16f
        title.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        title.letterSpacing = 0.005f
        // Fixing the title to exactly two lines gives every card the same title height, whatever
        // the title length.
        title.minLines = 2
        title.maxLines = 2
        title.ellipsize = TextUtils.TruncateAt.END
        title.includeFontPadding = false
        // The extra line spacing is 1dp truncated to whole pixels, combined with a 1.04
        // multiplier.
        title.setLineSpacing((1f * title.context.resources.displayMetrics.density).toInt().toFloat(), 1.04f)

        description?.setTextColor(colors?.cardSecondaryTextColor ?: ContextCompat.getColor(description.context, R.color.home_text_secondary))
        description?.textSize = 13f
        description?.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        description?.minLines = 1
        description?.maxLines = 1
        description?.ellipsize = TextUtils.TruncateAt.END
        description?.includeFontPadding = false
    }

    /**
     * New drawables are built on every call. Focused cards get a 2dp focus-ring stroke, unfocused
     * cards a 1dp surface stroke, both with 12dp corners, and the info area is painted the same
     * fill color.
     */
    fun applyCardBackground(cardView: ImageCardView, focused: Boolean) {
        val background = if (focused) focusedColor else unfocusedColor
        cardView.background = GradientDrawable().apply {
            cornerRadius = cardView.context.dpToPx(12).toFloat()
            setColor(background)
            setStroke(
                if (focused) cardView.context.dpToPx(2) else cardView.context.dpToPx(1),
                if (focused) {
                    this@IptvCardPresenter.colors?.focusRingColor ?: ContextCompat.getColor(cardView.context, R.color.home_focus_ring)
                } else {
                    this@IptvCardPresenter.colors?.surfaceStrokeColor ?: ContextCompat.getColor(cardView.context, R.color.home_card_stroke)
                }
            )
        }
        cardView.setInfoAreaBackgroundColor(background)

        // When focused, a transparent foreground draws a second 2dp ring over the image. Its soft
        // ring resource is used only when no palette is supplied, and the null foreground removes
        // the ring on blur.
        val foreground = if (focused) {
            GradientDrawable().apply {
                setColor(0)
                cornerRadius = cardView.context.dpToPx(12).toFloat()
                setStroke(
                    cardView.context.dpToPx(2),
                    this@IptvCardPresenter.colors?.focusRingColor ?: ContextCompat.getColor(cardView.context, R.color.home_focus_ring_soft)
                )
            }
        } else {
            null
        }
        cardView.foreground = foreground
    }
}
