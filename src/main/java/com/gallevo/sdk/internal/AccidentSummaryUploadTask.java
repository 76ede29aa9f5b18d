/*
 * Decides whether an event needs an accident summary, builds one, trims it until its encoded
 * length is under the limit, and sends it through SqsUploader with a fixed number of tries. upload
 * checks its gates in this order: the manifest switch, the event type, the SDK config, the
 * AccidentSummary entry among the enabled upload types, and the time from SensorTimeCalculator
 * against the trip timestamp. It returns true when upload is disabled, the event is not relevant,
 * the trip is too late or the summary is too big. It returns false for missing config, a -1 next
 * time, a failed build or tries that all failed.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.data.AccidentSummary;
import com.gallevo.sdk.data.CollisionSensorData;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.collections.CollectionsKt;

public final class AccidentSummaryUploadTask {

  /**
   * Used both as the number of upload tries in upload and as the attempts value passed to
   * AccidentSummary.createAccidentSummary.
   */
  private final int attempts = 3;
  private final Context context;
  private final DataStore dataStore;
  private final SqsUploader sqsUploader;
  private final Trip trip;

  public AccidentSummaryUploadTask(Context context, DataStore dataStore, Trip trip,
      SqsUploader sqsUploader) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(dataStore, "dataStore");
    Intrinsics.checkNotNullParameter(trip, "trip");
    Intrinsics.checkNotNullParameter(sqsUploader, "uploader");
    this.context = context;
    this.dataStore = dataStore;
    this.trip = trip;
    this.sqsUploader = sqsUploader;
  }

  public final boolean upload(Event event, boolean immediate, kotlinx.coroutines.Job coroutineJob) {
    DataTypeUploadConfig dataTypeUploadConfig;
    Intrinsics.checkNotNullParameter(event, "event");
    Intrinsics.checkNotNullParameter(coroutineJob, "coroutineJob");
    AccidentSummary summary = null;
    // The manifest switch returns true before any config is read, which is the same result as a
    // successful send.
    if (ManifestFlags.isUploadDisabled(this.context)) {
      GallevoLogger.logDebugTagged("AccidentSummaryUploadTask", "run",
          "Skipping accident summary upload since all upload is disabled in Manifest",
          new Object[0]);
      return true;
    }
    String[] strArr = EventTypeMapper.SUPPORTED_EVENT_NAMES;
    // Only accidents, and near-accidents that EventTypeMapper rates as high severity, get a
    // summary; any other event falls through to the final return true.
    if (event.eventType == EventType.Accident || EventTypeMapper.isHighSeverityNearAccident(
        event)) {
      SdkConfig sdkConfig = GallevoSharedPreferences.getInstance(this.context).getSdkConfig();
      // No stored config returns false, unlike the config-disabled case below, which returns true.
      if (sdkConfig == null) {
        return false;
      }
      UploadSdkConfig uploadSdkConfig = sdkConfig.upload;
      List<DataTypeUploadConfig> enabledTypesUploadConfig = uploadSdkConfig == null ? null
          : uploadSdkConfig.enabledTypesUploadConfig;
      // Picks the first enabled upload config whose dataType is AccidentSummary; a null list or no
      // match leaves it null, and that skips the upload.
      if (enabledTypesUploadConfig == null) {
        dataTypeUploadConfig = null;
      } else {
        Iterator it = enabledTypesUploadConfig.iterator();
        while (true) {
          if (!it.hasNext()) {
            dataTypeUploadConfig = null;
            break;
          }
          DataTypeUploadConfig dataTypeUploadConfig2 =
              (DataTypeUploadConfig) it.next();
          if (dataTypeUploadConfig2.dataType == DataType.AccidentSummary) {
            dataTypeUploadConfig = dataTypeUploadConfig2;
            break;
          }
        }
      }
      if (dataTypeUploadConfig == null) {
        GallevoLogger.logDebugTagged("AccidentSummaryUploadTask", "run",
            "Skipping accident summary upload since it's disabled in config", new Object[0]);
        return true;
      }
      // The next time comes from the AccidentSummary upload config and the current device state; a
      // result of -1 returns false.
      long nextTime = SensorTimeCalculator.computeNextTime(dataTypeUploadConfig,
          DeviceState.getState(this.context, sdkConfig.upload));
      if (nextTime == -1) {
        return false;
      }
      Trip trip2 = this.trip;
      // A trip whose timestamp is after the computed time is skipped with true, and no summary is
      // built.
      if (trip2.timestamp > nextTime) {
        return true;
      }
      AccidentSummary createAccidentSummary = AccidentSummary.createAccidentSummary(event,
          this.dataStore, trip2, immediate, this.attempts);
      if (createAccidentSummary == null) {
        return false;
      }
      // The list holds the summary object itself, so each field cleared below changes what
      // isWithinSizeLimit measures at the next check.
      List singletonList = CollectionsKt.listOf(createAccidentSummary);
      // Progressively drop data until the summary fits the size limit.
      if (!isWithinSizeLimit(singletonList)) {
        // Trimming order, with a new measurement after each step: trip trail, events older than
        // the window, all events, the GPS list, then the raw accelerometer and accident motion
        // lists together. The first step that fits ends the cascade and keeps the summary.
        createAccidentSummary.tripTrail.clear();
        if (!isWithinSizeLimit(singletonList)) {
          long j = createAccidentSummary.timestamp;
          long j2 = AccidentSummary.TWENTY_MINS_MILLIS;
          Iterable<Event> iterable = createAccidentSummary.events;
          Intrinsics.checkNotNullExpressionValue(iterable, "summary.events");
          ArrayList arrayList = new ArrayList();
          for (Object obj : iterable) {
            Object obj2 = obj;
            Event event2 = (Event) obj;
            // An event is kept when its timestamp is at or after the summary timestamp minus
            // TWENTY_MINS_MILLIS; with a summary at 5,000,000 and a window of 1,200,000, an event
            // at 3,800,000 stays and one at 3,799,999 is dropped.
            if (event2.timestamp >= j - j2) {
              arrayList.add(obj2);
            }
          }
          if (arrayList instanceof kotlin.jvm.internal.markers.KMappedMarker
              && !(arrayList instanceof kotlin.jvm.internal.markers.KMutableList)) {
            TypeIntrinsics.throwCce(arrayList, "kotlin.collections.MutableList");
            throw null;
          }
          createAccidentSummary.events = arrayList;
          if (!isWithinSizeLimit(singletonList)) {
            createAccidentSummary.events = Collections.emptyList();
            if (!isWithinSizeLimit(singletonList)) {
              CollisionSensorData rawSensorData = createAccidentSummary.collisionSensorData;
              List emptyList = Collections.emptyList();
              Intrinsics.checkNotNullExpressionValue(emptyList, "emptyList()");
              rawSensorData.setGpsList(emptyList);
              if (!isWithinSizeLimit(singletonList)) {
                CollisionSensorData rawSensorData2 =
                    createAccidentSummary.collisionSensorData;
                List emptyList2 = Collections.emptyList();
                Intrinsics.checkNotNullExpressionValue(emptyList2, "emptyList()");
                rawSensorData2.setRawAccelerometerList(emptyList2);
                CollisionSensorData sensorData = createAccidentSummary.collisionSensorData;
                List emptyList3 = Collections.emptyList();
                Intrinsics.checkNotNullExpressionValue(emptyList3, "emptyList()");
                sensorData.setAccidentMotionList(emptyList3);
                // After the last trim the summary is kept only if it now fits; otherwise summary
                // stays null.
                if (isWithinSizeLimit(singletonList)) {
                  summary = createAccidentSummary;
                }
              } else {
                summary = createAccidentSummary;
              }
            } else {
              summary = createAccidentSummary;
            }
          } else {
            summary = createAccidentSummary;
          }
        } else {
          summary = createAccidentSummary;
        }
      } else {
        summary = createAccidentSummary;
      }
      // A summary still over the limit is given up with true, the same result as a skip, not the
      // false used for failures.
      if (summary == null) {
        GallevoLogger.logDebugTagged("AccidentSummaryUploadTask", "run",
            "Accident summary too big even after trimming data, skipping upload",
            new Object[0]);
        return true;
      }
      // The label appears only in the log messages.
      String str = immediate ? "immediate" : "final";
      int i = 0;
      List singletonList2 = CollectionsKt.listOf(summary);
      // i counts finished tries. A result of zero or less is a failure, so with attempts at 3 the
      // third failure makes i3 equal 3 and returns false, while any positive result returns true
      // at once. The tries run one after another with no delay.
      while (true) {
        int i2 = i + 1;
        if (this.sqsUploader.uploadDataPoints(singletonList2, coroutineJob) <= 0) {
          int i3 = i2;
          if (i3 >= this.attempts) {
            GallevoLogger.logDebugTagged("AccidentSummaryUploadTask", "run",
                "Failed to upload " + str + " accident summary for event: " + event
                    + " in trip: " + this.trip.timestamp, new Object[0]);
            return false;
          }
          i = i3;
        } else {
          GallevoLogger.logDebugTagged("AccidentSummaryUploadTask", "run",
              "Successfully uploaded " + str + " accident summary for event: " + event
                  + " in trip: " + this.trip.timestamp, new Object[0]);
          return true;
        }
      }
    }
    return true;
  }

  /**
   * Measures the encoded length of the whole list as SqsUploader computes it; it is called on the
   * one-element list after each trimming step.
   */
  private final boolean isWithinSizeLimit(List<? extends AccidentSummary> list) {
    // Strictly below 256000 as measured by getEncodedLength; a size of exactly 256000 does not fit.
    return this.sqsUploader.getEncodedLength(list) < 256000;
  }
}
