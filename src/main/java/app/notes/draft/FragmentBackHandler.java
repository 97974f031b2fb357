package app.notes.draft;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.example.aiiptvviewer.ui.notes.NotesActivity;

/**
 * Back handling of the notes screen (kind 0) and the taste editor (kind 2). (The fragment-manager
 * back callback R8 merged into this class, kind 3, comes from androidx.fragment itself.)
 */
public final class FragmentBackHandler extends OnBackPressedCallback {

   public int kind;
   public Object target;

   public FragmentBackHandler(int kind, FragmentActivity activity) {
      super(true);
      this.kind = kind;
      this.target = activity;
   }

   @Override
   public void handleOnBackPressed() {
      switch(this.kind) {
      case 0: {
         // Back first closes an open editor (keeping its draft), and only then leaves the screen.
         NotesActivity notes = (NotesActivity)this.target;
         if(notes.editorOpen) {
            notes.leaveEditor();
         } else {
            notes.finish();
         }
         return;
      }
      default:
         // The taste editor is left without saving; the caller sees RESULT_CANCELED.
         ((FragmentActivity)this.target).finish();
      }
   }
}
