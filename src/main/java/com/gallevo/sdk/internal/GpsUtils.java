/*
 * Stateless helpers for location samples: a spherical distance between two coordinate pairs,
 * conversion of an Android Location into a GPS record, a range check on a record's estimated
 * speed, and a copy of a trip-start sample with its smoothed values.
 */
package com.gallevo.sdk.internal;

import android.location.Location;
import android.os.Build;

import com.gallevo.sdk.data.GPS;

public final class GpsUtils {

  /**
   * Haversine formula on a sphere of radius r = 6,371,000, with inputs in degrees and the result
   * in the unit of r; identical points give a = 0, so c = 0 and the distance is 0.
   */
  public static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
    double r = 6_371_000;
    double dLat = Math.toRadians(lat2 - lat1);
    double dLon = Math.toRadians(lon2 - lon1);
    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
        Math.sin(dLon / 2) * Math.sin(dLon / 2) *
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    return r * c;
  }

  public static GPS fromLocation(Location location) {
    // Elapsed-realtime nanoseconds are divided by 1,000,000 to get milliseconds before the
    // wall-time conversion, so Location.getTime() is never used.
    long ts = TimeSource.toWallTime(location.getElapsedRealtimeNanos() / 1000000);
    GPS.Builder gpsBuilder = new GPS.Builder()
        .setTimestamp(ts)
        .setAltitude((int) location.getAltitude())
        .setLatitude(location.getLatitude())
        .setLongitude(location.getLongitude());
    // Optional values are set only when the Location reports them; the int casts truncate, so a
    // bearing of 359.9 becomes 359.
    if (location.hasBearing()) {
      gpsBuilder.setCourse((int) (location.getBearing()));
    }
    if (location.hasAccuracy()) {
      gpsBuilder.setHorizontalAccuracy((int) location.getAccuracy());
    }
    if (location.hasSpeed()) {
      gpsBuilder.setRawSpeed(location.getSpeed());
    }
    // Location.hasVerticalAccuracy exists only from API level 26, so older devices skip it.
    if (Build.VERSION.SDK_INT >= 26 &&
            location.hasVerticalAccuracy()) {
      gpsBuilder.setVerticalAccuracy((int) location.getVerticalAccuracyMeters());
    }
    return gpsBuilder.build();
  }

  private static final double MINIMUM_DRIVING_SPEED_MPS = 2.2351999282836914;
  private static final double MAXIMUM_DRIVING_SPEED_MPS = 100;

  public static boolean isDrivingSpeed(GPS gps) {
    double estimatedSpeed = gps.estimatedSpeed;
    // Both bounds are inclusive; a NaN speed fails both comparisons and gives false.
    if (estimatedSpeed <= MAXIMUM_DRIVING_SPEED_MPS) {
      if (estimatedSpeed >= MINIMUM_DRIVING_SPEED_MPS) {
        return true;
      }
    }
    return false;
  }

  public static GPS fromSmoothedSample(TripStartLocation tripStartLocation) {
    // Raw fields come from the wrapped sample, while the estimated speed and the smoothed
    // coordinates come from the TripStartLocation itself.
    GPS gps = tripStartLocation.location;
    GPS.Builder gpsBuilder = new GPS.Builder()
        .setTimestamp(gps.timestamp)
        .setReceivedAtTimestamp(gps.receivedAtTimestamp)
        .setAltitude(gps.altitude)
        .setLatitude(gps.latitude)
        .setLongitude(gps.longitude)
        .setCourse(gps.course)
        .setHorizontalAccuracy(gps.horizontalAccuracy)
        .setVerticalAccuracy(gps.verticalAccuracy)
        .setRawSpeed(gps.rawSpeed)
        .setEstimatedSpeed(tripStartLocation.estimatedSpeed)
        .setSmoothedLatitude(tripStartLocation.latitude)
        .setSmoothedLongitude(tripStartLocation.longitude);
    return gpsBuilder.build();
  }
}
