/*
 * Saved state holding a sparse map from int ids to Parcelables. It is written after the superclass
 * state as a count, an id array and a state array in matching order. The parcel constructor reads
 * that same layout back and rebuilds the map in order.
 */
package app.ui.layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class SavedState extends W.b_2 {
    /**
     * The creator uses kind 0 of the shared ParcelableCreatorImpl.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new ParcelableCreatorImpl(0);
    public SparseArray items;

    public SavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        int size = in.readInt();
        // The id array must be preallocated to exactly the written count before readIntArray fills
        // it.
        int[] ids = new int[size];
        in.readIntArray(ids);
        Parcelable[] states = in.readParcelableArray(loader);
        this.items = new SparseArray(size);
        for (int i = 0; i < size; i++) {
            this.items.append(ids[i], states[i]);
        }
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int size;
        super.writeToParcel(dest, flags);
        SparseArray sparseArray = this.items;
        // A null map is written as count 0, so reading it back gives an empty map, not null.
        if (sparseArray != null) {
            size = sparseArray.size();
        } else {
            size = 0;
        }
        dest.writeInt(size);
        int[] ids = new int[size];
        Parcelable[] states = new Parcelable[size];
        for (int i = 0; i < size; i++) {
            ids[i] = this.items.keyAt(i);
            states[i] = (Parcelable) this.items.valueAt(i);
        }
        dest.writeIntArray(ids);
        dest.writeParcelableArray(states, flags);
    }

    /**
     * Here items stays null until assigned. writeToParcel tolerates that.
     */
    public SavedState(Parcelable superState) {
        super(superState);
    }
}
