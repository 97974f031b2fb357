/*
 * Wraps an int array so that equality, hashing and text all come from the elements rather than
 * from the array's identity. The constructor keeps the passed array itself and records its length
 * once. Later writes to that array therefore change what the instance reports.
 */
package app.util.ints;

import util.ArraySets;

import java.io.Serializable;

public final class ImmutableIntArray implements Serializable {

    public static final int ZERO;
    public final int[] array;
    public final int length;

    static {
        ZERO = 0;
        new ImmutableIntArray(new int[0]);
    }

    public ImmutableIntArray(int[] iArr) {
        this.length = iArr.length;
        this.array = iArr;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ImmutableIntArray)) {
            return false;
        }
        ImmutableIntArray immutableIntArray = (ImmutableIntArray) obj;
        // Lengths must match before the element-by-element pass; the first position that differs
        // returns false.
        int i = immutableIntArray.length;
        int i2 = this.length;
        if (i2 != i) {
            return false;
        }
        for (int i3 = 0; i3 < i2; i3++) {
            ArraySets.checkElementIndex(i3, i2);
            int i4 = this.array[i3];
            ArraySets.checkElementIndex(i3, immutableIntArray.length);
            int i5 = immutableIntArray.array[i3];
            if (i4 != i5) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes a polynomial hash starting at 1 with factor 31, as
        // java.util.Arrays.hashCode(int[]) does; for [1, 2] it gives (31 + 1) * 31 + 2 = 994.
        int i = 1;
        for (int i2 = 0; i2 < this.length; i2++) {
            i = (i * 31) + this.array[i2];
        }
        return i;
    }

    @Override
    public final String toString() {
        int i = this.length;
        if (i == 0) {
            return "[]";
        }
        // Sizes the builder at five characters per element as a starting capacity; the output
        // looks like [1, 2, 3].
        StringBuilder sb = new StringBuilder(i * 5);
        sb.append('[');
        int[] iArr = this.array;
        sb.append(iArr[0]);
        for (int i2 = 1; i2 < i; i2++) {
            sb.append(", ");
            sb.append(iArr[i2]);
        }
        sb.append(']');
        return sb.toString();
    }
}
