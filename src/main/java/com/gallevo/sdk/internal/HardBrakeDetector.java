/*
 * Detects hard-braking moments from GPS fixes and motion samples and dispatches them as HardBrake
 * events. onGps filters fixes, keeps a short window of recent fixes, derives jerk and speed-change
 * samples from it and moves 30-second window bounds forward; onMotion records averaged horizontal
 * acceleration and raw gyroscope points. detectHardBrake, called when a window rolls over and from
 * onTime, takes the lowest speed and jerk samples in a time range and applies two linear scores in
 * turn: a first screen, then a second score that adds the nearest acceleration peak and a
 * gyroscope RMS peak. All buffers and window bounds are instance state shared by these callbacks.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class HardBrakeDetector extends DriveEventHandler {
    /**
     * First-stage score is betaJerk * minJerk + betaSpeed * minSpeed + bias, and it passes when at
     * or below cutoff; for example minJerk -1 and minSpeed -1 give -0.7527 - 0.7325 - 0.3811 =
     * -1.8663, which is at or below -1.5.
     */
    private static final double bias = -0.3811;
    private static final double betaSpeed = 0.7325;
    private static final double betaJerk = 0.7527;
    private static final double cutoff = -1.5;

    /**
     * Second-stage coefficients, weighting yawPeak, accelPeak, minJerk and minSpeed; an event is
     * dispatched only when that sum is at or below cutoffPeak.
     */
    private final static double biasPeak = -0.9336;
    private final static double betaSpeedPeak = 0.4895;
    private final static double betaPeakValue = -0.5841;
    private final static double betaAccelPeak = 0.2891;
    private final static double betaYawPeak = 1.29;
    private final static double cutoffPeak = -3.6;

    /**
     * Window bounds are fix timestamps in milliseconds; after a first accepted fix at t,
     * previousWindowStart is t, segmentStart and windowEnd are t + 30000, and nextWindowEnd is t +
     * 60000.
     */
    private long segmentStart = -1;
    private long nextWindowEnd = -1;
    private long previousWindowStart = -1;
    private long windowEnd = -1;
    /**
     * Counts fixes accepted since the last window-based detection run; it is reset only when
     * detection runs, so a rollover with fewer than 10 fixes keeps adding to the count.
     */
    private int gpsCountInWindow = 0;
    private boolean started = false;

    /**
     * Six-point window whose average becomes one AccelSample per motion point received.
     */
    private SlidingPointsWindow<Motion> accelBuffer = new SlidingPointsWindow<>(6,
            Motion.class);

    /**
     * Time-indexed histories that detectHardBrake queries with getRange over window or event
     * bounds.
     */
    private SlidingDataPointBuffer<SpeedSample> speedSamples = new SlidingDataPointBuffer<>(
            90,
            SpeedSample.class);
    private SlidingDataPointBuffer<JerkSample> jerkSamples = new SlidingDataPointBuffer<>(
            90,
            JerkSample.class);

    private SlidingPointsWindow<GPS> gpsBuffer =
            new SlidingPointsWindow<>(5, GPS.class);
    private SlidingDataPointBuffer<AccelSample> accelSamples =
            new SlidingDataPointBuffer<>(90, AccelSample.class);
    private SlidingDataPointBuffer<Motion> gyroBuffer = new SlidingDataPointBuffer<>(90,
            Motion.class);

    private GPS lastGps = null;

    /**
     * In the averaged-acceleration scan, a value above PEAK_THRESHOLD opens a candidate peak and a
     * value below NOISE_THRESHOLD marks its end.
     */
    private static final double PEAK_THRESHOLD = 0.75;
    private static final double NOISE_THRESHOLD = -0.10;
    /**
     * Both spans are in milliseconds: the peak search covers the brake time plus or minus
     * TURN_WINDOW_TIME, widened by EVENT_WINDOW when fetching raw samples.
     */
    private static final long TURN_WINDOW_TIME = 7 * 1000; //7s
    private static final long EVENT_WINDOW = 1 * 1000; //1s

    @Override
    public final void onTime(long now) {
        // Scores the current segment, segmentStart to nextWindowEnd, without the 10-fix minimum
        // that onGps applies; the now argument is not used.
        detectHardBrake(segmentStart, nextWindowEnd);
    }

    private double averageSpeed(GPS gps1, GPS gps2, GPS gps3) {
        // Combines three raw speeds through MedianFilter.median; onGps calls this on two
        // overlapping triples of fixes.
        return MedianFilter.median(Arrays.asList(new Double[]{gps1.rawSpeed, gps2.rawSpeed, gps3.rawSpeed}));
    }

    private double accelerationBetween(final AccelSample sample1, final AccelSample sample2) {
        // Returns the change in sample value per second, for example values 1.0 and 1.5 taken 100
        // ms apart give 5.0; equal timestamps return 0 so there is no division by zero.
        double deltaTime = (sample2.getTimestamp() - sample1.getTimestamp()) / 1000.0; // divide by 1000.0 to get deltaTime in seconds
        if (deltaTime == 0.0) return 0.0;
        double deltaAcceleration = sample2.value - sample1.value;
        return deltaAcceleration / deltaTime;
    }

    /**
     * Scores one time range: finds the minimum speed and jerk samples, applies the first-stage
     * score, then builds the second-stage score from acceleration peaks and gyroscope data and
     * dispatches an event when it passes.
     */
    private void detectHardBrake(long startTime, long endTime) {
        double minSpeed = -1;
        SpeedSample minSpeedSample = null;
        List<SpeedSample> speedSamples = this.speedSamples.getRange(startTime, endTime);
        for (int i = 0; i < speedSamples.size(); i++) {
            // Index 0 seeds the minimum, so the -1 start value is never compared; the >= test
            // makes ties pick the later sample.
            if (i == 0 || minSpeed >= speedSamples.get(i).value) {
                minSpeed = speedSamples.get(i).value;
                minSpeedSample = speedSamples.get(i);
            }
        }

        double minJerk = -1;
        JerkSample minJerkSample = null;
        List<JerkSample> jerkSamples = this.jerkSamples.getRange(startTime, endTime);
        for (int i = 0; i < jerkSamples.size(); i++) {
            if (i == 0 || minJerk >= jerkSamples.get(i).value) {
                minJerk = jerkSamples.get(i).value;
                minJerkSample = jerkSamples.get(i);
            }
        }

        // When either range has no samples, nothing is scored for this window.
        if (minSpeedSample == null || minJerkSample == null) {
        } else {
            if ((betaJerk * minJerk + betaSpeed * minSpeed + bias) <= cutoff) {
                // The event time is the minimum-speed sample's timestamp; raw acceleration samples
                // are then fetched with an extra EVENT_WINDOW on each side so that points near the
                // edges still have neighbours.
                long hardbrakeTimestamp = minSpeedSample.getTimestamp();
                //Get list of averaged accel samples
                List<AccelSample> accels = accelSamples.getRange(hardbrakeTimestamp - TURN_WINDOW_TIME - EVENT_WINDOW, hardbrakeTimestamp + TURN_WINDOW_TIME + EVENT_WINDOW);
                List<AveragedAccel> averagedAccel = new ArrayList<>();

                // Each averaged point is the mean of three consecutive rates over samples i to
                // i+3, stamped at sample i+1, for example rates 2, 4 and 0 give 2.0; the size - 3
                // bound keeps i + 3 in range.
                for (int i = 0; i < (accels.size()) - 3; i++) {
                    double avg = 0;
                    avg += accelerationBetween(accels.get(i), accels.get(i + 1));
                    avg += accelerationBetween(accels.get(i + 1), accels.get(i + 2));
                    avg += accelerationBetween(accels.get(i + 2), accels.get(i + 3));
                    avg = avg / 3;
                    AveragedAccel accelPoint = new AveragedAccel();
                    accelPoint.timestamp = accels.get(i + 1).getTimestamp();
                    accelPoint.value = avg;
                    // Points outside the brake time plus or minus TURN_WINDOW_TIME are dropped, so
                    // only the EVENT_WINDOW margin samples feed the edge averages.
                    if (accelPoint.timestamp < hardbrakeTimestamp - TURN_WINDOW_TIME) {
                        continue;
                    }
                    if (accelPoint.timestamp > hardbrakeTimestamp + TURN_WINDOW_TIME) {
                        continue;
                    }
                    averagedAccel.add(accelPoint);
                }

                double accelPeak = 0;
                // This local list shadows the field and covers only plus or minus
                // TURN_WINDOW_TIME, without the margin.
                List<AccelSample> accelSamples = this.accelSamples.getRange(hardbrakeTimestamp - TURN_WINDOW_TIME, hardbrakeTimestamp + TURN_WINDOW_TIME);

                //Get accelPeak
                boolean postTurnStart = false;
                long turnStart = -1;
                List<AccelPeak> accelPeakList = new ArrayList<>();
                AccelPeak peak = null;

                // Averaged and raw lists are paired by position, not by timestamp. For example,
                // averaged values 0.9, 0.2, -0.3, 0.0 open a peak at the first, raise it to the
                // largest raw value seen, mark an end at the third and record the peak at the
                // fourth.
                for (int i = 0; i < Math.min(averagedAccel.size(), accelSamples.size()); i++) {
                    double accelValue = averagedAccel.get(i).value;
                    if (accelValue > PEAK_THRESHOLD && turnStart == -1) {
                        turnStart = averagedAccel.get(i).getTimestamp();
                        peak = new AccelPeak();
                        peak.timestamp = accelSamples.get(i).getTimestamp();
                        peak.value = accelSamples.get(i).value;
                        continue;
                    }
                    if (turnStart != -1) {
                        if (peak.value <= accelSamples.get(i).value) {
                            peak.timestamp = accelSamples.get(i).getTimestamp();
                            peak.value = accelSamples.get(i).value;
                        }
                        if (accelValue < NOISE_THRESHOLD) {
                            postTurnStart = true;
                            continue;
                        }
                    }
                    if (postTurnStart && accelValue > NOISE_THRESHOLD) {
                        // Add peak
                        accelPeakList.add(peak);
                        postTurnStart = false;
                        turnStart = -1;
                    }
                }

                //Get accel peak with min dist from hardBrakeTime
                double minTimeDiff = -1;
                // Picks the recorded peak closest in time to the brake, with ties going to the
                // later one; accelPeak stays 0 when no peak was recorded.
                for (int i = 0; i < accelPeakList.size(); i++) {
                    double timeDiff = Math.abs(accelPeakList.get(i).timestamp - hardbrakeTimestamp);
                    if (i == 0 || timeDiff <= minTimeDiff) {
                        accelPeak = accelPeakList.get(i).value;
                        minTimeDiff = timeDiff;
                    }
                }

                double yawPeak = 0.0;
                // Uses the original startTime to endTime range and needs at least 10 points;
                // yawPeak is the largest per-axis RMS, for example ten points with gyroscopeZ 0.5
                // and the other axes 0 give 0.5.
                List<Motion> gyroscopeData = gyroBuffer.getRange(startTime, endTime);
                if (!(gyroscopeData.isEmpty()) && gyroscopeData.size() >= 10) {
                    double sumX = 0.0, sumY = 0.0, sumZ = 0.0;
                    int n = 0;
                    for (Motion point : gyroscopeData) {
                        double wx = point.gyroscopeX;
                        sumX += wx * wx;
                        double wy = point.gyroscopeY;
                        sumY += wy * wy;
                        double wz = point.gyroscopeZ;
                        sumZ += wz * wz;
                        n++;
                    }
                    double magX = Math.sqrt(sumX / n);
                    double magY = Math.sqrt(sumY / n);
                    double magZ = Math.sqrt(sumZ / n);
                    double max = Math.max(magX, magY);
                    max = Math.max(max, magZ);
                    yawPeak = max;
                }
                // Example: yawPeak 0, accelPeak 0, minJerk -5 and minSpeed -5 give -1.4455 -
                // 2.4475 - 0.9336 = -4.8266, which is at or below -3.6, so an event is sent.
                double valHardBrake = betaYawPeak * yawPeak
                        + (betaPeakValue * accelPeak + (betaAccelPeak * minJerk + betaSpeedPeak * minSpeed))
                        + biasPeak;
                if (valHardBrake <= cutoffPeak) {
                    // The payload stores the absolute second-stage score, 4.8266 in the example
                    // above.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("magnitude_mps2",
                                Math.abs(valHardBrake));
                    } catch (JSONException e) {
                    }
                    // The start and end locations are both the fix attached to the minimum-speed
                    // sample.
                    Event ev = new Event.Builder(EventType.HardBrake,
                            "sdk_hard_brake_v1",
                            minSpeedSample.getTimestamp(), enabled)
                            .setData(json.toString())
                            .setStartLocation(minSpeedSample.location.latitude,
                                    minSpeedSample.location.longitude)
                            .setEndLocation(minSpeedSample.location.latitude,
                                    minSpeedSample.location.longitude)
                            .build();
                    dispatchEvent(ev);
                }
            }
        }
    }

    @Override
    public final void onGps(GPS gps) {
        if (gps == null) {
            return;
        }
        // The negated comparison also rejects a NaN accuracy, because every comparison with NaN is
        // false.
        if (!(gps.horizontalAccuracy <= 30)) {
            return;
        }
        // Ignore fixes arriving within 500 ms of the previous one.
        if (this.lastGps != null
                && (gps.timestamp - this.lastGps.timestamp) <= 500) {
            return;
        }
        // Rejects negative and NaN raw speeds.
        if (!(gps.rawSpeed >= 0)) {
            return;
        }
        // The first accepted fix sets the window bounds, so no rollover check can run against the
        // -1 start values.
        if (!started) {
            started = true;
            previousWindowStart = gps.timestamp;
            segmentStart = windowEnd = gps.timestamp + 30000;
            nextWindowEnd = gps.timestamp + 60000;
        }
        // A fix past nextWindowEnd scores the previous window, if it gathered at least 10 fixes,
        // before the bounds move forward 30 s; for example, the bounds t, t+30000, t+60000 become
        // t+30000, t+60000, t+90000.
        if (gps.timestamp > nextWindowEnd) {
            if (gpsCountInWindow >= 10) {
                detectHardBrake(previousWindowStart, windowEnd);
                gpsCountInWindow = 0;
            }
            previousWindowStart = segmentStart;
            segmentStart = windowEnd = nextWindowEnd;
            nextWindowEnd += 30000;
        }
        gpsBuffer.addPoint(gps);
        ++gpsCountInWindow;
        this.lastGps = gps;

        // Jerk is the change between the two overlapping three-fix speed values divided by the
        // time between fixes 2 and 3, stamped at fix 2; for example values 10 and 12 with fixes 1
        // s apart give 2.0.
        if (gpsBuffer.getPoints().size() >= 4) {
            LinkedList<GPS> SlidingPointsWindow = gpsBuffer.getPoints();
            GPS gps1 = SlidingPointsWindow.get(0);
            GPS gps2 = SlidingPointsWindow.get(1);
            GPS gps3 = SlidingPointsWindow.get(2);
            GPS gps4 = SlidingPointsWindow.get(3);

            double averageSpeed1 = averageSpeed(gps1, gps2, gps3);
            double averageSpeed2 = averageSpeed(gps2, gps3, gps4);
            double deltaAverageSpeed = averageSpeed2 - averageSpeed1;
            double deltaTime = (gps3.timestamp - gps2.timestamp)
                    / 1000.0; // divide by 1000.0 to get deltaTime in seconds

            double jerk = deltaAverageSpeed / deltaTime;
            JerkSample jerkSample = new JerkSample();
            jerkSample.timestamp = gps2.timestamp;
            jerkSample.value = jerk;
            jerkSamples.add(jerkSample);
        }

        // Five rate estimates are centred on fix 3: four come from raw speed differences with
        // neighbouring fixes and one from the distances travelled.
        if (gpsBuffer.getPoints().size() >= 5) {
            LinkedList<GPS> SlidingPointsWindow = gpsBuffer.getPoints();
            GPS gps1 = SlidingPointsWindow.get(0);
            GPS gps2 = SlidingPointsWindow.get(1);
            GPS gps3 = SlidingPointsWindow.get(2);
            GPS gps4 = SlidingPointsWindow.get(3);
            GPS gps5 = SlidingPointsWindow.get(4);

            double speed1 = (gps3.rawSpeed - gps1.rawSpeed) / ((gps3.timestamp - gps1.timestamp) / 1000.0);
            double speed2 = (gps3.rawSpeed - gps2.rawSpeed) / ((gps3.timestamp - gps2.timestamp) / 1000.0);
            double speed3 = (gps4.rawSpeed - gps3.rawSpeed) / ((gps4.timestamp - gps3.timestamp) / 1000.0);
            double speed4 = (gps5.rawSpeed - gps3.rawSpeed) / ((gps5.timestamp - gps3.timestamp) / 1000.0);

            double dist1 = GpsUtils.distanceMeters(gps1.latitude, gps1.longitude, gps3.latitude, gps3.longitude);
            double dist2 = GpsUtils.distanceMeters(gps5.latitude, gps5.longitude, gps3.latitude, gps3.longitude);

            // The distance-based estimate compares speed over ground after fix 3 with speed before
            // it, over half the total span; for example 20 m in 2 s before and 30 m in 2 s after
            // give (15 - 10) * 2 / 4 = 2.5.
            double speed5 = ((dist2 / ((gps5.timestamp - gps3.timestamp) / 1000.0))
                    - (dist1 / ((gps3.timestamp - gps1.timestamp) / 1000.0))) * 2
                    / ((gps5.timestamp - gps1.timestamp) / 1000.0);

            // Listing speed1 and speed4 twice and speed5 three times weights them; after sorting,
            // the middle three of the nine values (indices 3 to 5) are averaged, so sorted values
            // 1 to 9 give 5.
            double[] values = {speed1, speed1, speed2,
                    speed3, speed4, speed4,
                    speed5, speed5, speed5};
            Arrays.sort(values);

            double averageSpeed = (values[3] + values[4] + values[5]) / 3.0;
            SpeedSample speedSample = new SpeedSample();
            // The sample is stamped and located at fix 3, the centre of the five.
            speedSample.timestamp = gps3.timestamp;
            speedSample.location = gps3;
            speedSample.value = averageSpeed;
            speedSamples.add(speedSample);
        }
    }

    /**
     * Averages the horizontal (XY) acceleration magnitude of the buffered motion points. The
     * resulting sample carries the timestamp of the first buffered point; an empty buffer yields
     * an empty sample.
     *
     * @param accel The window of recent motion points
     * @return The averaged acceleration sample
     */
    private AccelSample maxOutputHeap(SlidingPointsWindow<Motion> accel) {
        // An empty buffer returns the sample with its default timestamp 0 and value 0.
        AccelSample result = new AccelSample();
        LinkedList<Motion> accelPoints = accel.getPoints();
        if (accelPoints == null || accelPoints.size() == 0) {
            return result;
        }
        double sum = 0.0;
        for (Motion point : accelPoints) {
            sum += point.accelerationXYMagnitude();
        }
        result.timestamp = accelPoints.get(0).timestamp;
        result.value = sum / accelPoints.size();
        return result;
    }

    @Override
    public final void onMotion(Motion dp) {
        if (dp == null) {
            return;
        }

        // Each motion point feeds both the six-point acceleration window and the gyroscope
        // history, and adds exactly one AccelSample.
        accelBuffer.addPoint(dp);
        gyroBuffer.add(dp);
        AccelSample dat = maxOutputHeap(accelBuffer);
        accelSamples.add(dat);
    }

    /**
     * Construct hard brake detector
     */
    public HardBrakeDetector(DataStore dataStore, long wallClockOffset, boolean isDriverDistracted) {
        super(dataStore, wallClockOffset, isDriverDistracted);
        gpsCountInWindow = 0;
        lastGps = null;
    }

    /**
     * Check if device can run the hard brake detector.
     *
     * @return true if device can run the hard brake detector, false otherwise.
     */
    public static Boolean isReady(DeviceInfo deviceInfo) {
        // Only the accelerometer and GPS are required; gyroscope data is only used when at least
        // 10 points fall in the range.
        if (!deviceInfo.hasAccelerometer() || !deviceInfo.hasGps()) {
            return false;
        }
        return true;
    }

    /**
     * The value is the trimmed mean from onGps, and the location is the centre fix, which the
     * event uses for its coordinates.
     */
    public static final class SpeedSample implements Timestamped {
        long timestamp;
        double value;
        GPS location;

        @Override
        public final long getTimestamp() {
            return timestamp;
        }

        private SpeedSample() {
        }
    }

    /**
     * A three-rate mean of acceleration change, used only inside detectHardBrake to find peaks.
     */
    public static final class AveragedAccel implements Timestamped {
        long timestamp;
        double value;

        @Override
        public final long getTimestamp() {
            return timestamp;
        }

        private AveragedAccel() {
        }
    }

    /**
     * The raw acceleration value and its time at the largest point of one detected peak.
     */
    public static final class AccelPeak implements Timestamped {
        long timestamp;
        double value;

        @Override
        public final long getTimestamp() {
            return timestamp;
        }

        private AccelPeak() {
        }
    }

    /**
     * The mean horizontal acceleration magnitude of the six-point motion window.
     */
    public static final class AccelSample implements Timestamped {
        long timestamp;
        double value;

        @Override
        public final long getTimestamp() {
            return timestamp;
        }

        private AccelSample() {
        }
    }

    /**
     * The private constructors on these sample types limit their creation to this detector.
     */
    public static final class JerkSample implements Timestamped {
        long timestamp;
        double value;

        @Override
        public final long getTimestamp() {
            return timestamp;
        }

        private JerkSample() {
        }
    }
}
