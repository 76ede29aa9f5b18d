// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// a circular geofence, as built and as carried in intents (also called geofence.ParcelableGeofence).
package fused;

import android.os.Parcel;
import android.os.Parcelable;

import location.Geofence;

public final class GeofenceImpl implements Geofence, Parcelable {
    public final String requestId;
    public final int transitionTypes;
    public final short type;
    public final double latitude;
    public final double longitude;
    public final float radius;
    public final long expirationTime;
    public final int notificationResponsiveness;
    public final int loiteringDelay;

    public GeofenceImpl(String requestId, int transitionTypes, short type, double latitude, double longitude,
            float radius, long expirationTime, int notificationResponsiveness, int loiteringDelay) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationTime = expirationTime;
        this.notificationResponsiveness = notificationResponsiveness;
        this.loiteringDelay = loiteringDelay;
    }

    @Override
    public String toString() {
        return "Geofence[CIRCLE id:" + requestId + " transitions:" + transitionTypes + " " + latitude + ", "
                + longitude + " " + radius + "m]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes plain values in field order, which createFromParcel reads back the same way. Play
        // services' ParcelableGeofence writes the SafeParcelable layout with field headers
        // instead, so the two parcel forms cannot be read as each other.
        dest.writeString(requestId);
        dest.writeInt(transitionTypes);
        dest.writeInt(type);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeLong(expirationTime);
        dest.writeInt(notificationResponsiveness);
        dest.writeInt(loiteringDelay);
    }

    public static final Creator<GeofenceImpl> CREATOR = new Creator<GeofenceImpl>() {
        public GeofenceImpl createFromParcel(Parcel in) {
            return new GeofenceImpl(in.readString(), in.readInt(), (short) in.readInt(), in.readDouble(),
                    in.readDouble(), in.readFloat(), in.readLong(), in.readInt(), in.readInt());
        }

        public GeofenceImpl[] newArray(int size) {
            return new GeofenceImpl[size];
        }
    };
}
