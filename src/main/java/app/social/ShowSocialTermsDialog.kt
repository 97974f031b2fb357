/*
 * Shows the community terms dialog unless the current account has already accepted the current
 * version. It fetches the active terms on the IO dispatcher and falls back to built-in terms when
 * the fetch fails or yields nothing. It compares them with the version and timestamp saved by
 * saveTermsAcceptance. On a match it calls onAccepted directly; otherwise it builds a scrolling
 * body, an agreement checkbox and an error line.
 */
package app.social

import android.app.AlertDialog
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.hub.SocialApiClient
import app.prefs.PreferencesStore
import app.sync2.SyncConnection
import com.example.aiiptvviewer.data.model.SocialTerms
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.Widgets.createFullWidthParams
import ui.Widgets.dpToPx

suspend fun showSocialTermsDialog(prefs: PreferencesStore, session: SyncConnection, activity: FragmentActivity, onAccepted: () -> Unit, api: SocialApiClient) {
    val terms = runCatching { withContext(Dispatchers.IO) { api.fetchActiveTerms() } }
        .getOrNull() ?: SocialTerms("2026-09-11", "AIIPTV Social Features Terms", SocialTerms.DEFAULT_BODY)
    // Acceptance is stored per account scope.
    val scopeKey = PreferencesStore.sha256Hex(session.getAccountKey())
    // Both a matching version and a positive timestamp are needed. If saved "A" differs from
    // fetched "B", for example, the dialog is shown again.
    val accepted = prefs.prefs.getString("accepted_version_$scopeKey", null) == terms.version &&
        prefs.prefs.getLong("accepted_at_$scopeKey", 0L) > 0L
    if (accepted) {
        if (!activity.isFinishing && !activity.isDestroyed) onAccepted()
        return
    }
    // Nothing is shown for a finishing or destroyed activity.
    if (activity.isFinishing || activity.isDestroyed) return

    val body = TextView(activity).apply {
        text = terms.body.ifBlank { SocialTerms.DEFAULT_BODY }
        setTextColor(Color.WHITE)
        textSize = 16f
        setLineSpacing(dpToPx(activity, 3).toFloat(), 1f)
        setPadding(0, dpToPx(activity, 4), 0, dpToPx(activity, 16))
        setTextIsSelectable(true)
    }
    val scroller = ScrollView(activity).apply {
        isFillViewport = true
        addView(body)
    }
    val accept = CheckBox(activity).apply {
        text = "I agree to these community terms"
        setTextColor(Color.WHITE)
        textSize = 15f
        isFocusable = true
        isFocusableInTouchMode = true
    }
    val error = TextView(activity).apply {
        setTextColor(0xFFFFCC80.toInt())
        textSize = 13f
        gravity = Gravity.START
        setPadding(0, dpToPx(activity, 8), 0, 0)
    }
    val content = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dpToPx(activity, 8), 0, dpToPx(activity, 8), 0)
        // The terms scroll inside a fixed 300 dp area, so the checkbox and error line stay below
        // it.
        addView(scroller, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 300)))
        addView(accept, createFullWidthParams())
        addView(error, createFullWidthParams())
    }
    val dialog = AlertDialog.Builder(activity)
        .setTitle(terms.title.ifBlank { "AIIPTV Social Features Terms" })
        .setView(content)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton("Accept", null)
        .create()
    dialog.setOnShowListener(
        TermsDialogShowListener(dialog, accept, error, activity, session, api, terms, prefs, onAccepted)
    )
    dialog.show()
}
