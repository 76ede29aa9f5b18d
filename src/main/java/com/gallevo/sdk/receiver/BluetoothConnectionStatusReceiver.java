/*
 * Reacts to Bluetooth ACL connect and disconnect broadcasts. It first looks up the registered
 * vehicle whose Bluetooth address equals the device's, then, when the SDK config allows it,
 * records connections through BluetoothConnectionTracker or, on disconnect, saves a finished
 * connection record and removes the device from the stored active set. When a registered vehicle's
 * device has just connected, it either starts an in-drive trip (no trip active and the SDK
 * running) or tells the active trip's monitor which vehicle's stereo is connected.
 */
package com.gallevo.sdk.receiver;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.GallevoVehicleInfo;
import com.gallevo.sdk.data.GallevoBluetoothDevice;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.AndroidApi;
import com.gallevo.sdk.internal.BluetoothConnectionTracker;
import com.gallevo.sdk.internal.BusinessHours;
import com.gallevo.sdk.internal.DataStore;
import com.gallevo.sdk.internal.DriveState;
import com.gallevo.sdk.internal.RecognizedActivityPair;
import com.gallevo.sdk.internal.SdkConfig;
import com.gallevo.sdk.internal.CleanupConfigParser;
import com.gallevo.sdk.internal.DriveDetectionSource;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothConnectionStatusReceiver extends BaseReceiver {

    @Override
    public void handleIntent(final Context context, final Intent intent) {
        // The business-hours check runs before posting, and the posted work always passes active
        // as false, so this path treats every connection as arriving outside a trip.
        if (!BusinessHours.pauseIfOutsideBusinessHours(context)) {

            ThreadHandlers.post(context, new Runnable() {
                @Override
                public final void run() {
                    BluetoothConnectionStatusReceiver.this.handleConnectionIntent(context, intent, false);
                }
            });
        }
    }

    private void handleConnectionIntent(Context context, Intent intent, boolean active) {
        GallevoVehicleInfo bluetoothInfo;
        String bluetoothAddress;
        // Nothing happens for a null intent or without the motion permission.
        if (intent != null && AndroidApi.hasMotionPermission(context)) {
            long now = TimeSource.now();
            String action = intent.getAction();
            // The double negation lets only the connected and disconnected actions through; every
            // other action is ignored.
            if (!(!"android.bluetooth.device.action.ACL_CONNECTED".equals(action) &&
                    !"android.bluetooth.device.action.ACL_DISCONNECTED".equals(action))) {
                boolean isConnected = "android.bluetooth.device.action.ACL_CONNECTED".equals(intent.getAction());
                BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                if (bluetoothDevice != null) {
                    String address = bluetoothDevice.getAddress();
                    GallevoSharedPreferences sharedPreferences = GallevoSharedPreferences.getInstance(context);
                    SdkConfig sdkConfig = sharedPreferences.getSdkConfig();
                    List<GallevoVehicleInfo> vehicleInfoList = sharedPreferences.getVehicleInfoList();
                    if (vehicleInfoList.isEmpty()) {
                        bluetoothInfo = null;
                    } else {
                        // First vehicle whose bluetooth address matches the device.
                        bluetoothInfo = null;
                        // The outer loop runs exactly once over the single device; the first
                        // vehicle in list order with the same address wins, and a device with no
                        // match leaves bluetoothInfo null.
                        for (BluetoothDevice device : Collections.singletonList(bluetoothDevice)) {
                            for (GallevoVehicleInfo vehicleInfo : vehicleInfoList) {
                                if (Objects.equals(device.getAddress(), vehicleInfo.getBluetoothAddress())) {
                                    bluetoothInfo = vehicleInfo;
                                    break;
                                }
                            }
                            if (bluetoothInfo != null) {
                                break;
                            }
                        }
                    }
                    // Connection bookkeeping depends only on this config check, not on whether a
                    // vehicle matched.
                    if (CleanupConfigParser.isLocationEnabled(sdkConfig)) {
                        if (isConnected) {
                            if (bluetoothInfo == null) {
                                // An unmatched device is still tracked, with a null vehicle id.
                                bluetoothAddress = null;
                            } else {
                                bluetoothAddress = bluetoothInfo.getVehicleId();
                            }
                            BluetoothConnectionTracker.updateConnectedBluetoothDeviceInfo(context, bluetoothDevice, now, bluetoothAddress);
                        } else {
                            GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
                            DataStore dataStore = DataStore.getInstance();
                            try {
                                JSONObject activeBluetoothDevices = preferences.getActiveBluetoothDevices();
                                // The device id comes from the generated-id map keyed by address;
                                // if the address or the id is absent, org.json throws
                                // JSONException, which is logged and leaves the stored active set
                                // unchanged.
                                String deviceId = preferences.getGeneratedBluetoothDeviceIds().getString(bluetoothDevice.getAddress());
                                long connectedTimestamp = activeBluetoothDevices.getLong(deviceId);
                                int majorDeviceClass = -1;
                                // -1 marks a device class that the device does not report.
                                int deviceClass = -1;
                                BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
                                if (bluetoothClass != null) {
                                    majorDeviceClass = bluetoothClass.getMajorDeviceClass();
                                    deviceClass = bluetoothClass.getDeviceClass();
                                }
                                // The record spans from the stored connection time to now, and its
                                // own timestamp is set to now as well.
                                GallevoBluetoothDevice gallevoBluetoothDevice = new GallevoBluetoothDevice(connectedTimestamp, now, deviceId, majorDeviceClass, deviceClass);
                                gallevoBluetoothDevice.timestamp = now;
                                dataStore.save(gallevoBluetoothDevice);
                                // The device is removed and the active set written back only after
                                // the record has been saved.
                                activeBluetoothDevices.remove(deviceId);
                                preferences.setActiveBluetoothDevices(activeBluetoothDevices);
                            } catch (JSONException e) {
                                GallevoLogger.logDebugWithThrowable("BluetoothManager", "updateDisconnectedBluetoothDeviceInfo", e, "Bluetooth disconnection update failed for " + bluetoothDevice.getName() + " at: " + now);
                            }
                        }
                    }
                    if (bluetoothInfo != null) {
                        GallevoLogger.logDebugTagged("BluetoothConnectionStatusReceiver", "handleIntent", "%s %s: %s (%s)", isConnected ? "Connected to" : "Disconnected from", bluetoothInfo.getVehicleId(), address, bluetoothDevice.getName());
                        SdkManager singleton = SdkManager.getInstance(context);
                        // Disconnects end here; only a connection to a registered vehicle's device
                        // goes further.
                        if (singleton != null && isConnected) {
                            if (!active) {
                                // With no trip active and the SDK not running, the connection is
                                // ignored.
                                if (!singleton.isRunning()) {
                                    return;
                                }
                                GallevoLogger.logDebugTagged("BluetoothConnectionStatusReceiver", "handleIntent", "Updated connected vehicle id to %s: %s", bluetoothDevice.getName(), bluetoothDevice.getAddress());
                                // The vehicle id is stored as the connected stereo vehicle before
                                // any drive is started.
                                sharedPreferences.setConnectedBluetoothStereoVehicleId(bluetoothInfo.getVehicleId());
                                GallevoLogger.logDebugTagged("BluetoothConnectionStatusReceiver", "handleIntent", "Detected trip due to bluetooth connection with associated vehicle: %s", bluetoothDevice.getName());
                                SdkManager singleton2 = SdkManager.getInstance(context);
                                if (singleton2 != null) {
                                    // A drive is started as IN_DRIVE from the Bluetooth source
                                    // only if awaitTaskCompletion succeeds, and startDriveInternal
                                    // is repeated when no feedback manager exists after the first
                                    // call.
                                    if (singleton2.awaitTaskCompletion(context, 1)) {
                                        RecognizedActivityPair recognizedActivityPair = new RecognizedActivityPair(DriveDetectionSource.Bluetooth);
                                        singleton2.startDriveInternal(DriveState.IN_DRIVE, null, recognizedActivityPair);
                                        if (singleton2.getFeedbackManager() == null) {
                                            singleton2.startDriveInternal(DriveState.IN_DRIVE, null, recognizedActivityPair);
                                            return;
                                        }
                                        return;
                                    } else {
                                        GallevoLogger.logDebugTagged("BluetoothConnectionStatusReceiver", "startTripManager", "Failed to start the trip service. Not starting the trip manager.");
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                // With a trip active, only the current trip monitor is told which
                                // vehicle's stereo connected; no new drive is started.
                                singleton.getFeedbackManager().getTripMonitor().updateConnectedStereoVehicle(bluetoothInfo.getVehicleId());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleIntentFlagged(Context context,  Intent intent, boolean active, boolean businessHours) {
        // The business-hours check applies only when businessHours is true, and the handling then
        // runs directly instead of being posted to a handler.
        if (!businessHours || !BusinessHours.pauseIfOutsideBusinessHours(context)) {
            handleConnectionIntent(context, intent, active);
        }
    }
}
