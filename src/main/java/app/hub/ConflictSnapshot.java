/*
 * Conflict state carrying the current draft entry. Equality, hashing and the text form all derive
 * from that one entry, which may be null.
 */
package app.hub;

import app.notes.DraftEntry;
import kotlin.jvm.internal.Intrinsics;

public final class ConflictSnapshot implements ConflictState {
    public final DraftEntry value;

    public ConflictSnapshot(DraftEntry draftEntry) {
        this.value = draftEntry;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConflictSnapshot)) {
            return false;
        }
        ConflictSnapshot conflictSnapshot = (ConflictSnapshot) obj;
        // Null-safe comparison: two snapshots with null entries are equal, consistent with
        // hashCode returning 0 for null.
        return Intrinsics.areEqual(this.value, conflictSnapshot.value);
    }

    @Override
    public final int hashCode() {
        DraftEntry draftEntry = this.value;
        return draftEntry == null ? 0 : draftEntry.hashCode();
    }

    @Override
    public final String toString() {
        return "Conflict(current=" + this.value + ')';
    }
}
