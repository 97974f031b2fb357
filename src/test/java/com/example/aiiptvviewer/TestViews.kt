/*
 * Provides view helpers that act on screens as a user would. allViews walks a view tree depth
 * first, and viewsOf, textView and find filter that walk. press, clickable and longClickable climb
 * to the ancestor that handles the input. The dialog helpers work on the latest dialog Robolectric
 * recorded, so they must run after the step that opens it. rowsOf turns a leanback adapter into a
 * map by header.
 */
package com.example.aiiptvviewer

import android.app.AlertDialog
import android.app.Dialog
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import com.example.aiiptvviewer.ui.playback.PlaybackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** What a user sees and presses on a screen: views by type, views by their text, the open dialog. */
inline fun <reified T : View> View.viewsOf(): List<T> = allViews().filterIsInstance<T>()

/**
 * Depth first and root first, then each child's subtree in child order.
 */
fun View.allViews(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).allViews() } else emptyList()

// The shown text view that reads text, whole or as one of its lines, or null.
fun View.textView(text: String): TextView? =
    viewsOf<TextView>().firstOrNull { it.isShown && (it.text.toString() == text || it.text.lines().contains(text)) }

// Presses the view that shows text: the text view itself, or the card or row around it that takes clicks.
fun View.press(text: String) {
    var view: View? = textView(text)
    assertNotNull("No view shows \"$text\"", view)
    // Climbs parents until one has a click listener. Reaching the top without one fails the next
    // assertion.
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    assertNotNull("Nothing around \"$text\" takes a click", view)
    view!!.performClick()
}

// The IPTV authorization dialog (login and settings): ticks its boxes (all, or none) and presses its OK button.
fun answerIptvAuthorization(tick: Boolean) {
    val dialog = latestDialog() as AlertDialog
    // Every box is set directly, with no click events. Pending main-thread work then runs, so the
    // dialog's result is applied before returning.
    dialog.window!!.decorView.viewsOf<CheckBox>().forEach { it.isChecked = tick }
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

// Holds OK on the video until the quick actions show, then picks the labelled one.
fun PlaybackActivity.quickAction(label: String) {
    val overlay = findViewById<ViewGroup>(R.id.tvQuickActionsOverlay)
    // Key down alone must bring the overlay up, checked before the release. The overlay must still
    // show after key up, and the label must match exactly one view in it.
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
    assertTrue(TestHost.idleUntil { overlay.visibility == View.VISIBLE })
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
    assertEquals(View.VISIBLE, overlay.visibility)
    ArrayList<View>().also { overlay.findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
}

// The list rows of a leanback rows adapter by header, with their cards (other rows, as a details overview, left out).
fun rowsOf(adapter: ObjectAdapter?): Map<String, List<Any>> =
    (0 until (adapter?.size() ?: 0)).mapNotNull { adapter!!.get(it) as? ListRow }
        .associate { row -> row.headerItem.name to (0 until row.adapter.size()).map { row.adapter.get(it) } }

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

// Picks the labelled entry of the list dialog on screen.
fun chooseItem(label: String) {
    val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
    // Items match by their exact string form.
    dialog.clickOnItem(dialog.items.indexOfFirst { it.toString() == label })
}

// The views under root, root first.
fun views(root: View): List<View> = root.allViews()

// The shown view whose text (or card title) is the given one.
fun find(root: View, text: String): View? = views(root).firstOrNull { view ->
    view.isShown && ((view as? android.widget.TextView)?.text?.toString() == text || (view as? ImageCardView)?.titleText?.toString() == text)
}

// The view itself or the nearest parent that takes a click or a long click, as a card's frame does.
fun View.clickable(): View = if (hasOnClickListeners() || parent !is View) this else (parent as View).clickable()
/**
 * Like clickable, but checks isLongClickable, and returns the topmost view when no ancestor
 * qualifies.
 */
fun View.longClickable(): View = if (isLongClickable || parent !is View) this else (parent as View).longClickable()
