/*
 * Receives each fix from the GPS smoother on behalf of NoPowerLocationUpdateReceiver. It rebuilds
 * the fix as a GPS value carrying both raw and smoothed data, logs the speeds and passes the value
 * to the receiver's displacement handling.
 */
package com.gallevo.sdk.receiver;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.internal.GpsSmoother;
import com.gallevo.sdk.internal.TripStartLocation;
import com.gallevo.sdk.internal.GallevoLogger;

import java.util.Locale;

final class NoPowerSpeedListener implements GpsSmoother.FilteredFixListener {
    final NoPowerLocationUpdateReceiver receiver;

    public NoPowerSpeedListener(NoPowerLocationUpdateReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Copies the raw fields of the fix, takes the estimated speed from fix.estimatedSpeed, and takes the
     * smoothed position from the fix's own latitude and longitude. isValid is ignored, so every
     * fix is forwarded.
     */
    @Override
    public final void onFilteredFix(TripStartLocation fix, boolean isValid) {
        GPS fixWithEstimatedSpeed = fix.location;
        // Both position pairs end up in one object, so handleDisplacement can use either the raw
        // latitude and longitude or the smoothed ones.
        GPS filteredLocation = new GPS.Builder()
                .setTimestamp(fixWithEstimatedSpeed.timestamp)
                .setAltitude(fixWithEstimatedSpeed.altitude)
                .setLatitude(fixWithEstimatedSpeed.latitude)
                .setLongitude(fixWithEstimatedSpeed.longitude)
                .setCourse(fixWithEstimatedSpeed.course)
                .setHorizontalAccuracy(fixWithEstimatedSpeed.horizontalAccuracy)
                .setVerticalAccuracy(fixWithEstimatedSpeed.verticalAccuracy)
                .setRawSpeed(fixWithEstimatedSpeed.rawSpeed)
                .setEstimatedSpeed(fix.estimatedSpeed)
                .setSmoothedLatitude(fix.latitude)
                .setSmoothedLongitude(fix.longitude)
                .build();

        // Locale.US keeps the decimal point a dot whatever the device locale; for example, a speed
        // of 12.5 logs as rSpeed=12.500000.
        GallevoLogger.logVerbose(
                "NoPowerLocationUpdateReceiver$2",
                "processEstimatedSpeed",
                String.format(Locale.US, "ts=%d, rSpeed=%f, estSpeed=%f", Long.valueOf(filteredLocation.timestamp), Double.valueOf(filteredLocation.rawSpeed), Double.valueOf(filteredLocation.estimatedSpeed))
        );

        // Called through the receiver's static method, with the rebuilt GPS value rather than the
        // smoother's fix.
        NoPowerLocationUpdateReceiver.handleDisplacement(this.receiver, filteredLocation);
    }
}
