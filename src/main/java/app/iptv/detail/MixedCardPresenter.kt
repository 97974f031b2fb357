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
import androidx.leanback.widget.K_2
import androidx.leanback.widget.L_2
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.b_2
import androidx.leanback.widget.w_2
import androidx.leanback.widget.x_2
import app.ui.layout.PreDrawListener
import O.E_2
import ui.Widgets
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.data.model.SocialRoom
import com.example.aiiptvviewer.data.model.UserProfile
import java.lang.ref.WeakReference

// One presenter type whose behaviour is selected by mode.
class MixedCardPresenter(
    val mode: Int
) : Presenter() {
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        // The branches here must match those in onCreateViewHolder, because each one casts the
        // holder created for the same mode.
        when (mode) {
            0 -> {
                val card = viewHolder as b_2
                val movie = item as IptvItem
                card.b.text = movie.title
                // Null parts drop out, and genres are skipped when empty or cut to three. For
                // example, year 2020, rating 7.5 and genres [Drama] with nothing else give "2020 •
                // ★ 7.5 • Drama".
                val meta = listOf(movie.year?.toString(), movie.rating?.let { "\u2605 $it" }, movie.genres.takeIf { it.isNotEmpty() }?.take(3)?.joinToString(", "), movie.metadataProvider, movie.sourceLabel).filterNotNull().joinToString(" \u2022 ")
                card.c.text = meta
                val desc = movie.description.ifBlank { "No description available yet." }
                // A progress line appears only for a percent above zero.
                val progress = if (movie.progressPercent > 0) "\n\nProgress: ${movie.progressPercent}% watched" else ""
                // With no ids this yields "", so no blank lines are added. Otherwise the block is
                // preceded by a blank line.
                val ids = listOfNotNull(
                    movie.traktSlug?.let { "Trakt: $it" },
                    movie.imdbId?.let { "IMDb: $it" },
                    movie.tmdbId?.let { "TMDB: $it" }
                ).joinToString(" \u2022 ").ifBlank { null }?.let { "\n\n$it" }.orEmpty()
                // Each attribution has its own line, a blank rightsStatus is left out, and the
                // block is dropped entirely when nothing is present.
                val attribution = listOfNotNull(
                    movie.sourceProvider?.let { "Source: $it" },
                    movie.licenseType?.let { "License: $it" },
                    movie.rightsStatus.takeIf { it.isNotBlank() }?.let { "Rights: $it" },
                    movie.attributionText
                ).joinToString("\n").ifBlank { null }?.let { "\n\n$it" }.orEmpty()
                card.d.text = desc + progress + ids + attribution
                // Each visible block is placed by the font metrics of the block above it.
                var hasTitle = false
                if (TextUtils.isEmpty(card.b.text)) {
                    card.b.visibility = View.GONE
                } else {
                    card.b.visibility = View.VISIBLE
                    // This moves the line height to card.h. For example, a line height of 30 with
                    // h of 36 adds 6 to the extra spacing.
                    card.b.setLineSpacing(card.b.lineSpacingExtra + (card.h - card.b.lineHeight), card.b.lineSpacingMultiplier)
                    card.b.setMaxLines(card.o)
                    hasTitle = true
                }
                // The title margin is set even when the title is gone.
                setTopMargin(card.b, card.e)
                // hasSubtitle starts true and is cleared only for an empty subtitle. The
                // description margin picks its reference block from these flags.
                var hasSubtitle = true
                if (TextUtils.isEmpty(card.c.text)) {
                    card.c.visibility = View.GONE
                    hasSubtitle = false
                } else {
                    card.c.visibility = View.VISIBLE
                    if (hasTitle) {
                        setTopMargin(card.c, card.m.ascent + card.f - card.l.descent)
                    } else {
                        setTopMargin(card.c, 0)
                    }
                }
                if (TextUtils.isEmpty(card.d.text)) {
                    card.d.visibility = View.GONE
                } else {
                    card.d.visibility = View.VISIBLE
                    // This does the same for the description lines, using card.i.
                    card.d.setLineSpacing(card.d.lineSpacingExtra + (card.i - card.d.lineHeight), card.d.lineSpacingMultiplier)
                    // The description is spaced from the nearest visible block above it: the
                    // subtitle, else the title. With neither, the margin is zero.
                    if (hasSubtitle) {
                        setTopMargin(card.d, card.g + card.n.ascent - card.m.descent)
                    } else if (hasTitle) {
                        setTopMargin(card.d, card.f + card.n.ascent - card.l.descent)
                    } else {
                        setTopMargin(card.d, 0)
                    }
                }
            }

            1 -> {
                val media = item as x_2
                val imageView = viewHolder.view as ImageView
                imageView.setImageDrawable(media.c)
                val holder = viewHolder as w_2
                // With a null drawable the image is cleared, and the layout params and row calls
                // are skipped.
                if (media.c != null) {
                    if (holder.d) {
                        val params = imageView.getLayoutParams()
                        params.width = media.c.intrinsicWidth
                        params.height = media.c.intrinsicHeight
                        // Scaling only shrinks the image and keeps its aspect ratio. For example,
                        // an 800x400 drawable with max 400x300 gives min(0.5, 0.75) = 0.5, so it
                        // becomes 400x200.
                        if (imageView.getMaxWidth() > 0 || imageView.getMaxHeight() > 0) {
                            var scale = 1.0f
                            if (imageView.getMaxWidth() > 0 && params.width > imageView.getMaxWidth()) {
                                scale = imageView.getMaxWidth().toFloat() / params.width
                            }
                            if (imageView.getMaxHeight() > 0 && params.height > imageView.getMaxHeight()) {
                                scale = Math.min(scale, imageView.getMaxHeight().toFloat() / params.height)
                            }
                            params.width = (params.width * scale).toInt()
                            params.height = (params.height * scale).toInt()
                        }
                        imageView.setLayoutParams(params)
                    }
                    val presenter = holder.b
                    val row = holder.c
                    presenter.y(row, row.v, true)
                    K_2.x(row)
                    val manager = presenter.j
                    if (manager != null) {
                        // manager.a holds the row only through a weak reference.
                        val reference = WeakReference(row)
                        manager.a = reference
                        if (manager.e) {
                            val currentRow = reference.get()
                            if (currentRow != null) {
                                E_2.v(currentRow.s.view, null)
                            }
                            row.p.postOnAnimation(L_2(manager, 0))
                        }
                    }
                }
            }

            // This mode binds nothing and shows the inflated layout as it is.
            2 -> Unit

            3 -> {
                val view = viewHolder.view as TextView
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
                // Any mode other than 0–3 expects a SocialRoom, and other items fail the cast.
                val room = item as SocialRoom
                val root = viewHolder.view as LinearLayout
                root.findViewById<TextView>(android.R.id.text1).text = room.title
                // An unknown room type is shown as "Discussion".
                val typeLabel = when (room.roomType) {
                    "direct" -> "Direct message"
                    "group" -> "Group room"
                    "watchParty" -> "Watch party"
                    else -> "Discussion"
                }
                // Counts appear only when positive, and a null last message shows "Join
                // discussion".
                val unread = if (room.unreadCount > 0) " \u2022 ${room.unreadCount} unread" else ""
                val watching = if (room.participantCount > 0) " \u2022 ${room.participantCount} watching" else ""
                root.findViewById<TextView>(android.R.id.text2).text = "$typeLabel$unread$watching\n${room.lastMessage ?: "Join discussion"}"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        return when (mode) {
            0 -> {
                b_2(LayoutInflater.from(parent.context).inflate(2131624007, parent, false))
            }

            1 -> {
                val holder = w_2(LayoutInflater.from(parent.context).inflate(2131624013, parent, false))
                val params = holder.view.getLayoutParams()
                // Auto-sizing is turned on only when the inflated layout asks for wrap content
                // (-2) in both width and height.
                holder.d = params.width == -2 && params.height == -2
                holder
            }

            2 -> Presenter.ViewHolder(LayoutInflater.from(parent.context).inflate(2131624010, parent, false))

            3 -> Presenter.ViewHolder(TextView(parent.context).apply {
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
                layoutParams = MarginLayoutParams(Widgets.dpToPx(parent.context, 400), Widgets.dpToPx(parent.context, 140)).apply {
                    setMargins(Widgets.dpToPx(parent.context, 8), Widgets.dpToPx(parent.context, 8), Widgets.dpToPx(parent.context, 8), Widgets.dpToPx(parent.context, 8))
                }
                Widgets.applyFocusBackground(this, false)
                addView(TextView(parent.context).apply {
                    // Binding looks up this view by text1, and the one below by text2.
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

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) = Unit

    override fun onViewAttachedToWindow(viewHolder: Presenter.ViewHolder) {
        if (mode == 0) {
            val holder = viewHolder as b_2
            // The null check keeps repeated attaches from registering a second listener.
            if (holder.p == null) {
                holder.p = PreDrawListener(holder, 1)
                holder.view.getViewTreeObserver().addOnPreDrawListener(holder.p)
            }
        }
    }

    override fun onViewDetachedFromWindow(viewHolder: Presenter.ViewHolder) {
        if (mode == 0) {
            val holder = viewHolder as b_2
            if (holder.p != null) {
                holder.view.getViewTreeObserver().removeOnPreDrawListener(holder.p)
                // Clearing the field lets the next attach register a fresh listener.
                holder.p = null
            }
        }
        super.onViewDetachedFromWindow(viewHolder)
    }

    companion object {
        @JvmStatic
        fun setTopMargin(view: TextView, topMargin: Int) {
            // This requires MarginLayoutParams. Setting the params back is what applies the new
            // margin.
            val params = view.layoutParams as MarginLayoutParams
            params.topMargin = topMargin
            view.layoutParams = params
        }
    }
}
