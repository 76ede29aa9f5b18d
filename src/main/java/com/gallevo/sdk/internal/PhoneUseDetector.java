/*
 * Turns a trip's motion samples into phone-use events in two stages, with onGps doing nothing.
 * Each onMotion call updates the gyroscope spread statistics, feeds them to orientationTracker,
 * buffers quaternion samples and stores each new stable interval with rotation statistics taken
 * from motionBuffer. onTime closes the last interval, rereads the stored Motion and GPS records
 * for every candidate from the DataStore and applies the orientation and gyroscope checks. It then
 * cuts the intervals that pass into runs where GPS speed is above 5 and dispatches every collected
 * segment as an event. motionBuffer, candidateSegments and phoneUseSegments are the state shared
 * between the two stages.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Finds phone-use intervals during a trip. onMotion collects candidate intervals of stable
 * orientation along with rotation stats. onTime keeps them only when they cover a small enough
 * share of the trip, checks roll/pitch swing and gyroscope spread, then splits what passes by GPS
 * speed and dispatches events. In every GpsState here, lastTimestamp is the start and
 * previousTimestamp the end.
 */
public final class PhoneUseDetector extends DriveEventHandler {

  // These parameters define 17 thresholds.
  // Threshold index represents the number of 10 min intervals of the trip. Hence,
  // threshold zero is the maximum candidate time fraction for the tripDuration in [0, 10) min,
  // threshold one for the tripDuration in [10, 20) min, etc.
  // Trips of 170 min or longer use a fixed fraction.
  private static double THRESHOLDS_PERCENTAGES[] = new double[] {
      0.5459491, 0.4730827, 0.416917, 0.380797, 0.3584156,
      0.3030378, 0.2804689, 0.287893, 0.281131,
      0.2714341, 0.255854, 0.2269352, 0.2171674,
      0.2248798, 0.2038208, 0.225576, 0.2220471};

  /**
   * Number of raw gyroscope values per axis used for one sample standard deviation.
   */
  private int orientationStdWindowSize = 5;
  /**
   * Number of recent standard deviations per axis that are averaged before they reach
   * orientationTracker.
   */
  private int orientationStdHistorySize = 10;

  /**
   * Raw gyroscope readings for one axis; yWindow and zWindow hold the other two axes and are
   * filled in step with this one.
   */
  private SlidingPointsWindow<Double> xWindow =
      new SlidingPointsWindow<Double>(orientationStdWindowSize, Double.class);
  private SlidingPointsWindow<Double> yWindow =
      new SlidingPointsWindow<Double>(orientationStdWindowSize, Double.class);
  private SlidingPointsWindow<Double> zWindow =
      new SlidingPointsWindow<Double>(orientationStdWindowSize, Double.class);

  /**
   * Recent per-axis standard deviations of the raw windows; their means are what
   * orientationTracker sees.
   */
  private SlidingPointsWindow<Double> xStdWindow =
      new SlidingPointsWindow<Double>(orientationStdHistorySize, Double.class);
  private SlidingPointsWindow<Double> yStdWindow =
      new SlidingPointsWindow<Double>(orientationStdHistorySize, Double.class);
  private SlidingPointsWindow<Double> zStdWindow =
      new SlidingPointsWindow<Double>(orientationStdHistorySize, Double.class);

  /**
   * Receives the averaged spreads in onMotion and is refreshed in onTime; getStableInterval is
   * read after each of these calls.
   */
  private IntersectionTracker orientationTracker = new IntersectionTracker();


  /**
   * Quaternion samples gathered since the last stored candidate; computeSegmentStats reads them,
   * and the buffer is emptied after each stored candidate and on every onTime call.
   */
  private ArrayList<MotionSample> motionBuffer = null;
  /**
   * Candidates in the order they were added; isValidSegment keeps each new one from starting
   * before the previous one ends.
   */
  private ArrayList<SegmentStats> candidateSegments = new ArrayList<>();
  /**
   * Speed-split segments longer than 3 s, filled by onTime and read back for dispatch.
   */
  private ArrayList<GpsState> phoneUseSegments = new ArrayList<>();

  public PhoneUseDetector(long sessionStartTime, DataStore store, boolean debug) {
    super(store, sessionStartTime, debug);
    GallevoLogger.logDebug("Starting phoneuse detector");
    motionBuffer = new ArrayList<>();
  }

  /**
   * Rotation summary of one candidate: mean rotation angle in radians, mean axis alignment of
   * consecutive rotations and mean axis alignment between successive turns.
   */
  private static final class WindowStats {
    double meanAngle;
    double meanDot;
    double meanTurn;
  }

  private static final class MotionSample {
    long timestamp;
    Quaternion quaternion;
  }

  private static final class SegmentStats {
    GpsState segment;
    WindowStats windowStats;
  }

    /**
     * GPS is read back from the store in onTime, so live points need no handling here.
     */
    @Override
  public final void onGps(GPS gpsPoint) {
    return;
  }

  /**
   * Shifts v2 by at most one 360 step into about [-180, 180], then adds v1. For example, v2 = -345
   * and v1 = 170 give 15 + 170 = 185.
   */
  private double addWrappedAngle(double v2, double v1) {
    if (v2 < -180) { v2 += 360.0; } else if (v2 > 180) { v2 -= 360.0; }
    v2 += v1;
    return v2;
  }

  /**
   * Accepts a non-null interval whose end is not before its start and which does not start before
   * the previous candidate ends.
   */
  private boolean isValidSegment(GpsState segment) {
    if (segment == null || segment.previousTimestamp < segment.lastTimestamp) { return false; }

    if (!candidateSegments.isEmpty()) {
      // If there is a segment added earlier that finishes later than
      // the current segment's starting time, reject this one
      GpsState prev = candidateSegments.get(candidateSegments.size() - 1).segment;

      // A previous candidate ending at 50 s rejects one that starts at 40 s. A candidate that
      // starts exactly at 50 s is accepted.
      if (prev.previousTimestamp > segment.lastTimestamp) { return false; }
    }

    return true;
  }

  /**
   * Zero roll, pitch and yaw records are dropped before any window is touched, so they never count
   * toward the warm-up of the windows.
   */
  @Override
  public final void onMotion(Motion motionRecord) {
    // Ignore 0-valued motion points.
    if (motionRecord == null || (0.0 == motionRecord.roll && 0.0 == motionRecord.pitch
            && 0.0 == motionRecord.yaw)) {
      return;
    }

    synchronized (this) {
      xWindow.addPoint(motionRecord.gyroscopeX);
      yWindow.addPoint(motionRecord.gyroscopeY);
      zWindow.addPoint(motionRecord.gyroscopeZ);

      // The first standard deviation is produced at the fifth accepted record.
      if (xWindow.getPoints().size() < orientationStdWindowSize) {
        return;
      }

      double xStd = sampleStdDev(xWindow.getPoints());
      double yStd = sampleStdDev(yWindow.getPoints());
      double zStd = sampleStdDev(zWindow.getPoints());

      xStdWindow.addPoint(xStd);
      yStdWindow.addPoint(yStd);
      zStdWindow.addPoint(zStd);

      // The tenth standard deviation, and with it the first tracker update, comes at the
      // fourteenth accepted record. Nothing is buffered before that.
      if (xStdWindow.getPoints().size() < orientationStdHistorySize) {
        return;
      }

      double meanXStd = AverageCalculator.average(xStdWindow.getPoints());
      double meanYStd = AverageCalculator.average(yStdWindow.getPoints());
      double meanZStd = AverageCalculator.average(zStdWindow.getPoints());

      orientationTracker.update(motionRecord.timestamp, meanXStd, meanYStd, meanZStd);

      GpsState segment = orientationTracker.getStableInterval();

      Quaternion q = new Quaternion(motionRecord.quaternionW, motionRecord.quaternionX,
          motionRecord.quaternionY, motionRecord.quaternionZ);

      MotionSample verySample = new MotionSample();

      verySample.quaternion = q;
      verySample.timestamp = motionRecord.timestamp;

      // Stats are built from the samples buffered so far before the buffer is cleared, so the
      // current sample goes only into the next buffer.
      if (isValidSegment(segment)) {
        SegmentStats segStats = new SegmentStats();
        segStats.segment = segment;
        segStats.windowStats = computeSegmentStats(segment);
        candidateSegments.add(segStats);
        motionBuffer.clear();
      }

      // Buffering starts only when all three mean spreads exceed 0.2. Once the buffer is non-empty
      // it keeps taking every non-zero quaternion until it is cleared.
      if ((!motionBuffer.isEmpty() || (meanXStd > 0.2 && meanYStd > 0.2 && meanZStd > 0.2))
          && verySample.quaternion.isNonZero()) {
        motionBuffer.add(verySample);
      }
    }
  }

  /**
   * Uses the sum and sum-of-squares form with an n-1 divisor. For 1, 2, 3, 4, 5 this gives (55 -
   * 225/5)/4 = 2.5, and the square root is about 1.58. Fewer than orientationStdWindowSize points
   * give -1.
   */
  private double sampleStdDev(LinkedList<Double> points) {
    if (points == null || points.size() < orientationStdWindowSize) {
      return -1;
    }

    double sumX = 0.0;
    double sumXSq = 0.0;
    for (int idx = 0; idx < points.size(); idx++) {
      sumXSq += points.get(idx) * points.get(idx);
      sumX += points.get(idx);
    }
    final double sampleStdDev = Math.sqrt((sumXSq - ((sumX * sumX) / points.size()))
        / (points.size() - 1));

    return sampleStdDev;
  }

  /**
   * Sorts the caller's list in place and picks index floor(0.9n). For n = 10 that is index 9, the
   * largest value; for n = 25 it is index 22.
   */
  private double percentile90(List<Double> points) {
    Collections.sort(points);
    return points.get((int) Math.floor(points.size() * 90.0 / 100.0));
  }

  /**
   * Builds p = q2·q1⁻¹, the rotation from q1 to q2. It returns the angle 2·acos(w) in radians
   * followed by the axis, which is p's vector part divided by sin(angle/2).
   */
  private double[] relativeRotation(Quaternion q1, Quaternion q2) {
    Quaternion p = q2.multiply(q1.inverse());
    double angle = 2.0 * Math.acos(p.getW());
    double denominator = Math.sin(angle / 2.0);
    double[] ret =
        new double[] {angle, p.getX() / denominator, p.getY() / denominator, p.getZ() / denominator};
    return ret;
  }

  /**
   * Dot product of the two rotation axes. It is 0 unless both angles are positive, which also
   * covers NaN angles.
   */
  private double quaternionDot(double[] q1, double[] q2) {
    if (!(q1[0] > 0) || !(q2[0] > 0)) { return 0; }
    return q1[1] * q2[1] + q1[2] * q2[2] + q1[3] * q2[3];
  }

  private void addPhoneUseSegment(GpsState segment) {
    // Ignore segments of 3 seconds or less.
    if (segment != null && segment.previousTimestamp - segment.lastTimestamp > 3 * 1000) {
      phoneUseSegments.add(segment);
    }
  }

    /**
     * Works only on motionBuffer, so it must run before that buffer is cleared. The segment
     * selects which buffered samples count. With no usable triples, every mean is 0.
     */
    private WindowStats computeSegmentStats(GpsState segment) {
        double sumAngles = 0.0;
        double sumDots = 0.0;
        double sumTurns = 0.0;

        int n = 0, turns = 0;

        double[] prevTurn = null;

        // Access to the last three samples (idx, idx+1, idx+2)
        for (int k = 0; k < motionBuffer.size() - 2; k++) {
            MotionSample s0 = motionBuffer.get(k);
            MotionSample s1 = motionBuffer.get(k + 1);
            MotionSample s2 = motionBuffer.get(k + 2);

            // All three samples of a triple must lie inside [start, end]; a triple that crosses
            // either edge is skipped whole.
            if (s0.timestamp < segment.lastTimestamp || s0.timestamp > segment.previousTimestamp) {
                continue;
            }

            if (s1.timestamp < segment.lastTimestamp || s1.timestamp > segment.previousTimestamp) {
                continue;
            }

            if (s2.timestamp < segment.lastTimestamp || s2.timestamp > segment.previousTimestamp) {
                continue;
            }

            // Compute relative rotation with the unit quaternion needed to go from
            // sample 0 orientation to sample 1 orientation.
            double[] turn0 = relativeRotation(s0.quaternion, s1.quaternion);
            double[] turn1 = relativeRotation(s1.quaternion, s2.quaternion);

            n++;

            sumAngles += turn0[0]; // Rotation angle between the two samples

            // Measures how closely the axis of one step matches the axis of the next step,
            // regardless of sign.
            sumDots += Math.abs(quaternionDot(turn0, turn1));

            // Anything above about 10 degrees is a turn.
            if (turn0[0] > 0.175) {
                if (prevTurn == null) {
                    turns++;
                    prevTurn = turn0;
                } else {
                    // The first turn adds to the count but not to the sum, so three turns whose
                    // axes align fully give meanTurn = 2/3 rather than 1.
                    sumTurns += Math.abs(quaternionDot(prevTurn, turn0));
                    turns++;
                    prevTurn = turn0;
                }
            }
        }

        WindowStats windowStats = new WindowStats();
        windowStats.meanAngle = n == 0 ? 0 : sumAngles / n;
        windowStats.meanDot = n == 0 ? 0 : sumDots / n;
        windowStats.meanTurn = turns == 0 ? 0 : sumTurns / turns;
        return windowStats;
    }

    /**
     * Must follow the onMotion calls it evaluates. It closes the interval still open in the
     * tracker, then judges every candidate stored so far against a trip that runs from the
     * inherited timestamp to currTimestamp.
     */
    @Override
    public final void onTime(long currTimestamp) {
        orientationTracker.refresh();

        GpsState segment = orientationTracker.getStableInterval();

        if (isValidSegment(segment)) {
            SegmentStats segStats = new SegmentStats();
            segStats.segment = segment;
            segStats.windowStats = computeSegmentStats(segment);
            candidateSegments.add(segStats);
        }
        // Cleared whether or not a candidate was stored, so no samples carry over into the next
        // round.
        motionBuffer.clear();

        if (candidateSegments == null || candidateSegments.isEmpty()) { return; }

        if (candidateSegments == null || candidateSegments.isEmpty()) {
            return;
        }

        double totalCandidateTime = 0;
        for (SegmentStats segStats : candidateSegments) {
            totalCandidateTime += segStats.segment.previousTimestamp - segStats.segment.lastTimestamp;
        }

        // For example, 300 s of candidates in a 1200 s trip gives a ratio of 0.25.
        final double segmentRatio = totalCandidateTime / (currTimestamp - timestamp);

        long tripDuration = currTimestamp - timestamp;
        if (tripDuration < 0) {
            Exception e = new IllegalStateException("tripDuration negative. start:" +
                    timestamp + " end:" +
                    currTimestamp);
            return;
        }

        // Each index covers 10 minutes of trip time. A 25 min trip gives 1 500 000 / 600 000 =
        // 2.5, which becomes index 2 and a limit of 0.416917. Index 17 and above falls back to
        // 0.2067597.
        final int thresholdIdx = (int) Math.floor((currTimestamp - timestamp) / (600 * 1000.0));

        final double percentage =
                thresholdIdx < THRESHOLDS_PERCENTAGES.length ? THRESHOLDS_PERCENTAGES[thresholdIdx]
                        : 0.2067597;

        // If the candidates take up too large a share of the trip, nothing is analysed and no
        // events are dispatched in this call.
        if (segmentRatio < percentage) {

            ArrayList<Double> accRoll = new ArrayList<>();
            ArrayList<Double> accPitch = new ArrayList<>();

            for (int section = 0; section < candidateSegments.size(); section++) {
                SegmentStats segStats = candidateSegments.get(section);
                GpsState currSection = segStats.segment;

                // Starts reading 2 s before the candidate so the roll and pitch windows can fill
                // before the interval itself begins.
                PagedDataIterator<Motion> candidateRecords = new PagedDataIterator<>(store, Motion.class,
                        currSection.lastTimestamp - 2000, currSection.previousTimestamp);


                accRoll.clear();
                accPitch.clear();
                double accR = 0, accP = 0;
                double prevRoll = 0, prevPitch = 0, roll = 0, pitch = 0;
                double motionP = 0, motionR = 0;

                final int PHONEUSE_WINDOW_SIZE = 10;
                int windowIdx = 0;

                double stdDevMax = Double.NEGATIVE_INFINITY,
                        stdDevMin = Double.POSITIVE_INFINITY,
                        pitchStdDevMax = Double.NEGATIVE_INFINITY,
                        pitchStdDevMin = Double.POSITIVE_INFINITY;

                while (candidateRecords.hasNext()) {
                    Motion record = candidateRecords.next();
                    prevRoll = roll;
                    prevPitch = pitch;

                    // Roll and pitch arrive in radians and are handled from here on in degrees.
                    roll = (record.roll * 180) / Math.PI;
                    pitch = (record.pitch * 180) / Math.PI;

                    // Each added term is the current angle, corrected by 360 when the step from
                    // the previous angle wraps. A jump from 170 to -175 adds 185, which keeps the
                    // running sums continuous.
                    accR += addWrappedAngle(roll - prevRoll, prevRoll);
                    accP += addWrappedAngle(pitch - prevPitch, prevPitch);

                    accRoll.add(accR);
                    accPitch.add(accP);

                    // Before the increment, windowIdx counts the records seen so far. From the
                    // eleventh record on, motionR holds the running sum from ten entries back, so
                    // (accR - motionR)/10 is the mean of the last ten terms. At the tenth record
                    // it is the mean of the first ten.
                    if (windowIdx >= PHONEUSE_WINDOW_SIZE) {
                        motionR = accRoll.get(windowIdx - PHONEUSE_WINDOW_SIZE);
                        motionP = accPitch.get(windowIdx - PHONEUSE_WINDOW_SIZE);
                    }

                    windowIdx++;

                    if (windowIdx >= PHONEUSE_WINDOW_SIZE) {
                        double rollStdPrime = (accR - motionR) / (PHONEUSE_WINDOW_SIZE * 1.0);
                        double pitchStdPrime = (accP - motionP) / (PHONEUSE_WINDOW_SIZE * 1.0);

                        stdDevMax = Math.max(stdDevMax, rollStdPrime);
                        stdDevMin = Math.min(stdDevMin, rollStdPrime);
                        pitchStdDevMax = Math.max(pitchStdDevMax, pitchStdPrime);
                        pitchStdDevMin = Math.min(pitchStdDevMin, pitchStdPrime);
                    }
                }

                // With fewer than ten records the extremes stay infinite and range is negative
                // infinity, so the range check fails.
                double rollRange = stdDevMax - stdDevMin;
                double pitchRange = pitchStdDevMax - pitchStdDevMin;
                double range = Math.max(rollRange, pitchRange);

                // Low turn values together with a low dot or a high angle mark
                // orientation instability.
                boolean windowAngleSet = false;

                // Check angle, dot and turn in the window.
                if (!(segStats.windowStats.meanTurn >= 0.94) && (segStats.windowStats.meanDot < 0.69 ||
                        segStats.windowStats.meanAngle >= 0.1)) {
                    windowAngleSet = true;
                }

                // A fresh iterator is needed because the first one has already been consumed.
                PagedDataIterator<Motion> segmentRecords = new PagedDataIterator<>(store, Motion.class,
                        currSection.lastTimestamp - 2000, currSection.previousTimestamp);

                ArrayList<Double> xPercentiles = new ArrayList<>();
                ArrayList<Double> yPercentiles = new ArrayList<>();
                ArrayList<Double> zPercentiles = new ArrayList<>();

                int count = 0;

                double xMean = 0.0, xSumSqs = 0.0;
                double yMean = 0.0, ySumSqs = 0.0;
                double zMean = 0.0, zSumSqs = 0.0;

                // The gyroscope checks and event creation run only for candidates of at most 203
                // s, or when the iterator reports at most one record.
                if (currSection.previousTimestamp - currSection.lastTimestamp <= 203 * 1000
                        || segmentRecords.size() <= 1) {

                    if (segmentRecords.hasNext()) {
                        while (segmentRecords.hasNext()) {
                            Motion curr = segmentRecords.next();

                            // Records from the 2 s lead-in are kept out of the spread and
                            // percentile figures and out of their count.
                            if (curr.timestamp < currSection.lastTimestamp
                                    || curr.timestamp > currSection.previousTimestamp) {
                                continue;
                            }
                            count++;

                            xPercentiles.add(curr.gyroscopeX);
                            yPercentiles.add(curr.gyroscopeY);
                            zPercentiles.add(curr.gyroscopeZ);

                            xMean += curr.gyroscopeX;
                            xSumSqs += curr.gyroscopeX * curr.gyroscopeX;
                            yMean += curr.gyroscopeY;
                            ySumSqs += curr.gyroscopeY * curr.gyroscopeY;
                            zMean += curr.gyroscopeZ;
                            zSumSqs += curr.gyroscopeZ * curr.gyroscopeZ;
                        }

                        double xStd = Math.sqrt((xSumSqs - ((xMean * xMean) / count))
                                / (count - 1));
                        double yStd = Math.sqrt((ySumSqs - ((yMean * yMean) / count))
                                / (count - 1));
                        double zStd = Math.sqrt((zSumSqs - ((zMean * zMean) / count))
                                / (count - 1));

                        // Check for standard deviation thresholds.
                        boolean stdDeviationThresholdsNotPassed =
                                xStd > 1.32 || yStd > 1.75 || zStd > 1.36;

                        boolean percentichecks = false;
                        if (!stdDeviationThresholdsNotPassed) {
                            double xPercentile90 = percentile90(xPercentiles);
                            double yPercentile90 = percentile90(yPercentiles);
                            double zPercentile90 = percentile90(zPercentiles);
                            percentichecks = xPercentile90 > 1.85 || yPercentile90 > 1.85 ||
                                    zPercentile90 > 1.85;
                        }

                        boolean stdevChecks = stdDeviationThresholdsNotPassed || percentichecks;

                        // A candidate becomes phone use only with a roll or pitch swing of at
                        // least 28.5 degrees, unstable orientation, and gyroscope spread and
                        // percentiles that stay under their limits.
                        if (range >= 28.5 && windowAngleSet == true && stdevChecks == false) {

                            GpsState lastSpeedSegment = null;
                            GpsState preSpeedSegment = null;
                            GpsState evictedSegment = null;
                            boolean isFirst = true;

                            List<GPS> segmentRawGps =
                                    store.query(GPS.class, currSection.lastTimestamp,
                                            currSection.previousTimestamp,
                                            -1);

                            // Points with raw speed above 5 extend an open run. A slower point
                            // parks the run as pending. For example, in a 0–60 s section with fast
                            // points at 10–20 s, a slow point at 21 s and fast points again at
                            // 30–40 s, the 10 s gap merges both parts, and the final run of 10–60
                            // s is stretched to the section end.
                            for (GPS point : segmentRawGps) {

                                if (point.rawSpeed > 5) {
                                    if (lastSpeedSegment == null && preSpeedSegment == null) {
                                        lastSpeedSegment = new GpsState();
                                        lastSpeedSegment.lastTimestamp = point.timestamp;
                                        lastSpeedSegment.lastGps = point;
                                        // A run that starts at the first GPS point of the section
                                        // is moved back to the section start. lastGps stays the
                                        // first fast point.
                                        lastSpeedSegment.lastTimestamp = isFirst ?
                                                currSection.lastTimestamp :
                                                lastSpeedSegment.lastTimestamp;
                                    } else if (lastSpeedSegment == null) {
                                        // A fast point within 15 s of the pending run's end
                                        // reopens that run. After a longer gap the pending run is
                                        // stored and a new run starts at this point.
                                        if (point.timestamp - preSpeedSegment.previousTimestamp <=
                                                15 * 1000) {
                                            lastSpeedSegment = preSpeedSegment;
                                            preSpeedSegment = null;
                                        } else {
                                            evictedSegment = preSpeedSegment;
                                            preSpeedSegment = null;
                                            addPhoneUseSegment(evictedSegment);
                                            lastSpeedSegment = new GpsState();
                                            lastSpeedSegment.lastTimestamp = point.timestamp;
                                            lastSpeedSegment.lastGps = point;
                                        }
                                    }

                                    lastSpeedSegment.previousTimestamp = point.timestamp;
                                    lastSpeedSegment.previousGps = point;
                                } else {
                                    // A slow point more than 15 s after the pending run's end
                                    // stores the pending run, so later fast points start a new
                                    // run.
                                    if (lastSpeedSegment == null && preSpeedSegment != null) {
                                        if (point.timestamp - preSpeedSegment.previousTimestamp >
                                                15 * 1000) {
                                            evictedSegment = preSpeedSegment;
                                            preSpeedSegment = null;
                                            addPhoneUseSegment(evictedSegment);
                                        }
                                    } else if (lastSpeedSegment != null) {
                                        preSpeedSegment = lastSpeedSegment;
                                        lastSpeedSegment = null;
                                    }
                                }
                                isFirst = false;
                            }

                            // An open run is extended to the section end. Otherwise the pending
                            // run, or null, is the last one passed to addPhoneUseSegment.
                            if (lastSpeedSegment != null) {
                                lastSpeedSegment.previousTimestamp = currSection.previousTimestamp;
                            } else {
                                lastSpeedSegment = preSpeedSegment;
                                preSpeedSegment = null;
                            }

                            addPhoneUseSegment(lastSpeedSegment);
                        }
                    }
                }
            }

            // Each segment gives one event that uses its first and last fast GPS points as
            // locations. These points are set for every segment built above.
            for (GpsState phoneUseSegment : phoneUseSegments) {

                Event phoneUseEvent =
                        new Event.Builder(EventType.PhoneUse, "sdk_phoneuse_v1",
                                phoneUseSegment.lastTimestamp, enabled)
                                .setTimestampEnd(phoneUseSegment.previousTimestamp)
                                .setStartLocation(phoneUseSegment.lastGps.latitude,
                                        phoneUseSegment.lastGps.longitude)
                                .setEndLocation(phoneUseSegment.previousGps.latitude,
                                        phoneUseSegment.previousGps.longitude)
                                .build();

                dispatchEvent(phoneUseEvent);
            }
        }
    }

    /**
     * True only when the device reports a gyroscope, GPS and an accelerometer.
     */
    public static Boolean isStable(DeviceInfo deviceInfo) {
        return deviceInfo.hasGyroscope() && deviceInfo.hasGps() && deviceInfo.hasAccelerometer();
    }
}
