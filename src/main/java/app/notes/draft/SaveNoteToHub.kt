/*
 * Sends an edited title and content to Hub against a base revision. On success it replaces the
 * list entry with Hub's copy and removes the device draft, so the draft is deleted only after a
 * saved note comes back. As in the delete flow, each outcome is applied only if the session
 * captured at launch is still current. A conflict or an exception instead saves the draft locally
 * and updates the hint and status; a conflict also opens the note dialog with Hub's version.
 * SaveNoteToHub packages the call as a launchable suspend block.
 */
package app.notes.draft

import app.ai.sync.ItemComparator
import app.hub.ConflictRecord
import app.hub.SavedNote
import app.hub2.HubNotesClient
import app.notes.DraftEntry
import com.example.aiiptvviewer.ui.notes.NotesActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// The device draft is removed only after Hub confirms the save.
@Throws(CancellationException::class)
internal suspend fun NotesActivity.saveNoteToHub(
    repository: HubNotesClient,
    baseNoteId: String?,
    title: String,
    content: String,
    baseRevision: Int,
    profileId: String,
    credentialsHash: String,
    accountId: String,
) {
    try {
        // The result is matched as either a saved note or a conflict record; any other exception
        // goes to the handlers below.
        when (val result = repository.updateNote(baseNoteId.orEmpty(), title, content, baseRevision)) {
            is SavedNote -> {
                if (!NotesActivity.isCurrentSession(this, profileId, credentialsHash, accountId)) return
                // The draft is removed under the id it was stored with, while the list below is
                // keyed by the id Hub returns.
                drafts.deleteDraft(profileId, baseNoteId)
                // Entries with the returned id are removed before Hub's copy is appended, so the
                // list holds no duplicate; for example, [a, b] with b saved becomes [a] plus the
                // new b, and the sort then sets the final order.
                notes = ((notes as List<DraftEntry>).filterNot { it.id == result.note.id } + result.note)
                    .sortedWith(ItemComparator(9))
                lastLoadedAt = System.currentTimeMillis()
                statusText.text = buildString {
                    append("Saved to Hub")
                    syncKey?.let { append(" • ").append(it) }
                    append(" • Confirmed just now")
                }
                // The editor closes only on success; the conflict and error branches leave it open
                // with the draft kept.
                editorOpen = false
                syncing = false
                loadJob = null
                renderNotes()
            }

            is ConflictRecord -> {
                if (!NotesActivity.isCurrentSession(this, profileId, credentialsHash, accountId)) return
                syncing = false
                loadJob = null
                // The draft is saved before the dialog opens, so the local edits stay on the
                // device whatever the user decides.
                saveDraft()
                editorHint.text = "Hub changed this note. Your draft remains saved on this device. Review the Hub copy before choosing a next step."
                statusText.text = "A newer Hub version needs your review. Your draft is saved on this device."
                updateControls()
                // baseNoteId may be null here, as it is for a note Hub has not confirmed.
                showNoteDialog(result.value, baseNoteId, false)
            }
        }
    } catch (error: CancellationException) {
        // Rethrown so that cancellation is not reported to the user as a failed save.
        throw error
    } catch (error: Exception) {
        if (!NotesActivity.isCurrentSession(this, profileId, credentialsHash, accountId)) return
        syncing = false
        loadJob = null
        // The current editor contents are persisted, so a network failure loses no edits.
        saveDraft()
        editorHint.text = "Save failed. Your draft is saved on this device; it has not been confirmed in Hub. " +
            (error.message.orEmpty())
        statusText.text = "Draft saved on this device. It has not been confirmed in Hub."
        updateControls()
    }
}

/** saveNoteToHub as a launchable block (the editor's Save). */
class SaveNoteToHub(
    private val repository: HubNotesClient,
    private val noteId: String?,
    private val title: String,
    private val content: String,
    private val baseRevision: Int,
    private val activity: NotesActivity,
    private val profileId: String,
    private val credentialsHash: String,
    private val accountId: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored; the save runs in whichever coroutine invokes this block.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        activity.saveNoteToHub(repository, noteId, title, content, baseRevision, profileId, credentialsHash, accountId)
}
