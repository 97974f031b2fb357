/*
 * Builds and binds Leanback card views for IPTV items. onCreateViewHolder sizes a vertical
 * LinearLayout holding a title TextView and a subtitle TextView from cardWidth and cardHeight.
 * onBindViewHolder finds those views again by their android.R.id ids, fills in the text and sets
 * the background. When a HomeVisualPalette is given, tiles other than logout get a
 * StateListDrawable of rounded GradientDrawables from createTileBackground; without a palette,
 * only applyFocusBackground styles the tile.
 */
package app.home

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.data.model.IptvItem
import ui.applyFocusBackground
import ui.dpToPx

class IptvItemPresenter(
    private val cardWidth: Int = 430,
    private val cardHeight: Int = 118,
    private val theme: HomeVisualPalette? = null
) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // Height picks one of three size tiers: 80dp or less is compact, 81 to 96dp is medium, and
        // anything taller is large. The default 118dp gives 24dp by 18dp padding and 17sp titles,
        // while 90dp gives 20dp by 12dp and 16sp.
        val compactCard = cardHeight <= 80
        val mediumCard = cardHeight <= 96
        val horizontalPaddingDp = when {
            compactCard -> 16
            mediumCard -> 20
            else -> 24
        }
        val verticalPaddingDp = when {
            compactCard -> 10
            mediumCard -> 12
            else -> 18
        }
        val titleTextSizeSp = when {
            compactCard -> 15f
            mediumCard -> 16f
            else -> 17f
        }
        val context = parent.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            clipToPadding = false
            setPadding(
                context.dpToPx(horizontalPaddingDp),
                context.dpToPx(verticalPaddingDp),
                context.dpToPx(horizontalPaddingDp),
                context.dpToPx(verticalPaddingDp)
            )
            // cardWidth and cardHeight are dp values that are converted to pixels here, and each
            // card also gets an 8dp margin on every side.
            layoutParams = ViewGroup.MarginLayoutParams(context.dpToPx(cardWidth), context.dpToPx(cardHeight)).apply {
                val margin = context.dpToPx(8)
                setMargins(margin, margin, margin, margin)
            }
            // Starts with the non-action focus background, which onBindViewHolder sets again on
            // every bind.
            applyFocusBackground(false)
        }

        val palette = theme
        root.addView(
            TextView(context).apply {
                // The fixed ids let onBindViewHolder find the title and subtitle views without
                // keeping references to them.
                id = android.R.id.text1
                setTextColor(palette?.tileTextColor ?: ContextCompat.getColor(context, R.color.text_primary))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSizeSp)
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                letterSpacing = 0.01f
                gravity = Gravity.CENTER
                // Compact cards show a one-line title, and the other tiers allow two lines before
                // the title is ellipsized.
                maxLines = if (compactCard) 1 else 2
                ellipsize = TextUtils.TruncateAt.END
                includeFontPadding = false
                setLineSpacing(context.dpToPx(1).toFloat(), 1.04f)
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        root.addView(
            TextView(context).apply {
                id = android.R.id.text2
                setTextColor(palette?.tileSecondaryTextColor ?: ContextCompat.getColor(context, R.color.text_muted))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (compactCard) 12f else 13f)
                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                gravity = Gravity.CENTER
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                includeFontPadding = false
                setPadding(0, context.dpToPx(if (compactCard) 4 else 6), 0, 0)
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        return ViewHolder(root)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val contentItem = item as? IptvItem
        // An item that is not an IptvItem shows its toString() as the title with no subtitle, and
        // a null item shows blank text.
        val titleText = contentItem?.title ?: item?.toString().orEmpty()
        val subtitleText = contentItem?.sourceLabel.orEmpty()
        val root = viewHolder.view as LinearLayout
        // Only an item whose actionKey is logout counts as an action tile, and action tiles skip
        // the palette background below.
        val isActionTile = contentItem?.actionKey == "logout"
        root.applyFocusBackground(isActionTile)
        if (!isActionTile) {
            // Palette tiles get rounded backgrounds that highlight when focused or pressed.
            theme?.let { palette ->
                root.background = StateListDrawable().apply {
                    // StateListDrawable uses the first state set that matches. The disabled entry
                    // and the pressed-and-focused entry therefore come before the single-state
                    // entries, and the empty set comes last as the default.
                    addState(
                        intArrayOf(-android.R.attr.state_enabled),
                        createTileBackground(root, palette.tileSurfaceColor, palette.surfaceStrokeColor, false)
                    )
                    addState(
                        intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
                        createTileBackground(root, palette.tileFocusedSurfaceColor, palette.focusRingColor, true)
                    )
                    addState(
                        intArrayOf(android.R.attr.state_focused),
                        createTileBackground(root, palette.tileFocusedSurfaceColor, palette.focusRingColor, true)
                    )
                    addState(
                        intArrayOf(android.R.attr.state_pressed),
                        createTileBackground(root, palette.tileFocusedSurfaceColor, palette.focusRingColor, true)
                    )
                    addState(
                        intArrayOf(),
                        createTileBackground(root, palette.tileSurfaceColor, palette.surfaceStrokeColor, false)
                    )
                }
            }
        }
        root.findViewById<TextView>(android.R.id.text1).text = titleText
        root.findViewById<TextView>(android.R.id.text2).apply {
            text = subtitleText
            // A blank subtitle hides its view, which leaves the title as the only text centred in
            // the card.
            isVisible = subtitleText.isNotBlank()
        }
        // For example, title News and source Sat give the description "News. Sat", and a blank
        // source leaves just "News".
        root.contentDescription = listOf(titleText, subtitleText)
            .filter { it.isNotBlank() }
            .joinToString(". ")
        root.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    companion object {
        /**
         * The corner radius is 12dp, and the stroke is 2dp when focused or 1dp otherwise, each
         * truncated to whole pixels. At density 1.5 that gives an 18px radius and strokes of 3px
         * or 1px.
         */
        @JvmStatic
        fun createTileBackground(view: View, fillColor: Int, strokeColor: Int, focused: Boolean): GradientDrawable {
            val drawable = GradientDrawable()
            val density = view.context.resources.displayMetrics.density
            drawable.setCornerRadius((12 * density).toInt().toFloat())
            drawable.setColor(fillColor)
            drawable.setStroke(((if (focused) 2 else 1) * view.context.resources.displayMetrics.density).toInt(), strokeColor)
            return drawable
        }
    }
}
