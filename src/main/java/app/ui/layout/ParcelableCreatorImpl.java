/*
 * A single Parcelable creator serves several saved-state classes. The kind fixed at construction
 * selects which class each method reads from a parcel or which array type it allocates. Both
 * createFromParcel overloads and newArray use the same numbering. Any kind other than 0 to 7,
 * including negatives, falls to the default branch. The overload without a loader passes null as
 * the class loader.
 */
package app.ui.layout;

import D1.a0_2;

import I3.D_2;

import android.os.Parcel;
import android.os.Parcelable;

import o.Y0;

/**
 * Creates the saved state type selected by {@code kind}.
 */
public final class ParcelableCreatorImpl implements Parcelable.ClassLoaderCreator {
    /**
     * Kind 0 is the one SavedState.CREATOR uses.
     */
    public final int kind;

    public ParcelableCreatorImpl(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        switch (kind) {

            case 0:
                return new SavedState(parcel, loader);

            case 1:
                return new a0_2(parcel, loader);

            case 2:
                return new G3.c_2(parcel, loader);

            case 3:
                return new D_2(parcel, loader);

            case 4:
                // A nested parcelable is read first and must be null, otherwise the parcel is
                // rejected.
                Parcelable superState = parcel.readParcelable(loader);
                if (superState != null) {
                    throw new IllegalStateException(
                            "superState must be null"
                    );
                }
                // The static W.b_2.q instance is returned instead of a new object, so every read
                // of this kind yields the same object.
                return W.b_2.q;

            case 5:
                return new Y0(parcel, loader);

            case 6:
                return new q3.a_2(parcel, loader);

            case 7:
                return new r3.b_2(parcel, loader);

            default:
                return new z3.a_2(parcel, loader);

        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {

            case 0:
                return new SavedState[size];

            case 1:
                return new a0_2[size];

            case 2:
                return new G3.c_2[size];

            case 3:
                return new D_2[size];

            case 4:
                // The array uses the base type, so it can hold the shared instance returned for
                // kind 4.
                return new W.b_2[size];

            case 5:
                return new Y0[size];

            case 6:
                return new q3.a_2[size];

            case 7:
                return new r3.b_2[size];

            default:
                return new z3.a_2[size];

        }
    }

    /**
     * Android uses this overload when no class loader is supplied. Each branch then reads with a
     * null loader.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (kind) {

            case 0:
                return new SavedState(parcel, null);

            case 1:
                return new a0_2(parcel, null);

            case 2:
                return new G3.c_2(parcel, null);

            case 3:
                return new D_2(parcel, null);

            case 4:
                Parcelable superState = parcel.readParcelable(null);
                if (superState != null) {
                    throw new IllegalStateException(
                            "superState must be null"
                    );
                }
                return W.b_2.q;

            case 5:
                return new Y0(parcel, null);

            case 6:
                return new q3.a_2(parcel, null);

            case 7:
                return new r3.b_2(parcel, null);

            default:
                return new z3.a_2(parcel, null);

        }
    }
}
