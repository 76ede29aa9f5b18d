// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the status a call completes with.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import pending.CallResult;

public final class Status implements CallResult, Parcelable {
    /** The status code; 0 is success. */
    public final int a;

    public Status(int code) {
        this.a = code;
    }

    /** Whether the call succeeded. */
    public boolean e() {
        return a <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + status.StatusCodes.describe(a) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt());
        }

        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
