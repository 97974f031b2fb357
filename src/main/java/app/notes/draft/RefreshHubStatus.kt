/*
 * Checks the current Hub user, derives a profile key from the sync server URL and that user, and
 * reloads the note list. If that key differs from the profile already held, the pending load is
 * cancelled and the editor, list and load time are reset before the new account, profile and
 * display name are stored. When anything fails, the status message depends on state: no known
 * account asks the user to connect, while a known account is told either that a refresh failed or
 * that its device drafts remain unconfirmed. RefreshHubStatus wraps this as a launchable suspend
 * block.
 */
package app.notes.draft

import android.view.View
import app.hub2.HubNotesClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.notes.NotesActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Handles live Hub refresh with account/profile session rules.
@Throws(CancellationException::class)
internal suspend fun NotesActivity.refreshHubStatus(
    repository: HubNotesClient,
    credentials: IptvCredentials,
) {
    try {
        val user = repository.fetchCurrentUser()
        val requestedProfileId = NotesActivity.serverScopedKey(this, credentials.syncServerUrl, user.id)
        // With no profile yet, this is false, so a first refresh resets nothing; for example, a
        // stored "A" and a requested "B" gives true.
        val switchedProfile = profileId?.let { it != requestedProfileId } == true
        if (switchedProfile) {
            // The old profile's load is cancelled and dropped before its notes and editor are
            // cleared.
            loadJob?.cancel()
            loadJob = null
            syncing = false
            if (editorOpen) clearEditor()
            notes = emptyList<Any>()
            lastLoadedAt = null
        }
        accountId = user.id
        profileId = requestedProfileId
        syncKey = user.displayName
        connectButton.visibility = View.GONE
        // The profile fields are already updated, so if listing fails the catch sees a known
        // account.
        val remoteNotes = repository.listNotes()
        notes = remoteNotes
        lastLoadedAt = System.currentTimeMillis()
        statusText.text = buildString {
            append("Saved to Hub")
            // The display name and its separator are appended only when syncKey is non-null.
            syncKey?.let { append(" • ").append(it) }
            append(" • Checked just now")
        }
        renderNotes()
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (error: Exception) {
        // accountId is still null here only when no refresh has stored a user id yet.
        if (accountId == null) {
            connectButton.visibility = View.VISIBLE
            statusText.text = "Hub account could not be verified. " +
                (error.message ?: "Connect to Hub in Settings and try again.")
        } else if (drafts.listDrafts(profileId.orEmpty()).isEmpty()) {
            statusText.text = "Hub could not be refreshed. " + (error.message ?: "Try again when connected.")
        } else {
            statusText.text = "Hub is unavailable. Your device draft is saved here; it has not been confirmed in Hub."
        }
        // Rendering in every failure case shows any reset that happened before the failure.
        renderNotes()
    }
}

/** refreshHubStatus as a launchable block (NotesActivity.refreshSession). */
class RefreshHubStatus(
    private val repository: HubNotesClient,
    private val activity: NotesActivity,
    private val credentials: IptvCredentials,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.refreshHubStatus(repository, credentials)
}
