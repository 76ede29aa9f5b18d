package com.gallevo.sdk.manager;

import android.content.Context;

import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.AccidentRawAccelerometer;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.internal.AccidentSummaryUploadTask;
import com.gallevo.sdk.internal.CollisionUploadRequest;
import com.gallevo.sdk.internal.CollisionUploadRequestDataStore;
import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.DataStore;
import com.gallevo.sdk.internal.DataType;
import com.gallevo.sdk.internal.GallevoLogger;
import com.gallevo.sdk.internal.JobCallback;
import com.gallevo.sdk.internal.SqsUploader;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.services.GallevoWorker;

import java.util.List;

/**
 * Uploads what is saved around a collision ahead of other data. Requests are kept per trip and
 * data type in the CollisionUploadRequest table with the upload watermark reached so far: the
 * accident raw accelerometer and motion points, and (for all but an intermediate near-accident)
 * the accident summary, which keeps the data of the trip from clean-up until it is sent.
 */
public final class CollisionUploader {
  private static final DataType[] SENSOR_TYPES = {
      DataType.AccidentRawAccelerometer, DataType.AccidentMotion};
  private static CollisionUploader instance;

  public static synchronized CollisionUploader getOrCreateInstance() {
    if (instance == null) {
      instance = new CollisionUploader();
    }
    return instance;
  }

  public static synchronized void setInstance(CollisionUploader uploader) {
    instance = uploader;
  }

  /** An existing request keeps its watermark. */
  public final void saveRequests(DataStore dataStore, long tripStart, boolean partial) {
    CollisionUploadRequestDataStore requests = dataStore.getCollisionUploadRequestDataStore();
    for (DataType type : SENSOR_TYPES) {
      requests.insertRequest(new CollisionUploadRequest(tripStart, type, tripStart - 1));
    }
    if (!partial) {
      requests.insertRequest(new CollisionUploadRequest(tripStart, DataType.AccidentSummary, tripStart - 1));
    }
  }

  /**
   * Sends every pending request; a request is deleted once nothing is left after its watermark. An
   * accident summary request waits until its trip is stored at the trip's end.
   * A failed send gives RETRY and a cancelled job FAILURE, leaving the request for the next run.
   */
  public final GallevoWorker.JobResult upload(Context context, DataStore dataStore,
      kotlinx.coroutines.Job job, SqsUploader uploader) {
    CollisionUploadRequestDataStore requests = dataStore.getCollisionUploadRequestDataStore();
    nextRequest:
    for (CollisionUploadRequest request : requests.getAllRequests(null)) {
      long tripStart = request.getTripTimestamp();
      long watermark = request.getUploadWatermark();
      while (true) {
        if (job.isCancelled()) {
          return GallevoWorker.JobResult.FAILURE;
        }
        if (request.getDataType() == DataType.AccidentSummary) {
          Trip trip = dataStore.find(Trip.class, tripStart);
          if (trip == null) {
            continue nextRequest;
          }
          List<Event> events = dataStore.query(Event.class, watermark + 1, TimeSource.now(), 1);
          if (events.isEmpty()) {
            break;
          }
          Event event = events.get(0);
          if (!new AccidentSummaryUploadTask(context, dataStore, trip, uploader).upload(event, false, job)) {
            return GallevoWorker.JobResult.RETRY;
          }
          watermark = event.timestamp;
        } else {
          Class<? extends DataPoint> type = request.getDataType() == DataType.AccidentMotion
              ? AccidentMotion.class : AccidentRawAccelerometer.class;
          List<? extends DataPoint> points = dataStore.query(type, watermark + 1, TimeSource.now(), 10000);
          if (points.isEmpty()) {
            break;
          }
          watermark = uploader.uploadDataPoints(points, job);
          if (watermark <= 0) {
            return GallevoWorker.JobResult.RETRY;
          }
        }
        requests.updateUploadWatermark(tripStart, request.getDataType(), watermark);
      }
      requests.deleteRequest(tripStart, request.getDataType());
    }
    return GallevoWorker.JobResult.SUCCESS;
  }

  /**
   * Sends the immediate accident summary for one collision event right after its final callback;
   * the trip's summary request stays for the final summary that upload sends.
   */
  public static final class UploadJob implements JobCallback<kotlinx.coroutines.Job> {
    private final Context context;
    private final DataStore dataStore;
    private final long tripStart;
    private final Event event;

    public UploadJob(Context context, DataStore dataStore, long tripStart, Event event) {
      this.context = context;
      this.dataStore = dataStore;
      this.tripStart = tripStart;
      this.event = event;
    }

    @Override
    public void onJob(kotlinx.coroutines.Job job) {
      SqsUploader uploader = SqsUploader.createFromContext(context);
      PartialTrip inProgress = dataStore.find(PartialTrip.class, tripStart); // stored until the trip's end
      Trip trip = inProgress != null ? new Trip(inProgress) : dataStore.find(Trip.class, tripStart);
      if (uploader == null || trip == null) {
        GallevoLogger.logDebugTagged("CollisionUploader$UploadJob", "run",
            "No uploader or trip, skipping immediate accident summary upload");
        return;
      }
      new AccidentSummaryUploadTask(context, dataStore, trip, uploader).upload(event, true, job);
    }
  }
}
