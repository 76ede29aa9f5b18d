/*
 * Builds and serializes the crash report for one accident or high-severity near-accident event.
 * The factory fills a summary from the event, its trip and DataStore queries. A partial summary
 * carries the trip, events and collision info up to the current time, while a full one also
 * collects sensor windows around the impact and the trip trail up to the trip's end decision.
 * asMapForUpload then nests each part's own upload map and relies on isPartial to know whether the
 * sensor data and trail were filled.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.internal.EventType;
import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.DataStore;
import com.gallevo.sdk.internal.EventTypeMapper;
import com.gallevo.sdk.internal.Strings;
import com.gallevo.sdk.internal.GallevoLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AccidentSummary extends DataPoint {

  /**
   * Sensor window bounds around the impact. GPS looks back twenty minutes, while motion and raw
   * accelerometer data span twenty seconds on each side, and every window ends twenty seconds
   * after impact.
   */
  public static final long TWENTY_MINS_MILLIS = TimeUnit.MINUTES.toMillis(20);
  public static final long TWENTY_SECS_MILLIS = TimeUnit.SECONDS.toMillis(20);

  public Trip trip;

  public List<Event> events;
  public List<TripTrail> tripTrail;
  public CollisionInfo collisionInfo;
  public boolean isPartial;
  public CollisionSensorData collisionSensorData;

  /** Version of the accident summary data model */
  public int version;

  /**
   * Factory method for {@link AccidentSummary}
   *
   * @param event For which we are creating the Accident Summary
   * @param dataStore Used for creating the Accident Summary
   * @param trip Used for creating the Accident Summary
   * @param isPartial Whether this is a partial Accident summary or not
   * @return the Accident summary object if its event is an accident or a high severity near
   *     accident, otherwise {@code null}
   */
  public static AccidentSummary createAccidentSummary(Event event, DataStore dataStore, Trip trip, boolean isPartial, int version) {
    // Any other event type returns null without touching the store.
    if (event.eventType == EventType.Accident || EventTypeMapper.isHighSeverityNearAccident(event)) {
      // A partial summary reads events up to the current time, and a full one reads them up to the
      // trip's end decision timestamp.
      long tripEndTimestamp = isPartial ? TimeSource.now() : trip.tripEndDecisionTimestamp;
      AccidentSummary accidentSummary = new AccidentSummary();
      accidentSummary.timestamp = event.timestamp;
      accidentSummary.trip = trip;
      accidentSummary.isPartial = isPartial;
      CollisionInfo collisionInfo = CollisionInfo.createCollisionInfoForEvent(event);
      // A missing CollisionInfo is only logged. The summary is still built, and asMapForUpload
      // then leaves out the collisionInfo key.
      if (collisionInfo == null) {
        GallevoLogger.logDebugTagged("AccidentSummary", "createAccidentSummary", Strings.newBuilder("Unable to get CollisionInfo from clib for event ts: ").append(event.timestamp).toString());
      }

      accidentSummary.collisionInfo = collisionInfo;
      accidentSummary.events = dataStore.getEvents(trip.timestamp, tripEndTimestamp, true);
      // Example: an impact at 1,500,000 ms gives GPS from 300,000 to 1,520,000 ms, and motion and
      // raw accelerometer data from 1,480,000 to 1,520,000 ms. Partial summaries leave
      // collisionSensorData and tripTrail null.
      if (!isPartial) {
        long impactTimestamp = event.timestamp;
        accidentSummary.collisionSensorData = new CollisionSensorData(
            dataStore.query(GPS.class, impactTimestamp - TWENTY_MINS_MILLIS, impactTimestamp + TWENTY_SECS_MILLIS, -1),
            dataStore.query(AccidentMotion.class, impactTimestamp - TWENTY_SECS_MILLIS, impactTimestamp + TWENTY_SECS_MILLIS, -1),
            dataStore.query(AccidentRawAccelerometer.class, impactTimestamp - TWENTY_SECS_MILLIS, impactTimestamp + TWENTY_SECS_MILLIS, -1)
        );
        accidentSummary.tripTrail = dataStore.query(TripTrail.class, trip.timestamp, trip.tripEndDecisionTimestamp, -1);
      }
      accidentSummary.version = version;
      return accidentSummary;
    }
    return null;
  }

  /** Whether the given {@link DataPoint} class is one of the accident summary data classes */
  public static boolean isPartOfAccidentSummary(Class<? extends DataPoint> dataPointClass) {
    // Matches exact classes only, so a subclass of any listed type, or plain Motion, returns
    // false.
    return dataPointClass == AccidentMotion.class
        || dataPointClass == AccidentRawAccelerometer.class
        || dataPointClass == GPS.class
        || dataPointClass == Event.class
        || dataPointClass == Trip.class
        || dataPointClass == TripTrail.class;
  }


  /**
   * Roughly 150 kb for the Accident Summary
   * {@inheritDoc}
   */
  @Override
  public int uploadSizeBytes() {
    // A fixed estimate of 150 × 1024 = 153,600 bytes, whatever number of events or samples the
    // summary holds.
    return 150 * 1024;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Map<String, Object> asMapForUpload() {
    // Starts from an empty map rather than the parent's, so only the keys added below are
    // uploaded. trip and events must be non-null here.
    Map<String, Object> result = new HashMap<>();

    result.put("trip", trip.asMapForUpload());

    ArrayList<Object> eventsUpload = new ArrayList<>();
    for (Event event : events) {
      eventsUpload.add(event.asMapForUpload());
    }
    result.put("events", eventsUpload);

    if (null != collisionInfo) {
      result.put("collisionInfo", collisionInfo.asMapForUpload());
    }

    result.put("isPartial", isPartial);
    // tripTrail and collisionSensorData are read only for full summaries, where the factory filled
    // them. A full summary built any other way needs both set to non-null values.
    if (!isPartial) {
      ArrayList<Object> tripTrailUpload = new ArrayList<>();
      for (TripTrail tripTrailElement : tripTrail) {
        tripTrailUpload.add(tripTrailElement.asMapForUpload());
      }
      result.put("trail", tripTrailUpload);

      result.put("collisionSensorData", collisionSensorData.asMapForUpload());
    }

    result.put("version", version);

    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass() means a subclass instance never equals an AccidentSummary, unlike the
    // instanceof checks in the sample classes.
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    AccidentSummary that = (AccidentSummary) o;

    if (isPartial != that.isPartial) return false;
    if (version != that.version) return false;
    if (!Objects.equals(trip, that.trip)) return false;
    if (!Objects.equals(events, that.events)) return false;
    if (!Objects.equals(tripTrail, that.tripTrail)) return false;
    if (!Objects.equals(collisionSensorData, that.collisionSensorData)) return false;
    return Objects.equals(collisionInfo, that.collisionInfo);

  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (trip != null ? trip.hashCode() : 0);
    result = 31 * result + (events != null ? events.hashCode() : 0);
    result = 31 * result + (tripTrail != null ? tripTrail.hashCode() : 0);
    result = 31 * result + (isPartial ? 1 : 0);
    result = 31 * result + version;
    result = 31 * result + (collisionSensorData != null ? collisionSensorData.hashCode() : 0);
    result = 31 * result + (collisionInfo != null ? collisionInfo.hashCode() : 0);
    return result;
  }
}
