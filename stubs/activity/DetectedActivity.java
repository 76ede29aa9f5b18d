// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// one activity recognised with its confidence (0 in vehicle, 1 on bicycle, 2 on foot, 3 still, ...).
package activity;

import android.os.Parcel;
import android.os.Parcelable;

public final class DetectedActivity implements Parcelable {
    public final int type;
    public final int confidence;

    public DetectedActivity(int type, int confidence) {
        this.type = type;
        this.confidence = confidence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(confidence);
    }

    public static final Creator<DetectedActivity> CREATOR = new Creator<DetectedActivity>() {
        public DetectedActivity createFromParcel(Parcel in) {
            return new DetectedActivity(in.readInt(), in.readInt());
        }

        public DetectedActivity[] newArray(int size) {
            return new DetectedActivity[size];
        }
    };
}
