/*
 * Tracks one drive in progress: the constructor fills the Trip header and builds a first
 * ActiveDriveInfo snapshot. addGps then accumulates distance, peak speed and the last
 * driving-speed fix. setHighFreqGps feeds raw high-frequency fixes through a GpsSmoother, whose
 * listener keeps the latest driving-speed result for getHighFreqGps. finish is the last call: it
 * sets the end time, validity and the recomputed distance and speed metrics from the DataStore,
 * then releases the smoother and snapshot so the GPS methods can no longer be used.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gallevo.sdk.ActiveDriveInfo;
import com.gallevo.sdk.LocationPoint;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Trip;

import java.util.ArrayList;

public final class ActiveTrip {
  public double distance = 0;
  public final Trip trip = new Trip();
  private ActiveDriveInfo activeDriveInfo;
  public double maxSpeed = -1.0;
  public boolean isManual = false;
  public boolean ended = false;
  GPS lastGps = null;
  GPS lastValidGps = null;
  private HighFreqGps highFreqGps = null;
  private HighFreqGps lastHighFreqGps = null;
  private GpsSmoother gpsProcessor = null;
  private final Context appContext;

  public static ActiveTrip create(long timestamp, String trackingId,
      String sessionId, InsurancePeriod insurancePeriod,
      DriveDetectionSource tripStartReason, Context context,
      VehicleType vehicleType) {
    return new ActiveTrip(timestamp, trackingId, sessionId, insurancePeriod, tripStartReason, context, vehicleType);
  }

  private ActiveTrip(long timestamp, String trackingId,
      String sessionId, InsurancePeriod insurancePeriod,
      DriveDetectionSource tripStartReason, Context context,
      VehicleType vehicleType) {
    // A manual trip must carry a non-blank tracking id and any other start reason must not. The
    // condition is true for manual with a blank id, or automatic with a non-blank id, and both are
    // reported through RuntimeExceptions.create.
    if ((tripStartReason == DriveDetectionSource.Manual) == isBlank(trackingId)) {
      RuntimeExceptions.create(tripStartReason.name() + " trip with invalid tracking id: " + trackingId);
    }

    isManual = (tripStartReason == DriveDetectionSource.Manual);

    // Null ids are stored as empty strings; buildDriveInfo turns them back into null through
    // emptyToNull.
    trip.trackingId = null != trackingId ? trackingId : "";
    trip.sessionId = null != sessionId ? sessionId : "";
    trip.insurancePeriod = insurancePeriod;
    trip.timestamp = timestamp;
    trip.accelerometerFrequency = 5;
    trip.buildNumber = GallevoUtils.sdkVersion();
    trip.deviceMode = "Device";
    trip.deviceVersion = AndroidApi.apiVersion;
    trip.deviceType = deviceModel();
    trip.minDriveSpeedMPS = MINIMUM_DRIVING_SPEED_MPS;
    // 5 × 60 × 1000 = 300000 ms, stored as 300 seconds.
    trip.maxIdleTimeSeconds = (int) (MAX_IDLE_TIME_MILLIS / 1000);
    trip.tripTypeV2 = TripType.Drive;
    trip.tripEndReason = ""; // To be filled later
    trip.tripStartReason = tripStartReason;
    // The application context is held rather than the one passed in, and finish reuses it for the
    // usage events.
    appContext = context.getApplicationContext();
    trip.countryCode = TripUtil.getCountryCode(appContext);
    trip.isDedicatedVehicleType = (vehicleType != VehicleType.Unknown);
    trip.vehicleType = vehicleType;

    try {
      final PackageInfo packageInfo = context.getPackageManager()
          .getPackageInfo("com.google.android.gms", 0);
      // API 28 and later use getLongVersionCode and older levels use versionCode; the long is cast
      // to int.
      trip.playServicesVersion = (int) (
          Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode
      );
    } catch (PackageManager.NameNotFoundException e) {
      // -1 marks that the Play services package is not installed.
      trip.playServicesVersion = -1;
    }

    // Each filtered fix is rebuilt as a GPS carrying the estimated speed and smoothed coordinates,
    // then wrapped in a HighFreqGps for updateHighFreqGps.
    gpsProcessor = new GpsSmoother(new GpsSmoother.FilteredFixListener() {
      @Override
      public void onFilteredFix(final TripStartLocation fix, boolean smoothed) {
        final GPS sensorGps = fix.location;
        GallevoLogger.logVerbose("ActiveTrip$1", "processEstimatedSpeed",
            "active trip gps timestamp: %d", sensorGps.timestamp);

        final GPS gps = new GPS.Builder(sensorGps)
                .setEstimatedSpeed(fix.estimatedSpeed)
                .setSmoothedLatitude(fix.latitude)
                .setSmoothedLongitude(fix.longitude).build();
        updateHighFreqGps((new HighFreqGps.Builder(gps)).build());
      }
    });

    buildDriveInfo();
  }

  public ActiveDriveInfo buildDriveInfo() {
    ActiveDriveInfo info = new ActiveDriveInfo();
    info.startTimeMillis = trip.timestamp;
    // The drive id is the start time in decimal, so a start of 1700000 gives "1700000".
    info.driveId = Long.valueOf(info.startTimeMillis).toString();
    info.distanceMeters = distance;
    info.sessionId = TripUtil.emptyToNull(trip.sessionId);
    info.trackingId = TripUtil.emptyToNull(trip.trackingId);
    info.insurancePeriod = TripUtil.toInsurancePeriod(trip.insurancePeriod);
    info.currentLocation = (lastGps != null) ? new LocationPoint(
        lastGps.smoothedLatitude, lastGps.smoothedLongitude) : null;
    long now = TimeSource.now();
    long lastUpdateTimestamp = lastGps != null ? lastGps.timestamp : 0;
    // Speed is -1.0 when the last fix is more than 30000 ms old; a fix at 100000 with now at
    // 131000 is 31000 ms old, giving -1.0. With no fix, the age is measured from 0.
    info.currentSpeed = (now - lastUpdateTimestamp > SPEED_STALE_THRESHOLD_MILLIS)
        ? -1.0
        : lastGps.estimatedSpeed;

    activeDriveInfo = info;
    return activeDriveInfo;
  }

  public void addGps(GPS gpsPoint) {
    // maxSpeed starts at -1.0, so the first point's estimated speed replaces it.
    maxSpeed = Math.max(maxSpeed, gpsPoint.estimatedSpeed);

    if (GpsUtils.isDrivingSpeed(gpsPoint))
      lastValidGps = gpsPoint;

    if (lastGps != null) {
      // Distance sums straight-line steps between consecutive smoothed positions; the first point
      // only sets lastGps.
      distance += GpsUtils.distanceMeters(
          lastGps.smoothedLatitude, lastGps.smoothedLongitude,
          gpsPoint.smoothedLatitude, gpsPoint.smoothedLongitude);
    }
    lastGps = gpsPoint;

    // This throttles snapshot rebuilds to growth of more than 20 m since the last one. With a
    // snapshot at 100 m, 119 m does not rebuild but 121 m does; the first fix always rebuilds
    // because the snapshot has no location yet.
    if (distance - activeDriveInfo.distanceMeters > MIN_INCREMENT_DISTANCE_METERS ||
        activeDriveInfo.currentLocation == null) {
      buildDriveInfo();
    }
  }

  public void setHighFreqGps(HighFreqGps gps) {
    this.highFreqGps = gps;

    this.gpsProcessor.process(gps);
  }

  private void updateHighFreqGps(final HighFreqGps gps) {
    // Fixes below driving speed are dropped, so getHighFreqGps keeps returning the last moving
    // fix.
    if (GpsUtils.isDrivingSpeed(gps))
      this.lastHighFreqGps = gps;
  }

  public HighFreqGps getHighFreqGps() {
    if (this.highFreqGps != null) {
      // The latest raw fix is handed to warmUp before the last filtered driving-speed fix is
      // returned.
      this.gpsProcessor.warmUp(this.highFreqGps);
    }

    return this.lastHighFreqGps;
  }

  public void finish(String tripEndReason, boolean isValidTrip, DataStore store, long tripEndTime) {
    ended = true;
    // Manual trips are always valid
    if (isManual) {
      trip.timestampEnd = tripEndTime;
      trip.isValid = true;
    } else {
      // An automatic trip with end time -1 gets a zero-length span and is marked invalid.
      if (tripEndTime == -1L) {
        // no end time known: use tripStartTime as endTime
        trip.timestampEnd = trip.timestamp;
        trip.isValid = false;
      } else {
        trip.timestampEnd = tripEndTime;
        trip.isValid = isValidTrip;
      }
    }
    // Duration in seconds: start 1000 and end 61000 give 60.0.
    trip.driveTime = (trip.timestampEnd - trip.timestamp) / 1000.0;

    // Recompute some trip metrics
    if (trip.isValid) {
      // Distance is recomputed from the stored trail, not taken from the running total kept by
      // addGps.
      trip.distance = TripUtil.getTrailDistance(store, trip);
      if (0.0 != trip.driveTime) {
        trip.averageSpeed = trip.distance / trip.driveTime;
      } else {
        trip.averageSpeed = -1.0;
      }
      ArrayList<GPS> allGpsPoints =
          store.query(GPS.class, trip.timestamp, trip.timestampEnd, -1);
      double magicSpeed = (new SpeedSmoother(allGpsPoints)).getSpeedP99();
      // The 99th-percentile speed is kept only if it exceeds the average speed; otherwise maxSpeed
      // is -1.0.
      trip.maxSpeed = (magicSpeed > trip.averageSpeed) ? magicSpeed : -1.0;
    } else {
      // Invalid trips carry no distance or speed metrics
      trip.distance = 0.0;
      trip.averageSpeed = -1.0;
      trip.maxSpeed = -1.0;
    }

    trip.tripEndReason = (null == tripEndReason) ? "" : tripEndReason;

    // After this, addGps, setHighFreqGps and getHighFreqGps must not be called, because the
    // snapshot and smoother are gone.
    activeDriveInfo = null;
    gpsProcessor.initBuffers();
    gpsProcessor = null;

    final long tripEnd = trip.timestampEnd;
    // send log usage event
    int gpsUsed = store.query(GPS.class, trip.timestamp, tripEnd, -1).size();
    GpsUsageEvent.send(appContext, GpsUsageEvent.EventType.inTrip,
        tripEnd - trip.timestamp, trip.tripStartReason.name(), gpsUsed);

    final long afterTripEnd = TimeSource.now();
    gpsUsed = store.query(GPS.class, trip.timestampEnd, afterTripEnd, -1).size();
    GpsUsageEvent.send(appContext, GpsUsageEvent.EventType.afterTripEnd,
        afterTripEnd - trip.timestampEnd, trip.tripEndReason, gpsUsed);
  }

  private static boolean isBlank(final String string) {
    return (string == null) || string.isEmpty();
  }

  public static String deviceModel() {
    return Build.MANUFACTURER + "-" + Build.MODEL;
  }

  private static final double MINIMUM_DRIVING_SPEED_MPS = 2.2351999282836914;

  /** Speed is reported as unknown when the last fix is older than this */
  private static final long SPEED_STALE_THRESHOLD_MILLIS = 30000L;
  private static final long MAX_IDLE_TIME_MILLIS = 5 * 60 * 1000;

  /** Throttle activeDriveInfo updates to occur only if distance crosses this threshold */
  private static final double MIN_INCREMENT_DISTANCE_METERS = 20.0;
}
