/*
 * Records that the user accepted the community terms. When sync credentials exist it asks the API
 * to accept the terms version. On success it saves the version and a timestamp under
 * account-scoped keys, closes the dialog and calls the callback. On failure it re-enables the
 * controls and shows the error. AcknowledgeTermsTask wraps this call as a launchable block.
 */
package app.social

import android.app.AlertDialog
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.hub.SocialApiClient
import app.prefs.PreferencesStore
import app.sync2.SyncConnection
import com.example.aiiptvviewer.data.model.SocialTerms
import kotlinx.coroutines.CoroutineScope

suspend fun saveTermsAcceptance(session: SyncConnection, api: SocialApiClient, terms: SocialTerms, prefs: PreferencesStore, dialog: AlertDialog, activity: FragmentActivity, onAccepted: () -> Unit, accept: CheckBox, positive: Button, error: TextView) {
    val result = if (session.hasSyncCredentials()) {
        api.acceptCommunityTerms(terms.version)
    } else {
        Result.failure(IllegalStateException("Connect this device to the AIIPTV Hub first."))
    }
    if (result.isSuccess) {
        // The keys use the same sha256Hex scope and prefixes that showSocialTermsDialog reads, so
        // each account keeps its own acceptance.
        val scopeKey = PreferencesStore.sha256Hex(session.getAccountKey())
        prefs.prefs.edit()
            .putString("accepted_version_$scopeKey", terms.version)
            .putLong("accepted_at_$scopeKey", System.currentTimeMillis())
            .apply()
        dialog.dismiss()
        // The callback is skipped for a finishing or destroyed activity, but the acceptance is
        // still saved and the dialog dismissed.
        if (!activity.isFinishing && !activity.isDestroyed) onAccepted()
    } else {
        // Both controls are turned back on so the user can try again.
        accept.isEnabled = true
        positive.isEnabled = true
        error.text = result.exceptionOrNull()?.message ?: "Could not save your acknowledgement. Try again."
    }
}

/** saveTermsAcceptance as a launchable block (TermsAcceptClickListener). */
class AcknowledgeTermsTask(
    private val session: SyncConnection,
    private val api: SocialApiClient,
    private val terms: SocialTerms,
    private val prefs: PreferencesStore,
    private val dialog: AlertDialog,
    private val activity: FragmentActivity,
    private val onAccepted: () -> Unit,
    private val accept: CheckBox,
    private val positive: Button,
    private val error: TextView,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        saveTermsAcceptance(session, api, terms, prefs, dialog, activity, onAccepted, accept, positive, error)
}
