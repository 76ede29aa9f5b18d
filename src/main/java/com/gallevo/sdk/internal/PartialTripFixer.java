/*
 * Finishes a trip that was cut off before it ended. It turns the stored PartialTrip into an ended
 * Trip and takes the end time from stored GPS. It replays recorded data through a new
 * TripProcessor, then fills in distance, speeds and trip type before saving, committing and
 * notifying. Last, it deletes PartialTrip records up to endDecisionTimestamp.
 * handlePartialTripOnProcessStart is a separate static entry that finds an unfinished partial trip
 * when the process starts and resumes driving in PARTIAL_TRIP state rather than completing it.
 * endDecisionTimestamp, fixed at construction, bounds every GPS lookup.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.PhoneScreenTap;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.manager.TripProcessor;

import kotlin.collections.CollectionsKt;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class PartialTripFixer {
  private final Context context;
  private final DataStore store;
  private final GallevoSharedPreferences database;
  private final GallevoScheduler settings;
  /**
   * This is the upper bound for the GPS read in completePartialTrip and for the gap lookups, which
   * query up to endDecisionTimestamp − 1. It is also the cut-off for deleting PartialTrip records.
   */
  private final long endDecisionTimestamp;

  /**
   * Picks the GPS point that marks the end of the partial trip.
   *
   * @param gpsCoordinates A list of GPS coordinates.
   * @param foundAbstractTrip true when the trip has a tracking id.
   * @return the last point of the list when {@code foundAbstractTrip} is true, otherwise the last
   *     point accepted by {@link GpsUtils#isDrivingSpeed}; null if there is none.
   */
  public final GPS findLatestGps(List<GPS> gpsCoordinates, boolean foundAbstractTrip) {
    if (foundAbstractTrip) {
      return gpsCoordinates.isEmpty() ? null : gpsCoordinates.get(gpsCoordinates.size() - 1);
    }
    // The whole list is scanned and the last match kept. For example, speeds driving, stopped,
    // driving, stopped return the third point; a list with no driving-speed point returns null.
    GPS foundGps = null;
    for (int i = 0; i < gpsCoordinates.size(); i++) {
      GPS gps = gpsCoordinates.get(i);
      if (GpsUtils.isDrivingSpeed(gps)) {
        foundGps = gps;
      }
    }
    return foundGps;
  }

  /**
   * The PartialTrip records are deleted and the flag cleared only at the very end. If anything
   * earlier throws, both are left in place.
   */
  public final void completePartialTrip(PartialTrip partialTrip) {
    List<GPS> gpsCoordinates =
        store.getGpsPoints(partialTrip.timestamp, endDecisionTimestamp);

    Trip trip = new Trip(partialTrip);
    GPS lastGps = findLatestGps(gpsCoordinates, trip.trackingId != null && !"".equals(trip.trackingId));
    // With no usable GPS the trip has zero length, so driveTime is 0 and averageSpeed is skipped
    // later.
    trip.timestampEnd = (lastGps == null) ? trip.timestamp : lastGps.timestamp;
    // Converts milliseconds to seconds. For example, 600,000 ms gives 600.0.
    trip.driveTime = (trip.timestampEnd - trip.timestamp) / 1000.0;
    trip.tripEndReason = "PartialTrip";
    trip.state = Trip.State.ENDED;
    trip.isDedicatedVehicleType = partialTrip.isDedicatedVehicleType;
    trip.vehicleType = partialTrip.vehicleType;
    trip.tripEndDecisionTimestamp = endDecisionTimestamp;

    TripProcessor tripProcessor = TripProcessor.create(store, settings, context);
    long now = TimeSource.now();
    // Recorded data is replayed only for partial trips that started within the last 90 minutes.
    boolean timeGapExists = (now-partialTrip.timestamp) <= 90 * 60 * 1000;
    // Both iterators are built on either branch. The skip branch only uses accelIterator.
    GpsAccuracyIterator<GPS> gpsIterator =
        new GpsAccuracyIterator<GPS>(
            store, trip.timestamp, trip.timestampEnd, true, GPS.class);
    GpsAccuracyIterator<HighFreqGps> accelIterator =
        new GpsAccuracyIterator<HighFreqGps>(
            store, trip.timestamp, trip.timestampEnd, false, HighFreqGps.class);
    // The limit is 90 × 60 × 1000 = 5,400,000 ms. A partial trip that started two hours ago
    // (7,200,000 ms) takes this branch.
    if (!timeGapExists) {
      GallevoLogger.logDebugTagged(
          "PartialTripFixer",
          "recoverEventsAndAttributes",
          "Skipping data replay on partial trip end");

      // Starts the trip with no trip settings and no event handlers. Only the HighFreqGps iterator
      // is replayed.
      tripProcessor.startTrip(
          trip.timestamp, trip.tripStartReason, null, false, true, false);

      DriveDataDispatcher replayer =
          new DriveDataDispatcher(null, tripProcessor, Collections.<DriveEventHandler>emptyList());
      // The override flag is on only for the duration of process() and switched off straight
      // after, on both branches.
      tripProcessor.setOverrideFlag(true);
      replayer.process(null, null, null, accelIterator);
      tripProcessor.setOverrideFlag(false);
      // If the last collision the processor saw is later than the GPS end, the trip end moves out
      // to it.
      trip.timestampEnd = Math.max(tripProcessor.getLastCollisionTimestamp(), trip.timestampEnd);
      TripEndInfo tripEndInfo = TripEndInfo.PartialTrip;
      tripProcessor.endTrip(trip.timestampEnd, accelIterator.getCurrent(), tripEndInfo);
      trip.isValid = true;
    } else {
      // The vehicle type is stored before the detectors are loaded and the trip is started.
      database.setCurrentVehicleType(trip.vehicleType);
      GallevoLogger.logDebugTagged(
          "PartialTripFixer",
          "recoverEventsAndAttributes",
          "Replaying data on partial trip end");

      List<DriveEventHandler> eventHandlers =
          EventManager.loadDetectors(store, trip.timestamp, context, tripProcessor);
      boolean sessionActive = TripUtil.isFeatureEnabled(context);
      tripProcessor.startTrip(
          trip.timestamp,
          trip.tripStartReason,
          TripUtil.getTripSettings(trip, context),
          trip.isAutoStart(),
          true,
          sessionActive);
      DriveDataDispatcher replayer = new DriveDataDispatcher(null, tripProcessor, eventHandlers);

      PagedDataIterator<PhoneScreenTap> phoneScreenTapIterator;
      // The tap stream starts at getPhoneTapEndTimestamp rather than the trip start. It is built
      // only when a trip listener exists; otherwise null is passed.
      if (replayer.hasTripListener()) {
        long phoneTapEndTimestamp =
            TripUtil.getPhoneTapEndTimestamp(store, trip.timestamp, trip.timestampEnd);
        phoneScreenTapIterator =
            new PagedDataIterator<PhoneScreenTap>(
                store, PhoneScreenTap.class, phoneTapEndTimestamp, trip.timestampEnd);
      } else {
        phoneScreenTapIterator = null;
      }

      PagedDataIterator<Motion> motionIterator;
      // The motion stream is built only while the dispatcher is detecting; otherwise null is
      // passed.
      if (replayer.isDetecting()) {
        motionIterator =
            new PagedDataIterator<Motion>(store, Motion.class, trip.timestamp, trip.timestampEnd);
      } else {
        motionIterator = null;
      }

      tripProcessor.setOverrideFlag(true);
      replayer.process(gpsIterator, motionIterator, phoneScreenTapIterator, accelIterator);
      tripProcessor.setOverrideFlag(false);
      trip.timestampEnd = Math.max(tripProcessor.getLastCollisionTimestamp(), trip.timestampEnd);
      trip.tripTypeV2 =
          tripProcessor.endTrip(trip.timestampEnd, accelIterator.getCurrent(), TripEndInfo.PartialTrip);
      // Now that the processors have everything, call the time event
      for (DriveEventHandler handler : eventHandlers) {
        handler.onTime(trip.timestampEnd);
      }

      // An auto-started trip counts as valid only if the processor has a pending trip end. A
      // manual trip is always valid.
      if (trip.isAutoStart()) {
        trip.isValid = tripProcessor.isTripEndPending();
      } else {
        trip.isValid = true;
      }
    }

    // This overwrites the tripTypeV2 that endTrip returned on the replay branch.
    trip.tripTypeV2 = TripUtil.classifyTripType(store,trip);
    trip.nonIdleTimeMillis =  tripProcessor.getSummary().getNonIdleTimeMilliseconds();
    trip.mountFraction = tripProcessor.getSummary().getCarMountFraction();
    trip.phonePosition = TripUtil.getMountType(trip);
    // extendTimestampEnd is the time of the last stored GPS up to endDecisionTimestamp. For
    // example, an end at T with the last GPS at T + 120,000 makes the afterTripEnd duration
    // 120,000 ms.
    long extendTimestampEnd = gpsCoordinates.isEmpty()
        ? trip.timestampEnd
        : CollectionsKt.last(gpsCoordinates).timestamp;
    GpsUsageEvent.send(
        context,
        GpsUsageEvent.EventType.inTrip,
        trip.timestampEnd - trip.timestamp,
        trip.tripStartReason.name(),
        store.query(GPS.class, trip.timestamp, trip.timestampEnd, -1).size());
    GpsUsageEvent.send(
        context,
        GpsUsageEvent.EventType.afterTripEnd,
        extendTimestampEnd - trip.timestampEnd,
        trip.tripEndReason,
        store.query(GPS.class, trip.timestampEnd, extendTimestampEnd, -1).size());

    trip.distance = TripUtil.getTrailDistance(store, trip);
    // Guards against dividing by zero when no GPS end was found.
    if (trip.driveTime != 0) {
      trip.averageSpeed = trip.distance / trip.driveTime;
    }

    SpeedSmoother speedSmoother = new SpeedSmoother(gpsCoordinates);
    double maxSpeed = speedSmoother.getSpeedP99();
    // The negated comparison also turns a NaN percentile into -1.0. For example, an average of
    // 12.0 with a p99 of 10.5 stores -1.0.
    trip.maxSpeed = !(maxSpeed >= trip.averageSpeed) ? -1.0 : maxSpeed;

    // Save additional information and finalize the trip
    TripUtil.saveAdditionalInfoDebugData(database, trip, context);
    boolean isLocationEnabled =
          CleanupConfigParser.isLocationEnabled(database.getSdkConfig());
    // Bluetooth debug data is built only when the config reports location enabled. The cached
    // device ids are cleared either way.
    if (isLocationEnabled) {
      JSONObject bluetoothDebugData = TripUtil.buildBluetoothDebugData(context, database, store, trip);
      TripUtil.saveBluetoothDebugData(context, database, trip, bluetoothDebugData);
    }
    // Clear the cached bluetooth device ids
    database.clearGeneratedBluetoothDeviceIds();
    TripUtil.finalizeTrip(database, store, trip);

    // The trip is committed before listeners are notified and the upload is scheduled.
    store.commit(true);

    // Style 2 is DateFormat.MEDIUM.
    DateFormat timeFormatter = DateFormat.getTimeInstance(2, Locale.US);
    if (trip.isValid) {
      GallevoLogger.logDebugTagged(
          "PartialTripFixer",
          "savePartialTripAsComplete",
          "Partial trip saved from "
              + timeFormatter.format(new Date(trip.timestamp))
              + " to "
              + timeFormatter.format(new Date(trip.timestampEnd)) + " d=" + Double.valueOf(trip.distance).toString());
    } else {
      GallevoLogger.logDebugTagged(
          "PartialTripFixer",
          "savePartialTripAsComplete",
          "Partial trip is invalid and discarded from "
              + timeFormatter.format(new Date(trip.timestamp))
              + " to "
              + timeFormatter.format(new Date(trip.timestampEnd)) + " d=" + Double.valueOf(trip.distance).toString());
    }

    String driverId = database.getDriverId();
    SdkCallbackManager2.notifyTripEnd(context, trip, driverId);
    if (trip.isValid) {
      // Only valid trips trigger an upload job; invalid ones are still saved and reported.
      JobScheduleUtils.scheduleUploadTask(context, settings);
    }
    // Removes every PartialTrip from time 0 to endDecisionTimestamp, not just this one, and then
    // clears the flag.
    store.deleteDataPoints(PartialTrip.class, 0l, endDecisionTimestamp, -1);
    database.setPartialTripExists(false);
  }

  public PartialTripFixer(Context context, DataStore store, GallevoSharedPreferences database, GallevoScheduler settings, final long endDecisionTimestamp) {
    // Keeps the application context rather than the caller's context.
    this.context = context.getApplicationContext();
    this.store = store;
    this.database = database;
    this.settings = settings;
    this.endDecisionTimestamp = endDecisionTimestamp;
  }

  /**
   * Fetches only the single newest GPS in [trip start, endDecisionTimestamp − 1] and then applies
   * the driving-speed filter. If that newest point is not at driving speed, the result is
   * endDecisionTimestamp itself. For example, a driving point at E − 30,000 gives 30,000.
   */
  public final long getTimeSinceLastGps(PartialTrip partialTrip) {
    GPS lastGps = findLatestGps(
            store.query(GPS.class, partialTrip.timestamp, endDecisionTimestamp - 1L, 1,
                    DataStore.SortOrder.DESC), false);
    return lastGps != null ? endDecisionTimestamp - lastGps.timestamp : endDecisionTimestamp;
  }

  /**
   * Takes the newest PartialTrip strictly before timestamp. Any Trip stored between its start and
   * now makes it stale, and null is returned.
   */
  public static PartialTrip getLastValidPartialTrip(DataStore dataStore, long timestamp) {
    List<PartialTrip> partialTrips = dataStore.query(PartialTrip.class, 0l, timestamp - 1, 1,
            DataStore.SortOrder.DESC);
    PartialTrip partialTrip = partialTrips.isEmpty() ? null : partialTrips.get(0);
    if (partialTrip == null) {
      return null;
    }
    // The partial trip is stale if a trip has been stored since it started
    List<Trip> trips = dataStore.query(Trip.class, partialTrip.timestamp, TimeSource.now(), 1);

    if (!trips.isEmpty()) {
      GallevoLogger.logDebugTagged("PartialTripFixer",
              "getLastValidPartialTrip", "Partial trips are old. Ignoring them");
      return null;
    }
    return partialTrip;
  }

  /**
   * Unlike getTimeSinceLastGps, this queries every GPS in range, so the last driving-speed point
   * anywhere counts. With none it also returns endDecisionTimestamp itself.
   */
  public final Long getGapSinceLastGps(PartialTrip partialTrip) {
    if (!partialTrip.isAutoStart()) {
      // Manually started partial trips report -1.
      return -1L;
    }
    // Look for GPS points from the trip start up to just before endDecisionTimestamp.
    DataStore dataStore = store;
    long partialTripTimestamp = partialTrip.timestamp;
    long endAt = endDecisionTimestamp - 1L;
    GPS lastGps = findLatestGps(dataStore.query(GPS.class, partialTripTimestamp,
      endAt, -1), false);
    return lastGps != null ? endDecisionTimestamp - lastGps.timestamp : endDecisionTimestamp;
  }

  /**
   * Returns false only when there is no SdkManager or the trip service fails to start. Otherwise
   * it returns true, including when nothing is resumed. All the work is skipped while
   * getFeedbackManager() is non-null.
   */
  public static boolean handlePartialTripOnProcessStart(Context context) {
    SdkManager gallevoImpl = SdkManager.getInstance(context);
    if (gallevoImpl == null) {
      return false;
    }
    if (gallevoImpl.getFeedbackManager() == null) {
      final DataStore dataStore = gallevoImpl.getTripDatabase();
      long now = TimeSource.now();
      PartialTrip lastValidPartialTrip = PartialTripFixer.getLastValidPartialTrip(dataStore, now);
      if (lastValidPartialTrip != null) {
        GallevoLogger.logDebugTagged(
                "PartialTripFixer", "handlePartialTripOnProcessStart",
                "Partial trip found on external api or baseSetUp receiver call");
        int serviceType;
        RecognizedActivityPair driveStateInfo;
        if (lastValidPartialTrip.isAutoStart()) {
          // awaitTaskCompletion is called with 4 for auto-started trips and 2 for manual ones. A
          // false result aborts without starting the drive.
          serviceType = 4;
          if (!gallevoImpl.awaitTaskCompletion(context, serviceType)) {
            GallevoLogger.logDebugTagged(
                    "PartialTripFixer", "handlePartialTripOnProcessStart",
                    "Failed to start trip service on auto partial trip resume. Not starting the " +
                            "trip manager.");
            return false;
          }
          // Start the trip manager with 'partialTrip' state.
          driveStateInfo = new RecognizedActivityPair(lastValidPartialTrip.tripStartReason);
        } else {
          // Verify that if drive detection mode is AUTO_OFF, FINE_LOCATION permission exists.
          // A permission status of -2 means the location is not available.
          GallevoSharedPreferences database = GallevoSharedPreferences.getInstance(context);
          if (database.getGallevoDriveDetectionMode() == GallevoDriveDetectionMode.AUTO_OFF &&
                  -2 == PermissionChecker.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            GallevoLogger.logDebugTagged(
                    "PartialTripFixer", "handlePartialTripOnProcessStart",
                    "Unable to resume drive due to location not available");
            // Returns true after asking for a settings check, without starting the drive.
            gallevoImpl.getSettingsManager().maybeExecuteCompleteSettingsCheck(context, null);
            return true;
          }
          gallevoImpl.getSettingsManager().resetBroadcastSent();
          serviceType = 2;
          if (!gallevoImpl.awaitTaskCompletion(context, serviceType)) {
            GallevoLogger.logDebugTagged(
                    "PartialTripFixer", "handlePartialTripOnProcessStart",
                    "Failed to start the trip service on manual partial trip resume. Not " +
                            "starting the trip manager");
            return false;
          }

          // Start the trip manager with 'partialTrip' state.
          driveStateInfo = new RecognizedActivityPair(lastValidPartialTrip.tripStartReason);
        }
        gallevoImpl.startDriveInternal(DriveState.PARTIAL_TRIP, null, driveStateInfo);
      } else {
        // When no valid partial trip exists, the stored flag is cleared.
        gallevoImpl.getSdkDatabase().setPartialTripExists(false);
      }
    }
    return true;
  }
}
