/*
 * Routes IME actions from text fields to one of three screens, chosen by the kind given at
 * construction. The target is cast to the screen that kind expects, so a mismatched pair fails
 * with a ClassCastException on the first action.
 */
package app.notes.draft;

import android.view.KeyEvent;
import android.widget.TextView;

import com.example.aiiptvviewer.ui.notes.NotesActivity;
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity;

import app.social.WatchPartyFragment;

public final class EditorActionListener implements TextView.OnEditorActionListener {

   public final int kind;
   public final Object target;

   public EditorActionListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      boolean handled = false;
      switch(this.kind) {
      case 0:
         // IME "next" moves focus from the title to the body.
         if(actionId == 5) {
            ((NotesActivity)this.target).editorBody.requestFocus();
            handled = true;
         }
         return handled;
      case 1: {
         // Some IME actions arrive with no KeyEvent, hence the null check. Only the release of
         // Enter counts, so one key press sends once rather than on both down and up.
         boolean enterReleased = event != null && event.getKeyCode() == 66 && event.getAction() == 1;
         if(actionId == 4 || enterReleased) {
            ((WatchPartyFragment)this.target).sendTypedMessage();
            handled = true;
         }
         return handled;
      }
      // Any kind other than 0 or 1 refreshes the list and consumes the action, whatever actionId
      // is.
      default:
         ((SocialPeopleActivity)this.target).refreshList();
         return true;
      }
   }
}
