/*
 * Immutable description of one bucket of a browse grouping: the dimension, the value key that
 * items are matched against, its display label and how many items fell into it. Equality and
 * hashing compare all four fields.
 */
package app.browse;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class BrowseGroup {
    /** The grouping dimension that produced this bucket. */
    public final GroupingKind grouping;
    /** The value key used to match items against this bucket. */
    public final String value;
    /** The human-readable display label. */
    public final String label;
    /** Number of items that belong to this bucket. */
    public final int count;

    /**
     * Only grouping and label are null-checked here; value is stored as given.
     */
    public BrowseGroup(GroupingKind grouping, String value, String label, int count) {
        Intrinsics.checkNotNullParameter(grouping, "grouping");
        Intrinsics.checkNotNullParameter(label, "label");
        this.grouping = grouping;
        this.value = value;
        this.label = label;
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BrowseGroup)) {
            return false;
        }
        BrowseGroup group = (BrowseGroup) other;
        if (grouping != group.grouping) {
            return false;
        }
        if (!Objects.equals(value, group.value)) {
            return false;
        }
        if (!Objects.equals(label, group.label)) {
            return false;
        }
        // Count takes part in both equals and hashCode. So two groups with the same grouping,
        // value and label but different counts are distinct and usually hash differently.
        return count == group.count;
    }

    @Override
    public final int hashCode() {
        int result = grouping.hashCode();
        result = 31 * result + value.hashCode();
        result = 31 * result + label.hashCode();
        result = 31 * result + count;
        return result;
    }

    @Override
    public final String toString() {
        return "BrowseGroup(" + "grouping=" + grouping + ", value=" + value + ", label=" + label + ", count=" + count + ")";
    }
}
