/*
 * Builds the speed-limit query points for a time window. It keeps the trip trail entries flagged
 * as speed-limit points and runs the window's stored high-frequency GPS fixes through a
 * GpsSmoother to get estimated fixes. Each flagged entry is then paired with the estimated fix at
 * exactly the same timestamp. Each pair yields one SpeedLimitPoint with the trail's position and
 * course and the fix's raw speed, and entries with no exact match are logged and dropped.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.TripTrail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SpeedLimitQueryPointGenerator {
    public static List<SpeedLimitPoint> computeSpeedLimitQueryPoints(DataStore dataStore, long startTimestamp, long endTimestamp, List<TripTrail> list) {
        ArrayList markedTrails = new ArrayList();
        Iterator it = list.iterator();
        while (true) {
            // Reset to true on each pass and cleared for entries without isSpeedLimitPoint, so
            // only flagged entries are kept, in input order.
            boolean marked = true;
            if (!it.hasNext()) {
                break;
            }
            TripTrail trail = (TripTrail) it.next();
            if (!trail.isSpeedLimitPoint) {
                marked = false;
            }
            if (marked) {
                markedTrails.add(trail);
            }
        }
        List estimatedGps;
        // Fetches the stored fixes between the two timestamps. With none, every flagged entry ends
        // up unmatched and the result is empty.
        ArrayList gpsPoints = dataStore.query(HighFreqGps.class, startTimestamp, endTimestamp, -1);
        if (gpsPoints.isEmpty()) {
            GallevoLogger.logDebugTagged("GPSUtility", "getHighFreqGPSWithEstimatedSpeed", "No GPS points for estimated speed calculation", new Object[0]);
            estimatedGps = Collections.emptyList();
        } else {
            ArrayList estimatedPoints = new ArrayList();
            // The listener appends each fix the smoother emits, and only the fix is kept.
            GpsSmoother.FilteredFixListener collector = (fix, inferred) -> estimatedPoints.add(fix);
            GpsSmoother estimator = new GpsSmoother(collector);
            HighFreqGps lastGps = (HighFreqGps) gpsPoints.get(gpsPoints.size() - 1);
            Iterator it2 = gpsPoints.iterator();
            while (it2.hasNext()) {
                estimator.process((HighFreqGps) it2.next());
            }
            // Runs after every fix has been processed, using the last one; any fix it emits
            // through the listener is collected as well.
            estimator.warmUp(lastGps);
            estimatedGps = new ArrayList();
            for (int i = 0; i < estimatedPoints.size(); i++) {
                TripStartLocation estimated = (TripStartLocation) estimatedPoints.get(i);
                DataPoint point = new HighFreqGps.Builder(new GPS.Builder(estimated.location).setEstimatedSpeed(estimated.estimatedSpeed).setSmoothedLatitude(estimated.latitude).setSmoothedLongitude(estimated.longitude).build()).build();
                // A point at the last fix's timestamp is added only once.
                if (lastGps.timestamp != point.timestamp || !estimatedGps.contains(point)) {
                    estimatedGps.add(point);
                }
            }
        }
        ArrayList<Long> timestamps = new ArrayList<>();
        // Builds a parallel timestamp list, so its indexes match estimatedGps for the binary
        // search below; that search needs the timestamps in ascending order.
        for (int i2 = 0; i2 < estimatedGps.size(); i2++) {
            timestamps.add(Long.valueOf(((HighFreqGps) estimatedGps.get(i2)).timestamp));
        }
        ArrayList<SpeedLimitPoint> queryPoints = new ArrayList<>();
        ArrayList unmatchedTrails = new ArrayList();
        for (int i3 = 0; i3 < markedTrails.size(); i3++) {
            TripTrail trail = (TripTrail) markedTrails.get(i3);
            int binarySearch = Collections.binarySearch(timestamps, Long.valueOf(trail.timestamp));
            // binarySearch returns the index on an exact hit and a negative value otherwise.
            // Example: with timestamps 100, 200 and 300, a trail entry at 200 matches index 1,
            // while one at 250 gives -3 and is counted as unmatched.
            if (binarySearch > -1) {
                GPS gps = (HighFreqGps) estimatedGps.get(binarySearch);
                SpeedLimitPoint queryPoint = new SpeedLimitPoint();
                queryPoint.timestamp = trail.timestamp;
                // The speed comes from the matched fix's rawSpeed, while position and course come
                // from the trail entry.
                queryPoint.speed = gps.rawSpeed;
                queryPoint.latitude = trail.latitude;
                queryPoint.longitude = trail.longitude;
                queryPoint.course = trail.course;
                queryPoints.add(queryPoint);
            } else {
                unmatchedTrails.add(trail);
            }
        }
        // Logs the unmatched timestamps joined by commas, for example 250, 410; these entries do
        // not appear in the result.
        if (!unmatchedTrails.isEmpty()) {
            StringBuilder sb = new StringBuilder(Long.toString(((TripTrail) unmatchedTrails.get(0)).timestamp));
            for (int i4 = 1; i4 < unmatchedTrails.size(); i4++) {
                sb.append(", ");
                sb.append(((TripTrail) unmatchedTrails.get(i4)).timestamp);
            }
            String str = "Speed limit marked pts in Trip Trail don't match GPS timestamp: " + sb;
            GallevoLogger.logDebugTagged("SpeedLimitQueryPointGenerator", "computeSpeedLimitQueryPoints", str, new Object[0]);
            new RuntimeException(str);
        }
        return queryPoints;
    }
}
