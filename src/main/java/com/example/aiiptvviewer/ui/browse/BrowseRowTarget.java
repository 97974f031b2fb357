/*
 * Holds an immutable description of what one browse row opens: two flags, a grouping axis and a
 * bucket value. The constructor takes a bitmask that can reset any argument to false or null.
 * Equality, hashing and the string form cover exactly these four fields, so two targets built from
 * the same values compare equal and can serve as map keys.
 */
package com.example.aiiptvviewer.ui.browse;

import app.browse.GroupingKind;

import kotlin.jvm.internal.Intrinsics;

/**
 * What a single browse row opens.
 */
public final class BrowseRowTarget {
    public final boolean organizer;
    public final boolean allContent;
    /** The axis this row groups by. */
    public final GroupingKind grouping;
    /** The bucket value within {@link #grouping}. */
    public final String value;

    /**
     * Example: defaults = 6 sets bits 2 and 4, so allContent becomes false and grouping null
     * whatever was passed, while organizer and value keep their arguments.
     */
    public BrowseRowTarget(
            boolean organizer,
            boolean allContent,
            GroupingKind grouping,
            String value,
            int defaults
    ) {
        // Each set bit in defaults replaces the matching argument with its default
        this.organizer = (defaults & 1) != 0 ? false : organizer;
        this.allContent = (defaults & 2) != 0 ? false : allContent;
        this.grouping = (defaults & 4) != 0 ? null : grouping;
        this.value = (defaults & 8) != 0 ? null : value;
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        int $result = (this.organizer ? 1231 : 1237);
        $result = ($result * 31) + (this.allContent ? 1231 : 1237);
        $result = $result * 31 + (this.grouping == null ? 0 : this.grouping.hashCode());
        return $result * 31 + (this.value != null ? this.value.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BrowseRowTarget)) return false;
        BrowseRowTarget that = (BrowseRowTarget) other;
        return this.organizer == that.organizer
                && this.allContent == that.allContent
                && this.grouping == that.grouping
                && Intrinsics.areEqual(this.value, that.value);
    }

    @Override
    public String toString() {
        return "BrowseRowTarget(organizer=" + organizer + ", allContent=" + allContent
                + ", grouping=" + grouping + ", value=" + value + ")";
    }
}
