/*
 * Saves a device draft of the notes editor as the user types. Only kind 0 does work, and only in
 * onTextChanged; the before and after callbacks lead to empty helpers. For kind 0 the target must
 * be a NotesActivity, and that activity's flags and loaded originals decide whether a change is
 * saved.
 */
package app.notes.draft;

import android.text.Editable;
import android.text.TextWatcher;

import com.example.aiiptvviewer.ui.notes.NotesActivity;

import java.util.Objects;

public final class EditorTextWatcher implements TextWatcher {


   public final int kind;
   public final Object target;

   public EditorTextWatcher(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   private final void onAfterChangeInt(int start, int before, int count, CharSequence text) {}

   private final void onBeforeChangeInt(int start, int count, int after, CharSequence text) {}

   private final void onEditableChanged(Editable editable) {}

   private final void onEditableChangedAlt(Editable editable) {}

   @Override
   public final void afterTextChanged(Editable editable) {
      switch(this.kind) {
      case 0:
         this.onEditableChanged(editable);
      default:
      }
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
      switch(this.kind) {
      case 0:
         this.onBeforeChangeInt(start, count, after, text);
      default:
      }
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      switch(this.kind) {
      case 0: {
         NotesActivity notes = (NotesActivity)this.target;
         // Skips changes made while ignoringTextChanges is set, and any change made while no
         // editor is open or no note id is set.
         if(!notes.ignoringTextChanges && notes.editorOpen && notes.editingNoteId != null) {
            String title = notes.editorTitle.getText().toString();
            String body = notes.editorBody.getText().toString();
            // Saves when the title or body differs from the loaded originals, or when the note is
            // already a local draft. Because of that last case, typing back to the original text
            // still refreshes an existing draft. Example: the loaded title is "A" and the user
            // types "AB"; the titles differ, so saveDraft runs and the hint changes.
            if(!Objects.equals(title, notes.originalTitle) || !Objects.equals(body, notes.originalBody) || notes.isLocalDraft) {
               notes.saveDraft();
               notes.editorHint.setText("Draft saved on this device \u2022 Not confirmed in Hub");
            }
         }
         return;
      }
      default:
         // Only kind 0 (the notes editor) is built; the other kind R8 merged in called a refresh()
         // that no class of the app has.
         return;
      }
   }
}
