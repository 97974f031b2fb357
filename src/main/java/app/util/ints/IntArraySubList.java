/*
 * Presents the slice array[start, end) as a List of Integer without copying. Reads and set go
 * straight to the shared array, so a write through set changes the array and every other view over
 * it. Positions passed in and returned are relative to start, and each array lookup adds start.
 * The view is fixed-size and does not check its range when constructed. toString and isEmpty
 * assume at least one element, which subList keeps by returning Collections.emptyList for empty
 * ranges.
 */
package app.util.ints;

import util.ArraySets;

import app.sync2.AppTracing;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class IntArraySubList extends AbstractList implements RandomAccess, Serializable {
    private static final long serialVersionUID = 0;
    public final int[] array;
    public final int start;
    public final int end;

    public IntArraySubList(int i, int i2, int[] iArr) {
        this.array = iArr;
        this.start = i;
        this.end = i2;
    }

    @Override
    public final boolean contains(Object obj) {
        // AppTracing.indexOf searches only between start and end, so values elsewhere in the
        // shared array are not found; a non-Integer argument is never contained.
        if ((obj instanceof Integer) && AppTracing.indexOf(this.array, ((Integer) obj).intValue(), this.start, this.end) != -1) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IntArraySubList)) {
            // Other lists fall back to AbstractList's element-by-element comparison, which still
            // matches on equal Integer values.
            return super.equals(obj);
        }
        IntArraySubList intArraySubList = (IntArraySubList) obj;
        int size = size();
        if (intArraySubList.size() != size) {
            return false;
        }
        // Compares by offset from each view's own start, so two views over different parts of
        // arrays holding equal values are equal.
        for (int i = 0; i < size; i++) {
            int i2 = this.array[this.start + i];
            int i3 = intArraySubList.array[intArraySubList.start + i];
            if (i2 != i3) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object get(int i) {
        ArraySets.checkElementIndex(i, size());
        return Integer.valueOf(this.array[this.start + i]);
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-based formula that List.hashCode defines, since an Integer's hash is
        // its value; this keeps hashes consistent with equals against other lists.
        int i = 1;
        for (int i2 = this.start; i2 < this.end; i2++) {
            i = (i * 31) + this.array[i2];
        }
        return i;
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof Integer) {
            int indexOf = AppTracing.indexOf(this.array, ((Integer) obj).intValue(), this.start, this.end);
            if (indexOf >= 0) {
                // Converts the absolute array index to a list position: with start 3, a match at
                // array index 5 is reported as 2.
                return indexOf - this.start;
            }
            return -1;
        }
        return -1;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof Integer) {
            int intValue = ((Integer) obj).intValue();
            // Scans backward from the last element down to start, so the match found is the
            // highest position; it is converted to a relative position as in indexOf.
            int i = this.end - 1;
            while (true) {
                if (i < this.start) {
                    i = -1;
                    break;
                } else if (this.array[i] == intValue) {
                    break;
                } else {
                    i--;
                }
            }
            if (i >= 0) {
                return i - this.start;
            }
            return -1;
        }
        return -1;
    }

    @Override
    public final Object set(int i, Object obj) {
        Integer num = (Integer) obj;
        ArraySets.checkElementIndex(i, size());
        int[] iArr = this.array;
        int i2 = this.start + i;
        int i3 = iArr[i2];
        // getClass throws NullPointerException for a null value before the array is written.
        num.getClass();
        iArr[i2] = num.intValue();
        // Returns the value that was replaced.
        return Integer.valueOf(i3);
    }

    @Override
    public final int size() {
        return this.end - this.start;
    }

    @Override
    public final List subList(int i, int i2) {
        // Bounds are relative to this view: with start 2, subList(1, 3) becomes a new view over
        // array indexes [3, 5).
        ArraySets.checkRangeIndexes(i, i2, size());
        if (i == i2) {
            return Collections.emptyList();
        }
        int[] iArr = this.array;
        int i3 = this.start;
        return new IntArraySubList(i + i3, i3 + i2, iArr);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(size() * 5);
        sb.append('[');
        int[] iArr = this.array;
        int i = this.start;
        sb.append(iArr[i]);
        while (true) {
            i++;
            if (i < this.end) {
                sb.append(", ");
                sb.append(iArr[i]);
            } else {
                sb.append(']');
                return sb.toString();
            }
        }
    }
}
