/*
 * Holds two DriveState values and carries them through a Parcel by writing each enum's name as a
 * string, or null, and restoring it with valueOf in the same order.
 */
package com.gallevo.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class TypePair implements Parcelable  {

    private DriveState firstType;
    private DriveState secondType;

    public TypePair(DriveState firstType, DriveState secondType) {
        this.firstType = firstType;
        this.secondType = secondType;
    }

    public final String getFirstTypeName() {
        // Throws NullPointerException if firstType is null, which the parcel constructor allows.
        return firstType.name();
    }

    public final String getSecondTypeName() {
        return secondType.name();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstType == null ? null : firstType.name());
        dest.writeString(secondType == null ? null : secondType.name());
    }

    public static final Parcelable.Creator<TypePair> CREATOR = new
        Parcelable.Creator<TypePair>() {

            @Override
            public final TypePair createFromParcel(Parcel in) {
                return new TypePair(in);
            }

            @Override
            public final TypePair[] newArray(int size) {
                return new TypePair[size];
            }

        };

    private TypePair(Parcel in) {
        String first = in.readString();
        // Reads must follow the write order in writeToParcel, first then second; an unknown name
        // makes valueOf throw IllegalArgumentException.
        firstType = first == null ? null : DriveState.valueOf(first);
        String second = in.readString();
        secondType = second == null ? null : DriveState.valueOf(second);
    }

}
