/*
 * Static front end over one lazily created SdkCallbackManager that sends SDK callbacks to the host
 * app, plus the handler for the app's completion broadcasts. The notify methods forward trip,
 * accident, shift and state data to the dispatcher. handleBroadcast works by action string: it
 * deletes the matching stored callback record, clears drive info after trip end and analysis,
 * schedules cleanup after analysis and records accident callback latency. init, each notify method
 * and handleBroadcast create the dispatcher on first use, so none of them needs another called
 * first.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.AccidentInfo;
import com.gallevo.sdk.DriveStartInfo;
import com.gallevo.sdk.GallevoShiftDetail;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Trip;

/**
 * Dispatches different types of callbacks.
 */
public final class SdkCallbackManager2 {

    /**
     * Null until the first call that needs it, which is what isUninitialized reports; once set, it
     * is never cleared here.
     */
    private static SdkCallbackManager dispatcher;

    /**
     * Synchronized so that two threads calling at once cannot create two dispatchers.
     */
    private static synchronized SdkCallbackManager getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new SdkCallbackManager();
        }
        return dispatcher;
    }

    /**
     * Only the trip's timestamp is passed on, so the dispatcher identifies the trip by that
     * timestamp together with the SDK driver id.
     */
    public static void notifyTripAnalyzed(Context context, Trip trip, String sdkDriverId) {
        getDispatcher().broadcastTripAnalyzed(context, trip.timestamp, sdkDriverId);
    }

    /**
     * Creates the dispatcher if needed and has it resend the callbacks it still holds as pending.
     */
    public static void init(Context context) {
        getDispatcher().broadcastPendingCallbacks(context);
    }

    /**
     * Reads the field without the lock; true just means no method has created the dispatcher yet.
     */
    public static boolean isUninitialized() {
        return dispatcher == null;
    }

    public static void handleBroadcast(Context context, Intent intent) {
        // Creates the dispatcher if it does not exist yet
        getDispatcher();
        // Trip start: the drive id in the DriveStartInfo extra is parsed as a long trip timestamp,
        // so a non-numeric id throws NumberFormatException. The TRIP_START record is deleted from
        // the current SDK instance's store only when both the instance and its store exist.
        if ("com.gallevo.sdk.drive_start".equals(intent.getAction())) {
            SdkManager sdkInstance = SdkManager.currentInstance();
            DriveStartInfo driveStartInfo = "com.gallevo.sdk.drive_start".equals(intent.getAction())
                    ? (DriveStartInfo) intent.getParcelableExtra("data") : null;
            long tripTimestamp = Long.parseLong(driveStartInfo.driveId);
            if (sdkInstance != null) {
                SdkCallbackDataStore listener = sdkInstance.getCallbackCompletionListener();
                if (listener != null) {
                    listener.deleteCallback(tripTimestamp, CallbackEventType.TRIP_START);
                }
            }
        } else if ("com.gallevo.sdk.drive_end".equals(intent.getAction())) {
            // Trip end: the SDK instance is looked up by the driver id sent with the broadcast,
            // not by taking the current one, and a missing "data" extra gives -1 as the timestamp.
            // The drive info map entry is removed before the store record, and it is removed even
            // when no instance exists for that driver.
            long tripTimestamp = intent.getLongExtra("data", -1L);
            String driverId = intent.getStringExtra("driver_id");
            SdkManager sdkInstance = SdkManager.forDriver(driverId);
            DriveInfoMapHolder.DriveInfoMap companion = DriveInfoMapHolder.DriveInfoMap.INSTANCE;
            CallbackEventType callbackEvent = CallbackEventType.TRIP_END;
            companion.removeDriveInfo(tripTimestamp, driverId, callbackEvent);
            if (sdkInstance != null) {
                SdkCallbackDataStore listener = sdkInstance.getCallbackCompletionListener();
                if (listener != null) {
                    listener.deleteCallback(tripTimestamp, callbackEvent);
                }
            }
        } else if ("com.gallevo.sdk.drive_analyzed".equals(intent.getAction())) {
            // Same clean-up as trip end, but for TRIP_ANALYZED. Afterwards the cleanup job is
            // scheduled with the current instance's executor and trip database, and it is skipped
            // when there is no current instance.
            long tripTimestamp = intent.getLongExtra("data", -1L);
            String driverId = intent.getStringExtra("driver_id");
            SdkManager sdkInstance = SdkManager.forDriver(driverId);
            DriveInfoMapHolder.DriveInfoMap companion = DriveInfoMapHolder.DriveInfoMap.INSTANCE;
            CallbackEventType callbackEvent = CallbackEventType.TRIP_ANALYZED;
            companion.removeDriveInfo(tripTimestamp, driverId, callbackEvent);
            if (sdkInstance != null) {
                SdkCallbackDataStore listener = sdkInstance.getCallbackCompletionListener();
                if (listener != null) {
                    listener.deleteCallback(tripTimestamp, callbackEvent);
                }
            }
            GallevoLogger.logDebugTagged("SdkCallbackManager", "onAppBroadcastCompletion",
                    "Scheduling cleanup task on analysis callback broadcast completion");
            SdkManager components = SdkManager.currentInstance();
            if (components != null) {
                JobScheduleUtils.scheduleCleanupTask(context, components.getExecutor(), components.getTripDatabase());
            }
        } else if ("com.gallevo.sdk.accident".equals(intent.getAction())) {
            // Accident: both callback timestamps default to -1 when absent. When an SDK instance
            // exists, the drive id, accident time, callback timestamps and callback type are saved
            // through its period recorder. In every case the same timestamps, the type's value and
            // the accident time are re-sent as a local broadcast within the app process.
            long callbackStartTimestamp = intent.getLongExtra("public_callback_start_timestamp_key", -1L);
            long callbackEndTimestamp = intent.getLongExtra("public_callback_end_timestamp_key", -1L);
            AccidentInfo accidentInfo = null;
            if ("com.gallevo.sdk.accident".equals(intent.getAction())) {
                accidentInfo = (AccidentInfo) intent.getParcelableExtra("data");
            }
            EventCallbackType callbackType = GallevoIntent.getAccidentCallbackType(intent);
            SdkManager components = SdkManager.currentInstance();
            if (components != null) {
                DebugDataManager latencyTracker = components.getPeriodRecorder();
                latencyTracker.saveAccidentCallbackDelay(Long.parseLong(accidentInfo.driveId), accidentInfo.timestampMillis,
                        callbackStartTimestamp, callbackEndTimestamp, GallevoIntent.getAccidentCallbackType(intent));
            }
            long eventTimestamp = accidentInfo.timestampMillis;
            Intent latencyIntent = new Intent("collision_latency_callback_event");
            latencyIntent.putExtra("callback_start_timestamp", callbackStartTimestamp);
            latencyIntent.putExtra("callback_end_timestamp", callbackEndTimestamp);
            latencyIntent.putExtra("callback_type", callbackType.getValue());
            latencyIntent.putExtra("event_timestamp", eventTimestamp);
            LocalBroadcastManager.getInstance(context).sendBroadcast(latencyIntent);
        } else if ("com.gallevo.sdk.refresh_business_hours".equals(intent.getAction())) {
            // A business-hours refresh has no trip, so -1 is passed as the timestamp when deleting
            // the BUSINESS_HOURS_CHANGED record.
            SdkManager sdkInstance = SdkManager.currentInstance();
            if (sdkInstance != null) {
                SdkCallbackDataStore listener = sdkInstance.getCallbackCompletionListener();
                if (listener != null) {
                    listener.deleteCallback(-1L, CallbackEventType.BUSINESS_HOURS_CHANGED);
                }
            }
        }
    }

    public static void notifyAccident(Context context, AccidentInfo accidentInfo, EventCallbackType eventCallbackType) {
        getDispatcher().broadcastAccident(context, accidentInfo, eventCallbackType);
    }

    public static void notifyShiftDetail(Context context, GallevoShiftDetail shift) {
        getDispatcher().broadcastBusinessHoursChanged(context, shift);
    }

    public static void notifyTripEvent(Context context, Trip trip, Event event) {
        getDispatcher().broadcastDriveResume(context, trip, event);
    }

    public static void notifyTripLocation(Context context, Trip trip, GPS location) {
        getDispatcher().broadcastDriveStart(context, trip, location);
    }

    public static void notifyTripEnd(Context context, Trip trip, String sdkDriverId) {
        getDispatcher().broadcastTripEnd(context, trip.timestamp, sdkDriverId);
    }

    public static void notifyStateChange(Context context, boolean errorsFound, boolean warningsFound) {
        getDispatcher().broadcastSettingsChanged(context, errorsFound, warningsFound);
    }
}
