/*
 * Runs one small UI task picked by kind, casting target and payload to the types that kind needs.
 * Kind 14 shows a status on a MainFragment and mirrors it into a "Current Task" row. Kind 15
 * scrolls the notes editor into view and focuses one of its fields. Kind 18 scrolls the settings
 * category picker toward a button, and kind 19 opens the soft keyboard for the watch-party message
 * input. A target or payload of the wrong type throws ClassCastException when run, and any other
 * kind does nothing.
 */
package app.dispatch

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ScrollView

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow

import app.home.IptvItemPresenter
import app.home.MainFragment
import app.social.WatchPartyFragment

import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.notes.NotesActivity
import com.example.aiiptvviewer.ui.settings.SettingsActivity

/**
 * Runnable that performs one of several small tasks, selected by [kind],
 * on [target] with [payload].
 */
class TaskDispatcher(
    val target: Any,
    val kind: Int,
    val payload: Any?
) : Runnable {
    override fun run() {
        // Kinds 14, 15, 18 and 19 are the app's tasks; the other kinds R8 merged into this class
        // were library runnables, which come from the libraries themselves.
        when (kind) {
            14 -> {
                val mainFragment = target as MainFragment
                val status = payload as String
                mainFragment.showTaskStatus(status)
                // When rowsAdapter is not an ArrayObjectAdapter, only showTaskStatus takes effect
                // and no row is touched.
                val adapter = mainFragment.rowsAdapter as? ArrayObjectAdapter
                if (adapter != null) {
                    val size = adapter.size()
                    // Look for the task row, or for row 97 when task rows are not suppressed.
                    var index = 0
                    // The scan stops at the first row whose header id is 999, or 97 when
                    // suppressTaskRow is false; index is set to -1 when no such row exists.
                    while (true) {
                        if (index >= size) {
                            index = -1
                            break
                        }
                        val listRow = adapter.get(index) as? ListRow
                        if (listRow?.headerItem?.id == 999L) {
                            break
                        }
                        if (!mainFragment.suppressTaskRow && listRow?.headerItem?.id == 97L) {
                            break
                        }
                        index++
                    }
                    if (index != -1) {
                        // The found row's items are replaced by one ACTION item holding the
                        // status, and only that single row index is reported as changed.
                        val rowAdapter = (adapter.get(index) as ListRow).adapter as ArrayObjectAdapter
                        rowAdapter.clear()
                        rowAdapter.add(IptvItem(title = status, contentType = ContentType.ACTION))
                        adapter.notifyArrayItemRangeChanged(index, 1)
                    } else if (!mainFragment.suppressTaskRow) {
                        val taskAdapter = ArrayObjectAdapter(IptvItemPresenter(theme = mainFragment.homePalette))
                        taskAdapter.add(IptvItem(title = status, contentType = ContentType.ACTION))
                        // The new row goes right after the first row, or at the top of an empty
                        // adapter; with three rows it becomes the second row.
                        val position = if (size > 0) 1 else 0
                        adapter.add(position, ListRow(HeaderItem(999L, "Current Task"), taskAdapter))
                    }
                }
            }
            15 -> {
                val activity = target as NotesActivity
                val scrollView: ScrollView = activity.scrollView
                scrollView.smoothScrollTo(0, activity.editorPanel.top)
                // A blank payload (empty or whitespace only) focuses the title field, otherwise
                // the body field gets focus.
                val field: View = if ((payload as String).isBlank()) activity.editorTitle else activity.editorBody
                field.requestFocus()
            }
            18 -> {
                val settingsActivity = target as SettingsActivity
                val picker: HorizontalScrollView = settingsActivity.categoryPicker
                // The scroll target is the button's left edge minus 12 dp in pixels, clamped at 0;
                // a left of 100 at density 2 gives 76, and a left of 10 gives 0.
                val left = (payload as Button).left - (12 * settingsActivity.resources.displayMetrics.density).toInt()
                picker.smoothScrollTo(if (left < 0) 0 else left, 0)
            }
            19 -> {
                // The flag 1 passed to showSoftInput is InputMethodManager.SHOW_IMPLICIT.
                val input: EditText = (payload as WatchPartyFragment).messageInput
                (target as InputMethodManager).showSoftInput(input, 1)
            }
            else -> Unit
        }
    }
}
