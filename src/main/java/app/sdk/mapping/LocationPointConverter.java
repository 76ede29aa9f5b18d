/*
 * Copies latitude and longitude into a new Meltaro LocationPoint, and a null point gives null.
 */
package app.sdk.mapping;

import com.meltaro.sdk.classes.LocationPoint;

public final class LocationPointConverter {
    public static LocationPoint convertLocationPoint(com.gallevo.sdk.LocationPoint point) {
        return point != null ? new LocationPoint(point.latitude, point.longitude) : null;
    }
}
