/*
 * Receives local broadcasts of trip data points and hands each one to a TripManager according to
 * the intent action. register subscribes to every action that onIntentReceived handles, so it must
 * be called with the LocalBroadcastManager before any point can arrive. Data points are Parcelable
 * extras under "DATA_POINT_EXTRA_KEY", while the drive detection mode is a Serializable extra
 * under "DRIVE_DETECTION_MODE_EXTRA_KEY". GPS, motion, high-frequency GPS and phone-state points
 * that are missing from the intent are dropped without reaching TripManager.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.DistractedDrivingPhoneState;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

/**
 * The TripManager passed in at construction receives every forwarded point, and it is also the
 * monitor locked for drive detection mode changes.
 */
public final class DataPointReceiver extends GuardedReceiver {
    TripManager tripManager;

    public DataPointReceiver(TripManager tripManager) {
        this.tripManager = tripManager;
    }

    /**
     * Matches the action against each known string in turn, so at most one branch runs, and an
     * action that matches none of them is ignored.
     */
    @Override
    public final void onIntentReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.gallevo.sdk.GPS")) {
            GPS gps2 = (GPS) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            if (gps2 != null) {
                TimeSource.now();
                this.tripManager.processGps(gps2);
                return;
            }
            return;
        } else if (action.equals("com.gallevo.sdk.Motion")) {
            Motion motion = (Motion) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            if (motion != null) {
                TimeSource.now();
                this.tripManager.processMotion(motion);
                return;
            }
            return;
        } else if (action.equals("com.gallevo.sdk.RecognizedActivity")) {
            RecognizedActivity recognizedActivity = (RecognizedActivity) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            long j = recognizedActivity.timestamp;
            TimeSource.now();
            this.tripManager.processRecognizedActivity(recognizedActivity);
            return;
        } else if (action.equals(EventManager.getIntentAction(EventType.Accident)) || action.equals(EventManager.getIntentAction(EventType.NearAccident))) {
            Event event = (Event) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            long longExtra = intent.getLongExtra("EventTripStartTimestamp", -1L);
            return;
        } else if (action.equals("com.gallevo.sdk.DriveDetectionMode")) {
            // The mode is applied to the TripManager's processor while holding the TripManager's
            // monitor, so the change does not interleave with other code synchronized on that same
            // object.
            GallevoDriveDetectionMode gallevoDriveDetectionMode = (GallevoDriveDetectionMode) intent.getSerializableExtra("DRIVE_DETECTION_MODE_EXTRA_KEY");
            TripManager tripManager = this.tripManager;
            synchronized (tripManager) {
                tripManager.processor.setDriveDetectionMode(gallevoDriveDetectionMode);
            }
            return;
        } else if (action.equals("com.gallevo.sdk.HighFreqGps")) {
            HighFreqGps highFreqGps = (HighFreqGps) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            // Unlike the other null checks here, a missing high-frequency point is logged before
            // it is dropped.
            if (highFreqGps == null) {
                GallevoLogger.logDebugTagged("DataPointReceiver", "onHandleIntent", "Received null high freq gps point in DataPointReceiver");
                return;
            }
            TimeSource.now();
            this.tripManager.processHighFreqGps(highFreqGps);
            return;
        } else if (action.equals("com.gallevo.sdk.DistractedDrivingPhoneState")) {
            DistractedDrivingPhoneState phoneState = (DistractedDrivingPhoneState) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            if (phoneState != null) {
                TimeSource.now();
                this.tripManager.processDistractedDrivingPhoneState(phoneState);
            }
            return;
        }
    }

    /**
     * Builds one filter with all eight actions handled above, including the two strings
     * EventManager returns for Accident and NearAccident, and subscribes through the inherited
     * two-argument register.
     */
    public final void register(LocalBroadcastManager broadcastManager) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gallevo.sdk.GPS");
        intentFilter.addAction("com.gallevo.sdk.Motion");
        intentFilter.addAction("com.gallevo.sdk.DistractedDrivingPhoneState");
        intentFilter.addAction(EventManager.getIntentAction(EventType.Accident));
        intentFilter.addAction(EventManager.getIntentAction(EventType.NearAccident));
        intentFilter.addAction("com.gallevo.sdk.RecognizedActivity");
        intentFilter.addAction("com.gallevo.sdk.DriveDetectionMode");
        intentFilter.addAction("com.gallevo.sdk.HighFreqGps");
        register(broadcastManager, intentFilter);
    }
}
