// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// one activity transition that happened.
package E3;

import android.os.Parcel;
import android.os.Parcelable;

public final class c_2 implements Parcelable {
    /** The activity type. */
    public final int a;
    /** The transition type, 0 enter / 1 exit. */
    public final int b;
    /** The elapsed-realtime time in ns. */
    public final long c;

    public c_2(int activityType, int transitionType, long elapsedRealtimeNanos) {
        this.a = activityType;
        this.b = transitionType;
        this.c = elapsedRealtimeNanos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
        dest.writeInt(b);
        dest.writeLong(c);
    }

    public static final Creator<c_2> CREATOR = new Creator<c_2>() {
        public c_2 createFromParcel(Parcel in) {
            return new c_2(in.readInt(), in.readInt(), in.readLong());
        }

        public c_2[] newArray(int size) {
            return new c_2[size];
        }
    };
}
