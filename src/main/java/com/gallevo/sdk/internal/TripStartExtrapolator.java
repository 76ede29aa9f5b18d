/*
 * Decides whether a new trip's start can be linked back to where the previous trip ended. The
 * previous trip is chosen from the two stored in shared preferences, one with a vehicle tag and
 * one without. The tagged trip is preferred only when its vehicle matches the new trip's;
 * otherwise the trip with the later start timestamp is taken. getExtrapolationDetails then
 * measures the distance from that trip's end to the new start and returns details only within 1600
 * meters, while computeExtrapolation does the same without the distance limit or logging.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.List;

import com.gallevo.sdk.internal.Preconditions;

public final class TripStartExtrapolator {

    /**
     * Single instance through which the static entry points reach the private lookup methods.
     */
    public static final TripStartExtrapolator INSTANCE = new TripStartExtrapolator();

    private static final String TAG = "TripStartExtrapolation";

    // Largest distance between the last trip's end and the new trip's start that is still extrapolated
    private static final int AUTO_START_DISTANCE_METERS_THRESHOLD_DEFAULT = 1600;

    private TripStartExtrapolator() {}

    /**
     * Returns null, after logging the reason, when there is no start point, no stored previous
     * trip, a partial previous trip, or a distance above the threshold. Example: an end point 1200
     * m from the new start yields details carrying 1200 and the end coordinates, while at 1700 m
     * the result is null; the 1600 m limit is inclusive.
     */
    public static TripStartExtrapolationDetails getExtrapolationDetails(
        Context context, GPS tripStartPoint, String vehicleId) {

        if (tripStartPoint == null) {
            GallevoLogger.logDebugTagged(TAG, "getExtrapolationDetails",
                "Trip has no start location, skipping computation");
            return null;
        }

        TripInfo lastTripInfo = INSTANCE.getLastTripInfo(context, vehicleId);

        if (lastTripInfo == null) {
            GallevoLogger.logDebugTagged(TAG, "getExtrapolationDetails",
                "Last trip information not found, skipping computation");
            return null;
        }

        if (lastTripInfo.isPartialTrip()) {
            GallevoLogger.logDebugTagged(TAG, "getExtrapolationDetails",
                "Last trip was a partial trip, skipping computation");
            return null;
        }

        double distanceMeters = GpsUtils.distanceMeters(
            lastTripInfo.getEndLatitude(), lastTripInfo.getEndLongitude(),
            tripStartPoint.latitude, tripStartPoint.longitude
        );

        GallevoLogger.logDebugTagged(TAG, "getExtrapolationDetails",
            "Extrapolated distance is " + distanceMeters + " meters");

        if (distanceMeters <= AUTO_START_DISTANCE_METERS_THRESHOLD_DEFAULT) {
            return new TripStartExtrapolationDetails(
                distanceMeters, lastTripInfo.getEndLatitude(),
                lastTripInfo.getEndLongitude(), lastTripInfo);
        }

        return null;
    }

    /**
     * Both stored trips are read up front so that pickLatestTrip can use them. The tagged trip is
     * returned directly only when vehicles are registered or a valid beacon driver id exists, the
     * current trip has a vehicle id, and that id matches the tagged trip's vehicle id per
     * Preconditions.areEqual. Every other path falls back to the later of the two trips.
     */
    private TripInfo getLastTripInfo(Context context, final String currentTripVehicleId) {
        GallevoSharedPreferences sharedPreferences = GallevoSharedPreferences.getInstance(context);
        TripInfo tripInfoWithVehicleTag = sharedPreferences.getLastTripWithVehicleTag();
        TripInfo lastTripWithoutVehicleTagInfo = sharedPreferences.getLastTripWithoutVehicleTag();

        List<String> allVehicleIds = VehicleTaggingUtil.getVehicleIds(context);
        boolean areVehiclesPresent = !allVehicleIds.isEmpty();
        if (areVehiclesPresent || BeaconUtility.hasValidDriverId(context)) {
            if (currentTripVehicleId != null) {
                String lastTripVehicleId = tripInfoWithVehicleTag == null ? null : tripInfoWithVehicleTag.getVehicleId();
                if (!Preconditions.areEqual(lastTripVehicleId, currentTripVehicleId)) {
                    GallevoLogger.logDebugTagged(TAG, "getLastTripInfo",
                            "Trip has vehicle tag which is not same as the last trip with vehicle tag, using latest trip info");
                } else {
                    GallevoLogger.logDebugTagged(TAG, "getLastTripInfo",
                            Preconditions.stringPlus(tripInfoWithVehicleTag.getStartTimestamp(), "Trip has vehicle tag which is same as the last trip with vehicle tag, using last trip info with vehicle tag. Trip start timestamp: "));
                    return tripInfoWithVehicleTag;
                }
            } else {
                GallevoLogger.logDebugTagged(TAG, "getLastTripInfo",
                        "SDK has vehicles associated but trip has no vehicle tag, using latest trip info");
            }
        } else {
            GallevoLogger.logDebugTagged(TAG, "getLastTripInfo",
                    "No vehicles associated using bluetooth, beacon vehicle tagging is not enabled, using latest trip info");
        }

        return pickLatestTrip(tripInfoWithVehicleTag, lastTripWithoutVehicleTagInfo);
    }

    /**
     * A missing trip counts as start timestamp -1, so the other trip wins. The tagged trip is
     * chosen only when it is strictly later; ties go to the untagged trip, and null comes back
     * when both are missing. Example: tagged 5000 and untagged 4000 gives the tagged trip, while
     * both at 5000 gives the untagged one.
     */
    private TripInfo pickLatestTrip(TripInfo tripInfoWithVehicleTag, TripInfo tripInfoWithoutVehicleTag) {
        long tripInfoWithVehicleTagStartTimestamp = tripInfoWithVehicleTag == null ? -1 : tripInfoWithVehicleTag.getStartTimestamp();
        long tripInfoWithoutVehicleTagStartTimestamp = tripInfoWithoutVehicleTag ==null ? -1 : tripInfoWithoutVehicleTag.getStartTimestamp();

        if(tripInfoWithVehicleTagStartTimestamp > tripInfoWithoutVehicleTagStartTimestamp){
            if (tripInfoWithVehicleTag != null) {
                GallevoLogger.logDebugTagged(TAG, "getLatestTripInfo", Preconditions.stringPlus(tripInfoWithVehicleTag.getStartTimestamp(), "Using last trip with vehicle tag for trip start extrapolation. Trip start timestamp: "));
            }

            return tripInfoWithVehicleTag;
        } else {
            if (tripInfoWithoutVehicleTag != null) {
                GallevoLogger.logDebugTagged(TAG, "getLatestTripInfo", Preconditions.stringPlus(tripInfoWithoutVehicleTag.getStartTimestamp(), "Using last trip without vehicle tag for trip start extrapolation. Trip start timestamp: "));
            }

            return tripInfoWithoutVehicleTag;
        }
    }

    /**
     * Uses the same trip selection and partial-trip check as getExtrapolationDetails, but returns
     * details whenever a usable previous trip exists, whatever the distance, and logs nothing.
     */
    public static TripStartExtrapolationDetails computeExtrapolation(
        Context context, GPS tripStartPoint, String vehicleId) {
        if (tripStartPoint == null) {
            return null;
        }

        TripInfo lastTripInfo = INSTANCE.getLastTripInfo(context, vehicleId);

        if (lastTripInfo == null || lastTripInfo.isPartialTrip()) {
            return null;
        }

        double distanceMeters = GpsUtils.distanceMeters(
            lastTripInfo.getEndLatitude(), lastTripInfo.getEndLongitude(),
            tripStartPoint.latitude, tripStartPoint.longitude
        );

        return new TripStartExtrapolationDetails(
            distanceMeters, lastTripInfo.getEndLatitude(), lastTripInfo.getEndLongitude(),
            lastTripInfo);
    }

}
