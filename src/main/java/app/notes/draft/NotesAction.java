/*
 * Button handlers for the notes screen. Each kind is a Supplier whose getValue performs one action
 * on the activity and returns Unit: new note, session refresh, settings, save to Hub, delete or
 * discard, and leaving the editor. All of them read the activity's editor state directly. The
 * new-note, save and delete paths check syncing, so a press during a Hub call has no effect.
 */
package app.notes.draft;

import app.functional.Supplier;
import app.hub2.HubNotesClient;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwnerKt;

import com.example.aiiptvviewer.ui.notes.NotesActivity;
import com.example.aiiptvviewer.ui.settings.SettingsActivity;

import java.util.UUID;

public final class NotesAction implements Supplier {

   public final int kind;
   public final NotesActivity activity;


   public NotesAction(NotesActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object getValue() {
      boolean discard = false;
      NotesActivity notes = this.activity;
      Unit unit = Unit.INSTANCE;
      switch(this.kind) {
      case 0: {
         if(notes.accountId != null && !notes.syncing) {
            // A fresh random UUID names the new note. Nothing happens without an account or while
            // a sync runs.
            String noteId = UUID.randomUUID().toString();
            notes.openEditor(noteId, "", "", 0, false);
         }

         return unit;
      }
      case 1:
         notes.refreshSession(true);
         return unit;
      case 2:
         notes.startActivity(new Intent(notes, SettingsActivity.class));
         return unit;
      case 3: {
         HubNotesClient client = notes.hubClient;
         String profileId = notes.profileId;
         String noteId = notes.editingNoteId;
         // A missing Hub client, profile or account shows the connect button instead of saving,
         // and the typed text stays in the fields.
         if(client != null && profileId != null && notes.accountId != null) {
            String title = notes.editorTitle.getText().toString();
            String body = notes.editorBody.getText().toString();
            // Validation runs in order: blank title first, then the 160 and 20,000 character
            // limits. For example, a 161-character title gets the limits message, and neither a
            // draft save nor a Hub call happens.
            if(StringsKt.isBlank(title)) {
               notes.editorHint.setText("Add a title before saving.");
               notes.editorTitle.requestFocus();
            } else if(title.length() <= 160 && body.length() <= 20000) {
               // A missing note id or a running sync ends the press silently, with no hint.
               if(noteId != null && !notes.syncing) {
                  String credentialsHash = notes.credentialsHash;
                  String accountId = notes.accountId;
                  int revision = notes.baseRevision;
                  // Saves the device draft before syncing is set and the coroutine starts with the
                  // values read above.
                  notes.saveDraft();
                  notes.syncing = true;
                  notes.editorHint.setText("Saving to Hub\u2026");
                  notes.updateControls();
                  notes.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(notes), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveNoteToHub(client, noteId, title, body, revision, notes, profileId, credentialsHash, accountId, null));
               }
            } else {
               notes.editorHint.setText("Titles can be up to 160 characters and note text up to 20,000 characters.");
            }
         } else {
            notes.editorHint.setText("Connect to Hub in Settings before saving. Your text remains open here.");
            notes.connectButton.setVisibility(0);
         }

         return unit;
      }
      case 4: {
         if(!notes.syncing) {
            String noteId = notes.editingNoteId;
            if(noteId != null) {
               String profileId = notes.profileId;
               // Base revision 0 is taken to mean the note has no Hub copy, so the dialog offers
               // to discard the device draft instead of deleting from Hub.
               if(notes.baseRevision == 0) {
                  discard = true;
               }

               AlertDialog.Builder builder = (new AlertDialog.Builder(notes)).setTitle(discard ? "Discard this draft?" : "Delete this note?");
               String message;
               if(discard) {
                  message = "This removes the device draft. It has not been saved to Hub.";
               } else {
                  message = "This deletes the note from your Hub account on every device.";
               }

               builder.setMessage(message);
               builder.setNegativeButton("Cancel", null);
               String confirmText;
               if(discard) {
                  confirmText = "Discard draft";
               } else {
                  confirmText = "Delete note";
               }

               // The profile id goes in as the draft scope and the note id as the payload. The
               // listener reads the rest of the editor state only when the button is clicked.
               NoteConfirmListener listener = new NoteConfirmListener(discard, profileId, notes, noteId);
               builder.setPositiveButton(confirmText, listener);
               builder.create().show();
            }
         }

         return unit;
      }
      // Any kind above 4 leaves the editor, the same call back makes while the editor is open.
      default:
         notes.leaveEditor();
         return unit;
      }
   }
}
