// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the outcome of a location-settings check (also called E3.r_2).
package playsettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import pending.CallResult;

public final class GooglePlaySettingsResult implements CallResult, Parcelable {
    public final Status a;

    public GooglePlaySettingsResult(Status status) {
        this.a = status;
    }

    @Override
    public String toString() {
        return "LocationSettingsResult{" + a + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a.a);
    }

    public static final Creator<GooglePlaySettingsResult> CREATOR = new Creator<GooglePlaySettingsResult>() {
        public GooglePlaySettingsResult createFromParcel(Parcel in) {
            return new GooglePlaySettingsResult(new Status(in.readInt()));
        }

        public GooglePlaySettingsResult[] newArray(int size) {
            return new GooglePlaySettingsResult[size];
        }
    };
}
