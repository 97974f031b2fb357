/*
 * A Leanback presenter whose integer mode is fixed at construction and picks both the view
 * onCreateViewHolder builds and how onBindViewHolder fills it, so the casts in binding hold only
 * for holders this same instance created. Description cards get a title, a metadata line joined by
 * bullets, and a body built from description, progress, external ids and attribution. Profile
 * cards are a single centred text view, while room cards are a vertical layout whose two text
 * views are found by android.R.id.text1 and text2. Logo creation and binding both go to one lazily
 * built DetailsOverviewLogoPresenter.
 */
package app.iptv.detail

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import androidx.leanback.widget.DetailsOverviewLogoPresenter
import androidx.leanback.widget.Presenter
import ui.Widgets
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.data.model.SocialRoom
import com.example.aiiptvviewer.data.model.UserProfile

// One presenter type whose behaviour is selected by mode: 0 details description text (laid out by
// DescriptionPresenter), 1 details logo, 2 divider, 3 profile card, 4 room card.
class MixedCardPresenter(
    val mode: Int
) : Presenter() {
    /**
     * Built only on first use, so presenters in other modes never create it; the same instance
     * must create and bind logo holders.
     */
    private val logoPresenter by lazy { DetailsOverviewLogoPresenter() }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        when (mode) {
            0 -> {
                // Assumes the holder came from the mode 0 branch of onCreateViewHolder and the
                // item is an IptvItem; anything else throws ClassCastException.
                val card = viewHolder as AbstractDetailsDescriptionPresenter.ViewHolder
                val movie = item as IptvItem
                card.title.text = movie.title
                // Null parts are dropped before joining, e.g. year 2020, rating 8.1, genres
                // [Drama, Crime, Thriller, War] gives "2020 • ★ 8.1 • Drama, Crime, Thriller",
                // then any provider and source labels; an empty genre list adds no segment.
                val meta = listOf(movie.year?.toString(), movie.rating?.let { "\u2605 $it" }, movie.genres.takeIf { it.isNotEmpty() }?.take(3)?.joinToString(", "), movie.metadataProvider, movie.sourceLabel).filterNotNull().joinToString(" \u2022 ")
                card.subtitle.text = meta
                val desc = movie.description.ifBlank { "No description available yet." }
                // Only a positive percentage adds a progress line; zero leaves it out.
                val progress = if (movie.progressPercent > 0) "\n\nProgress: ${movie.progressPercent}% watched" else ""
                // With no ids the joined text is blank, ifBlank turns it into null and orEmpty
                // gives "", so no stray blank lines appear; otherwise the block gets two leading
                // newlines.
                val ids = listOfNotNull(
                    movie.traktSlug?.let { "Trakt: $it" },
                    movie.imdbId?.let { "IMDb: $it" },
                    movie.tmdbId?.let { "TMDB: $it" }
                ).joinToString(" \u2022 ").ifBlank { null }?.let { "\n\n$it" }.orEmpty()
                // Same blank-to-empty pattern as the ids block, but entries go on separate lines;
                // a blank rightsStatus is skipped, while attributionText is kept whenever it is
                // non-null.
                val attribution = listOfNotNull(
                    movie.sourceProvider?.let { "Source: $it" },
                    movie.licenseType?.let { "License: $it" },
                    movie.rightsStatus.takeIf { it.isNotBlank() }?.let { "Rights: $it" },
                    movie.attributionText
                ).joinToString("\n").ifBlank { null }?.let { "\n\n$it" }.orEmpty()
                // Body sections always keep this order: description, progress, ids, attribution.
                card.body.text = desc + progress + ids + attribution
            }

            1 -> logoPresenter.onBindViewHolder(viewHolder, item)

            // The lb_divider view carries no data, so binding does nothing.
            2 -> Unit

            3 -> {
                val view = viewHolder.view as TextView
                // An IptvItem shows as a plus sign above its title; any other item uses toString,
                // which yields "null" for a null item.
                view.text = when (item) {
                    is UserProfile -> buildString {
                        append(item.name)
                        if (item.isKidsProfile) append("\nKids")
                        if (item.serverProfileId != null) append("\nHub linked")
                    }
                    is IptvItem -> "+\n${item.title}"
                    else -> item.toString()
                }
            }

            else -> {
                // Every mode other than 0 to 3 lands here and expects a SocialRoom plus the
                // LinearLayout built by the else branch of onCreateViewHolder.
                val room = item as SocialRoom
                val root = viewHolder.view as LinearLayout
                root.findViewById<TextView>(android.R.id.text1).text = room.title
                // Any unlisted roomType, including an empty one, falls back to "Discussion".
                val typeLabel = when (room.roomType) {
                    "direct" -> "Direct message"
                    "group" -> "Group room"
                    "watchParty" -> "Watch party"
                    else -> "Discussion"
                }
                val unread = if (room.unreadCount > 0) " \u2022 ${room.unreadCount} unread" else ""
                val watching = if (room.participantCount > 0) " \u2022 ${room.participantCount} watching" else ""
                // Counts appear only when positive, e.g. a "group" room with 3 unread and 0
                // participants gives "Group room • 3 unread", then the last message or "Join
                // discussion" on the second line.
                root.findViewById<TextView>(android.R.id.text2).text = "$typeLabel$unread$watching\n${room.lastMessage ?: "Join discussion"}"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        return when (mode) {
            0 -> {
                // The description holder looks up the title, subtitle and body views inside
                // leanback's lb_details_description layout.
                AbstractDetailsDescriptionPresenter.ViewHolder(LayoutInflater.from(parent.context).inflate(androidx.leanback.R.layout.lb_details_description, parent, false))
            }

            1 -> logoPresenter.onCreateViewHolder(parent)

            2 -> Presenter.ViewHolder(LayoutInflater.from(parent.context).inflate(androidx.leanback.R.layout.lb_divider, parent, false))

            3 -> Presenter.ViewHolder(TextView(parent.context).apply {
                // Fixed 360 by 180 dp tile with 8 dp margins; MarginLayoutParams also lets
                // setTopMargin's cast succeed on these views.
                layoutParams = MarginLayoutParams(Widgets.dpToPx(parent.context, 360), Widgets.dpToPx(parent.context, 180)).apply {
                    setMargins(Widgets.dpToPx(parent.context, 8), Widgets.dpToPx(parent.context, 8), Widgets.dpToPx(parent.context, 8), Widgets.dpToPx(parent.context, 8))
                }
                gravity = Gravity.CENTER
                textSize = 24f
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(Color.WHITE)
                Widgets.applyFocusBackground(this, false)
            })

            else -> Presenter.ViewHolder(LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(Widgets.dpToPx(parent.context, 20), Widgets.dpToPx(parent.context, 14), Widgets.dpToPx(parent.context, 20), Widgets.dpToPx(parent.context, 14))
                // Fixed 400 by 140 dp card; the child text views take the platform text1/text2 ids
                // so binding can find them.
                layoutParams = MarginLayoutParams(Widgets.dpToPx(parent.context, 400), Widgets.dpToPx(parent.context, 140)).apply {
                    setMargins(Widgets.dpToPx(parent.context, 8), Widgets.dpToPx(parent.context, 8), Widgets.dpToPx(parent.context, 8), Widgets.dpToPx(parent.context, 8))
                }
                Widgets.applyFocusBackground(this, false)
                addView(TextView(parent.context).apply {
                    id = android.R.id.text1
                    setTextColor(Color.WHITE)
                    textSize = 18f
                    typeface = Typeface.DEFAULT_BOLD
                    maxLines = 1
                })
                addView(TextView(parent.context).apply {
                    id = android.R.id.text2
                    setTextColor(Color.LTGRAY)
                    textSize = 14f
                    maxLines = 2
                })
            })
        }
    }

    /**
     * Binding only sets text, so there is nothing to clear on unbind.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) = Unit

    companion object {
        @JvmStatic
        fun setTopMargin(view: TextView, topMargin: Int) {
            // Throws unless the view already has MarginLayoutParams; assigning the params back
            // makes the view request a new layout.
            val params = view.layoutParams as MarginLayoutParams
            params.topMargin = topMargin
            view.layoutParams = params
        }
    }
}
