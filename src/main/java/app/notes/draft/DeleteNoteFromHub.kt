/*
 * Deletes a note from Hub at a given base revision and applies the outcome only while the session
 * captured at launch (profile, credentials hash and account) is still current. On success the
 * device draft and the list entry are dropped, the editor closes and the list is re-rendered. On a
 * conflict or an exception the draft is kept and the user is told why. DeleteNoteFromHub wraps the
 * call as a suspend block taking a CoroutineScope, so it can be handed to a coroutine launcher.
 */
package app.notes.draft

import app.hub.ConflictSnapshot
import app.hub.DeleteResultSuccess
import app.notes.DraftEntry
import app.hub2.HubNotesClient
import com.example.aiiptvviewer.ui.notes.NotesActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Handles confirmed Hub deletion; cancellation is rethrown and results for an inactive session are ignored.
@Throws(CancellationException::class)
internal suspend fun NotesActivity.deleteNoteFromHub(
    repository: HubNotesClient,
    noteId: String,
    baseRevision: Int,
    profileId: String,
    credentialsHash: String,
    accountId: String,
) {
    try {
        // Each branch rechecks the session first, because the activity may have switched account
        // or profile while this call was suspended.
        when (val deleted = repository.deleteNote(noteId, baseRevision)) {
            is DeleteResultSuccess -> {
                // Returning here leaves drafts and UI untouched when the session is no longer
                // current.
                if (!NotesActivity.isCurrentSession(this, profileId, credentialsHash, accountId)) return
                drafts.deleteDraft(profileId, noteId)
                // Every entry with this id is removed; if none match, the list is unchanged.
                notes = (notes as List<DraftEntry>).filterNot { it.id == noteId }
                editorOpen = false
                syncing = false
                loadJob = null
                lastLoadedAt = System.currentTimeMillis()
                statusText.text = "Deleted from Hub \u2022 Confirmed just now"
                renderNotes()
            }

            is ConflictSnapshot -> {
                if (!NotesActivity.isCurrentSession(this, profileId, credentialsHash, accountId)) return
                syncing = false
                loadJob = null
                // The draft is persisted before the dialog opens, so the edits survive whatever
                // the user chooses next.
                saveDraft()
                editorHint.text = "Hub changed this note. Your draft is retained; review the current version before deleting."
                updateControls()
                showNoteDialog(deleted.value, noteId, true)
            }
        }
    } catch (error: CancellationException) {
        // Rethrown so that cancellation propagates instead of being shown as a failed delete by
        // the handler below.
        throw error
    } catch (error: Exception) {
        if (!NotesActivity.isCurrentSession(this, profileId, credentialsHash, accountId)) return
        syncing = false
        loadJob = null
        saveDraft()
        // A null message adds nothing, leaving only the fixed text.
        editorHint.text = "Delete failed. Your draft is still saved on this device. " + (error.message.orEmpty())
        updateControls()
    }
}

/** deleteNoteFromHub as a launchable block (the editor's Delete, once confirmed). */
class DeleteNoteFromHub(
    private val repository: HubNotesClient,
    private val noteId: String,
    private val baseRevision: Int,
    private val activity: NotesActivity,
    private val profileId: String,
    private val credentialsHash: String,
    private val accountId: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is not used; the work runs in whichever coroutine invokes this block.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        activity.deleteNoteFromHub(repository, noteId, baseRevision, profileId, credentialsHash, accountId)
}
