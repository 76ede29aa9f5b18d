/*
 * Starts and stops a low-power Bluetooth LE scan whose matches reach BeaconReceiver through a
 * broadcast PendingIntent instead of a callback. startBeaconScanIfEnabled checks the stored SDK
 * config and the drive detection mode, then calls startBeaconScan, which gets its filter from
 * buildScanFilter. A static scanning flag is shared by the start and stop paths and keeps a second
 * start from being issued while one is running. stopBeaconScan finds the scan again by asking for
 * the same PendingIntent (BeaconReceiver, request code 100) without creating a new one.
 */
package com.gallevo.sdk.internal;

import android.app.PendingIntent;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.receiver.BeaconReceiver;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class BeaconLogger {
    /**
     * Held in memory only, so it starts as false in each new process; it is set after startScan
     * returns and cleared after stopScan returns.
     */
    private static boolean scanning = false;

    // Manufacturer data: UUID at bytes 2-17, optional values at 18-19 and 20-21; -1 leaves a value unmatched.
    public static ScanFilter buildScanFilter(UUID uuid, int major, int minor) {
        ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
        // Both arrays are 23 bytes long because setManufacturerData needs data and mask of the
        // same length; mask bytes left at 0 (0, 1, 22 and any value slot left unmatched) accept
        // any data byte.
        byte[] data = new byte[23];
        byte[] mask = new byte[23];
        int flags = BeaconUtility.DEFAULT_FLAGS;
        // Dropping the dashes leaves 32 hex digits, which the loop packs two at a time into 16
        // bytes, high digit first; for example "a1" gives (10 << 4) + 1 = 161, stored as the byte
        // -95.
        String hex = uuid.toString().replace("-", "");
        int length = hex.length();
        byte[] uuidBytes = new byte[(length / 2)];
        for (int index = 0; index < length; index += 2) {
            uuidBytes[index / 2] = (byte) ((Character.digit(hex.charAt(index), 16) << 4) + Character.digit(hex.charAt(index + 1), 16));
        }
        System.arraycopy(uuidBytes, 0, data, 2, 16);
        // A mask byte of -1 has all bits set, so every bit of the matching data byte must be
        // equal.
        for (int index = 2; index < 18; index++) {
            mask[index] = -1;
        }
        if (!(major == -1)) {
            // Only the first two bytes of the array that BeaconUtility.toBigEndianBytes returns
            // are copied into bytes 18 and 19.
            System.arraycopy(BeaconUtility.toBigEndianBytes(major), 0, data, 18, 2);
            mask[19] = -1;
            mask[18] = -1;
        }
        if (!(minor == -1)) {
            System.arraycopy(BeaconUtility.toBigEndianBytes(minor), 0, data, 20, 2);
            mask[21] = -1;
            mask[20] = -1;
        }
        scanFilterBuilder.setManufacturerData(76, data, mask);
        return scanFilterBuilder.build();
    }

    /**
     * Starts the scan only when an SdkManager and a stored SDK config exist, the mode is AUTO_ON,
     * no feedback manager is set, beacon trip start is enabled, a beacon UUID is configured and
     * the device has Bluetooth LE; if any check fails it returns without logging.
     */
    public static void startBeaconScanIfEnabled(Context context) {
        GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
        SdkManager sdkManager = SdkManager.getInstance(context);
        boolean hasFeedbackManager = false;
        if (sdkManager != null && preferences.getSdkConfig() != null) {
            if (sdkManager.getFeedbackManager() != null) {
                hasFeedbackManager = true;
            }
            boolean autoOn = preferences.getDriveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON;
            if (autoOn && !hasFeedbackManager) {
                int flags = BeaconUtility.DEFAULT_FLAGS;
                SdkConfig sdkConfig = GallevoSharedPreferences.getInstance(context).getSdkConfig();
                if (sdkConfig != null) {
                    TripDetectionSdkConfig tripDetectionSdkConfig = sdkConfig.tripDetection;
                    // A missing trip detection section counts as beaconTripStartEnabled being
                    // false.
                    if ((tripDetectionSdkConfig != null ? tripDetectionSdkConfig.beaconTripStartEnabled : Boolean.FALSE).booleanValue()) {
                        String beaconUuid = sdkConfig.beaconUuid;
                        // UUID.fromString throws IllegalArgumentException for a malformed
                        // beaconUuid and that exception leaves this method; the scan itself uses
                        // the UUID from CleanupConfigParser.getSdkUuid, not this parsed value.
                        if ((beaconUuid != null ? UUID.fromString(beaconUuid) : null) != null && BeaconUtility.hasBluetoothLe(context)) {
                            startBeaconScan(context, CleanupConfigParser.getSdkUuid(preferences.getSdkConfig()));
                        }
                    }
                }
            }
        }
    }

    public static void startBeaconScan(Context context, UUID uuid) {
        // startScan with a PendingIntent exists only from API level 26, so older devices do
        // nothing.
        if (!AndroidApi.isAtLeastOreo()) {
            return;
        }
        if (scanning) {
            GallevoLogger.logDebugTagged("BeaconScanner", "startBeaconScan", "startBeaconScan method was called when there is an ongoing scan.", new Object[0]);
            return;
        }
        BluetoothLeScanner leScannerIfEnabled = BeaconUtility.getBluetoothLeScannerIfEnabled(context);
        if (leScannerIfEnabled == null) {
            GallevoLogger.logDebugTagged("BeaconScanner", "startBeaconScan", "Failed to start beacon scanning. Bluetooth not available", new Object[0]);
            return;
        }
        // Passing -1 for both values matches every beacon that carries the given UUID.
        ScanFilter buildScanFilter = buildScanFilter(uuid, -1, -1);
        try {
            PendingIntent intent = PendingIntents.getBroadcast(context, BeaconReceiver.class, 100, 0);
            List<ScanFilter> filters = Collections.singletonList(buildScanFilter);
            ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
            settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
            // The returned code is only logged; a SecurityException skips setting scanning, so a
            // later call can try again.
            int startScan = leScannerIfEnabled.startScan(filters, settingsBuilder.build(), intent);
            scanning = true;
            GallevoLogger.logDebugTagged("BeaconScanner", "startBeaconScan", "Beacon Scan Start: %s", new Object[]{String.valueOf(startScan)});
        } catch (SecurityException e) {
            GallevoLogger.logDebugTagged("BeaconScanner", "startBeaconScan", "Start beacon scan error: %s", new Object[]{e.getMessage()});
        }
    }

    public static void stopBeaconScan(Context context) {
        if (!AndroidApi.isAtLeastOreo()) {
            return;
        }
        // Same receiver and request code as startBeaconScan; FLAG_NO_CREATE keeps this lookup from
        // making a new intent, so a null result takes the else branch.
        PendingIntent intent = PendingIntents.getBroadcast(context, BeaconReceiver.class, 100, PendingIntent.FLAG_NO_CREATE);
        if (intent != null) {
            BluetoothLeScanner leScannerIfEnabled = BeaconUtility.getBluetoothLeScannerIfEnabled(context);
            if (leScannerIfEnabled == null) {
                GallevoLogger.logDebugTagged("BeaconScanner", "stopBeaconScan", "Failed to stop beacon scanning. Bluetooth not available", new Object[0]);
                return;
            }
            try {
                leScannerIfEnabled.stopScan(intent);
                scanning = false;
                GallevoLogger.logDebugTagged("BeaconScanner", "stopBeaconScan", "Beacon Scan Stopped", new Object[0]);
            } catch (SecurityException e) {
                GallevoLogger.logDebugTagged("BeaconScanner", "stopBeaconScan", "Stop beacon scan error: %s", new Object[]{e.getMessage()});
            }
        } else {
            GallevoLogger.logDebugTagged("BeaconScanner", "stopBeaconScan", "Pending intent unavailable for stopping beacon scan.", new Object[0]);
        }
    }
}
