/*
 * Save outcome holding the draft entry currently stored, compared by value so two records with
 * equal entries, or both null, are equal and hash alike.
 */
package app.hub;

import app.notes.DraftEntry;
import kotlin.jvm.internal.Intrinsics;

public final class ConflictRecord implements SaveResult {
    public final DraftEntry value;

    public ConflictRecord(DraftEntry draftEntry) {
        this.value = draftEntry;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConflictRecord)) {
            return false;
        }
        ConflictRecord conflictRecord = (ConflictRecord) obj;
        // areEqual tolerates nulls, which matches the 0 hash that hashCode gives a null entry.
        return Intrinsics.areEqual(this.value, conflictRecord.value);
    }

    @Override
    public final int hashCode() {
        DraftEntry draftEntry = this.value;
        return draftEntry == null ? 0 : draftEntry.hashCode();
    }

    @Override
    public final String toString() {
        return "Conflict(current=" + value + ')';
    }
}
