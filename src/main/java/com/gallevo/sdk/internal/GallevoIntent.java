/*
 * Turns internal records into public callback data: one helper reads the accident callback type
 * from a broadcast intent, and populateDriveInfo fills a caller-supplied DriveInfo from a stored
 * trip. populateDriveInfo looks the trip up by its start timestamp and builds a TripSummary
 * through TripUtil. It then copies trip fields, waypoints, public events, ratings, score,
 * extrapolation and vehicle tagging into the DriveInfo. Most per-drive metrics are written only
 * when the drive type is not INVALID, while identity fields and vehicle tagging are written for
 * every found trip. The DriveInfo is changed in place, so its warnings and events lists must
 * already exist.
 */
package com.gallevo.sdk.internal;

import android.content.Intent;

import com.gallevo.sdk.DriveInfo;
import com.gallevo.sdk.LocationPoint;
import com.gallevo.sdk.LocationPointWithTimestamp;
import com.gallevo.sdk.PhonePosition;
import com.gallevo.sdk.GallevoDriveType;
import com.gallevo.sdk.GallevoEvent;
import com.gallevo.sdk.GallevoEventSeverity;
import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.GallevoExtrapolationDetails;
import com.gallevo.sdk.GallevoTurnDirection;
import com.gallevo.sdk.GallevoUserMode;
import com.gallevo.sdk.GallevoVehicleTaggingDetails;
import com.gallevo.sdk.GallevoVehicleType;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripInsight;
import com.gallevo.sdk.data.TripSummary;
import com.gallevo.sdk.data.TripTrail;
import com.gallevo.sdk.data.Vehicle;
import com.gallevo.sdk.manager.CollisionEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class GallevoIntent {
    /**
     * return accident callback type in the intent, or EventCallbackType.UNKNOWN if
     * it is not an accident intent.
     *
     * @param intent Android intent
     * @return EventCallbackType
     */
    public static EventCallbackType getAccidentCallbackType(Intent intent) {
        String intentAction = intent.getAction();
        // Any other action, including a null one, yields UNKNOWN without reading any extras.
        if (!"com.gallevo.sdk.accident".equals(intentAction)) {
            return EventCallbackType.UNKNOWN;
        }

        // -1 is the fallback when accident_callback_key is absent; mapping that and any other code
        // is left to EventCallbackType.getCallbackType.
        EventCallbackType callbackType =
                EventCallbackType.getCallbackType(
                        intent.getIntExtra("accident_callback_key", -1));
        return callbackType;
    }

    /**
     * Construct DriveInfo object from the trip with the given timestamp in the data store.
     *
     * @param driveDataStore  Gallevo central data store
     * @param tripTimestamp Start timestamp of the trip we generate DriveInfo for
     * @param driveInfo       DriveInfo object to be populated
     * @return true if DriveInfo object is successfully populated, false otherwise
     */
    public static boolean populateDriveInfo(DataStore driveDataStore, long tripTimestamp, DriveInfo driveInfo) {
        // A null store or an unknown timestamp returns false before driveInfo is touched, so
        // callers must check the result before reading the object.
        if (driveDataStore == null) {
            GallevoLogger.logDebugTagged("GallevoIntent", "populateDriveInfo", "CentralDataStore is null");
            return false;
        }

        // Get the trip from db
        Trip trip = driveDataStore.find(Trip.class, tripTimestamp);
        if (trip == null) {
            GallevoLogger.logDebugTagged("GallevoIntent", "populateDriveInfo", "No trip in DB with trip timestamp: %d", tripTimestamp);
            return false;
        }

        // Build TripSummary from the trip object and read the trip back from it
        TripSummary tripSummary = TripUtil.buildTripSummary(trip, driveDataStore);
        trip = tripSummary.trip;

        // driveId is the start timestamp as a decimal string, e.g. 12345 becomes "12345", which is
        // the same key passed to find above.
        driveInfo.driveId = Long.valueOf(trip.timestamp).toString();
        driveInfo.startTimeMillis = trip.timestamp;
        driveInfo.endTimeMillis = trip.timestampEnd;
        // A trip closed with end reason MaxTripTime is still reported, but flagged with
        // UnexpectedTripDuration.
        if (trip.tripEndReason.equals("MaxTripTime")) {
            driveInfo.warnings.add(DriveInfo.Warning.UnexpectedTripDuration);
        }
        driveInfo.trackingId = TripUtil.emptyToNull(trip.trackingId);
        driveInfo.sessionId = TripUtil.emptyToNull(trip.sessionId);
        driveInfo.driveType = GallevoUtils.toDriveType(trip);
        // vehicleType is set only for DRIVE trips: Motorcycle maps to MOTORCYCLE, any other trip
        // type to CAR, and non-drive trips get null.
        driveInfo.vehicleType = GallevoUtils.toDriveType(trip) == GallevoDriveType.DRIVE
                ? (trip.tripTypeV2 == TripType.Motorcycle
                ? GallevoVehicleType.MOTORCYCLE : GallevoVehicleType.CAR)
                : null;
        // Only the Driver and Passenger trip types give a known user mode; every other type,
        // Motorcycle included, is UNAVAILABLE.
        driveInfo.userMode = trip.tripTypeV2 == TripType.Driver
                ? GallevoUserMode.DRIVER
                : trip.tripTypeV2 == TripType.Passenger
                ? GallevoUserMode.PASSENGER
                : GallevoUserMode.UNAVAILABLE;
        // MOUNT is reported only when the stored position is exactly Mount; every other value,
        // Unknown included, becomes UNKNOWN.
        driveInfo.phonePosition =
                trip.phonePosition == MountType.Unknown || trip.phonePosition != MountType.Mount
                        ? PhonePosition.UNKNOWN
                        : PhonePosition.MOUNT;
        driveInfo.insurancePeriod = TripUtil.toInsurancePeriod(trip.insurancePeriod);

        // For INVALID drives the waypoints, events, ratings, score and extrapolation are also left
        // as the DriveInfo already had them.
        if (driveInfo.driveType != GallevoDriveType.INVALID) {
            // Distance, average speed and max speed are only set for valid drives
            driveInfo.distanceMeters = trip.distance;
            driveInfo.averageSpeed = trip.averageSpeed;
            driveInfo.maxSpeed = trip.maxSpeed;

            List<TripTrail> tripTrails = tripSummary.tripTrail;
            List<Event> trailEvents = tripSummary.events;
            List<LocationPointWithTimestamp> locationPoints = new ArrayList<LocationPointWithTimestamp>();
            // Waypoints combine every trail point with the start and end points of each prod
            // event; an event with timestamp 10 and timestampEnd 20 adds two points stamped 10 and
            // 20.
            for (TripTrail trail : tripTrails) {
                LocationPointWithTimestamp point = new LocationPointWithTimestamp(
                        new LocationPoint(trail.latitude, trail.longitude),
                        trail.timestamp
                );
                locationPoints.add(point);
            }

            for (Event event : trailEvents) {
                // Add location points in prod events only
                if (event.prod) {
                    LocationPointWithTimestamp point1 = new LocationPointWithTimestamp(
                            new LocationPoint(event.latitudeStart, event.longitudeStart),
                            event.timestamp
                    );
                    locationPoints.add(point1);
                    LocationPointWithTimestamp point2 = new LocationPointWithTimestamp(
                            new LocationPoint(event.latitudeEnd, event.longitudeEnd),
                            event.timestampEnd
                    );
                    locationPoints.add(point2);
                }
            }

            // The event points were appended after all trail points, so this sort with
            // TimestampComparator is what interleaves the two sources.
            Collections.sort(locationPoints, new TimestampComparator());
            driveInfo.waypoints = locationPoints;

            // This is the same event list that fed the waypoints above.
            List<Event> events = tripSummary.events;

            for (Event event : events) {
                // Only prod events that are not a collision first callback become public events,
                // and types with no public mapping are skipped, so driveInfo.events can be shorter
                // than the summary's list.
                if (event.prod && !CollisionEventHandler.isFirstCallback(event)) {
                    GallevoEventType eventType = DataTypeRegistry.toPublicEventType(event.eventType);
                    if (eventType == null) {
                        continue;
                    }
                    GallevoEvent driveEvent = new GallevoEvent();

                    driveEvent.eventType = eventType;

                    driveEvent.startTimestampMillis = event.timestamp;
                    driveEvent.endTimestampMillis = event.timestampEnd;

                    driveEvent.startLocation = new LocationPoint(event.latitudeStart, event.longitudeStart);
                    driveEvent.endLocation = new LocationPoint(event.latitudeEnd, event.longitudeEnd);

                    GallevoEventSeverity severity;
                    // Severity is read from event.severity only for HardBrake and
                    // AggressiveAcceleration; every other event type gets NOT_AVAILABLE.
                    switch (event.eventType) {
                        case HardBrake:
                        case AggressiveAcceleration: {
                            // The stored int is turned into the native Severity enum; values other
                            // than the three listed fall back to NOT_AVAILABLE.
                            Severity eventSeverity = Severity.swigToEnum(event.severity);
                            switch (eventSeverity) {
                                case NOT_AVAILABLE:
                                    severity = GallevoEventSeverity.NOT_AVAILABLE;
                                    break;
                                case LOW:
                                    severity = GallevoEventSeverity.LOW;
                                    break;
                                case HIGH:
                                    severity = GallevoEventSeverity.HIGH;
                                    break;
                                default:
                                    new IllegalStateException("Unknown severity: " + eventSeverity.name());
                                    severity = GallevoEventSeverity.NOT_AVAILABLE;
                                    break;
                            }
                            break;
                        }

                        default:
                            severity = GallevoEventSeverity.NOT_AVAILABLE;
                    }

                    driveEvent.severity = severity;

                    // Speeding info
                    if (eventType == GallevoEventType.SPEEDING) {
                        // event.data must be JSON; a parse failure is logged and the event is
                        // still added, without speedingInfo being set here.
                        try {
                            JSONObject jsonObject = new JSONObject(event.data);
                            driveEvent.speedingInfo = new GallevoEvent.SpeedingInfo();

                            // Each mph value is multiplied by this factor, e.g. speed_limit_mph 60
                            // gives about 26.82; a missing key leaves -1.0 instead.
                            double mph_to_mps = 0.4469444444444444;
                            driveEvent.speedingInfo.speedLimit = jsonObject.has("speed_limit_mph")
                                    ? jsonObject.getDouble("speed_limit_mph") * mph_to_mps
                                    : -1.0;
                            driveEvent.speedingInfo.maxSpeed = jsonObject.has("max_user_speed_mph")
                                    ? jsonObject.getDouble("max_user_speed_mph") * mph_to_mps
                                    : -1.0;
                            driveEvent.speedingInfo.avgSpeed = jsonObject.has("user_speed_mph")
                                    ? jsonObject.getDouble("user_speed_mph") * mph_to_mps
                                    : -1.0;
                        } catch (JSONException e) {
                            GallevoLogger.logDebugTagged("PublicAPIUtility",
                                    "getGallevoEvent", "Error parsing speeding event.data %s", e.toString());
                        }
                    }

                    if (eventType == GallevoEventType.HARD_TURN) {
                        TurnDirection uTurnType;
                        try {
                            JSONObject jsonObject = new JSONObject(event.data);
                            // The key name and the conversion of the stored turn type string both
                            // come from the native cdetectorlib through JNI; a missing key throws
                            // JSONException, which is logged.
                            Object turnType = jsonObject.get(cdetectorlibJNI.CHardTurnEvent_turnTypeKey());
                            uTurnType = TurnDirection.swigToEnum(cdetectorlibJNI.
                                    CHardTurnEvent_turnTypeFromString(turnType.toString()));
                            // Turn types other than HARD_LEFT and HARD_RIGHT leave turnDirection
                            // as it was.
                            switch (uTurnType) {
                                case HARD_LEFT:
                                    driveEvent.turnDirection = GallevoTurnDirection.LEFT;
                                    break;
                                case HARD_RIGHT:
                                    driveEvent.turnDirection = GallevoTurnDirection.RIGHT;
                                    break;
                            }
                        } catch (JSONException e) {
                            GallevoLogger.logDebugTagged("PublicAPIUtility",
                                    "getGallevoEvent", "Error parsing hard turn event.data %s", e.toString());
                        }
                    }

                    driveInfo.events.add(driveEvent);
                }
            }

            TripInsight tripInsight = tripSummary.tripInsight;
            // Ratings are copied only when the summary has a trip insight; otherwise eventRatings
            // keeps its existing values.
            if (tripInsight != null) {
                driveInfo.eventRatings.aggressiveAccelerationRating =
                        EventTypeMapper.toGallevoStarRating(tripInsight.rapidAccelerationRating);

                driveInfo.eventRatings.hardBrakeRating =
                        EventTypeMapper.toGallevoStarRating(tripInsight.hardBrakeRating);

                driveInfo.eventRatings.hardTurnRating =
                        EventTypeMapper.toGallevoStarRating(tripInsight.hardTurnRating);

                driveInfo.eventRatings.speedingRating =
                        EventTypeMapper.toGallevoStarRating(tripInsight.overSpeedingRating);

                driveInfo.eventRatings.phoneHandlingRating =
                        EventTypeMapper.toGallevoStarRating(tripInsight.phoneUseRating);
            }

            // A non-negative gallevoScore is scaled by 100 and rounded, e.g. 0.876 gives 88; a
            // missing insight or a negative score gives -1.
            driveInfo.score.gallevoScore = (tripInsight != null
                    && tripInsight.gallevoScore >= 0.0)
                    ? (int)Math.round(tripInsight.gallevoScore * 100)
                    : -1;

            // -1.0 marks a trip without extrapolation; any other value fills extrapolationDetails
            // with the distance and the estimated start point.
            if (trip.extrapolatedDistance != -1.0d) {
                GallevoExtrapolationDetails extrapolationDetails = new GallevoExtrapolationDetails();
                extrapolationDetails.extrapolatedDistance = trip.extrapolatedDistance;
                extrapolationDetails.estimatedStartLocation = new LocationPoint(trip.estimatedStartLocationLatitude,
                        trip.estimatedStartLocationLongitude);
                driveInfo.extrapolationDetails = extrapolationDetails;
            }
        }

        // Vehicle tagging sits outside the validity check, so INVALID drives still carry it when
        // the summary has a vehicle.
        Vehicle vehicle = tripSummary.vehicle;
        if (vehicle != null) {
            driveInfo.vehicleTaggingDetails = new GallevoVehicleTaggingDetails(
                    vehicle.vehicleId,
                    vehicle.isTaggedByBeacon,
                    vehicle.isTaggedByBluetoothStereo);
        }

        return true;
    }
}
