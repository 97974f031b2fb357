/*
 * Immutable value for one locally saved note draft: its note id, title, body, the Hub revision it
 * was based on, and its save time. equals and toString cover all five fields. As a result, two
 * drafts with identical text but different save times are unequal.
 */
package app.notes.draft;

import java.util.Objects;

public final class NoteDraft {

   public final String id;
   public final String title;
   public final String body;
   public final int baseRevision;
   public final long savedAt;

   public NoteDraft(int baseRevision, long savedAt, String id, String title, String body) {
      this.id = id;
      this.title = title;
      this.body = body;
      this.baseRevision = baseRevision;
      this.savedAt = savedAt;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof NoteDraft)) {
         return false;
      } else {
         NoteDraft draft = (NoteDraft)other;
         String otherId = draft.id;
         if(!Objects.equals(this.id, otherId)) {
            return false;
         } else if(!Objects.equals(this.title, draft.title)) {
            return false;
         } else if(!Objects.equals(this.body, draft.body)) {
            return false;
         } else if(this.baseRevision != draft.baseRevision) {
            return false;
         } else {
            return this.savedAt == draft.savedAt;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Uses the usual multiplier of 31. id, title and body are dereferenced directly here, so
      // they must be non-null, whereas equals tolerates nulls through Objects.equals.
      int result = ((((this.id.hashCode() * 31 + this.title.hashCode()) * 31) + this.body.hashCode()) * 31 + this.baseRevision) * 31;
      long saved = this.savedAt;
      // Folds the 64-bit savedAt into 32 bits by XORing its high half into its low half, the same
      // result as Long.hashCode.
      return result + (int)(saved ^ saved >>> 32);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("NoteDraft(id=");
      builder.append(this.id);
      builder.append(", title=");
      builder.append(this.title);
      builder.append(", body=");
      builder.append(this.body);
      builder.append(", baseRevision=");
      builder.append(this.baseRevision);
      builder.append(", savedAt=");
      return builder.append(this.savedAt).append(")").toString();
   }
}
