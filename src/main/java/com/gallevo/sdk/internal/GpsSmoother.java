/*
 * Smooths a stream of GPS fixes into fixes with an estimated speed and a median position, using
 * two stages of seven-point sliding windows. Fixes that are too inaccurate, or that arrive under
 * 500 ms after the last accepted fix, go straight to the listener as not inferred. Accepted fixes
 * fill the first stage, which derives a speed for the window's middle fix from distances between
 * neighbouring fixes. The resulting samples feed the second stage, which takes medians and reports
 * each middle fix to the listener as inferred, so output lags input by several fixes.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GpsSmoother {
  private static final int WINDOW_SIZE = 7;
  private static final int MIDDLE_IDX = WINDOW_SIZE / 2;
  /**
   * Minimum gap, in milliseconds, between accepted fixes outside warm-up.
   */
  private static final long GPS_WARMUP_INTERVAL = 500L;
  /**
   * Speeds above 70 m/s count as invalid and are replaced by -1.
   */
  private static final double MAX_SPEED_MPS = 70.0D;

  /**
   * Last fix that passed the checks; a rejected fix never replaces it.
   */
  private GPS lastFix = null;

  /**
   * Set after the first second-stage output has also emitted the three fixes before its middle.
   */
  private boolean warmedUp = false;
  /**
   * Set after the first full first-stage window has pushed its first three fixes into the second
   * stage.
   */
  private boolean primed = false;

  private SlidingPointsWindow<Double> speedWindow;
  private SlidingPointsWindow<GPS> gpsWindow;
  private SlidingPointsWindow<Double> rawSpeedWindow;
  private SlidingPointsWindow<Double> filteredSpeedWindow;

  private SlidingPointsWindow<Double> latitudeWindow;
  private SlidingPointsWindow<Double> longitudeWindow;
  private SlidingPointsWindow<GPS> gpsHistory;

  private FilteredFixListener listener;

  public final void initBuffers() {
    rawSpeedWindow = new SlidingPointsWindow<>(WINDOW_SIZE, Double.class);
    gpsWindow = new SlidingPointsWindow<>(WINDOW_SIZE, GPS.class);
    speedWindow = new SlidingPointsWindow<>(WINDOW_SIZE, Double.class);
    latitudeWindow = new SlidingPointsWindow<>(WINDOW_SIZE, Double.class);
    longitudeWindow = new SlidingPointsWindow<>(WINDOW_SIZE, Double.class);
    filteredSpeedWindow = new SlidingPointsWindow<>(WINDOW_SIZE, Double.class);
    gpsHistory = new SlidingPointsWindow<>(WINDOW_SIZE, GPS.class);
  }

  private void emitFix(double speed, GPS original, double latitude, double longitude) {
    TripStartLocation smoothedFix = new TripStartLocation();
    smoothedFix.estimatedSpeed = speed;
    smoothedFix.latitude = latitude;
    smoothedFix.longitude = longitude;
    smoothedFix.timestamp = original.timestamp;
    smoothedFix.location = original;
    listener.onFilteredFix(smoothedFix, true);
  }

  /**
   * Divides distance by elapsed seconds between the fixes at i and j. Fixes 30 m apart with
   * timestamps 1000 ms apart give 30 m/s. It returns 0 when an index is out of range or a fix is
   * null, and -1 when both fixes share a timestamp.
   */
  private static double speedBetween(int i, int j, List<GPS> gpsFixes) {
    final int windowSize = gpsFixes.size();
    int min = Math.min(i, j);
    int max = Math.max(i, j);
    if ((min < 0) || (max >= windowSize)) {
      // Return a warmup default in case there are not enough points yet.
      return 0.0d;
    }
    final GPS older = gpsFixes.get(i);
    final GPS newer = gpsFixes.get(j);
    if (older == null || newer == null) {
      return 0.0d;
    }

    double distanceMeters =
        GpsUtils.distanceMeters(
            older.latitude, older.longitude,
            newer.latitude, newer.longitude);
    double timeDiffSeconds = (double) Math.abs(newer.timestamp - older.timestamp) / 1000.0d;
    if (timeDiffSeconds > 0.0d) {
      return distanceMeters / timeDiffSeconds;
    }
    return -1.0d;
  }

  /**
   * Feeds the same fix nine times with the gap check off. The copies share one timestamp, so every
   * pair speed is -1. The seventh call fills the first stage and adds four second-stage samples,
   * and the eighth and ninth add one each. That leaves six, so the next accepted fix, at least 500
   * ms later, completes the second window.
   */
  public final void warmUp(GPS location) {
    for (int i = 0; i < 9; i++) {
      processFix(location, true);
    }
  }

  private void processFix(GPS fix, boolean isWarmingUp) {
    if (!isWarmingUp) {
      // Fixes at 10000 ms and 10300 ms are only 300 ms apart, so the second one is passed through
      // unsmoothed.
      if ((fix.horizontalAccuracy > 65)
          || (lastFix != null && fix.timestamp - lastFix.timestamp < GPS_WARMUP_INTERVAL)) {
        TripStartLocation outputFix = new TripStartLocation();
        outputFix.timestamp = fix.timestamp;
        outputFix.location = fix;
        listener.onFilteredFix(outputFix, false);
        return;
      }
    } else {
      if (fix.horizontalAccuracy > 65) {
        TripStartLocation outputFix = new TripStartLocation();
        outputFix.timestamp = fix.timestamp;
        outputFix.location = fix;
        listener.onFilteredFix(outputFix, false);
        return;
      }
    }

    gpsWindow.addPoint(fix);
    // A -1 here marks an unusable raw speed, so processSample falls back to the pair-based median.
    double rawSpeed = (fix.rawSpeed <= MAX_SPEED_MPS ? fix.rawSpeed : -1.0d);
    rawSpeedWindow.addPoint(rawSpeed);

    List<GPS> gpsFixes = gpsWindow.getPoints();

    if (gpsFixes.size() >= WINDOW_SIZE) {
      // With seven fixes middleIdx is 3, so the ten pairs below span gaps of one to four fixes
      // around the middle and stay within indices 0 to 6.
      int middleIdx = gpsFixes.size() / 2;
      GPS midFix = gpsFixes.get(middleIdx);

      ArrayList<Double> rollingSpeeds = new ArrayList<>();
      rollingSpeeds.add(speedBetween(middleIdx, middleIdx + 1, gpsFixes));
      rollingSpeeds.add(speedBetween(middleIdx - 1, middleIdx, gpsFixes));
      rollingSpeeds.add(speedBetween(middleIdx, middleIdx + 2, gpsFixes));
      rollingSpeeds.add(speedBetween(middleIdx - 2, middleIdx, gpsFixes));
      rollingSpeeds.add(speedBetween(middleIdx - 1, middleIdx + 1, gpsFixes));
      rollingSpeeds.add(speedBetween(middleIdx - 2, middleIdx + 1, gpsFixes));
      rollingSpeeds.add(speedBetween(middleIdx - 1, middleIdx + 2, gpsFixes));
      rollingSpeeds.add(speedBetween(middleIdx - 3, middleIdx, gpsFixes));
      rollingSpeeds.add(speedBetween(middleIdx, middleIdx + 3, gpsFixes));
      rollingSpeeds.add(speedBetween(middleIdx - 2, middleIdx + 2, gpsFixes));

      double maxSpeed = Collections.max(rollingSpeeds);

      // A single pair faster than 70 m/s turns the whole sample's speed into -1 instead of taking
      // the median.
      final double filteredSpeed =
          (maxSpeed > MAX_SPEED_MPS ? -1.0D : MedianFilter.median(rollingSpeeds));

      // Median of the raw speeds at indices 2, 3 and 4, centred on the same middle fix as the pair
      // speeds.
      final List<Double> rawSpeeds =
          rawSpeedWindow.getPoints().subList(middleIdx - 1, middleIdx + 2);
      final double filteredRawSpeed = MedianFilter.median(rawSpeeds);

      // The first full window also sends its three fixes before the middle, each carrying the
      // middle fix's speeds, so the oldest fixes still reach the second stage.
      if (!primed) {
        for (int i = 0; i < 3; i++) {
          FilterSample sample = new FilterSample();
          sample.speed = filteredSpeed;
          sample.gps = gpsFixes.get(i);
          sample.filteredSpeed = filteredRawSpeed;
          processSample(sample);
        }
        primed = true;
      }
      FilterSample sample = new FilterSample();
      sample.speed = filteredSpeed;
      sample.gps = midFix;
      sample.filteredSpeed = filteredRawSpeed;
      processSample(sample);
    }
    lastFix = fix;
  }

  /**
   * Adds the sample to five parallel windows and, once they hold seven entries, emits the middle
   * one. Speed is the median of the pair-based speeds, unless the raw-speed median at the middle
   * is zero or more, in which case that value is used. Latitude and longitude are medians taken
   * separately.
   */
  private void processSample(FilterSample sample) {
    speedWindow.addPoint(sample.speed);
    latitudeWindow.addPoint(sample.gps.latitude);
    longitudeWindow.addPoint(sample.gps.longitude);
    filteredSpeedWindow.addPoint(sample.filteredSpeed);
    gpsHistory.addPoint(sample.gps);

    if (speedWindow.getPoints().size() < WINDOW_SIZE) {
      return;
    }

    double speed = MedianFilter.median(speedWindow.getPoints());
    double filteredSpeed = filteredSpeedWindow.getPoints().get(MIDDLE_IDX);

    if (!(filteredSpeed < 0.0d)) {
      speed = filteredSpeed;
    }

    double latitude = MedianFilter.median(latitudeWindow.getPoints());
    double longitude = MedianFilter.median(longitudeWindow.getPoints());
    GPS original = gpsHistory.getPoints().get(MIDDLE_IDX);

    // On the first emission the three history fixes before the middle are emitted too, all with
    // the same speed and position.
    if (!warmedUp) {
      for (int i = 0; i < MIDDLE_IDX; i++) {
        GPS startOriginal = gpsHistory.getPoints().get(i);
        emitFix(speed, startOriginal, latitude, longitude);
      }
      warmedUp = true;
    }
    emitFix(speed, original, latitude, longitude);
  }

  /**
   * Entry point for live fixes, where both the accuracy check and the 500 ms gap check apply.
   */
  public final void process(GPS fix) {
    processFix(fix, false);
  }

  public GpsSmoother(FilteredFixListener listener) {
    this.listener = listener;
    this.initBuffers();
  }

  /**
   * inferred is true for smoothed fixes and false for fixes passed through unsmoothed.
   */
  public interface FilteredFixListener {
    void onFilteredFix(final TripStartLocation fix, final boolean inferred);
  }

  /**
   * One first-stage result: the fix, its pair-based speed and its raw-speed median.
   */
  public static final class FilterSample {
    GPS gps;
    double speed;
    double filteredSpeed;
  }
}
