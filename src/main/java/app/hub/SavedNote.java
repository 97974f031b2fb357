/*
 * A save outcome that carries the stored DraftEntry. Two instances are equal exactly when their
 * notes are equal by Intrinsics.areEqual, and the hash code and text form both come from the note.
 */
package app.hub;

import app.notes.DraftEntry;
import kotlin.jvm.internal.Intrinsics;

public final class SavedNote implements SaveResult {
   public final DraftEntry note;

   public SavedNote(DraftEntry note) {
      this.note = note;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof SavedNote)) {
         return false;
      } else {
         SavedNote saved = (SavedNote)other;
         return Intrinsics.areEqual(this.note, saved.note);
      }
   }

   @Override
   public final int hashCode() {
      return this.note.hashCode();
   }

   @Override
   public final String toString() {
      return "Saved(note=" + this.note + ")";
   }
}
