// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the result of connecting to Play services (also called i3.b_2 and playconnection.GooglePlayConnectionResult).
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionResult implements Parcelable {
    /** The error code; 0 is success. */
    public final int b;

    public ConnectionResult(int code) {
        this.b = code;
    }

    /** Whether the connection succeeded. */
    public final boolean f() {
        return b == 0;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + status.StatusCodes.describe(b) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(b);
    }

    public static final Creator<ConnectionResult> CREATOR = new Creator<ConnectionResult>() {
        public ConnectionResult createFromParcel(Parcel in) {
            return new ConnectionResult(in.readInt());
        }

        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };
}
