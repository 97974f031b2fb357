/*
 * Tallying counterpart of a browse group: a value key and label with a public, non-final count
 * that starts at zero and can be incremented in place as items are counted.
 */
package app.browse;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class Bucket {
    /** The group value key. */
    public final String value;
    /** The human-readable display label. */
    public final String label;
    /** Running item count. */
    public int count;

    public Bucket(String value, String label) {
        Intrinsics.checkNotNullParameter(label, "label");
        this.value = value;
        this.label = label;
        count = 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Bucket)) {
            return false;
        }
        Bucket bucket = (Bucket) other;
        if (!Objects.equals(value, bucket.value)) {
            return false;
        }
        if (!Objects.equals(label, bucket.label)) {
            return false;
        }
        return count == bucket.count;
    }

    @Override
    public final int hashCode() {
        // Count is part of equals and hashCode, so a bucket's hash changes every time its count is
        // incremented. Do not keep a bucket in a hash-based set or use it as a map key while
        // counting.
        int result = value.hashCode();
        result = 31 * result + label.hashCode();
        result = 31 * result + count;
        return result;
    }

    @Override
    public final String toString() {
        return "Bucket(" + "value=" + value + ", label=" + label + ", count=" + count + ")";
    }
}
