// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// a request for location updates.
package com.google.android.gms.location;

public final class LocationRequest {
    /** The priority (100 high accuracy, 102 balanced, 104 low power, 105 no power). */
    public int a = 102;
    /** The interval in ms. */
    public long b = 3600000L;
    /** The fastest interval in ms. */
    public long c = 600000L;
    private boolean fastestSet;

    /** Creates a request with the default values. */
    public static LocationRequest e() {
        return new LocationRequest();
    }

    /** Sets the fastest interval. */
    public LocationRequest g(long millis) {
        checkInterval(millis);
        fastestSet = true;
        c = millis;
        return this;
    }

    /** Sets the interval; the fastest one follows at a sixth unless set. */
    public LocationRequest h(long millis) {
        checkInterval(millis);
        b = millis;
        if (!fastestSet) {
            c = (long) (millis / 6.0d);
        }
        return this;
    }

    private static void checkInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + a + ", interval=" + b + "ms, fastest=" + c + "ms]";
    }
}
