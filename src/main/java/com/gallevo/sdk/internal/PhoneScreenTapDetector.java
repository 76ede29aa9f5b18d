/*
 * Turns a stream of GPS, time, motion and screen-tap events into phone-tap sessions and dispatches
 * one event for each session that lasts at least three seconds. GPS fixes feed the latest speed
 * and the location history kept in the shared GpsState. A tap starts or extends a session only
 * when the last speed exceeds the 5.0 threshold or a low-speed stretch is already being tracked.
 * GPS, tap and motion input close a session that has timed out. Time input closes any open session
 * directly.
 */
package com.gallevo.sdk.internal;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PhoneScreenTap;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class PhoneScreenTapDetector extends SensorEventSorter {
    /**
     * A session shorter than this, measured from the first tap to the clipped end, is dropped
     * without an event.
     */
    private static final long MINIMUM_SESSION_DURATION_MS = TimeUnit.SECONDS.toMillis(3L);
    private static final long EVENT_TIMEOUT_FROM_LAST_MS = 10000L;
    private static final long EVENT_TIMEOUT_FROM_LOW_SPEED_START_MS = 15000L;
    private static final double SPEED_HIGH_THRESHOLD_MPH = 5.0;
    private Long tapStartTime;
    private GpsState locationTracker;
    /**
     * Starts at -1 so that taps before the first GPS fix fail the speed check and are ignored.
     */
    private double lastSpeed;
    private GPS endLocation;
    private Long lastTapTime;
    /**
     * Timestamp of the first fix in the current run of fixes under the speed threshold; cleared by
     * any faster fix.
     */
    private Long lowSpeedStartTime;

    public PhoneScreenTapDetector(DataStore dataSegmenter, long minSegmentSize, boolean needsExactProcessing) {
        super(dataSegmenter, minSegmentSize, needsExactProcessing);
        this.lastSpeed = -1.0;
        this.locationTracker = new GpsState();
    }

    /**
     * Overlay permission is read from Settings.canDrawOverlays on Marshmallow and later, and from
     * the SYSTEM_ALERT_WINDOW grant on older releases.
     */
    public static boolean isSupportedOnDevice(final Context context) {
        final String logTag = "PhoneScreenTapDetector";

        if (AndroidApi.isAtLeastMarshmallow()) {
            if (!Settings.canDrawOverlays(context)) {
                GallevoLogger.logDebugTagged(logTag, "isSupportedOnDevice",
                        "No permission to draw overlay on device above API 22");
                return false;
            }
        } else if (!AndroidApi.hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            GallevoLogger.logDebugTagged(logTag, "isSupportedOnDevice",
                    "No permission to draw overlay on device below API 23");
            return false;
        }
        return true;
    }

    /**
     * A session times out once the newest input is more than 10 s after the last tap, or more than
     * 15 s after the low-speed run began.
     */
    private boolean isSessionTimedOut(long timestamp) {
        if (lastTapTime == null) {
            return false;
        }
        if (timestamp - lastTapTime > EVENT_TIMEOUT_FROM_LAST_MS) {
            return true;
        }
        return lowSpeedStartTime != null
                && (timestamp - lowSpeedStartTime > EVENT_TIMEOUT_FROM_LOW_SPEED_START_MS);
    }

    /**
     * The end is pulled back to the start of the low-speed run. For example, with taps from 0 to
     * 4000 ms and a slow fix at 2000 ms, the end becomes 2000, giving 2000 ms < 3000, so no event
     * is sent. All session fields are cleared whether or not an event was sent.
     */
    private void finishTapSession(long endTimestamp) {
        if (lowSpeedStartTime != null) {
            endTimestamp = Math.min(lowSpeedStartTime, endTimestamp);
        }

        // The start location is the GPS fix captured before the first tap, and the end location is
        // the fix current at the last tap.
        if (endTimestamp - tapStartTime >= MINIMUM_SESSION_DURATION_MS) {
            Event event = new Event.Builder(EventType.PhoneTap,
                    "sdk_phone_tap_v2", tapStartTime, enabled)
                    .setTimestampEnd(endTimestamp)
                    .setStartLocation(locationTracker.lastGps.latitude,
                            locationTracker.lastGps.longitude)
                    .setEndLocation(endLocation.latitude,
                            endLocation.longitude)
                    .build();

            dispatchEvent(event);
        }

        tapStartTime = null;
        lastTapTime = null;
        lowSpeedStartTime = null;
        locationTracker.update(locationTracker.previousGps);
    }

    /**
     * Matches on the same detector id that finishTapSession stamps on its events.
     */
    public static boolean hasPhoneTapEvent(Context context, SdkConfig sdkConfig) {
        List<EnabledEventDetector> eventDetectors = DetectorSelector
                .selectDetectors(context, sdkConfig);
        for (EnabledEventDetector detector : eventDetectors) {
            if ("sdk_phone_tap_v2".equals(detector.eventDetectorId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void emitGps(GPS gps) {
        // Start location is only refreshed between sessions, so it stays fixed at the last fix
        // before the session began.
        if (tapStartTime == null) {
            this.locationTracker.lastTimestamp = gps.timestamp;
            this.locationTracker.lastGps = gps;
        }

        if (tapStartTime != null) {
            if (gps.estimatedSpeed < SPEED_HIGH_THRESHOLD_MPH) {
                // If speed is low, track the earliest time where it becomes this low.
                if (lowSpeedStartTime == null) {
                    lowSpeedStartTime = gps.timestamp;
                }
            } else {
                lowSpeedStartTime = null;
            }

            // The session ends at the last tap, not at this fix's time.
            if (isSessionTimedOut(gps.timestamp)) {
                finishTapSession(lastTapTime);
            }
        }

        // Updated on every fix, so the next tap's speed check sees this fix.
        lastSpeed = gps.estimatedSpeed;
        this.locationTracker.previousTimestamp = gps.timestamp;
        this.locationTracker.previousGps = gps;
    }

    @Override
    public final void emitTime(long timestamp) {
        if (tapStartTime == null || timestamp < tapStartTime) {
            return;
        }

        // Clamping keeps the session from being stretched past its last real tap.
        if (timestamp > lastTapTime) {
            timestamp = lastTapTime;
        }

        finishTapSession(timestamp);
    }

    @Override
    public final void emitPhoneScreenTap(PhoneScreenTap tap) {
        if (tapStartTime != null && isSessionTimedOut(tap.timestamp)) {
            finishTapSession(lastTapTime);
        }
        // A speed of exactly 5.0 counts as slow here, while emitGps treats 5.0 as fast and clears
        // the low-speed run.
        if (lastSpeed <= SPEED_HIGH_THRESHOLD_MPH && lowSpeedStartTime == null) {
            return;
        }
        if (tapStartTime == null) {
            tapStartTime = tap.timestamp;
        }
        lastTapTime = tap.timestamp;
        // Taken from the previous fix, so each later tap moves the end location forward.
        endLocation = locationTracker.previousGps;
    }

    @Override
    public final void emitMotion(Motion motion) {
        // Motion events carry no speed data and serve only to time out a stale session.
        if (tapStartTime != null && isSessionTimedOut(motion.timestamp)) {
            finishTapSession(lastTapTime);
        }
    }
}
