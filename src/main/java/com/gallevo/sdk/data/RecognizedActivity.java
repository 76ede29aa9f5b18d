/*
 * Wraps an activity recognition result as a data point. fromActivityRecognitionResult converts the
 * result's timing to wall time, records when the conversion happened, and writes the detected
 * activities into the activity field as a compact JSON array string. The read methods parse that
 * string again on every call and map each type number through the HMS or GMS table, chosen by the
 * data point's source. getDetectedActivities throws on bad JSON; the other readers log the error
 * and return null or -1 instead.
 */
package com.gallevo.sdk.data;

import activity.DetectedActivity;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.gallevo.sdk.internal.ActivitySourceKt;
import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.JsonErrorMessages;
import com.gallevo.sdk.internal.PhysicalActivity;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.internal.GallevoLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizedActivity extends DataPoint {
  // Stringified JSON list of detected activities, each item of the form:
  // {
  //    "type": activity type number,
  //    "confidence": int confidence value
  // }
  public String activity;
  public long generatedAtTimestamp;

  public RecognizedActivity() {
    super();
  }

  /**
   * The JSON is built by hand. For example, entries (type 7, confidence 80) and (type 3,
   * confidence 20) become [{"type":7,"confidence":80},{"type":3,"confidence":20}]. The capacity of
   * 27 characters per entry plus 2 only pre-sizes the buffer and does not limit the output.
   */
  private static String activityListToJson(List<DetectedActivity> activities) {
    if (activities.isEmpty()) {
      // This early return is needed: with no entries the buffer would hold just "[", and the final
      // setCharAt would turn it into "]".
      return "[]";
    }
    StringBuilder builder = new StringBuilder(activities.size() * 27 + 2);
    builder.append('[');
    for (DetectedActivity activity : activities) {
      builder.append("{\"type\":");
      int activityType = activity.type;
      // Type numbers outside 0..22 are written as 4. For example, 30 or -1 is stored as 4, and the
      // original number is lost.
      if ((activityType > 22) || (activityType < 0)) {
        activityType = 4;
      }
      builder.append(activityType);
      builder.append(",\"confidence\":");
      builder.append(activity.confidence);
      builder.append("},");
    }
    // Replace last comma character with ']'
    builder.setCharAt(builder.length() - 1, ']');
    return builder.toString();
  }

  public static RecognizedActivity fromActivityRecognitionResult(
      ActivityRecognitionResult activityRecognitionResult) {
    RecognizedActivity recognizedActivity = new RecognizedActivity();

    recognizedActivity.timestamp = TimeSource.toWallTime(activityRecognitionResult.c);

    // generatedAtTimestamp is taken from TimeSource.now() at conversion, separately from
    // timestamp.
    recognizedActivity.generatedAtTimestamp = TimeSource.now();

    recognizedActivity.activity = activityListToJson(activityRecognitionResult.a);

    // This parses the JSON built just above. A log line is written only when the first mapped
    // entry is VEHICLE.
    PhysicalActivity mostProbableActivity = recognizedActivity.getMostProbableActivity();
    if (mostProbableActivity != null
        && mostProbableActivity
        .getType()
        .equals(PhysicalActivity.ActivityType.VEHICLE)) {
      GallevoLogger.logDebugTagged(
          "RecognizedActivity",
          "fromActivityRecognitionResult",
          "ACTIVITY_RECOGNITION Received Activity Recognition %s",
          new Object[] {recognizedActivity.toString()});
    }
    return recognizedActivity;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    RecognizedActivity that = (RecognizedActivity) o;

    // Besides the superclass check, only generatedAtTimestamp and the activity text are compared.
    // Two instances match only when their JSON strings are character for character the same.
    if (generatedAtTimestamp != that.generatedAtTimestamp) {
      return false;
    }
    return activity != null ? activity.equals(that.activity) : that.activity == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (activity != null ? activity.hashCode() : 0);
    result = 31 * result + (int) (generatedAtTimestamp ^ (generatedAtTimestamp >>> 32));
    return result;
  }

  /**
   * Parses activity on every call. Malformed JSON, or an entry missing "confidence" or "type",
   * throws JSONException to the caller.
   */
  public List<PhysicalActivity> getDetectedActivities() throws JSONException {
    boolean isHmsResult = this.isFromHMS();
    JSONArray detectedActivities = new JSONArray(this.activity);

    List<PhysicalActivity> physicalActivities = new ArrayList<>(detectedActivities.length());

    for (int activityIndex = 0; activityIndex < detectedActivities.length(); activityIndex++) {
      JSONObject detectedActivity = detectedActivities.getJSONObject(activityIndex);

      // Skip first object if source flag is found
      if (activityIndex == 0 && detectedActivity.has("source")) {
        continue;
      }

      int confidence = detectedActivity.getInt("confidence");
      int type = detectedActivity.getInt("type");

      PhysicalActivity.ActivityType activityType =
          isHmsResult
              ? PhysicalActivity.ActivityType.fromHMS(type)
              : PhysicalActivity.ActivityType.fromGMS(type);

      // Types that the chosen table maps to null are dropped, so the list can be shorter than the
      // JSON array and its indexes may no longer match.
      if (activityType != null) {
        physicalActivities.add(new PhysicalActivity(activityType, confidence));
      }
    }

    return physicalActivities;
  }

  /**
   * Uses the same 0 and -1 conventions as getTiltingConfidence, but for VEHICLE.
   */
  public int getInVehicleConfidence() {
    return getRequiredActivityConfidence(PhysicalActivity.ActivityType.VEHICLE);
  }

  public PhysicalActivity getMostProbableActivity() {
    PhysicalActivity mostProbableActivity = null;
    try {
      // The first parsed entry is taken as most probable. On a parse error or an empty list this
      // method returns null.
      List<PhysicalActivity> detectedActivities = this.getDetectedActivities();
      if (!detectedActivities.isEmpty()) {
        mostProbableActivity = detectedActivities.get(0);
      }
    } catch (JSONException e) {
      GallevoLogger.logDebugTagged(
          "RecognizedActivity",
          "getMostProbableActivity",
          JsonErrorMessages.appendMessage(
              e, new StringBuilder().append("unable to extract activity recognition result: ")),
          new Object[0]);
    }

    return mostProbableActivity;
  }

  /* Returns the tilting confidence, 0 if not detected, or -1 if the activities can't be parsed. */
  public int getTiltingConfidence() {
    return getRequiredActivityConfidence(PhysicalActivity.ActivityType.TILTING);
  }

  public boolean isFromHMS() {
    // Only the exact lowercase "hms" selects the HMS table. Any other value, including null,
    // selects the GMS table.
    return "hms".equals(ActivitySourceKt.getSource(this));
  }

  @Override
  public String toString() {
    return "RecognizedActivity{"
        + "timestamp="
        + timestamp
        + ", generatedAtTimestamp="
        + generatedAtTimestamp
        + ", activity='"
        + activity
        + '\''
        + '}';
  }

  @Override
  public int uploadSizeBytes() {
    // Every instance reports 128 bytes, whatever the length of its activity string.
    return 128;
  }

  /**
   * Returns the confidence of the first entry whose type matches. For example, entries VEHICLE 70
   * and then VEHICLE 20 give 70; no match gives 0, and a parse failure gives -1.
   */
  private int getRequiredActivityConfidence(PhysicalActivity.ActivityType requiredType) {
    try {
      List<PhysicalActivity> physicalActivities = this.getDetectedActivities();
      for (PhysicalActivity activity : physicalActivities) {
        if (activity.getType() == requiredType) {
          return activity.getConfidence();
        }
      }
    } catch (JSONException e) {
      GallevoLogger.logDebugTagged(
          "RecognizedActivity",
          "getRequiredActivityConfidence",
          JsonErrorMessages.appendMessage(
              e, new StringBuilder().append("unable to extract activity recognition result: ")),
          new Object[0]);
      return -1;
    }
    return 0;
  }
}
