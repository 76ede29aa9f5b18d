/*
 * Turns Bluetooth LE scan results delivered by intent into trip decisions. handleIntent moves the
 * work onto a handler and runs handleScanIntent with the receiver's current trip state and the
 * business-hours check on, while handleIntentFlagged lets the caller choose both and runs on the
 * caller's thread. For the first recognised beacon, it either stops beacon scanning and starts a
 * possible drive when no trip is active, or hands the beacon to the active trip's vehicle tagging
 * manager and cancels its beacon scanner.
 */
package com.gallevo.sdk.receiver;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.data.ScannedBeaconInfo;
import com.gallevo.sdk.internal.AndroidApi;
import com.gallevo.sdk.internal.ActiveTrip;
import com.gallevo.sdk.internal.BackoffRetryTask;
import com.gallevo.sdk.internal.BeaconLogger;
import com.gallevo.sdk.internal.BeaconUtility;
import com.gallevo.sdk.internal.BusinessHours;
import com.gallevo.sdk.internal.DriveState;
import com.gallevo.sdk.internal.RecognizedActivityPair;
import com.gallevo.sdk.internal.DriveDetectionSource;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.TripManager;
import com.gallevo.sdk.internal.VehicleTaggingManager;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;

import java.util.Collections;
import java.util.List;

public final class BeaconReceiver extends BaseReceiver {
    /**
     * Copied from the argument on each intent handled on Android 8.0 or later and read while
     * walking the results.
     */
    private boolean active;

    @Override
    public void handleIntent(Context context, Intent intent) {
        ThreadHandlers.post(context, () -> runScanHandler(this, context, intent));
    }

    public static final void runScanHandler(BeaconReceiver beaconReceiver, Context context, Intent intent) {
        beaconReceiver.handleScanIntent(context, intent, beaconReceiver.isTripActive(context), true);
    }

    private void handleScanIntent(Context context, Intent intent, boolean active, boolean busyHours) {
        // Returns early when the business-hours check pauses the SDK; the check is skipped
        // entirely when busyHours is false.
        if (busyHours && BusinessHours.pauseIfOutsideBusinessHours(context)) {
            return;
        }

        String extraScanResults = "android.bluetooth.le.extra.LIST_SCAN_RESULT";
        String extraErrorCode = "android.bluetooth.le.extra.ERROR_CODE";
        String extraCallbackType = "android.bluetooth.le.extra.CALLBACK_TYPE";
        String tag = "BeaconReceiver";

        // Scan results arrive by intent only from Android 8.0 onward, so on older versions the
        // intent is ignored.
        if (AndroidApi.isAtLeastOreo()) {
            this.active = active;
            // -1 stands for a missing extra; an error code that is present is only logged, and the
            // results list is still processed.
            int callbackType = intent.getIntExtra(extraCallbackType, -1);
            int errorCode = intent.getIntExtra(extraErrorCode, -1);
            List<ScanResult> results = intent.getParcelableArrayListExtra(extraScanResults);
            // A missing list is treated as empty, so the loop does nothing.
            if (results == null) {
                results = Collections.emptyList();
            }
            if (errorCode != -1) {
                GallevoLogger.logDebugTagged(tag, "handleIntent", "BleReceiver error code: " + errorCode);
            } else {
                GallevoLogger.logDebugTagged(tag, "handleIntent", "BleReceiver callbackType received: " + callbackType);
            }
            // Handling stops at the first beacon that gets processed.
            for (ScanResult result : results) {
                ScannedBeaconInfo beaconInfo = BeaconUtility.parseBeacon(result);
                // Results that do not parse to a beacon are skipped.
                if (beaconInfo != null) {
                    GallevoLogger.logDebugTagged(tag, "handleIntent", "Beacon scanned: " + beaconInfo);
                    if (!this.active) {
                        GallevoLogger.logDebugTagged("BeaconReceiver", "processBeacon", "Detected a potential trip using beacon.");
                        // Scanning stops before the drive start is attempted, and the method
                        // returns afterwards even when no SdkManager exists or the start fails.
                        BeaconLogger.stopBeaconScan(context);
                        SdkManager impl = SdkManager.getInstance(context);
                        if (impl != null) {
                            if (impl.awaitTaskCompletion(context, 4)) {
                                RecognizedActivityPair recognizedActivityPair = new RecognizedActivityPair(DriveDetectionSource.Beacon);
                                impl.startDriveInternal(DriveState.MAYBE_IN_DRIVE, null, recognizedActivityPair);
                                // startDriveInternal is called a second time when no feedback
                                // manager exists after the first call.
                                if (impl.getFeedbackManager() == null) {
                                    impl.startDriveInternal(DriveState.MAYBE_IN_DRIVE, null, recognizedActivityPair);
                                }
                            } else {
                                GallevoLogger.logDebugTagged("BeaconReceiver", "startTripManager", "Failed to start the trip service. Not starting the trip manager.");
                            }
                        }
                        return;
                    } else {
                        SdkManager impl = SdkManager.currentInstance();
                        ActiveTrip activeTrip = null;
                        VehicleTaggingManager tripMonitor = null;
                        if (impl != null) {
                            TripManager feedbackManager = impl.getFeedbackManager();
                            if (feedbackManager != null) {
                                activeTrip = feedbackManager.currentActiveDrive();
                            }
                        }
                        if (impl != null) {
                            TripManager feedbackManager2 = impl.getFeedbackManager();
                            if (feedbackManager2 != null) {
                                tripMonitor = feedbackManager2.getTripMonitor();
                            }
                        }
                        // The beacon is consumed only with both an active drive and a trip
                        // monitor; otherwise the loop moves on to the next result.
                        if (activeTrip != null && tripMonitor != null) {
                            tripMonitor.onBeaconScanned(beaconInfo);
                            BackoffRetryTask beaconScanner = tripMonitor.getBeaconScanner();
                            if (beaconScanner != null) {
                                beaconScanner.cancel();
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleIntentFlagged(Context context, Intent intent, boolean active, boolean businessHours) {
        // Runs on the caller's thread with the trip state and business-hours choice the caller
        // passes in.
        handleScanIntent(context, intent, active, businessHours);
    }
}
