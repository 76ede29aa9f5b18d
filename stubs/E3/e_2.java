// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the activity transitions delivered with a transition update.
package E3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class e_2 implements Parcelable {
    /** The transition events, oldest first. */
    public final List<c_2> a;

    public e_2(List<c_2> events) {
        this.a = events;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(a);
    }

    public static final Creator<e_2> CREATOR = new Creator<e_2>() {
        public e_2 createFromParcel(Parcel in) {
            List<c_2> events = new ArrayList<>();
            in.readTypedList(events, c_2.CREATOR);
            return new e_2(events);
        }

        public e_2[] newArray(int size) {
            return new e_2[size];
        }
    };
}
