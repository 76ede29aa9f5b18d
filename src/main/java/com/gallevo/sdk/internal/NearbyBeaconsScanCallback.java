/*
 * Receives BLE scan callbacks and reports into three holders supplied by the caller: found beacons
 * go into a map keyed by [major, minor], and a scan failure sets a flag and an outcome code.
 * Results become visible to other code only through those same references.
 */
package com.gallevo.sdk.internal;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.gallevo.sdk.GallevoScannedBeaconInfo;
import com.gallevo.sdk.GallevoVehicleTaggingOperationResult;
import com.gallevo.sdk.data.ScannedBeaconInfo;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.internal.Ref;
import runtime.KotlinIntrinsics;
import kotlin.collections.CollectionsKt;

public final class NearbyBeaconsScanCallback extends ScanCallback {
    /**
     * Set to true when a scan fails.
     */
    final Ref.BooleanRef $scanState;

    final Ref.ObjectRef $scanOutcome;
    final HashMap<List<Integer>, GallevoScannedBeaconInfo> $scannedBeacons;
    public NearbyBeaconsScanCallback(HashMap<List<Integer>, GallevoScannedBeaconInfo> $scannedBeacons, Ref.BooleanRef $scanState, Ref.ObjectRef $scanOutcome) {
        super();
        this.$scannedBeacons = $scannedBeacons;
        this.$scanState = $scanState;
        this.$scanOutcome = $scanOutcome;
    }
    @Override
    public final void onScanFailed(int errorCode) {
        GallevoLogger.logDebugTagged("NearbyBeaconsScanner$startNearbyBeaconsScan$scanCallback$1", "onScanFailed", KotlinIntrinsics.stringPlus((Object) errorCode, "Failed to scan for nearby beacons. Error code: "));
        $scanState.element = true;
        // Maps Android's failure codes: 1 (already started) to BEACON_SCAN_ALREADY_IN_PROGRESS, 4
        // (feature unsupported) to BLE_SCAN_NOT_SUPPORTED, and any other code to
        // BLE_SCAN_INTERNAL_ERROR.
        $scanOutcome.element = (errorCode != 1)
                ? ((errorCode == 4) ? GallevoVehicleTaggingOperationResult.BLE_SCAN_NOT_SUPPORTED
                : GallevoVehicleTaggingOperationResult.BLE_SCAN_INTERNAL_ERROR)
                : GallevoVehicleTaggingOperationResult.BEACON_SCAN_ALREADY_IN_PROGRESS;
    }

    @Override // android.bluetooth.le.ScanCallback
    public final void onScanResult(int callbackType, ScanResult scanResult) {
        ScannedBeaconInfo beaconInfo;
        // Results that are null or that BeaconUtility cannot parse are ignored.
        if (scanResult != null && (beaconInfo = BeaconUtility.parseBeacon(scanResult)) != null) {
            GallevoLogger.logDebugTagged("NearbyBeaconsScanner$startNearbyBeaconsScan$scanCallback$1", "onScanResult", KotlinIntrinsics.stringPlus((Object) beaconInfo, "Beacon found: "));
            HashMap<List<Integer>, GallevoScannedBeaconInfo> beacons = $scannedBeacons;
            // Locks the shared map so this write does not interleave with other code synchronizing
            // on it. The key omits the UUID, so a later sighting with the same major and minor
            // replaces the earlier entry; a malformed uuid string makes UUID.fromString throw.
            synchronized (beacons) {
                beacons.put(CollectionsKt.listOf(new Integer[]{beaconInfo.major, beaconInfo.minor}), new GallevoScannedBeaconInfo(UUID.fromString(beaconInfo.uuid), beaconInfo.major, beaconInfo.minor, beaconInfo.rssi, beaconInfo.getTimestamp()));
            }
        }
    }
}
