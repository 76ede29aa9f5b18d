/*
 * Receives callbacks from the native trip processor and turns them into SDK data. It updates turn
 * counts on the current PartialTrip, saves TripTrail points and Events to the DataStore, and hands
 * accident events back to the TripProcessor. setTripProcessor must be called before any callback,
 * and processTripStart before the first accident event. processTripStart creates the accident list
 * and loads the trip's stored events to find, per detector, the latest end time already saved.
 * saveEvent uses that map to drop repeated events, and processTripEnd clears the map, cached trip
 * and collision time.
 */
package com.gallevo.sdk.manager;

import com.gallevo.sdk.cdetectorlib.CEvent;
import com.gallevo.sdk.cdetectorlib.CTripProcessorCallbackIf;
import com.gallevo.sdk.cdetectorlib.CTripTrailPoint;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.TripTrail;
import com.gallevo.sdk.internal.DataStore;
import com.gallevo.sdk.internal.EventTypeMapper;
import com.gallevo.sdk.internal.EventType;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class JTripProcessorCallback extends  CTripProcessorCallbackIf {
    private TripProcessor tripProcessor;
    private PartialTrip partialTrip;
    /**
     * Per detector id, the latest end timestamp among events already stored for the trip; null
     * when none were found or after processTripEnd.
     */
    private HashMap<String, Long> lastKnownTimestampForEventDetectors;
    private long tripStartTimestamp;


    /**
     * Largest timestamp of any Accident event seen this trip, or -1 when none.
     */
    private long lastCollisionTimestamp = -1L;

    /**
     * Accident and NearAccident events for the trip; created by processTripStart and not cleared
     * by processTripEnd.
     */
    private List<Event> accidentEvents;

    private DataStore dataStore;

    public JTripProcessorCallback(final DataStore dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * Turn callbacks count only when the trip processor reports the detector as enabled.
     */
    @Override
    public void leftTurnDetected(final String detectorId) {
        if (this.tripProcessor.isDetectorEnabled(detectorId)) {
            incrementLeftOrRightTurns(TurnDirection.LEFT);
        }
    }

    @Override
    public void rightTurnDetected(final String detectorId) {
        if (this.tripProcessor.isDetectorEnabled(detectorId)) {
            incrementLeftOrRightTurns(TurnDirection.RIGHT);
        }
    }

    /**
     * Walking status is forwarded only while a trip is active; otherwise the callback is logged
     * and dropped.
     */
    @Override
    public void walkingDetected(long timestamp) {
        if (!this.tripProcessor.isTripActive2()) {
            maybeLogError("Trip trail callback without any active trip");
            return;
        }

        this.tripProcessor.updateWalkingStatus(true);
    }

    @Override
    public void walkingStopped(long timestamp) {
        if (!this.tripProcessor.isTripActive2()) {
            maybeLogError("Trip trail callback without any active trip");
            return;
        }

        this.tripProcessor.updateWalkingStatus(false);
    }

    public enum TurnDirection {
        LEFT, RIGHT
    }

    private void incrementLeftOrRightTurns(final TurnDirection turnDirection) {
        // Turns during replay are not counted, so replayed data leaves stored turn totals
        // unchanged.
        if (tripProcessor.getOverrideFlag()) {
            GallevoLogger.logDebugTagged("JTripProcessorCallback", "incrementLeftOrRightTurns",
                    "Trip Processor in replay mode, Ignoring any detected Turn", new Object[0]);
            return;
        }

        if (!this.tripProcessor.isTripActive2()) {
            maybeLogError("Left or Right turn detected without Trip start in TripProcessor");
            return;
        }

        // Reloads the PartialTrip only when none is cached or the cached one has a different start
        // timestamp, saving a store lookup per turn.
        if (partialTrip == null || partialTrip.timestamp != tripStartTimestamp) {
            partialTrip = dataStore.find(PartialTrip.class, tripStartTimestamp);
        }

        if (partialTrip == null) {
            maybeLogError("TripProcessor running without a partial trip in progress");
            return;
        }

        switch (turnDirection) {
            case LEFT:
                partialTrip.numLeftTurns++;
                break;
            case RIGHT:
                partialTrip.numRightTurns++;
                break;
        }
        dataStore.update(partialTrip);
    }

    @Override
    public void saveTripTrailPoint(CTripTrailPoint cTripTrailPoint) {
        if (!this.tripProcessor.isTripActive2()) {
            maybeLogError("Trip trail callback without any active trip");
            return;
        }
        dataStore.save(getTripTrailFromCTripTrail(cTripTrailPoint));
    }

    @Override
    public void saveEvent(CEvent cEvent) {
        if (!this.tripProcessor.isTripActive2()) {
            maybeLogError("Event callback without any active trip");
            return;
        }
        // Drops an event whose start timestamp is at or before the latest end time already stored
        // for its detector. For example, a stored end time of 5000 drops a repeated event starting
        // at 5000 but keeps one starting at 5001.
        if (lastKnownTimestampForEventDetectors != null) {
            String eventDetectorId = cEvent.getEventDetectorId();
            if (lastKnownTimestampForEventDetectors.containsKey(eventDetectorId) &&
                    lastKnownTimestampForEventDetectors.get(eventDetectorId) >= cEvent.getTimestamp()) {
                return;
            }
        }

        Event event = getEventFromCEvent(cEvent);
        GallevoLogger.logDebugTagged("JTripProcessorCallback", "saveEvent",
                "Event callback from clib: " + event.toString(), new Object[0]);
        if (event.eventType == EventType.Accident) {
            lastCollisionTimestamp = Math.max(lastCollisionTimestamp, event.timestamp);
        }
        // Accidents and near-accidents get an accident id and go to the TripProcessor; other
        // events are saved and committed here.
        if (event.eventType == EventType.Accident
                || event.eventType == EventType.NearAccident) {
            // The event added to the list is the one without the accident id.
            accidentEvents.add(event);
            event = appendAccidentIdToEvent(event);
            this.tripProcessor.processEvent(event);
        } else {
            dataStore.save(event);
            dataStore.commit(true);
        }
    }

    public void setTripProcessor(final TripProcessor tripProcessor) {
        this.tripProcessor = tripProcessor;
    }

    /**
     * Records the trip start and rebuilds the accident list and collision time from events stored
     * between the start and now. With no stored events, the detector map stays as it was, which is
     * null after processTripEnd.
     */
    public void processTripStart(long timestamp) {
        tripStartTimestamp = timestamp;
        accidentEvents = new ArrayList<>();
        List<Event> events =
                dataStore.getEvents(
                        timestamp, TimeSource.now(), false);

        GallevoLogger.logDebugTagged(
                "JTripProcessorCallback", "processTripStart",
                "No. of events found in db: " + events.size(), new Object[0]);

        if (events.isEmpty()) {
            return;
        }

        // Capacity 4 is only a starting size; the map grows with more detectors.
        lastKnownTimestampForEventDetectors = new HashMap<>(4);

        for (Event event : events) {
            final long timestamp2 = event.timestampEnd;
            final String eventDetectorId = event.eventDetectorId;

            if (event.eventType == EventType.Accident) {
                lastCollisionTimestamp = Math.max(lastCollisionTimestamp, event.timestamp);
            }

            if (event.eventType == EventType.Accident
                    || event.eventType == EventType.NearAccident) {
                accidentEvents.add(event);
            }

            Long prevTimestamp = lastKnownTimestampForEventDetectors.get(eventDetectorId);
            lastKnownTimestampForEventDetectors.put(
                    eventDetectorId,
                    prevTimestamp == null ? timestamp2 : Math.max(prevTimestamp, timestamp2));
        }
    }

    /**
     * accidentEvents and tripStartTimestamp are left as they are until the next processTripStart.
     */
    public void processTripEnd() {
        lastKnownTimestampForEventDetectors = null;
        partialTrip = null;

        lastCollisionTimestamp = -1L;
    }

    public long getLastCollisionTimestamp() {
        return lastCollisionTimestamp;
    }

    public List<Event> getAccidentEvents() {
        return accidentEvents;
    }

    private TripTrail getTripTrailFromCTripTrail(CTripTrailPoint cTripTrail) {
        TripTrail tripTrail = new TripTrail();
        tripTrail.latitude = cTripTrail.getLatitude();
        tripTrail.longitude = cTripTrail.getLongitude();
        tripTrail.course = cTripTrail.getCourse();
        tripTrail.isSpeedLimitPoint = cTripTrail.isSpeedLimitMark();
        tripTrail.timestamp = cTripTrail.getTimestamp();
        return tripTrail;
    }

    private void maybeLogError(String errMsg) {
        GallevoLogger.logDebugTagged("JTripProcessorCallback", "maybeLogError", errMsg, new Object[0]);
    }

    /**
     * Passes saveAsDD as true only for non-NearAccident types whose detector is enabled.
     */
    private Event getEventFromCEvent(CEvent cEvent) {
        EventType eventType = EventTypeMapper.toEventType(cEvent.getEventType());
        String eventDetectorId = cEvent.getEventDetectorId();
        boolean saveAsDD = eventType != EventType.NearAccident && tripProcessor.isDetectorEnabled(eventDetectorId);
        return EventTypeMapper.fromNativeEvent(cEvent, saveAsDD);
    }

    /**
     * Adds an accidentId to the event's JSON data and returns a rebuilt copy. The id is hashed
     * from the event timestamp and the current driver id. If the data is not valid JSON, the
     * original event is returned unchanged.
     */
    private Event appendAccidentIdToEvent(Event event) {
        Event newEvent;
        try {
            JSONObject eventData = new JSONObject(event.data);
            String driverID = SdkManager.currentInstance().getSdkDatabase().getDriverId();
            String accidentId = EventTypeMapper.hashAccidentId(event.timestamp, driverID);
            eventData.put("accidentId", accidentId);
            newEvent = new Event.Builder(event).setData(eventData.toString()).build();
        } catch (JSONException e) {
            GallevoLogger.logDebugTagged("JTripProcessorCallback", "appendAccidentIdToEvent",
                    "Cannot add accidentId, error in event data json parsing", new Object[0]);
            newEvent = event;
        }
        return newEvent;
    }
}
