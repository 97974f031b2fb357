/*
 * Fills the free-sources screen with one card per bundled catalog item, in catalog order. Each
 * card shows a bold title, a metadata line, the description, the attribution text and an action
 * button, and is then appended to the activity's contentLayout. The button label depends on
 * whether the item allows direct playback and has a non-blank stream URL, but every button calls
 * openFreeSourceItem with its item. Nothing here clears contentLayout, so each run appends another
 * full set of cards. FreeSourcesLoader wraps the suspend extension as a suspend (CoroutineScope)
 * -> Unit block.
 */
package app.ui.freesources

import android.graphics.Color
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import com.example.aiiptvviewer.ui.sources.FreeSourcesActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ui.ButtonStyle
import ui.Widgets

/**
 * Loads the free source items and adds a card with their details and an action button for each.
 */
internal suspend fun FreeSourcesActivity.freeSourcesLoader() {
        for (item in FreeSourceCatalog.bundledItems()) {
            val card = Widgets.createCardLayout(this)

            card.addView(TextView(this).apply {
                text = item.title
                setTextColor(Color.WHITE)
                textSize = 20f
                setTypeface(typeface, Typeface.BOLD)
                // Converts 8dp to pixels for the top and bottom padding; at a density of 2.0 this
                // gives 16px, and toInt truncates any fraction.
                setPadding(0, (8 * resources.displayMetrics.density).toInt(), 0, (8 * resources.displayMetrics.density).toInt())
            }, Widgets.createFullWidthParams())

            // Provider, license type and rights status always appear in this order on a single
            // line, separated by bullets.
            val metaText = listOf(
                item.sourceProvider,
                item.licenseType,
                item.rightsStatus
            ).joinToString(" • ")
            card.addView(createBodyText(metaText), Widgets.createFullWidthParams())

            card.addView(createBodyText(item.description), Widgets.createFullWidthParams())
            // A missing attribution still adds an empty text view, so every card has the same set
            // of rows.
            card.addView(createBodyText(item.attributionText ?: ""), Widgets.createFullWidthParams())

            // Items with a usable direct stream can be played; the others open their official source.
            val isDirectPlay = item.directPlaybackAllowed && !item.streamUrl.isNullOrBlank()
            // For example, an item with direct playback allowed but a blank streamUrl gets "Open
            // Official Source".
            val actionLabel = if (isDirectPlay) {
                "Open Details / Play"
            } else {
                "Open Official Source"
            }
            val actionButton = Widgets.createButton(this, actionLabel, ButtonStyle.PRIMARY) {
                openFreeSourceItem(item)
            }
            val buttonParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Adds a 10dp bottom margin below the button, which is 30px at a density of 3.0.
                setMargins(0, 0, 0, (10 * resources.displayMetrics.density).toInt())
            }
            card.addView(actionButton, buttonParams)

            contentLayout.addView(card, Widgets.createDefaultMarginParams(this, 0, 6))
        }
}

/** The loader coroutine FreeSourcesActivity launches: it runs freeSourcesLoader on the activity (the completion argument is unused). */
class FreeSourcesLoader(
    private val activity: FreeSourcesActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; invoke suspends until every card has been added.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.freeSourcesLoader()
}
