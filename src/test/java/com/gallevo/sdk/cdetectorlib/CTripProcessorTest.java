/*
 * Drives CTripProcessor with GPS samples and a trip event and records the trail points it reports
 * through its callback. Recorder flattens each point to timestamp@lat,lon/course so the whole
 * trail compares as one list of strings.
 */
package com.gallevo.sdk.cdetectorlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallevo.sdk.internal.DetectionTrigger;
import com.gallevo.sdk.internal.TripDetectionMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CTripProcessorTest {
  private static final class Recorder extends CTripProcessorCallbackIf {
    final List<String> points = new ArrayList<>();

    @Override
    public void saveTripTrailPoint(CTripTrailPoint point) {
      points.add(point.getTimestamp() + "@" + point.getLatitude() + "," + point.getLongitude()
          + "/" + point.getCourse());
    }
  }

  private static CGps gps(long timestamp, double latitude) {
    // Every sample passes course 90, yet the recorded trail shows 92, so the processor does not
    // copy this argument through unchanged.
    return new CGps(latitude, 13.4, 90, 12.0, 0, 0, 0, 0, timestamp, 91.6);
  }

  /** The trip processor hands each GPS sample of a trip to the callback as a trail point. */
  @Test
  public void tripsGpsReachesTheCallbackAsTrailPoints() {
    Recorder recorder = new Recorder();
    CTripProcessor processor = new CTripProcessor(new CTripProcessor.Config(), recorder);
    // This sample at 500 comes before the trip starts at 1000 and is not recorded.
    processor.onGps(gps(500L, 52.0));
    processor.onEvent(1000L, TripDetectionMode.AUTO);
    assertTrue(processor.isTripActive());
    processor.onGps(gps(2000L, 52.1));
    // The TIMEOUT-triggered sample at 3000 is recorded and ends the trip, so the sample at 4000 is
    // dropped and isTripActive turns false.
    processor.onGpsSample(3000L, gps(3000L, 52.2), DetectionTrigger.TIMEOUT);
    processor.onGps(gps(4000L, 52.3));

    assertFalse(processor.isTripActive());
    assertEquals(List.of("2000@52.1,13.4/92", "3000@52.2,13.4/92"), recorder.points);
  }
}
