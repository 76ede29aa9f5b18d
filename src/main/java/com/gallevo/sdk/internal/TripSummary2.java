/*
 * Holds trip summary values that can cross process boundaries as a Parcelable. writeToParcel and
 * the private Parcel constructor must keep the same field order (type, timestamp, cause, count,
 * name, level, priority, duration, tripId), because Parcel data carries no field names. Both enum
 * fields travel as names; null is written as a null string and read back as null.
 */
package com.gallevo.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class TripSummary2 implements Parcelable {
    /**
     * The Android framework uses this to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<TripSummary2> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new TripSummary2(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new TripSummary2[i];
        }
    };
    private final DriveDetectionSource cause;
    private final int count;
    private final long duration;
    private final int level;
    private final String name;
    private final int priority;
    private final long timestamp;
    private final DriveState type;
    private final String tripId;

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final DriveState getType() {
        return this.type;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Writing enum names instead of ordinals keeps the data independent of constant order.
        DriveState driveState = this.type;
        String str = null;
        parcel.writeString(driveState == null ? null : driveState.name());
        parcel.writeLong(this.timestamp);
        DriveDetectionSource driveDetectionSource = this.cause;
        if (driveDetectionSource != null) {
            str = driveDetectionSource.name();
        }
        parcel.writeString(str);
        parcel.writeInt(this.count);
        parcel.writeString(this.name);
        parcel.writeInt(this.level);
        parcel.writeInt(this.priority);
        parcel.writeLong(this.duration);
        parcel.writeString(this.tripId);
    }

    public final long getDuration() {
        return this.duration;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getCause() {
        // Returns the cause as its enum name; unlike writeToParcel, this needs cause to be
        // non-null.
        return this.cause.name();
    }

    public final String getTripId() {
        return this.tripId;
    }

    private TripSummary2(Parcel parcel) {
        String typeName = parcel.readString();
        // valueOf throws IllegalArgumentException for a name that is not a DriveState constant;
        // the same applies to the cause below.
        this.type = typeName == null ? null : DriveState.valueOf(typeName);
        this.timestamp = parcel.readLong();
        String causeName = parcel.readString();
        this.cause = causeName == null ? null : DriveDetectionSource.valueOf(causeName);
        this.count = parcel.readInt();
        this.name = parcel.readString();
        this.level = parcel.readInt();
        this.priority = parcel.readInt();
        this.duration = parcel.readLong();
        this.tripId = parcel.readString();
    }

    public TripSummary2(DriveState driveState, long j, DriveDetectionSource driveDetectionSource, int i, String str, int i2, int i3, long j2, String str2) {
        this.type = driveState;
        this.timestamp = j;
        this.cause = driveDetectionSource;
        this.count = i;
        this.name = str;
        this.level = i2;
        this.priority = i3;
        this.duration = j2;
        this.tripId = str2;
    }
}
