/*
 * Handles geofence transition intents from either Google Play services or HMS, told apart by the
 * intent action, and parses each into a GeofenceBreachEvent through MobileServicesUtility. The
 * public handleIntent posts its work to the ThreadHandlers handler, while handleIntentFlagged may
 * run it inline with a trip flag the caller supplies. The private handleIntent checks the event
 * and saves a GeofenceBreach record when the event carries a location. It then sends the local
 * "geofence_breach_event" broadcast and either re-arms an EXIT geofence during an active trip or
 * starts a possible drive. An event that is null, failed, or neither ENTRY nor EXIT resets the
 * last geofence addition timestamp to -1 and stops.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.GeofenceBreach;
import com.gallevo.sdk.data.GeofenceBreachEvent;
import com.gallevo.sdk.internal.BusinessHours;
import com.gallevo.sdk.internal.DriveDetectionSource;
import com.gallevo.sdk.internal.DataStore;
import com.gallevo.sdk.internal.GpsUtils;
import com.gallevo.sdk.internal.LocalBroadcastManager;
import com.gallevo.sdk.internal.MobileServicesUtility;
import com.gallevo.sdk.internal.RecognizedActivityPair;
import com.gallevo.sdk.internal.ScheduledTask;
import com.gallevo.sdk.internal.Strings;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.DriveState;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.manager.GeofenceManager;
import com.gallevo.sdk.manager.GeofenceTransitionType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * Holds no fields of its own, so each call works only from the Context and Intent it is given plus
 * the SdkManager singleton.
 */
public final class GeofenceReceiver extends BaseReceiver {
    // Re-registers the geofence for the breached transition without handling the breach itself.
    private final void refreshGeofence(Context context, Intent intent) {
        SdkManager gallevo = SdkManager.getInstance(context);
        if (gallevo == null) {
            return;
        }
        GeofenceManager geofenceManager = gallevo.getGeofenceManager();
        // Only the exact action "HMS_GEOFENCE_UPDATE_INTENT" selects HMS parsing; any other
        // action, including null, is parsed the other way.
        boolean isHmsGeofenceIntent = Objects.equals(intent.getAction(), "HMS_GEOFENCE_UPDATE_INTENT");
        GeofenceBreachEvent breachEvent = MobileServicesUtility.INSTANCE.getGeofenceBreachEvent(intent, isHmsGeofenceIntent);
        // A null event goes to fromValue as null. Only ENTRY or EXIT leads to
        // re-registration, so any other result leaves the geofences untouched.
        GeofenceTransitionType transitionType = GeofenceTransitionType.Companion.fromValue(
                breachEvent == null ? null : breachEvent.getTransition());
        if (transitionType == GeofenceTransitionType.EXIT || transitionType == GeofenceTransitionType.ENTRY) {
            geofenceManager.tryAddGeofence(context, transitionType, true);
        }
    }

    /**
     * Public entry point that reaches the private refreshGeofence through a static helper; it
     * checks neither business hours nor trip state before doing so.
     */
    public static void runRefreshGeofence(GeofenceReceiver receiver, Context context, Intent intent) {
        refreshGeofenceTask(receiver, context, intent);
    }

    /**
     * Does the same as runRefreshGeofence; both helpers call refreshGeofence in the same way.
     */
    public static void runRefreshGeofenceFlagged(GeofenceReceiver receiver, Context context, Intent intent) {
        refreshGeofenceFlaggedTask(receiver, context, intent);
    }

    /**
     * Both branches hand a Runnable to ThreadHandlers.post, so nothing here runs on the caller's
     * thread. When pauseIfOutsideBusinessHours returns true, a GeofenceDispatchRunnable with mode
     * 0 is posted instead of the direct dispatch task.
     */
    @Override
    public final void handleIntent(Context context, Intent intent) {
        Runnable task;
        if (BusinessHours.pauseIfOutsideBusinessHours(context)) {
            task = new GeofenceDispatchRunnable(this, context, intent, 0);
        } else {
            // Only run() does the work; execute() is left empty.
            task = new ScheduledTask() {
                @Override
                public final void execute() {
                }

                @Override
                public final void run() {
                    GeofenceReceiver receiver = GeofenceReceiver.this;
                    Context receiverContext = context;
                    // isTripActive is read when the task runs on the handler thread, not when the
                    // intent arrives, so a trip that starts in between is seen.
                    GeofenceReceiver.dispatchIntent(receiver, receiverContext, intent,
                            receiver.isTripActive(receiverContext));
                }
            };
        }

        ThreadHandlers.post(context, task);
    }

    /**
     * The business hours check applies only when isTimeAware is true; in that case a
     * GeofenceDispatchRunnable with mode 1 is posted. Otherwise the breach is processed right away
     * on the caller's thread, using the isTripActive value passed in.
     */
    @Override
    public final void handleIntentFlagged(Context context, Intent intent, boolean isTripActive, boolean isTimeAware) {
        if (isTimeAware && BusinessHours.pauseIfOutsideBusinessHours(context)) {
            ThreadHandlers.post(context, new GeofenceDispatchRunnable(this, context, intent, 1));
        } else {
            handleIntent(context, intent, isTripActive);
        }
    }

    /**
     * Main processing path, reached only through dispatchIntent or handleIntentFlagged. It returns
     * silently, without touching the stored timestamp, when there is no SdkManager or the SDK is
     * not in the foreground.
     */
    private final void handleIntent(Context context, Intent intent, boolean isTripActive) {
        SdkManager gallevo = SdkManager.getInstance(context);
        if (gallevo == null) {
            return;
        }
        if (!gallevo.isInForeground()) {
            return;
        }

        boolean isHmsGeofenceIntent = Objects.equals(
                intent.getAction(),
                "HMS_GEOFENCE_UPDATE_INTENT");
        MobileServicesUtility mobileServicesUtility = MobileServicesUtility.INSTANCE;
        GeofenceBreachEvent breachEvent = mobileServicesUtility.getGeofenceBreachEvent(intent, isHmsGeofenceIntent);
        if (breachEvent == null) {
            GallevoLogger.logDebugTagged(
                    "GeofenceReceiver",
                    "handleIntent",
                    "Geofence breach event is null from the intent",
                    new Object[0]);
            // Each of the three rejection paths stores -1 as the last geofence addition timestamp
            // and returns before any breach is saved or broadcast.
            gallevo.getSdkDatabase().setLastGeofenceAdditionTimestamp(-1L);
            return;
        }
        if (!breachEvent.isSuccess()) {
            GallevoLogger.logDebugTagged(
                    "GeofenceReceiver",
                    "handleIntent",
                    "Geofence breach event error: " + breachEvent.getErrorMsg(),
                    new Object[0]);
            gallevo.getSdkDatabase().setLastGeofenceAdditionTimestamp(-1L);
            return;
        }
        // Only ENTRY and EXIT pass the check below; any other mapped value, or null, is logged as
        // an error and rejected.
        GeofenceTransitionType transitionType = GeofenceTransitionType.Companion.fromValue(breachEvent.getTransition());
        if (transitionType != GeofenceTransitionType.EXIT
                && transitionType != GeofenceTransitionType.ENTRY) {
            GallevoLogger.logError(
                    "GeofenceReceiver",
                    "handleIntent",
                    "Geofence transition invalid type: " + transitionType);
            gallevo.getSdkDatabase().setLastGeofenceAdditionTimestamp(-1L);
            return;
        }

        // A null list of triggering geofences is only logged; processing carries on with the
        // location and the transition.
        if (breachEvent.getTriggeringGeofences() == null) {
            GallevoLogger.logDebugTagged(
                    "GeofenceReceiver",
                    "handleIntent",
                    "Triggering Geofences: null",
                    new Object[0]);
        }

        GeofenceManager geofenceManager = gallevo.getGeofenceManager();
        GPS gps = null;
        if (breachEvent.getLocation() != null) {
            gps = GpsUtils.fromLocation(breachEvent.getLocation());
        }
        if (gps != null) {
            // Builds a copy with receivedAtTimestamp set to now, while timestamp keeps the fix
            // time that is later stored as the breach timestamp.
            gps = new GPS.Builder(gps).setReceivedAtTimestamp(TimeSource.now()).build();
            GallevoLogger.logDebugTagged(
                    "GeofenceReceiver",
                    "handleIntent",
                    Strings.newBuilder("GEOFENCE_BREACH Geofence breach with speed: ")
                            .append(gps.rawSpeed)
                            .append(", hz acc: ")
                            .append(gps.horizontalAccuracy)
                            .append(", transition type: ")
                            .append(transitionType)
                            .append(" at location: (")
                            .append(gps.latitude)
                            .append(", ")
                            .append(gps.longitude)
                            .toString(),
                    new Object[0]);
            // Uses currentInstance rather than the gallevo fetched above; if it is null, only the
            // record is skipped, and the broadcast and the trip handling still run.
            SdkManager currentGallevo = SdkManager.currentInstance();
            if (currentGallevo == null) {
                GallevoLogger.logDebugTagged(
                        "GeofenceManager",
                        "saveGpsAsGeofenceBreach",
                        "GallevoImpl is null, skipping saving geofence breach in dataStore",
                        new Object[0]);
            } else {
                DataStore dataStore = currentGallevo.getTripDatabase();
                GeofenceBreach breach = new GeofenceBreach();
                breach.timestamp = gps.timestamp;
                // The stored data is the GPS upload map plus the transition name and, for HMS
                // intents, "source": "hms". For example, an HMS EXIT adds "transitionType": "EXIT"
                // and "source": "hms". If a put fails, the data falls back to an empty JSON
                // object.
                JSONObject breachData = new JSONObject(gps.asMapForUpload());
                try {
                    // transitionType is ENTRY or EXIT here because of the check above, so the null
                    // branch is not taken on this path.
                    breachData.put("transitionType", transitionType == null ? null : transitionType.name());
                    if (isHmsGeofenceIntent) {
                        breachData.put("source", "hms");
                    }
                    breach.data = breachData.toString();
                } catch (JSONException e) {
                    GallevoLogger.logDebugWithThrowable(
                            "GeofenceManager",
                            "fromGps",
                            e,
                            "Failed to add details to GeofenceBreach JSON object",
                            new Object[0]);
                    breach.data = new JSONObject().toString();
                }
                // receivedAtTimestamp is set after the JSON is built, so it can differ from the
                // value stamped on the GPS copy.
                breach.receivedAtTimestamp = TimeSource.now();
                dataStore.save(breach);
                dataStore.commit(true);
            }
        } else {
            GallevoLogger.logDebugTagged(
                    "GeofenceReceiver",
                    "handleIntent",
                    "Geofence breach location is null with transition type: " + transitionType,
                    new Object[0]);
        }

        // The broadcast goes out whether or not a location was present; its extra tells listeners
        // which case applies.
        boolean hasGeofenceBreachWithLocation = gps != null;
        Intent it = new Intent("geofence_breach_event")
                .putExtra("geofenceBreachWithLocation", hasGeofenceBreachWithLocation);
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);

        // During an active trip, a breach only re-arms an EXIT geofence and never starts a drive.
        if (isTripActive) {
            geofenceManager.tryAddGeofence(context, GeofenceTransitionType.EXIT, true);
        } else {
            GallevoLogger.logDebugTagged(
                    "GeofenceReceiver",
                    "handleIntent",
                    "POTENTIAL_TRIP_GEOFENCE Detected potential auto trip by geofence breach",
                    new Object[0]);
            // With no active trip, a drive can start only after awaitTaskCompletion(context, 4)
            // succeeds. On failure, an EXIT geofence is added with the flag false and the method
            // returns, so the breach location is not saved.
            SdkManager gallevoImpl = SdkManager.getInstance(context);
            if (gallevoImpl != null) {
                if (!gallevoImpl.awaitTaskCompletion(context, 4)) {
                    GallevoLogger.logDebugTagged(
                            "GeofenceReceiver",
                            "startTripManager",
                            "Failed to start the trip service. Not starting the trip manager.",
                            new Object[0]);
                    geofenceManager.tryAddGeofence(context, GeofenceTransitionType.EXIT, false);
                    return;
                }
                RecognizedActivityPair activityPair = new RecognizedActivityPair(DriveDetectionSource.GeofenceBreach);
                // Starts a MAYBE_IN_DRIVE drive tagged with the GeofenceBreach source. The same
                // call is made a second time if the feedback manager is still null after the
                // first.
                gallevoImpl.startDriveInternal(DriveState.MAYBE_IN_DRIVE, null, activityPair);
                if (gallevoImpl.getFeedbackManager() == null) {
                    gallevoImpl.startDriveInternal(DriveState.MAYBE_IN_DRIVE, null, activityPair);
                }
            }

            // Reached even when getInstance returned null, so the EXIT geofence is re-armed
            // whether or not a drive start was attempted.
            geofenceManager.tryAddGeofence(context, GeofenceTransitionType.EXIT, true);
            // Only fixes with horizontalAccuracy of 65 or less are saved as a breach location. For
            // example, an accuracy of 40 is saved and an accuracy of 80 is skipped. This save
            // comes on top of the GeofenceBreach record written earlier.
            if (gps != null && gps.horizontalAccuracy <= 65) {
                GallevoLogger.logDebugTagged(
                        "GeofenceReceiver",
                        "handleIntent",
                        "Saving geofence breach location",
                        new Object[0]);
                SdkManager currentGallevo = SdkManager.currentInstance();
                if (currentGallevo == null) {
                    GallevoLogger.logDebugTagged(
                            "GeofenceManager",
                            "saveGeofenceBreachLocation",
                            "GallevoImpl is null, skipping geofence breach location save in dataStore",
                            new Object[0]);
                } else {
                    DataStore dataStore = currentGallevo.getTripDatabase();
                    dataStore.saveBreachLocation(gps, true);
                    dataStore.commit(true);
                }
            }
        }
    }

    /**
     * Private helper used by runRefreshGeofenceFlagged; it does the same as refreshGeofenceTask.
     */
    private static final void refreshGeofenceFlaggedTask(GeofenceReceiver receiver, Context context, Intent intent) {
        receiver.refreshGeofence(context, intent);
    }

    private static final void refreshGeofenceTask(GeofenceReceiver receiver, Context context, Intent intent) {
        receiver.refreshGeofence(context, intent);
    }

    /**
     * Static bridge that lets the anonymous task reach the private three-argument handleIntent,
     * passing the trip flag through unchanged.
     */
    public static final void dispatchIntent(GeofenceReceiver receiver, Context context, Intent intent, boolean isTripActive) {
        receiver.handleIntent(context, intent, isTripActive);
    }
}
