/*
 * Handles the positive button of the notes screen's confirmation dialogs. Which dialog is fixed by
 * the constructor: the one taking a DraftEntry sets kind 1, the other sets kind 0. Kind 0 either
 * discards a device-only draft or launches a coroutine that deletes the note from Hub. Kind 1
 * adopts the entry's revision as the editor's base revision and resaves the draft, so the next
 * Save or Delete works against that revision. Both kinds read and change the activity's editor
 * fields directly at click time.
 */
package app.notes.draft;

import app.hub2.HubNotesClient;
import app.notes.DraftEntry;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import com.example.aiiptvviewer.ui.notes.NotesActivity;

import java.util.Objects;

public final class NoteConfirmListener implements DialogInterface.OnClickListener {

   public final int kind;
   public final NotesActivity activity;
   public final String id;
   /**
    * Holds a String note id for kind 0 and a DraftEntry for kind 1; onClick casts it according to
    * kind.
    */
   public final Object payload;
   /**
    * For kind 0 it chooses discarding over a Hub delete; for kind 1 it chooses the Delete wording
    * over the Save wording.
    */
   public final boolean flag;

   public NoteConfirmListener(NotesActivity activity, String id, DraftEntry entry, boolean flag) {
      this.kind = 1;
      this.activity = activity;
      this.id = id;
      this.payload = entry;
      this.flag = flag;
   }

   public NoteConfirmListener(boolean flag, String id, NotesActivity activity, String noteId) {
      this.kind = 0;
      this.flag = flag;
      this.id = id;
      this.activity = activity;
      this.payload = noteId;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.kind) {
      case 0: {
         NotesActivity notes = this.activity;
         // On the discard path, id carries the profile id, which is used as the draft scope. A
         // null scope skips the store call but still closes the editor and re-renders.
         if(this.flag) {
            String scope = this.id;
            if(scope != null) {
               notes.drafts.deleteDraft(scope, (String)this.payload);
            }

            notes.editorOpen = false;
            notes.editorHint.setText("");
            notes.renderNotes();
         } else {
            HubNotesClient client = notes.hubClient;
            if(client != null) {
               String profileId = notes.profileId;
               if(profileId != null) {
                  String noteId = notes.editingNoteId;
                  if(noteId != null) {
                     String accountId = notes.accountId;
                     // Client, profile, note id and account must all be present and no sync may be
                     // running; otherwise the click does nothing and shows no message.
                     if(accountId != null && !notes.syncing) {
                        String credentialsHash = notes.credentialsHash;
                        int revision = notes.baseRevision;
                        // syncing is set before the launch, so a second confirm, which checks
                        // syncing, is ignored while the delete runs. The coroutine gets the
                        // revision and credentials captured just above.
                        notes.syncing = true;
                        notes.editorHint.setText("Deleting from Hub\u2026");
                        notes.updateControls();
                        notes.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(notes), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteNoteFromHub(client, noteId, revision, notes, profileId, credentialsHash, accountId, null));
                     }
                  }
               }
            }
         }
         return;
      }
      default: {
         NotesActivity notes = this.activity;
         // Applies only if the editor still shows the same note; if the user has moved to another
         // note, the click changes nothing.
         if(Objects.equals(notes.editingNoteId, this.id)) {
            // For example, an entry with revision 7 makes the next Save from NotesAction send base
            // revision 7.
            notes.baseRevision = ((DraftEntry)this.payload).revision;
            notes.saveDraft();
            String message;
            if(this.flag) {
               message = "Your draft is still saved here. Press Delete again if you still want to remove the latest Hub copy.";
            } else {
               message = "Your draft is still saved here. Press Save again to replace the current Hub copy with your edits.";
            }

            notes.editorHint.setText(message);
         }
         return;
      }
      }
   }
}
