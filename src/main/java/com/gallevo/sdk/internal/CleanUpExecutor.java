/*
 * Removes stored SDK data in two passes per registered data class. The first pass deletes records
 * covered by the upload watermarks in the latest client snapshot. The second deletes records past
 * the configured expiration or driving-duration limits, plus the idle gaps between trips. Both
 * passes are capped by a tracking cutoff derived from pending callbacks, unanalyzed trips, partial
 * trips or the SDK tracking id. Debug data gets the same retention and idle-gap treatment
 * afterwards, and log files are trimmed last. The coroutine job is checked between steps, and a
 * cancelled job ends the run with FAILURE; deletions made before that point stay in place.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.data.AccidentSummary;
import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.data.Driver;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.SdkHealth;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripSummary;
import com.gallevo.sdk.data.TripTimestampPoint;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.services.GallevoWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.collections.CollectionsKt;

public final class CleanUpExecutor {
  public static final Companion Companion = new Companion();
  /** Margin kept before and after each trip timestamp range when building idle ranges. */
  public static final long GAP_MILLIS = TimeUnit.MINUTES.toMillis(10);
  private final Context context;
  private final DataStore dataStore;

  /**
   * Looks up the expiration hours for the class's data type. The first custom entry with non-null
   * expiration hours and a matching data type wins; otherwise the default applies, and a null
   * class always uses the default.
   */
  private long getRetentionCutoff(Class dataClass, long now, DatastoreConfig datastoreConfig) {
    Number expirationHours = datastoreConfig.defaultExpirationHours;
    if (dataClass != null && datastoreConfig.customDataTypesCleanupConfigAndroid != null) {
      for (DataTypeCleanupConfig dataTypeCleanupConfig : datastoreConfig.customDataTypesCleanupConfigAndroid) {
        if (dataTypeCleanupConfig.expirationHours != null && dataTypeCleanupConfig.dataType != null
            && dataTypeCleanupConfig.dataType == DataTypeRegistry.toDataType(dataClass)) {
          expirationHours = dataTypeCleanupConfig.expirationHours;
          break;
        }
      }
    }
    // For example, with 72 hours this yields now - 259,200,000 - 1, so a record exactly at the
    // boundary is kept. The hours pass through shortValue, which truncates values beyond the short
    // range.
    return now - TimeUnit.HOURS.toMillis(expirationHours.shortValue()) - 1;
  }

  /**
   * Picks the minimum-retention hours the same way as getRetentionCutoff. The cutoff never moves
   * past tripCutOffTimestamp.
   */
  private long getCappedRetentionCutoff(Class dataClass, long now,
                                        DatastoreConfig datastoreConfig, long tripCutOffTimestamp) {
    Number minRetentionHours = datastoreConfig.defaultMinRetentionHours;
    if (dataClass != null && datastoreConfig.customDataTypesCleanupConfigAndroid != null) {
      for (DataTypeCleanupConfig dataTypeCleanupConfig : datastoreConfig.customDataTypesCleanupConfigAndroid) {
        if (dataTypeCleanupConfig.minRetentionHours != null && dataTypeCleanupConfig.dataType != null
            && dataTypeCleanupConfig.dataType == DataTypeRegistry.toDataType(dataClass)) {
          minRetentionHours = dataTypeCleanupConfig.minRetentionHours;
          break;
        }
      }
    }
    long cutoffTimestamp = now - TimeUnit.HOURS.toMillis(minRetentionHours.shortValue());
    return Math.min(cutoffTimestamp, tripCutOffTimestamp);
    // Math.min is to ensure we don't delete data that is part of any active/incomplete trip.
  }

  /**
   * Returns the timestamp before which older driving exceeds the driving-duration limit. It
   * returns 0 when the total stays within the limit or there are no trip timestamps.
   */
  private long getDrivingDurationCutoff(Class dataClass, DatastoreConfig datastoreConfig,
                                        ArrayList<TripTimestampPoint> tripTimestamps) {
    // Cutoff reached once the summed driving time of the trip timestamps exceeds the limit.
    short drivingDurationLimitHours = 0;
    // Trip timestamp points take the largest limit across the default and every custom entry whose
    // data type is set, whatever that type is, so they outlive data trimmed by smaller per-type
    // limits.
    if (dataClass == TripTimestampPoint.class) {
      Number drivingDurationLimitHours_ = datastoreConfig.defaultDrivingDurationLimitHours;
      drivingDurationLimitHours = drivingDurationLimitHours_.shortValue();
      if (datastoreConfig.customDataTypesCleanupConfigAndroid != null) {
        for (DataTypeCleanupConfig it : datastoreConfig.customDataTypesCleanupConfigAndroid) {
          if (it.drivingDurationLimitHours != null && it.dataType != null && it.drivingDurationLimitHours > drivingDurationLimitHours) {
            drivingDurationLimitHours = it.drivingDurationLimitHours.shortValue();
          }
        }
      }
    } else {
      Number drivingDurationLimitHours_ = datastoreConfig.defaultDrivingDurationLimitHours;
      if (dataClass != null && datastoreConfig.customDataTypesCleanupConfigAndroid != null) {
        for (DataTypeCleanupConfig dataTypeCleanupConfig : datastoreConfig.customDataTypesCleanupConfigAndroid) {
          if (dataTypeCleanupConfig.drivingDurationLimitHours != null && dataTypeCleanupConfig.dataType != null
              && dataTypeCleanupConfig.dataType == DataTypeRegistry.toDataType(dataClass)) {
            drivingDurationLimitHours_ = dataTypeCleanupConfig.drivingDurationLimitHours;
            break;
          }
        }

      }
      drivingDurationLimitHours = drivingDurationLimitHours_.shortValue();
    }

    long drivingDurationLimitSeconds = TimeUnit.HOURS.toSeconds(drivingDurationLimitHours);
    int totalTripDuration = 0;

    // The list is walked in reverse, summing each point's duration in whole seconds. The
    // subtraction is cast to int before the division by 1000.
    for (TripTimestampPoint it : (Iterable<TripTimestampPoint>) CollectionsKt.reversed(tripTimestamps)) {
      totalTripDuration += (int) (it.timestampEnd - it.timestamp) / 1000;
      if (totalTripDuration > drivingDurationLimitSeconds) {
        // Example with a 2 h limit (7,200 s): the last trip lasts 3,600 s and the one before it
        // 5,400 s, so the total reaches 9,000 s. Other classes then get B.timestamp + 1,800,000 -
        // 1, keeping exactly 2 h of the latest driving. Trip timestamp points instead drop the
        // whole crossing trip.
        return dataClass == TripTimestampPoint.class
            ? (it.timestamp - 1)
            : (it.timestamp + (totalTripDuration - drivingDurationLimitSeconds) * 1000 - 1);
      }
    }

    // A result of 0 means no driving-duration cutoff, so the max() in cleanUp leaves the retention
    // cutoff in effect.
    return 0;
  }

  public CleanUpExecutor(Context context, DataStore dataStore) {
    this.context = context;
    this.dataStore = dataStore;
  }

  /**
   * Returns FAILURE as soon as the job is seen cancelled; otherwise it returns whatever the log
   * file cleanup returns.
   */
  public final GallevoWorker.JobResult cleanUp(kotlinx.coroutines.Job coroutineJob) {
    SdkConfig sdkConfig = GallevoSharedPreferences.getInstance(context).getSdkConfig();
    DatastoreConfig datastoreConfig = sdkConfig.datastoreConfig == null
        ? new DatastoreConfig.DatastoreConfigBuilder().buildDatastoreConfig() : sdkConfig.datastoreConfig;
    long now = TimeSource.now();
    long trackingId = Long.MAX_VALUE;

    // latest snapshot is used in various watermarking scenarios ahead
    ClientSnapshot latestSnapshot = dataStore.getClientSnapshot();

    // Every trip timestamp up to now is loaded once and reused for the driving-duration cutoffs
    // and the idle windows of every class.
    ArrayList<TripTimestampPoint> tripTimestamps =
        dataStore.query(TripTimestampPoint.class, 0, now, -1);

    // Stored SDK callbacks also bound the cleanup cutoff
    SdkCallbackDataStore sdkCallbackDataStore = dataStore.getCallbackDataStore();
    Collection<CallbackEvent> callbackList = null;
    if (sdkCallbackDataStore != null) {
      callbackList = sdkCallbackDataStore.loadCallbacks();
    }

    // With pending callbacks, the cutoff is one millisecond before the timestamp of the first
    // callback after sorting with TimestampComparator2.
    if (callbackList != null && !callbackList.isEmpty()) {
      long callbackEventTimestamp =
          ((CallbackEvent) CollectionsKt.first(
              CollectionsKt.sortedWith((List) callbackList, new TimestampComparator2<>()))).getTimestamp() - 1;
      trackingId = callbackEventTimestamp;
    }


    ArrayList<Trip> trips1 = dataStore.query(Trip.class, 0, now, -1);
    ArrayList<Trip> trips2 = new ArrayList<>(trips1.size());
    for (int i = 0; i < trips1.size(); i++) {
      Trip trip = trips1.get(i);
      if (trip.isValid) {
        trips2.add(trip);
      }
    }
    // trips2 is valid trips

    long trackingId1 = Long.MAX_VALUE;
    // Scans valid trips from the end of the list. It stops at the last ANALYZED trip and takes one
    // millisecond before the trip that follows it. If that trip is the final one, the value stays
    // MAX_VALUE. If no trip is ANALYZED, the first valid trip's timestamp minus one is used.
    for (int i = trips2.size() - 1; i >= 0; i--) {
      Trip trip = trips2.get(i);
      if (trip.state == Trip.State.ANALYZED) {
        if (i != trips2.size() - 1) {
          Trip nextTrip = trips2.get(i + 1);
          trackingId1 = nextTrip.timestamp - 1;
        }
        break;
      } else if (i == 0) {
        trackingId1 = trips2.get(0).timestamp - 1;
      }
    }

    // With no callback and no unanalyzed trip cutoff, the cutoff falls back to the last partial
    // trip, then to the SDK tracking id, then to now.
    if (trackingId1 == Long.MAX_VALUE && trackingId == Long.MAX_VALUE) {
      ArrayList<PartialTrip> partialTrips =
          dataStore.query(PartialTrip.class, 0, now, -1);
      if (!partialTrips.isEmpty()) {
        if (partialTrips.size() > 1) {
          GallevoLogger.logDebugTagged("LocalDatabaseCleanupTask",
              "getCutOffTimestampBasedOnRetentionCriteria",
              partialTrips.size() + " partial trips found. Expected only one", new Object[0]);
        }
        PartialTrip firstPartialTrip = (PartialTrip) CollectionsKt.last(partialTrips);
        trackingId1 = firstPartialTrip.timestamp - 1;
      } else {
        SdkManager sdkManager = SdkManager.currentInstance();
        Long sdkTrackingId = sdkManager == null ? null : sdkManager.getTrackingId();
        if (sdkTrackingId == null) {
          trackingId1 = now;
        } else {
          trackingId1 = sdkTrackingId - 1;
        }

      }
    } else {
      // If only one of the two is set, the min picks it, since the other is still MAX_VALUE.
      trackingId1 = Math.min(trackingId1, trackingId);
    }

    // Sensor data retention logic
    // Trip and sensor data are cleaned up based on the trip summary upload watermark
    long watermark = latestSnapshot.getUploadWatermark(DataTypeRegistry.toDataType(TripSummary.class));
    if (watermark == 0) {
      watermark = 0;
    } else {
      // The latest trip starting at or before the upload watermark moves the watermark to just
      // before that trip's later end time. When no such trip exists, the raw upload watermark is
      // used unchanged.
      ArrayList<Trip> watermarkData =
          dataStore.query(Trip.class, 0L, watermark,
              1, DataStore.SortOrder.DESC);
      if (!watermarkData.isEmpty()) {
        watermark = Math.max(watermarkData.get(0).timestampEnd,
            watermarkData.get(0).tripEndDecisionTimestamp) - 1;
      }
    }

    // Accident retention logic
    // When ever Accident Summary is uploaded, data range associated with it can be deleted
    long accidentWatermark = now;
    CollisionUploadRequestDataStore accidentStore = dataStore.getCollisionUploadRequestDataStore();
    Iterable<CollisionUploadRequest> accidentRequests = CollisionUploadRequestDataStore.getAllRequests$default(accidentStore, null, 1, null);

    CollisionUploadRequest accidentSummary = null;
    // Only the first AccidentSummary request is used; with none, accident-related data is bounded
    // only by now.
    for (CollisionUploadRequest item : accidentRequests) {
      if (item.getDataType() == DataType.AccidentSummary) {
        accidentSummary = item;
        break;
      }
    }

    if (accidentSummary != null) {
      // Accident-related data is kept from twenty minutes before the accident trip timestamp
      // onward, and never past what has been uploaded.
      accidentWatermark = accidentSummary.getTripTimestamp() - AccidentSummary.TWENTY_MINS_MILLIS;
      accidentWatermark = Math.min(accidentWatermark, accidentSummary.getUploadWatermark() - 1);
    }

    Iterable dataClassList = DataTypeRegistry.getDataClasses();
    for (Class dataClass : (Iterable<Class>) dataClassList) {

      boolean isDebugDataPoint = dataClass == TripTimestampPoint.class;

      if (!((kotlinx.coroutines.Job) coroutineJob).isCancelled()) {
        DataType dataType = DataTypeRegistry.toDataType(dataClass);
        long watermark2;
        if (isDebugDataPoint) {
          // A cutoff of -1 makes the min with the tracking cutoff negative, so this pass deletes
          // no range for trip timestamp points; they are handled only by the driving-duration
          // pass.
          watermark2 = -1;
        } else if (dataClass == ClientSnapshot.class) {
          watermark2 = latestSnapshot.timestamp - 1;
        } else if (dataClass == Driver.class) {
          watermark2 = Math.min(
              latestSnapshot.getUploadWatermark(dataType), latestSnapshot.getMaxSavedTimestamp(dataType) - 1);
        } else if (dataClass == SdkHealth.class) {
          Number retentionHours = CleanupConfigParser.getRetentionMillis(sdkConfig);
          if (retentionHours != null) {
            long retentionMillis = retentionHours.longValue();
            long uploadWatermark = latestSnapshot.getUploadWatermark(dataType);
            // With a configured retention, health records are deleted up to the later of the
            // upload watermark and now minus the retention.
            watermark2 = Math.max(uploadWatermark, now - retentionMillis);
          } else {
            watermark2 = Long.MAX_VALUE;
          }
        } else {
          watermark2 = Long.MAX_VALUE;
          if (TripSummary.isPartOfTripSummary(dataClass)) {
            watermark2 = Math.min(watermark2, watermark);
          }

          if (CleanupConfigParser.isAutoTagEnabled(sdkConfig) && TripSummary.isPartOfTripSummarySensorJoin(dataClass)) {
            long tripSummarySensorJoinWatermark =
                latestSnapshot.tripSummarySensorJoinWatermark;
            // A zero join watermark forces the cutoff to 0, so nothing beyond timestamp 0 is
            // deleted until a join has been recorded.
            watermark2 = tripSummarySensorJoinWatermark == 0 ? 0 : Math.min(watermark2, tripSummarySensorJoinWatermark - 1);
          }

          if (AccidentSummary.isPartOfAccidentSummary(dataClass)) {
            watermark2 = Math.min(watermark2, accidentWatermark);
          }

          if (dataType != null && DataTypeRegistry.getDataTypes().contains(dataType)) {
            if (DataType.TripSummary == dataType) {
              // Trip summaries are also held back to the smallest non-zero upload watermark among
              // the sensor data types; types never uploaded are ignored.
              Collection<DataType> sensorDataTypes = SensorDataUploader.getDataTypes();
              long sensorDataWatermark = Long.MAX_VALUE;
              for (DataType dType : sensorDataTypes) {
                long dWatermark = latestSnapshot.getUploadWatermark(dType);
                if (dWatermark != 0) {
                  sensorDataWatermark = Math.min(sensorDataWatermark, dWatermark);
                }
              }
              watermark2 = Math.min(watermark2, sensorDataWatermark);
            }
            watermark2 = Math.min(watermark2, latestSnapshot.getUploadWatermark(dataType));
          }
        }

        long snapshotCutoff;
        // MAX_VALUE means no snapshot constraint applied, so only the tracking cutoff bounds this
        // deletion.
        if (watermark2 != Long.MAX_VALUE) {
          snapshotCutoff = Math.min(trackingId1, watermark2);
        } else {
          snapshotCutoff = trackingId1;
        }
        // The range runs from 0 up to the cutoff, with 2000 passed as the last argument.
        long cleanedData = dataStore.deleteDataPoints(dataClass, 0, snapshotCutoff, 2000);
        if (cleanedData > 0) {
          GallevoLogger.logDebugTagged("LocalDatabaseCleanupTask",
              "cleanupDataBasedOnSnapshotWatermarks",
              cleanedData + " " + dataClass.getSimpleName() + " points cleaned up based on client "
                  + "snapshot watermarks upto timestamp: "
                  + snapshotCutoff + " ", new Object[0]);
        }
      } else {
        return GallevoWorker.JobResult.FAILURE;
      }

      // Snapshots, health records and driver records are governed only by the watermark pass and
      // skip retention config and idle gaps.
      if (dataClass == ClientSnapshot.class || dataClass == SdkHealth.class || dataClass == Driver.class) {
        continue;
      }

      if (!((kotlinx.coroutines.Job) coroutineJob).isCancelled()) {
        long now2 = now;
        DatastoreConfig datastoreConfig2 = datastoreConfig;
        long trackingId2 = trackingId1;

        long retentionCutoff = getRetentionCutoff(dataClass, now2, datastoreConfig2);

        long cappedRetentionCutoff = getCappedRetentionCutoff(dataClass, now2,
            datastoreConfig2, trackingId2);

        long drivingDurationCutoff = getDrivingDurationCutoff(dataClass, datastoreConfig2,
            tripTimestamps);

        // Example: with now = 100 h, 72 h expiration, a driving cutoff at 40 h and 24 h minimum
        // retention, the result is min(max(28 h - 1 ms, 40 h), 76 h) = 40 h, if the tracking
        // cutoff is later.
        long cutOffTimestampForDriverDays = dataClass == TripTimestampPoint.class
            ? drivingDurationCutoff
            :
            Math.min(Math.max(retentionCutoff, drivingDurationCutoff), cappedRetentionCutoff);

        long cleanedData =
            dataStore.deleteDataPoints(dataClass, 0, cutOffTimestampForDriverDays, 2000);
        if (cleanedData > 0) {
          GallevoLogger.logDebugTagged("LocalDatabaseCleanupTask",
              "cleanupDataBasedDataStoreCleanupConfig", cleanedData + " " + dataClass.getSimpleName()
              + " points cleaned up based on clean up config upto timestamp: "
              + cutOffTimestampForDriverDays, new Object[0]);
        }

        // Gaps between trips up to the capped cutoff are deleted as well, so idle data is removed
        // even when it is newer than the retention cutoffs.
        List<TimeWindow> idleRanges =
            Companion.getTimeWindows(tripTimestamps, cappedRetentionCutoff);

        for (TimeWindow idleRange : idleRanges) {
          if (((kotlinx.coroutines.Job) coroutineJob).isCancelled()) {
            return GallevoWorker.JobResult.FAILURE;
          }
          dataStore.deleteDataPoints(dataClass, idleRange.start, idleRange.end, 2000);
        }

      } else {
        return GallevoWorker.JobResult.FAILURE;
      }

    }


    GallevoSharedPreferences database = GallevoSharedPreferences.getInstance(context);
    TripInfo lastTripWithVehicleTag = database.getLastTripWithVehicleTag();
    TripInfo lastTripWithoutVehicleTag = database.getLastTripWithoutVehicleTag();
    // Remembered trips whose end precedes the TripSummary expiration cutoff are cleared.
    long oldestTimestamp = getRetentionCutoff(TripSummary.class, now, datastoreConfig);
    if (lastTripWithVehicleTag != null && lastTripWithVehicleTag.getEndTimestamp() < oldestTimestamp) {
      database.setLastTripWithVehicleTag((TripInfo) null);
    }
    if (lastTripWithoutVehicleTag != null && lastTripWithoutVehicleTag.getEndTimestamp() < oldestTimestamp) {
      database.setLastTripWithoutVehicleTag((TripInfo) null);
    }

    if (!((kotlinx.coroutines.Job) coroutineJob).isCancelled()) {
      DebugDataStore debugDataStore = dataStore.getDebugDataStore();
      long tripRetentionCutoff = getCappedRetentionCutoff(null, now, datastoreConfig,
                                                          trackingId1);

      // A null class makes each helper use the default hours and limits.
      long retentionCutoff =
          Math.min(Math.max(getRetentionCutoff(null, now, datastoreConfig),
              getDrivingDurationCutoff(null, datastoreConfig, tripTimestamps)), tripRetentionCutoff);

      debugDataStore.deleteOlderThan(retentionCutoff);

      List<TimeWindow> idleRanges =
          Companion.getTimeWindows(tripTimestamps, tripRetentionCutoff);

      for (TimeWindow idleRange : idleRanges) {
        if (((kotlinx.coroutines.Job) coroutineJob).isCancelled()) {
          return GallevoWorker.JobResult.FAILURE;
        }
        debugDataStore.deleteBetween(idleRange.start, idleRange.end);
      }
    } else {
      return GallevoWorker.JobResult.FAILURE;
    }

    // The log files are trimmed last: the current driver's folder, then the default one.
    return new LogFileCleaner(context, database.getDriverId()).cleanUp(coroutineJob);
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * Builds windows outside trips, each trip padded by GAP_MILLIS. Example: with one point from
     * 1,000,000 to 2,000,000 and a cutoff of 5,000,000, it returns [0, 400,000] and [2,600,000,
     * 4,400,000]. Empty input yields [0, cutoff - GAP_MILLIS] when the cutoff exceeds GAP_MILLIS.
     */
    public final List<TimeWindow> getTimeWindows(ArrayList<TripTimestampPoint> tripTimestampPoints,
                                               long retentionCutoff) {
      List<TimeWindow> allTimeWindows = new ArrayList<>(0);
      long currentTimeWindowStartTimestamp = 0;
      for (TripTimestampPoint tripTimestampPoint : tripTimestampPoints) {
        // Points are expected in ascending start order; the first point starting after the cutoff
        // ends the scan.
        if (tripTimestampPoint.timestamp > retentionCutoff) {
          break;
        }
        if (currentTimeWindowStartTimestamp < (tripTimestampPoint.timestamp - GAP_MILLIS)) {
          allTimeWindows.add(new TimeWindow(currentTimeWindowStartTimestamp,
                                          (tripTimestampPoint.timestamp - GAP_MILLIS)));
        }
        currentTimeWindowStartTimestamp = tripTimestampPoint.timestampEnd + GAP_MILLIS;
      }

      final long tripFinalTimestamp = retentionCutoff;
      // The trailing window stops GAP_MILLIS before the cutoff.
      if (currentTimeWindowStartTimestamp < tripFinalTimestamp - GAP_MILLIS) {
        allTimeWindows.add(new TimeWindow(currentTimeWindowStartTimestamp,
                                        tripFinalTimestamp - GAP_MILLIS));
      }

      return allTimeWindows;
    }
  }
}
