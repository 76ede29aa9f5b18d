/*
 * Merges four timestamp-ordered streams (GPS, motion, screen taps and high-frequency GPS) into one
 * sequence, calling the abstract handler that subclasses supply for each point. process keeps one
 * look-ahead point per stream and gives an exhausted or null stream the timestamp Long.MAX_VALUE,
 * so that stream never wins a comparison. Each round hands the earliest point to its handler and
 * advances only that stream's iterator, until all four look-ahead points are null. The public
 * counters are reset at the start of each call and hold that call's totals afterwards.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PhoneScreenTap;

/**
 * Process gps, motion and tap data by merge sorting them in correct order
 */
public abstract class SensorDataProcessor {
  private final static String TAG = "SensorDataProcessor";

  public abstract void onGps(GPS gps);
  public abstract void onMotion(Motion motion);
  public abstract void onPhoneScreenTap(PhoneScreenTap tap);
  public abstract void onHighFreqGps(HighFreqGps gps);

  /**
   * Per-stream totals from the most recent process call; also written to the debug log at the end.
   */
  public int motionCount = 0;
  public int highFreqGpsCount = 0;
  public int gpsCount = 0;
  public int tapCount = 0;

  /**
   * Process gps, motion and tap data in sorted correct order
   * @param gpsIterator gps points iterator
   * @param motionIterator motion points iterator
   * @param phoneScreenTapIterator phone screen tap points iterator
   * @param highFreqGpsIterator iterator for high frequency gps points
   */
  public void process(GpsAccuracyIterator<GPS> gpsIterator,
      PagedDataIterator<Motion> motionIterator,
      PagedDataIterator<PhoneScreenTap> phoneScreenTapIterator,
      GpsAccuracyIterator<HighFreqGps> highFreqGpsIterator) {
    GPS gpsPoint;
    Motion motionPoint;
    PhoneScreenTap phoneScreenTapPoint;
    HighFreqGps highFreqGpsPoint;

    long gpsTimeStamp;
    long motionTimeStamp;
    long phoneScreenTapTimeStamp;
    long highFreqGpsTimeStamp;

    motionCount = 0;
    highFreqGpsCount = 0;
    gpsCount = 0;
    tapCount = 0;

    // A null iterator is treated as an empty stream, because hasNextPoint checks for null first.
    if (hasNextPoint(gpsIterator)) {
      gpsPoint = gpsIterator.next();
      gpsTimeStamp = gpsPoint.timestamp;
    } else {
      gpsPoint = null;
      gpsTimeStamp = Long.MAX_VALUE;
    }

    if (hasNextPoint(motionIterator)) {
      motionPoint = motionIterator.next();
      motionTimeStamp = motionPoint.timestamp;
    } else {
      motionPoint = null;
      motionTimeStamp = Long.MAX_VALUE;
    }

    if (hasNextPoint(phoneScreenTapIterator)) {
      phoneScreenTapPoint = phoneScreenTapIterator.next();
      phoneScreenTapTimeStamp = phoneScreenTapPoint.timestamp;
    } else {
      phoneScreenTapPoint = null;
      phoneScreenTapTimeStamp = Long.MAX_VALUE;
    }

    // Priming for high-frequency GPS goes through the highFreqGpsPaused flag, but ends the same
    // way as the other streams: an empty stream leaves a null point and MAX_VALUE.
    boolean highFreqGpsPaused = false;

    if (hasNextPoint(highFreqGpsIterator)) {
      highFreqGpsPoint = highFreqGpsIterator.next();
    } else {
      highFreqGpsPaused = true;
      highFreqGpsPoint = null;
    }

    if(highFreqGpsPaused) {
      highFreqGpsTimeStamp = Long.MAX_VALUE;
      highFreqGpsPoint = null;
    } else {
      highFreqGpsTimeStamp = highFreqGpsPoint.timestamp;
    }

    while (gpsPoint != null || motionPoint != null || phoneScreenTapPoint != null ||
        highFreqGpsPoint != null) {

      // Comparisons are strict, so on equal timestamps the stream tested later wins. With all four
      // at 5, the order is high-frequency GPS, then tap, then motion, then GPS.
      if (gpsTimeStamp < motionTimeStamp && gpsTimeStamp < phoneScreenTapTimeStamp &&
          gpsTimeStamp < highFreqGpsTimeStamp) {
        ++gpsCount;
        onGps(gpsPoint);
        if (hasNextPoint(gpsIterator)) {
          gpsPoint = gpsIterator.next();
          gpsTimeStamp = gpsPoint.timestamp;
        } else {
          gpsPoint = null;
          gpsTimeStamp = Long.MAX_VALUE;
        }
      } else if (motionTimeStamp < phoneScreenTapTimeStamp &&
          motionTimeStamp < highFreqGpsTimeStamp) {
        ++motionCount;
        onMotion(motionPoint);
        if (hasNextPoint(motionIterator)) {
          motionPoint = motionIterator.next();
          motionTimeStamp = motionPoint.timestamp;
        } else {
          motionPoint = null;
          motionTimeStamp = Long.MAX_VALUE;
        }
      } else if (phoneScreenTapTimeStamp < highFreqGpsTimeStamp) {
        ++tapCount;
        onPhoneScreenTap(phoneScreenTapPoint);
        if (hasNextPoint(phoneScreenTapIterator)) {
          phoneScreenTapPoint = phoneScreenTapIterator.next();
          phoneScreenTapTimeStamp = phoneScreenTapPoint.timestamp;
        } else {
          phoneScreenTapPoint = null;
          phoneScreenTapTimeStamp = Long.MAX_VALUE;
        }
      } else {
        // Here highFreqGpsPaused simply records whether the iterator had another point; the block
        // after it sets the look-ahead timestamp or clears the point.
        ++highFreqGpsCount;
        onHighFreqGps(highFreqGpsPoint);
        if (hasNextPoint(highFreqGpsIterator)) {
          highFreqGpsPoint = highFreqGpsIterator.next();
          highFreqGpsPaused = false;
        } else {
          highFreqGpsPaused = true;
        }

        if (highFreqGpsPaused) {
          highFreqGpsTimeStamp = Long.MAX_VALUE;
          highFreqGpsPoint = null;
        } else {
          highFreqGpsTimeStamp = highFreqGpsPoint.timestamp;
        }
      }
    }

    GallevoLogger.logDebugTagged(TAG, "process",
        "Number of gps, motion, tap and high freq gps points processed: " +
            "%d, %d, %d and %d resp.",
        gpsCount, motionCount, tapCount, highFreqGpsCount);
  }

  /**
   * A null-tolerant hasNext used by all four streams; GpsAccuracyIterator arguments are passed
   * here too, so that type is a PagedDataIterator.
   */
  private boolean hasNextPoint(PagedDataIterator iterator) {
    return (iterator != null && iterator.hasNext());
  }
}
