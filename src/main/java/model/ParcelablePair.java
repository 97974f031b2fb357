/*
 * Parcelable pair of two strings, created either from a Parcel or from two values, both paths
 * passing straight to ParcelableBase.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;

import creator.ParcelCreator;

public final class ParcelablePair extends ParcelableBase {
    public static final Parcelable.Creator<ParcelablePair> CREATOR = new ParcelCreator(18);

    public ParcelablePair(Parcel parcel) {
        super(parcel);
    }

    public ParcelablePair(String str, String str2) {
        super(str, str2);
    }
}
