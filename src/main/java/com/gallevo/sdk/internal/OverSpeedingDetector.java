/*
 * Detects sustained speeding from smoothed GPS speeds. Each onTime call smooths the store's GPS
 * points from this.timestamp up to the given time with SpeedSmoother. It then walks consecutive
 * point pairs through processSegment, which opens a SpeedingWindow while the speed stays above the
 * threshold and closes it on a drop or a gap. emitSpeedingEvent turns a closed window longer than
 * 15 s into an OverSpeeding event. Before returning, onTime closes any open window at the last
 * point and passes it to emitSpeedingEvent. GPS and motion callbacks are ignored.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class OverSpeedingDetector extends DriveEventHandler {
    /**
     * Current speeding stretch, or null when none is open.
     */
    private SpeedingWindow window;

    /**
     * The timestamps use -1 for unset. emitSpeedingEvent requires both to be positive, and at
     * least one speed, before it emits.
     */
    public static final class SpeedingWindow {
        public TripStartLocation startPoint = null;
        public TripStartLocation endPoint = null;
        public long startTimestamp = -1;
        public long endTimestamp = -1;
        ArrayList<Double> speeds = new ArrayList<>();

        private SpeedingWindow() {
        }
    }

    public static boolean hasValidFix(DeviceInfo deviceInfo) {
        return deviceInfo.hasAccelerometer() && deviceInfo.hasGps();
    }

    public OverSpeedingDetector(DataStore dataStore, long timestamp, boolean enabled) {
        super(dataStore, timestamp, enabled);
    }

    /**
     * Compares each point with the one before it. The estimatedSpeed field holds the smoothed speed in
     * m/s.
     */
    private void processSegment(TripStartLocation current, TripStartLocation previous) {
        // A gap of more than a minute closes the open window
        if (current.timestamp - previous.timestamp > 60000L) {
            SpeedingWindow speedingWindow = this.window;
            if (speedingWindow != null) {
                speedingWindow.endTimestamp = previous.timestamp;
                this.window.endPoint = previous;
            }
            emitSpeedingEvent();
        // 75 mph expressed in m/s
        } else if (current.estimatedSpeed > 33.52083333333333) {
            // Only the first fast point creates the window; later ones just append their speed, so
            // the list holds one speed per fast point.
            if (this.window == null) {
                SpeedingWindow newWindow = new SpeedingWindow();
                this.window = newWindow;
                newWindow.startTimestamp = previous.timestamp;
                newWindow.endTimestamp = -1;
                newWindow.startPoint = current;
            }
            SpeedingWindow speedingWindow = this.window;
            Double speed = Double.valueOf(current.estimatedSpeed);
            speedingWindow.speeds.add(speed);
        } else if (this.window != null) {
            this.window.endTimestamp = previous.timestamp;
            this.window.endPoint = previous;
            emitSpeedingEvent();
        }
    }

    /**
     * Windows of 15,000 ms or less are dropped without an event: start 10,000 and end 25,000 is
     * dropped, while end 25,001 emits. Speeds are reported in mph against a fixed 75 mph limit, so
     * a mean of 35 m/s becomes about 78.3 mph.
     */
    private void emitSpeedingEvent() {
        if (this.window != null && this.window.startTimestamp > 0 && this.window.endTimestamp > 0 && this.window.startPoint != null && this.window.endPoint != null && !this.window.speeds.isEmpty()) {
            SpeedingWindow speedingWindow = this.window;
            if (speedingWindow == null || speedingWindow.endTimestamp - speedingWindow.startTimestamp <= 15000L) {
                this.window = null;
                return;
            }
            double meanSpeed = AverageCalculator.average(speedingWindow.speeds).doubleValue();
            double maxSpeed = Collections.max(this.window.speeds).doubleValue();
            JSONObject data = new JSONObject();
            try {
                // m/s to mph
                data.put("user_speed_mph", meanSpeed * 2.237414543194531);
                data.put("max_user_speed_mph", 2.237414543194531 * maxSpeed);
                data.put("speed_limit_mph", 75.0);
            } catch (JSONException ignored) {
            }
            dispatchEvent(new Event.Builder(EventType.OverSpeeding, "sdk_speeding_v1", this.window.startTimestamp, enabled).setTimestampEnd(this.window.endTimestamp).setStartLocation(this.window.startPoint.latitude, this.window.startPoint.longitude).setEndLocation(this.window.endPoint.latitude, this.window.endPoint.longitude).setData(data.toString()).build());
            this.window = null;
        }
    }

    @Override
    public final void onTime(long time) {
        SpeedSmoother speedSmoother = new SpeedSmoother(this.store.getGpsPoints(this.timestamp, time));
        List<TripStartLocation> smoothSpeeds = speedSmoother.smoothSpeeds();
        if (!smoothSpeeds.isEmpty()) {
            // i is advanced before the call, so i - 2 is the predecessor of the point just read.
            int i = 1;
            while (i < smoothSpeeds.size()) {
                TripStartLocation tripStartLocation = smoothSpeeds.get(i);
                i++;
                processSegment(tripStartLocation, smoothSpeeds.get(i - 2));
            }
            TripStartLocation last = (TripStartLocation) smoothSpeeds.get(smoothSpeeds.size() - 1);
            // A lone point is compared with itself, a zero gap, so it can still open a window.
            // That window then has zero length and is dropped.
            if (smoothSpeeds.size() == 1) {
                processSegment(last, last);
            }
            SpeedingWindow speedingWindow = this.window;
            if (speedingWindow != null) {
                speedingWindow.endTimestamp = last.timestamp;
                this.window.endPoint = last;
            }
            emitSpeedingEvent();
        }
    }

    @Override
    public final void onGps(GPS gps) {
    }

    @Override
    public final void onMotion(Motion motion) {
    }
}
