/*
 * Runs the post-trip phases for one finished trip and records which phases are done in shared
 * preferences, keyed by the trip start timestamp, so a later run skips them. analyzeTrip is the
 * entry point and must be called first, because it sets the context, cancel job and preferences
 * fields the other methods read. Invalid trips, and trips that started more than a day ago, are
 * finalized in one blocking task. Other trips go through beacon vehicle tagging, then speeding
 * detection, then an optional trip stepper, and are finalized only when all of these report done.
 * Speeding detection may fetch posted speed limits over HTTP and then replay the recorded motion
 * and GPS data through a trip processor.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.os.Looper;

import com.gallevo.sdk.cdetectorlib.CTripProcessor;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.ScannedBeaconInfo;
import com.gallevo.sdk.data.SpeedLimitDataPoint;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripAdditionalInfo;
import com.gallevo.sdk.data.TripTrail;
import com.gallevo.sdk.data.Vehicle;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.manager.TripProcessor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analyze a trip after it has ended and there is enough information to process it
 */
public final class PostTripAnalyzer {

    /**
     * private log tag
     */
    private static final String TAG = "PostTripAnalyzer";

    /**
     * Preferences store set by analyzeTrip; it holds the per-trip phase status JSON read and
     * written by markPhaseComplete, isPhaseCompleted and clearPhaseStatus.
     */
    private GallevoSharedPreferences dataStore;
    /**
     * Event manager built in replayTripData only when posted speed limit data is being replayed;
     * it is stopped at the trip end timestamp after the replay.
     */
    private EventManager replayer;

    /**
     * Motion iterator over the trip window. It stays null unless a replay needs it, and may reach
     * the dispatcher as null.
     */
    private PagedDataIterator<Motion> motionData = null;
    /**
     * GPS iterator over the trip window. Its current point at the end of the replay becomes the
     * trip end location passed to endTrip.
     */
    private GpsAccuracyIterator<HighFreqGps> gpsData = null;

    /**
     * Processor for the replayed trip data.
     */
    private TripProcessor tripProcessor;

    /**
     * Tracker created anew on each analyzeTrip call from the driver id and SDK data store; entries
     * older than the trip start are purged once the trip is finalized.
     */
    private TripClassifierFactory analysisTracker;

    /**
     * Application context, not the caller's context, stored by analyzeTrip so the object does not
     * keep a shorter-lived context.
     */
    private Context context;
    /**
     * Cancellation job from the caller. It is checked before beacon tagging, before the speed
     * limit fetch and between HTTP attempts, and a cancelled run leaves the phase incomplete.
     */
    private kotlinx.coroutines.Job cancelChecker;

    /**
     * Sets tag values for the passed vehicle
     *
     * @param vehicle passed vehicle
     * @param vehicleId the vehicle id that is associated to the passed vehicle
     * @param scannedBeaconInfo the beacon that is being tagged
     * @param isTaggedByBeacon whether the vehicle was tagged by using the beacon info
     */
    private void applyBeaconTag(final Vehicle vehicle, final String vehicleId,
                                final ScannedBeaconInfo scannedBeaconInfo,
                                final boolean isTaggedByBeacon)
    {
        // Only sets fields in memory; the caller persists the vehicle through save or update
        // afterwards.
        vehicle.isTaggedByBeacon = isTaggedByBeacon;
        vehicle.connectedBeaconVehicleId = vehicleId;
        vehicle.beaconUuid = scannedBeaconInfo.uuid;
        vehicle.beaconMajor = scannedBeaconInfo.major;
        vehicle.beaconMinor = scannedBeaconInfo.minor;
    }

    /**
     * Save that the required post trip analysis phase has been completed
     *
     * @param tripTimestamp timestamp of trip for which post trip analysis phase has been completed
     * @param tripAnalysisPhase post trip analysis phase which is completed
     */
    private void markPhaseComplete(final long tripTimestamp, final String tripAnalysisPhase) {
        // The status object maps the timestamp string to an array of finished phase names, for
        // example {"1000": ["tagging", "speeding"]}. A trip with no entry yet starts from an empty
        // array.
        final String tripTimestampString = String.valueOf(tripTimestamp);
        try {
            JSONObject postTripAnalysisStatus = dataStore.getPostTripAnalysisStatus();
            JSONArray analysisPhases = new JSONArray();
            if (postTripAnalysisStatus.has(tripTimestampString)) {
                analysisPhases = postTripAnalysisStatus.getJSONArray(tripTimestampString);
            }

            // Scans the whole array so a phase name is stored at most once; when it is already
            // present the preferences are not rewritten.
            boolean isPhaseAlreadyComplete = false;
            for (int i = 0; i < analysisPhases.length(); i++) {
                if (tripAnalysisPhase.equals(analysisPhases.getString(i))) {
                    isPhaseAlreadyComplete = true;
                }
            }
            if (!isPhaseAlreadyComplete) {
                analysisPhases.put(tripAnalysisPhase);
                postTripAnalysisStatus.put(tripTimestampString, analysisPhases);
                dataStore.setPostTripAnalysisStatus(postTripAnalysisStatus);
            }
        } catch (JSONException ex) {
            // A JSON failure is only logged, so the phase stays unrecorded and the next analysis
            // run repeats it.
            GallevoLogger.logDebugTagged(
                    TAG,
                    "updatePostTripAnalysisPhaseAsComplete",
                    "JSON Exception while updating post trip analysis status for %s phase for trip with timestamp %s: %s",
                    tripAnalysisPhase,
                    tripTimestampString,
                    ex.getMessage());
        }
    }

    /**
     * Checks whether the required post trip analysis phase has been completed
     *
     * @param tripTimestamp timestamp of trip for which post trip analysis phase has to be checked
     * @param tripAnalysisPhase post trip analysis phase which has to be checked
     */
    private boolean isPhaseCompleted(final long tripTimestamp, final String tripAnalysisPhase) {
        // True only for an exact name match under this trip's key. A missing key, a missing name
        // or a JSON failure all give false, which makes the caller run the phase again.
        final String tripTimestampString = String.valueOf(tripTimestamp);
        try {
            JSONObject postTripAnalysisStatus = dataStore.getPostTripAnalysisStatus();
            if (postTripAnalysisStatus.has(tripTimestampString)) {
                JSONArray analysisPhases = postTripAnalysisStatus.getJSONArray(tripTimestampString);
                for (int i = 0; i < analysisPhases.length(); i++) {
                    if (tripAnalysisPhase.equals(analysisPhases.getString(i))) {
                        return true;
                    }
                }
            }
        } catch (JSONException ex) {
            GallevoLogger.logDebugTagged(
                    TAG,
                    "isPostTripAnalysisPhaseCompleted",
                    "JSON Exception while fetching post trip analysis status for %s phase for trip with timestamp %s: %s",
                    tripAnalysisPhase,
                    tripTimestampString,
                    ex.getMessage());
        }
        return false;
    }

    /**
     * Clear phase status information for trip
     *
     * @param postTripAnalyzer analyzer whose preferences hold the status
     * @param tripTimestamp timestamp of trip for which post trip analysed status has to be cleared
     */
    public static void clearPhaseStatus(final PostTripAnalyzer postTripAnalyzer, final long tripTimestamp) {
        // Removes the trip's whole entry, all phases at once, and writes the preferences only when
        // the key existed. analyzeTrip calls this right after finishAnalysis so the status object
        // does not grow with finished trips.
        try {
            JSONObject postTripAnalysisStatus = postTripAnalyzer.dataStore.getPostTripAnalysisStatus();
            final String tripTimestampString = String.valueOf(tripTimestamp);
            if (postTripAnalysisStatus.has(tripTimestampString)) {
                postTripAnalysisStatus.remove(tripTimestampString);
                postTripAnalyzer.dataStore.setPostTripAnalysisStatus(postTripAnalysisStatus);
            }
        } catch (JSONException ex) {
            // The exception is only created, not thrown
            new RuntimeException(
                    "Unable to remove post trip analysis status from shared preferences for trip with timestamp: " + tripTimestamp);
        }
    }

    /**
     * Detects speeding events, fetching speed limit data from the speed limit api when
     * posted speed limits are enabled, and registers a task to save the trip
     *
     * @param postedSpeedLimitsIfAvailable whether speed limit data may be fetched
     * @param dataStore data store
     * @param trip      trip to process
     * @return true if the speeding phase was completed
     */
    private boolean detectSpeedingEvents(
            final boolean postedSpeedLimitsIfAvailable,
            final DataStore dataStore,
            final Trip trip)
    {
        // A phase already recorded returns true at once, so a retry run never repeats speeding
        // work or the save tasks it queued.
        if (!isPhaseCompleted(trip.timestamp, "speeding")) {
            SdkConfig tripProcConfig = GallevoSharedPreferences
                    .getInstance(context)
                    .getSdkConfig();
            DeviceInfo deviceInfo = DeviceInfo.detect(context);
            // First pass over the selected detectors; it only asks whether any detector has the
            // OverSpeeding event type.
            boolean isOverSpeedingEnabled = false;
            for (EnabledEventDetector eventDetector : DetectorSelector.selectDetectors(context, tripProcConfig)) {
                if (eventDetector.eventType == EventType.OverSpeeding) {
                    isOverSpeedingEnabled = true;
                    break;
                }
            }
            // Both conditions must hold: an over-speeding detector and a valid fix for this device
            // from OverSpeedingDetector.hasValidFix. Otherwise the trip is saved through
            // TripSaveTask2 without speeding detection.
            if (
                    isOverSpeedingEnabled
                            && OverSpeedingDetector.hasValidFix(deviceInfo)
            ) {
                GallevoLogger.logDebugTagged(
                        TAG,
                        "detectSpeedingEvents",
                        "Performing speeding detection for trip: %d",
                        trip.timestamp);
                // Trail points between the trip start and end timestamps; they feed both the empty
                // check and the speed limit request body.
                final List<TripTrail> tripTrails = TripUtil.getTripTrail(
                        dataStore,
                        trip.timestamp,
                        trip.timestampEnd
                );

                // With no trail points there is nothing to match against speed limits, so
                // TripEndTask runs blocking and the phase is still marked complete below.
                if (tripTrails.isEmpty()) {
                    GallevoLogger.logDebugTagged(
                            TAG,
                            "detectSpeedingEvents",
                            "No trip trail point found");

                    GallevoHandlerDispatcher.getInstance(context).runBlocking(
                            new TripEndTask(this, dataStore, trip));
                } else {
                    // Second pass; posted limits count as enabled when an OverSpeeding detector's
                    // id makes cdetectorlibJNI.sbbbf9d0 return true.
                    boolean isPostedSpeedLimitEnabled = false;
                    for (EnabledEventDetector eventDetector : DetectorSelector.selectDetectors(context, tripProcConfig)) {
                        if (eventDetector.eventType == EventType.OverSpeeding
                                && cdetectorlibJNI.sbbbf9d0(eventDetector.eventDetectorId)) {
                            isPostedSpeedLimitEnabled = true;
                            break;
                        }
                    }
                    if (isPostedSpeedLimitEnabled) {
                        // A cancelled job returns false before any network call and without
                        // marking the phase, so the next run tries again.
                        if (!cancelChecker.isCancelled()) {
                            byte[] speedLimitApiResponseBytes = null;
                            // When the caller disallows fetching, the bytes stay null and the
                            // method returns false below. With posted limits enabled, the phase
                            // then stays open on this run.
                            if (postedSpeedLimitsIfAvailable) {
                                speedLimitApiResponseBytes = fetchSpeedLimits(
                                        dataStore,
                                        trip,
                                        tripTrails);
                            }

                            // A zero-length array from a 204 or 99 status is not null, so it is
                            // still handed to the delivery task; only null, meaning every attempt
                            // failed or JSON building failed, returns false.
                            if (speedLimitApiResponseBytes != null) {
                                GallevoLogger.logDebugTagged(
                                        TAG,
                                        "detectSpeedingEvents",
                                        "Data fetched for speed limit query points"
                                );
                                // Unlike the other branches this task is posted rather than run
                                // blocking, and the phase is marked complete right after posting,
                                // before the task has run.
                                ThreadHandlers.post(
                                        context,
                                        new PayloadDeliveryTask(
                                                this,
                                                speedLimitApiResponseBytes,
                                                dataStore,
                                                trip));
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        GallevoLogger.logDebugTagged(
                                TAG,
                                "detectSpeedingEvents",
                                "Posted speed limit is not enabled in sdk config"
                        );

                        GallevoHandlerDispatcher.getInstance(context).runBlocking(
                                new TripSaveTask(
                                        this,
                                        dataStore,
                                        trip));
                    }
                }
            } else {
                GallevoLogger.logDebugTagged(
                        TAG,
                        "detectSpeedingEvents",
                        "Overspeeding is not enabled in event detection sdk config"
                );

                GallevoHandlerDispatcher.getInstance(context).runBlocking(
                        new TripSaveTask2(
                                this,
                                dataStore,
                                trip));
            }
            // Reached from every branch that did not return false, including the empty-trail and
            // not-enabled branches, so those are never retried.
            markPhaseComplete(trip.timestamp, "speeding");
        }
        return true;
    }

    /**
     * Fetches speed limit data for the trip from the speed limit api
     *
     * @param dataStore data store
     * @param trip trip to fetch speed limits for
     * @param tripTrails trail points of the trip
     * @return response bytes, an empty array when there is no data, or null on failure
     */
    private byte[] fetchSpeedLimits(DataStore dataStore, Trip trip, List<TripTrail> tripTrails) {
        // Builds a JSON body with the trip timestamp, driver id, the query points computed from
        // the trail and the full trail, then posts it to the posted speed limit endpoint.
        Context appContext = context;
        kotlinx.coroutines.Job jobParams = cancelChecker;
        GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(appContext);
        String sdkKey = preferences.getGallevoConfiguration().getSdkKey();
        try {
            JSONObject request = new JSONObject();
            request.put("timestamp", trip.timestamp);
            request.put("driver_id", preferences.getDriverId());
            List<SpeedLimitPoint> queryPoints = SpeedLimitQueryPointGenerator.computeSpeedLimitQueryPoints(
                    dataStore, trip.timestamp, trip.timestampEnd, tripTrails);
            JSONArray queryPointsJson = new JSONArray();
            for (SpeedLimitPoint queryPoint : queryPoints) {
                queryPointsJson.put(queryPoint.toJson());
            }
            request.put("speed_limit_query_points", queryPointsJson);
            JSONArray trailJson = new JSONArray();
            for (TripTrail trail : tripTrails) {
                trailJson.put(trail.toJson());
            }
            request.put("trail", trailJson);
            // Up to three attempts, stopped early when the job is cancelled
            for (int attempt = 0; attempt < 3 && !jobParams.isCancelled(); attempt++) {
                DownloadResponse response = HttpHelper.sendJson("speedLimit", appContext,
                        "/v2/posted_speed_limit", request, sdkKey);
                int statusCode = response.statusCode;
                // 200 returns the raw response body unchanged; the caller stores it and passes it
                // to the replay.
                if (statusCode == 200) {
                    return response.body;
                }
                // 204 and 99 both mean there is no data to use; an empty array is returned so the
                // caller still continues instead of retrying.
                if (statusCode == 204 || statusCode == 99) {
                    return new byte[0];
                }
            }
        } catch (JSONException ex) {
            // A JSON failure while building the request is logged and falls through to null, which
            // the caller treats as a failed fetch.
            GallevoLogger.logError("SpeedLimitFetcher", "getSpeedLimits",
                    JsonErrorMessages.appendMessage(ex, Strings.newBuilder("getSpeedLimit error:")));
        }
        return null;
    }

    /**
     * Tags vehicle using beacon data and saves vehicle tagging debug data
     *
     * @param context android context
     * @param dataStore the sdk datastore
     * @param trip trip for which vehicle tagging has to be done
     * @return true if vehicle tagging was successfully completed
     */
    private boolean tagVehicleWithBeacon(Context context, DataStore dataStore, Trip trip) {
        // Returns false, leaving the phase open, when the job is cancelled or the lookup failed
        // with a status worth retrying; every other outcome finishes the phase.
        if (!isPhaseCompleted(trip.timestamp, "tagging")) {
            if (!cancelChecker.isCancelled()) {
                boolean isLookupComplete;
                // Scanned beacons recorded during the trip window; only the first result is looked
                // up.
                ArrayList scannedBeaconsList = dataStore.query(
                        ScannedBeaconInfo.class,
                        trip.timestamp,
                        trip.timestampEnd,
                        -1
                );
                if (!scannedBeaconsList.isEmpty()) {
                    // The lookup query string is built from this beacon's uuid, major and minor
                    // values.
                    ScannedBeaconInfo scannedBeaconInfo = (ScannedBeaconInfo) scannedBeaconsList.get(0);
                    String lookupUrl = "/v1/beacon?uuid=" + scannedBeaconInfo.uuid + "&major="
                            + scannedBeaconInfo.major + "&minor=" + scannedBeaconInfo.minor;
                    String sdkKey = GallevoSharedPreferences.getInstance(context)
                            .getGallevoConfiguration().getSdkKey();
                    GallevoLogger.logDebugTagged(
                            "BeaconUtility",
                            "getBeaconVehicleLookUpResponse",
                            "Making beacon vehicle lookup query to url %s",
                            lookupUrl);
                    // One request per run, with no retry loop here; a failure that can be retried
                    // is handled by returning false and waiting for the next analysis run.
                    DownloadResponse response = HttpHelper.sendRequest("tagging", context, lookupUrl, sdkKey,
                            okhttp3.Headers.of("Content-Type", "application/json"));
                    int statusCode = response.statusCode;
                    // Status 99, logged as network calls being disabled, counts as finished so the
                    // phase is not retried forever.
                    if (statusCode == 99) {
                        GallevoLogger.logDebugTagged(
                                TAG,
                                "tagVehicleWithBeacon",
                                "Network call disabled in manifest file, skipped beacon vehicle lookup query for beacon %s",
                                scannedBeaconInfo.toString());
                        isLookupComplete = true;
                    } else if (statusCode == 200) {
                        try {
                            String beaconVehicleLookUpResp = new JSONObject(
                                    new String(response.body, StandardCharsets.UTF_8))
                                    .getString("vehicle_id");
                            if (beaconVehicleLookUpResp.equals("")) {
                                GallevoLogger.logDebugTagged(
                                        TAG,
                                        "tagVehicleWithBeacon",
                                        "Beacon vehicle lookup returned vehicleId as empty for %s",
                                        scannedBeaconInfo.toString());
                            } else {
                                GallevoLogger.logDebugTagged(
                                        TAG,
                                        "tagVehicleWithBeacon",
                                        "Fetched vehicleId %s for beacon %s",
                                        beaconVehicleLookUpResp,
                                        scannedBeaconInfo.toString());

                                // Vehicles are queried at the trip start instant only, with the
                                // same timestamp as both bounds.
                                ArrayList<Vehicle> allBtStereoVehicles = dataStore.query(Vehicle.class, trip.timestamp, trip.timestamp, -1);
                                // With no vehicle recorded for the trip, a new one is created with
                                // the beacon's vehicle id and marked as tagged by beacon.
                                if (allBtStereoVehicles.isEmpty()) {
                                    Vehicle vehicle = new Vehicle();
                                    vehicle.vehicleId = beaconVehicleLookUpResp;
                                    vehicle.timestamp = trip.timestamp;
                                    applyBeaconTag(vehicle, beaconVehicleLookUpResp, scannedBeaconInfo, true);
                                    dataStore.save(vehicle);
                                } else {
                                    // An existing vehicle keeps its own id; the beacon details are
                                    // stored either way, but the tagged flag is true only when the
                                    // two ids are equal.
                                    Vehicle vehicle = allBtStereoVehicles.get(0);

                                    // Tag vehicle only if vehicleId matches the stereo vehicle of this trip
                                    if (vehicle.vehicleId.equals(beaconVehicleLookUpResp)) {
                                        applyBeaconTag(vehicle, beaconVehicleLookUpResp, scannedBeaconInfo, true);
                                    } else {
                                        GallevoLogger.logDebugTagged(
                                                TAG,
                                                "tagVehicleWithBeacon",
                                                "Not using Beacon vehicleId as it is different from " +
                                                        "Bluetooth Stereo vehicleId");
                                        applyBeaconTag(vehicle, beaconVehicleLookUpResp, scannedBeaconInfo, false);
                                    }
                                    dataStore.update(vehicle);
                                }
                            }
                        } catch (JSONException ex) {
                            GallevoLogger.logDebugTagged(
                                    TAG,
                                    "tagVehicleWithBeacon",
                                    "Exception while trying to parse beacon vehicle lookup response %s",
                                    ex);
                        }
                        // Parse failures also count as finished, so a malformed response is not
                        // fetched again.
                        isLookupComplete = true;
                    } else if (statusCode != 404 && statusCode != 401 && statusCode != 403) {
                        byte[] errorBody = response.errorBody;
                        String errorMessage = errorBody == null ? null : new String(errorBody, StandardCharsets.UTF_8);
                        GallevoLogger.logDebugTagged(
                                TAG,
                                "tagVehicleWithBeacon",
                                "Beacon vehicle lookup failed with response %s and error message %s, a retry may be performed in next trip analysis run",
                                response.statusCode,
                                errorMessage);
                        isLookupComplete = false;
                    } else {
                        byte[] errorBody = response.errorBody;
                        String errorMessage = errorBody == null ? null : new String(errorBody, StandardCharsets.UTF_8);
                        GallevoLogger.logDebugTagged(
                                TAG,
                                "tagVehicleWithBeacon",
                                "Beacon vehicle lookup failed with response %s and error message %s",
                                response.statusCode,
                                errorMessage);
                        isLookupComplete = true;
                    }
                } else {
                    GallevoLogger.logDebugTagged(
                            TAG,
                            "tagVehicleWithBeacon",
                            "No scanned beacons found, not making beacon vehicle lookup query");
                    isLookupComplete = true;
                }

                // A failure worth retrying exits here, before reclassification, debug data and
                // extrapolation.
                if (!isLookupComplete) {
                    return false;
                }

                // Tagging has been finished, now check if the trip type is still correct and
                // update the trip type and dvp features
                TripType tripTypeV2 = trip.tripTypeV2;
                // The trip type is classified again because new beacon tagging can change it; the
                // trip is written back only when the type differs.
                TripType classifiedTripType = TripUtil.classifyTripType(dataStore, trip);
                if (classifiedTripType != tripTypeV2) {
                    trip.tripTypeV2 = classifiedTripType;
                    dataStore.update(trip);
                }

                // The first additional-info record gets the current vehicle id and, when any
                // exist, the scanned beacons added to its stored DVP feature JSON.
                ArrayList tripAdditionalInfoList = dataStore.query(
                        TripAdditionalInfo.class,
                        trip.timestamp,
                        trip.timestampEnd,
                        -1
                );
                if (!tripAdditionalInfoList.isEmpty()) {
                    TripAdditionalInfo tripAdditionalInfo = (TripAdditionalInfo) tripAdditionalInfoList.get(0);
                    try {
                        JSONObject updatedTripFeaturesForDvp = new JSONObject(tripAdditionalInfo.tripFeaturesForDvp);
                        updatedTripFeaturesForDvp.put("com.gallevo.sdk.vehicleId",
                                TripUtil.getVehicleId(dataStore, trip.timestamp));
                        JSONArray scannedBeaconInfoJsonArray = VehicleTaggingUtil.getScannedBeaconInfoJsonArray(
                                trip,
                                dataStore
                        );
                        if (scannedBeaconInfoJsonArray.length() != 0) {
                            updatedTripFeaturesForDvp.put("scannedBeaconsList", scannedBeaconInfoJsonArray);
                        }
                        tripAdditionalInfo.tripFeaturesForDvp = updatedTripFeaturesForDvp.toString();
                        dataStore.update(tripAdditionalInfo);
                    } catch (JSONException ex) {
                        GallevoLogger.logDebugTagged(
                                TAG, "updateDvpFeatures",
                                "Exception while trying to update dvp features %s", ex);
                    }
                }
            } else {
                // A cancelled job returns false without reclassification or marking, so the whole
                // phase runs again later.
                return false;
            }
            // These steps run only once tagging finished. Extrapolation runs before the phase is
            // marked, so a crash in between repeats both on the next run.
            TripUtil.saveVehicleTaggingDebugData(context, this.dataStore, trip, dataStore);
            runTripStartExtrapolation(dataStore, trip);
            markPhaseComplete(trip.timestamp, "tagging");
        }
        return true;
    }

    /**
     * Runs trip start extrapolation
     *
     * @param sdkDataStore  data store
     * @param trip  trip to process
     */
    private void runTripStartExtrapolation(DataStore sdkDataStore, Trip trip) {
        // Skip trips which are not valid default trips
        if (!trip.isValid || !trip.isAutoStart()) {
            // Only valid trips that started automatically are extrapolated; the end-location save
            // below is skipped too.
            GallevoLogger.logDebugTagged(TAG, "runTripStartExtrapolation", "Trip with start timestamp: %d is not valid for Trip Start Extrapolation, hence not running it", trip.timestamp);
            return;
        }
        TripType tripTypeV2 = trip.tripTypeV2;
        // Only Drive, Passenger, Driver and Motorcycle trip types continue.
        if (
                tripTypeV2 != TripType.Drive &&
                        tripTypeV2 != TripType.Passenger &&
                        tripTypeV2 != TripType.Driver &&
                        tripTypeV2 != TripType.Motorcycle
        ) {
            GallevoLogger.logDebugTagged(TAG, "runTripStartExtrapolation", "Trip with start timestamp: %d is not valid for Trip Start Extrapolation, hence not running it", trip.timestamp);
            return;
        }

        GallevoLogger.logDebugTagged(TAG, "runTripStartExtrapolation", "Running Trip Start Extrapolation for trip with start timestamp: %d", trip.timestamp);

        // An empty vehicle id becomes null, which later picks the without-vehicle-tag slot in
        // preferences.
        String vehicleId = TripUtil.getVehicleId(sdkDataStore, trip.timestamp);
        vehicleId = TripUtil.emptyToNull(vehicleId);

        // The first high-frequency GPS point of the trip, or null when there are none, is the
        // input to both extrapolation calls.
        ArrayList highFreqGpsData = sdkDataStore.query(HighFreqGps.class,
                trip.timestamp,
                trip.timestampEnd, -1);

        HighFreqGps gps = highFreqGpsData.isEmpty() ? null :
                (HighFreqGps) highFreqGpsData.get(0);

        // Extrapolation details saved on the trip: distance and estimated start latitude and
        // longitude. The trip is updated only when details come back.
        TripStartExtrapolationDetails extrapolationDetails = TripStartExtrapolator.getExtrapolationDetails(context, gps, vehicleId);
        if (null != extrapolationDetails) {
            GallevoLogger.logDebugTagged(TAG, "runTripStartExtrapolation", "Saving extrapolation details for trip with start timestamp: %d", trip.timestamp);
            trip.extrapolatedDistance = extrapolationDetails.getExtrapolatedDistance();
            trip.estimatedStartLocationLatitude = extrapolationDetails.getEstimatedStartLatitude();
            trip.estimatedStartLocationLongitude = extrapolationDetails.getEstimatedStartLongitude();
            sdkDataStore.update(trip);
        }


        GallevoLogger.logDebugTagged(TAG, "runTripStartExtrapolation", "Computing extrapolation details for debug data");
        // A second computation from the same inputs, kept only for the period recorder's debug
        // data.
        TripStartExtrapolationDetails tripStartExtrapolationDetails =
                TripStartExtrapolator.computeExtrapolation(context, gps, vehicleId);
        if (null != tripStartExtrapolationDetails) {
            GallevoLogger.logDebugTagged(TAG, "runTripStartExtrapolation", "Saving extrapolation details to debug data");
            SdkManager.currentInstance().getPeriodRecorder().saveTripStartExtrapolation(
                    trip, tripStartExtrapolationDetails);
        }

        // Save the current trip's end location for later extrapolation
        ArrayList tripGpsData = sdkDataStore.query(HighFreqGps.class,
                trip.timestamp,
                trip.timestampEnd, -1);
        // The last high-frequency point of the same query is taken as the trip's end location.
        HighFreqGps endGps = null;
        if (!tripGpsData.isEmpty()) {
            endGps = (HighFreqGps) tripGpsData.get(tripGpsData.size() - 1);
        }
        // Without an end point or a trip type nothing is saved, and the previous last-trip record
        // stays in place.
        if (endGps == null) {
            GallevoLogger.logDebugTagged("TripStartExtrapolation", "saveCurrentTripInfo",
                    "Skipping save of trip with start timestamp: %d, no end location", trip.timestamp);
            // The exception is only created, not thrown
            new RuntimeException(
                    "Trip has no end location gps for trip start extrapolation, startTimestamp: " + trip.timestamp);
        } else if (trip.tripTypeV2 == null) {
            GallevoLogger.logDebugTagged("TripStartExtrapolation", "saveCurrentTripInfo",
                    "Skipping save of trip with start timestamp: %d, trip type is null", trip.timestamp);
            // The exception is only created, not thrown
            new RuntimeException(
                    "Trip has null tripType for trip start extrapolation, startTimestamp: " + trip.timestamp);
        } else {
            // The last-trip record holds the start timestamp, trip type, end point time and
            // position, the partial-trip flag from the end reason, and the vehicle id. Trips with
            // and without a vehicle id are kept in separate slots.
            GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
            boolean isPartialTrip = TripUtil.parseTripEndReason(trip.tripEndReason) == TripEndInfo.PartialTrip;
            TripInfo lastTripInfo = new TripInfo(
                    trip.timestamp,
                    trip.tripTypeV2,
                    endGps.timestamp,
                    endGps.latitude,
                    endGps.longitude,
                    isPartialTrip,
                    vehicleId);
            if (vehicleId != null) {
                GallevoLogger.logDebugTagged("TripStartExtrapolation", "saveCurrentTripInfo",
                        "Updating lastTripWithVehicleTag to trip with start timestamp: %d", trip.timestamp);
                preferences.setLastTripWithVehicleTag(lastTripInfo);
            } else {
                GallevoLogger.logDebugTagged("TripStartExtrapolation", "saveCurrentTripInfo",
                        "Updating lastTripWithoutVehicleTag to trip with start timestamp: %d", trip.timestamp);
                preferences.setLastTripWithoutVehicleTag(lastTripInfo);
            }
        }
    }

    /**
     * Replays the trip's recorded data through a new trip processor so speeding can be detected
     * against posted limits and the PGR distance computed. It does so only when posted limit data
     * is replayed or replay debugging is enabled; otherwise the trip gets pgrDistance -1.
     */
    private void replayTripData(
            DataStore sdkDataStore,
            Trip trip,
            byte[] speedLimitData,
            boolean isPostedSpeedLimitAvailable)
    {
        // The shortcut at the end of the method runs only when neither condition holds.
        if (isPostedSpeedLimitAvailable || isReplayEnabled()) {
            GallevoLogger.logDebugTagged(
                    TAG,
                    "replayDataToTripProcessor",
                    "Replaying data for post trip analysis"
            );
            // tripProcessor is created even when replay is not enabled
            tripProcessor = TripProcessor.create(
                    sdkDataStore,
                    SdkManager.getInstance(context).getExecutor(),
                    context);
            if (isPostedSpeedLimitAvailable) {
                SdkConfig tripProcConfig = GallevoSharedPreferences
                        .getInstance(context).getSdkConfig();
                // The event manager is built from the SDK config and this processor and starts
                // speeding detection with the speed limit bytes, which may be null or empty.
                replayer = new EventManager(
                        context,
                        sdkDataStore,
                        LocalBroadcastManager.getInstance(context),
                        tripProcConfig,
                        tripProcessor);
                replayer.startSpeedingDetection(speedLimitData, trip.timestamp);

                List<EnabledEventDetector> enabledEventDetectors = DetectorSelector.selectDetectors(context, tripProcConfig);
                // Motion data is needed only when an over-speeding detector whose id is not among
                // the four listed ids is enabled.
                boolean isNewOverSpeedingDetectorEnabled = true;
                ArrayList<String> oldOverSpeedingDetectorIds = new ArrayList<>();

                oldOverSpeedingDetectorIds.add(cdetectorlibJNI.s870f0a4());
                oldOverSpeedingDetectorIds.add(cdetectorlibJNI.s103131b());
                oldOverSpeedingDetectorIds.add(cdetectorlibJNI.s2aade0e());
                oldOverSpeedingDetectorIds.add("sdk_speeding_v1");
                // Set when an over-speeding detector's id differs from all of the listed ids
                Iterator<EnabledEventDetector> it = enabledEventDetectors.iterator();
                // The flag becomes true at the first OverSpeeding detector with an unlisted id. If
                // the iterator runs out first it becomes false, so a config with only
                // "sdk_speeding_v1" builds no motion iterator.
                while (true) {
                    if (!it.hasNext()) {
                        isNewOverSpeedingDetectorEnabled = false;
                        break;
                    }
                    EnabledEventDetector eventDetector = it.next();
                    if (eventDetector.eventType != EventType.OverSpeeding) {
                        continue;
                    }
                    boolean hasDifferentId = true;
                    for (String detectorId : oldOverSpeedingDetectorIds) {
                        if (detectorId.equals(eventDetector.eventDetectorId)) {
                            hasDifferentId = false;
                            break;
                        }
                    }
                    if (hasDifferentId) {
                        isNewOverSpeedingDetectorEnabled = true;
                        break;
                    }
                }
                if (isNewOverSpeedingDetectorEnabled) {
                    motionData = new PagedDataIterator<Motion>(
                            sdkDataStore,
                            Motion.class,
                            trip.timestamp,
                            trip.timestampEnd);
                }

                // GPS is always built for posted limit replay, because speeding detection needs
                // positions even when motion data is skipped.
                gpsData = new GpsAccuracyIterator<HighFreqGps>(
                        sdkDataStore,
                        trip.timestamp,
                        trip.timestampEnd,
                        false,
                        HighFreqGps.class);
            }
            // Replay debugging fills in whichever iterators were not built above, then turns on
            // the processor's debug mode.
            if (isReplayEnabled()) {
                if (null == gpsData) {
                    gpsData = new GpsAccuracyIterator<HighFreqGps>(
                            sdkDataStore,
                            trip.timestamp,
                            trip.timestampEnd,
                            false,
                            HighFreqGps.class);
                }
                if (motionData == null) {
                    motionData = new PagedDataIterator<Motion>(
                            sdkDataStore,
                            Motion.class,
                            trip.timestamp,
                            trip.timestampEnd);
                }

                tripProcessor.enableDebugMode();
            }

            // The trip is started with the recorded start timestamp and start reason, so the
            // processor sees the original trip window.
            tripProcessor.startTrip(
                    trip.timestamp,
                    trip.tripStartReason,
                    null,
                    false,
                    false,
                    false);
            // The dispatcher has no event handlers; only motion and GPS data are passed to
            // process, and the other two inputs are null.
            SensorDataProcessor dispatcher = new DriveDataDispatcher(
                    null,
                    tripProcessor,
                    Collections.<DriveEventHandler>emptyList()
            );
            // The override flag is on only while the recorded data is pushed through, and is
            // cleared before endTrip.
            tripProcessor.setOverrideFlag(true);
            dispatcher.process(null, motionData, null, gpsData);
            tripProcessor.setOverrideFlag(false);

            // A null GPS iterator gives a null end location; the end reason is parsed from the
            // stored trip.
            tripProcessor.endTrip(
                    trip.timestampEnd,
                    gpsData != null ? gpsData.getCurrent() : null,
                    TripUtil.parseTripEndReason(trip.tripEndReason));

            CTripProcessor tripProc = tripProcessor;
            if (isReplayEnabled()) {
                // PGR distance is the fraction times trip distance, for example 0.25 × 12000 =
                // 3000. Any negative fraction stores -1, and values between 0 and -1 are also
                // logged.
                double pgrFraction = tripProc.getSummary().getPgrDistanceFraction();
                if (pgrFraction < 0 && pgrFraction > -1) {
                    GallevoLogger.logDebugTagged(
                            TAG,
                            "computePgrDistance",
                            "Unexpected pgr fraction value %f",
                            pgrFraction);
                }
                if (pgrFraction < 0) {
                    trip.pgrDistance = -1;
                } else {
                    trip.pgrDistance = pgrFraction * trip.distance;
                }
            } else {
                trip.pgrDistance = -1;
            }

            if (isReplayEnabled()) {
                tripProcessor.dumpLogs();
            }

            // Stop the replayer if it was started
            if (isPostedSpeedLimitAvailable) {
                // Stops the event manager created above; it exists only when posted limit data was
                // replayed.
                replayer.stopDetection(trip.timestampEnd);
            }
            return;
        }
        trip.pgrDistance = -1;
    }

    /**
     * Stores non-null speed limit bytes as a data point keyed by the trip start timestamp, then
     * replays with posted limits always flagged as available. The timeout path in analyzeTrip
     * calls it with null, which still starts an event manager.
     */
    public void replayWithSpeedLimit(
            byte[] speedLimitApiResponseBytes,
            DataStore dataStore,
            Trip trip)
    {
        if (speedLimitApiResponseBytes != null) {
            SpeedLimitDataPoint speedLimitData = new SpeedLimitDataPoint(
                    trip.timestamp,
                    speedLimitApiResponseBytes);
            dataStore.save(speedLimitData);
        }
        replayTripData(
                dataStore,
                trip,
                speedLimitApiResponseBytes,
                true);
    }

    /**
     * Reads the SDK config on every call; replay needs computePgrDistance set to true and debug
     * mode enabled by CleanupConfigParser.
     */
    private boolean isReplayEnabled() {
        SdkConfig sdkConfig = GallevoSharedPreferences.getInstance(context).getSdkConfig();
        MiscSdkConfig miscConfig = sdkConfig.misc;
        return miscConfig != null &&
                Boolean.TRUE.equals(miscConfig.computePgrDistance) &&
                CleanupConfigParser.isDebugEnabled(dataStore.getSdkConfig());
    }

    /**
     * Analyze the trip for any post trip information such as vehicle tagging or speeding events.
     * Returns false when the analysis could not be completed.
     *
     * @param context     android context
     * @param sdkDataStore   data store
     * @param trip        trip to be analyzed
     * @param tripCallback trip callback
     */
    public boolean analyzeTrip(
            Context context,
            final DataStore sdkDataStore,
            final Trip trip,
            boolean postedSpeedLimitsIfAvailable,
            final TripStepper tripStepper,
            final PostTripAnalysisState tripCallback,
            kotlinx.coroutines.Job cancelChecker)
    {
        // Must run on a worker thread: it blocks on HTTP calls and on runBlocking tasks sent to
        // the SDK handler, so calling it from either looper is rejected.
        LooperAssertions.assertNotOnLooper(Looper.getMainLooper());
        LooperAssertions.assertNotOnLooper(ThreadHandlers.getLooper());
        // These fields must be set before any phase method runs, because those methods read them
        // without checks.
        this.context = context.getApplicationContext();
        this.cancelChecker = cancelChecker;
        dataStore = GallevoSharedPreferences.getInstance(this.context);
        dataStore.setCurrentVehicleType(trip.vehicleType);
        analysisTracker = new TripClassifierFactory(
                this.context,
                dataStore.getDriverId(),
                sdkDataStore);

        GallevoLogger.logDebugTagged(TAG, "analyzeTrip", "Post trip analysis for trip: %d", trip.timestamp);

        // Invalid trips skip every phase: they are marked analyzed, scored and given debug data in
        // one blocking task, and the method returns true.
        if (!trip.isValid) {
            GallevoHandlerDispatcher gallevoHandlerDispatcher = GallevoHandlerDispatcher.getInstance(context);
            gallevoHandlerDispatcher.runBlocking(new Callable<Void>() {
                @Override
                public Void call() {
                    trip.state = Trip.State.ANALYZED;
                    sdkDataStore.update(trip);
                    TripUtil.scoreTrip(context, trip, sdkDataStore);
                    TripUtil.saveVehicleTaggingDebugData(context, dataStore, trip, sdkDataStore);
                    return null;
                }
            });

            return true;
        }

        // The window is 86,400,000 ms. A trip that started 25 hours ago takes the timeout branch
        // and is finalized without beacon lookup or a speed limit fetch.
        if ((TimeSource.now() - trip.timestamp) < (24 * 60 * 60 * 1000)) {
            // Both phases run on every pass, even when tagging fails, so speeding work can finish
            // in the same run.
            boolean isTaggingComplete = tagVehicleWithBeacon(context, sdkDataStore, trip);
            boolean isSpeedingComplete = detectSpeedingEvents(
                    postedSpeedLimitsIfAvailable,
                    sdkDataStore,
                    trip);
            if (isTaggingComplete) {
                if (tripStepper != null) {
                    SdkConfig sdkConfig = dataStore.getSdkConfig();
                    TripStepper.StepResult stepResult = tripStepper.step(
                            trip,
                            sdkConfig == null ? null : sdkConfig.tripDetection,
                            cancelChecker
                    );
                    // A changed stepper result is saved through a blocking task before the
                    // continuation is resumed.
                    if (stepResult.getId() != trip.tripTypeV2) {
                        GallevoHandlerDispatcher.getInstance(this.context).runBlocking(new TripTypeUpdateTask(trip, stepResult, sdkDataStore));
                    }
                    // The continuation is always resumed before the status check, even when the
                    // step is not done.
                    stepResult.getResumeContinuation().invoke();
                    if (stepResult.getStatus() != TripStepper.StepResult.StepStatus.DONE) {
                        return false;
                    }
                }
                // Finalizing needs tagging, the stepper (if any) and speeding to be done.
                // Finalizing and clearing the status happen in one blocking task, so the status is
                // cleared only after the trip is stored.
                if (isSpeedingComplete) {
                    GallevoHandlerDispatcher.getInstance(context).runBlocking(new Callable<Void>() {
                        @Override
                        public Void call() {
                            finishAnalysis(PostTripAnalyzer.this, sdkDataStore, trip);
                            clearPhaseStatus(PostTripAnalyzer.this, trip.timestamp);
                            analysisTracker.purgeOlderThan(trip.timestamp);
                            return null;
                        }
                    });
                    return true;
                }
            }
            // False tells the caller the trip is not finished; phases already recorded are skipped
            // on the next run.
            return false;
        } else {
            // Timeout finalization runs debug data, extrapolation, a replay without speed limit
            // data, finalizing, status clearing and tracker purging in one blocking task, and
            // always returns true.
            GallevoLogger.logDebugTagged(TAG, "analyzeTrip", "Marking the trip as analyzed because of timeout");
            GallevoHandlerDispatcher gallevoHandlerDispatcher = GallevoHandlerDispatcher.getInstance(context);
            gallevoHandlerDispatcher.runBlocking(new Callable<Void>() {
                @Override
                public Void call() {
                    TripUtil.saveVehicleTaggingDebugData(context, dataStore, trip, sdkDataStore);

                    // Run trip start extrapolation for processing the debug data
                    extrapolateTripStart(PostTripAnalyzer.this, sdkDataStore, trip);

                    // Replay trip data without posted speed data
                    replayWithSpeedLimit(null, sdkDataStore, trip);

                    finishAnalysis(PostTripAnalyzer.this, sdkDataStore, trip);
                    clearPhaseStatus(PostTripAnalyzer.this, trip.timestamp);
                    analysisTracker.purgeOlderThan(trip.timestamp);
                    return null;
                }
            });

            return true;
        }
    }

    /**
     * Marks the trip analyzed, scores it and stores it before recording the latency and sending
     * the analyzed notification.
     */
    public static void finishAnalysis(final PostTripAnalyzer postTripAnalyzer, final DataStore sdkDataStore, Trip trip) {
        trip.state = Trip.State.ANALYZED;
        TripUtil.scoreTrip(postTripAnalyzer.context, trip, sdkDataStore);
        sdkDataStore.update(trip);
        final String driverId = GallevoSharedPreferences.getInstance(postTripAnalyzer.context).getDriverId();

        // Latency is measured from the trip end, not its start; a trip that ended 90 seconds ago
        // records 90000.
        long timeSinceTripEnded = TimeSource.now() - trip.timestampEnd;
        SdkManager.getInstance(postTripAnalyzer.context)
                .getPeriodRecorder().saveTripInternalData("tripAnalysisLatency", timeSinceTripEnded, trip.timestamp);

        // The drive-analyzed broadcast is sent only after the analyzed trip has been stored.
        SdkCallbackManager2.notifyTripAnalyzed(postTripAnalyzer.context, trip, driverId);
    }

    /**
     * Static entry point to the private extrapolation, used by analyzeTrip's timeout task.
     */
    public static void extrapolateTripStart(final PostTripAnalyzer postTripAnalyzer, DataStore sdkDataStore, Trip trip) {
        postTripAnalyzer.runTripStartExtrapolation(sdkDataStore, trip);
    }

    /**
     * Replays without speed limit data, so only replay debugging can make it do any work;
     * otherwise it only sets pgrDistance to -1.
     */
    public static void replayTrip(final PostTripAnalyzer postTripAnalyzer, DataStore sdkDataStore, Trip trip) {
        postTripAnalyzer.replayTripData(sdkDataStore, trip, null, false);
    }

    /**
     * Returns the tracker created by the last analyzeTrip call, or null before the first call.
     */
    public static TripClassifierFactory getAnalysisTracker(final PostTripAnalyzer postTripAnalyzer) {
        return postTripAnalyzer.analysisTracker;
    }

    /**
     * Returns the preferences set by analyzeTrip, or null before the first call.
     */
    public static GallevoSharedPreferences getDataStore(final PostTripAnalyzer postTripAnalyzer) {
        return postTripAnalyzer.dataStore;
    }
}
