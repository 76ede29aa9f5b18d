/*
 * Runs one time-boxed BLE scan for beacons matching a UUID, major and minor, and hands the outcome
 * to a GallevoBeaconScanCallback. getNearbyBeacons launches scanNearbyBeacons in this object's own
 * coroutine scope and passes both halves of the result pair to onComplete. scanNearbyBeacons
 * claims the shared isScanInProgress flag and runs a chain of precondition checks that each map to
 * a result code. It then starts the scan with a NearbyBeaconsScanCallback that fills a map and
 * failure refs, polls them every five seconds for up to 30 seconds, stops the scan and builds the
 * result. Only one scan runs at a time across all callers.
 */
package com.gallevo.sdk.internal

import android.bluetooth.le.ScanSettings
import android.content.Context
import com.gallevo.sdk.GallevoBeaconScanCallback
import com.gallevo.sdk.GallevoScannedBeaconInfo
import com.gallevo.sdk.GallevoVehicleTaggingOperationResult
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.jvm.internal.Ref

internal object NearbyBeaconsScanner : CoroutineScope {

    /**
     * Shared by all callers; it is set under the object lock and cleared before each return that
     * follows setting it, so the next request can start.
     */
    private var isScanInProgress = false

    /**
     * SupervisorJob keeps a failure in one launched scan from cancelling the scope, so later
     * getNearbyBeacons calls can still launch.
     */
    override val coroutineContext =
        SupervisorJob() + NearbyBeaconsExceptionHandler(CoroutineExceptionHandler)

    private suspend fun scanNearbyBeacons(
        context: Context,
        scanFilterUUID: UUID,
        scanMajor: Int,
        scanMinor: Int,
    ): Pair<GallevoVehicleTaggingOperationResult, List<GallevoScannedBeaconInfo>?> {
        // Check and set happen under one lock, so two concurrent callers cannot both see false;
        // the loser gets BEACON_SCAN_ALREADY_IN_PROGRESS with a null list and leaves the flag
        // untouched.
        synchronized(this) {
            if (isScanInProgress) {
                GallevoLogger.logDebug(
                    "NearbyBeaconsScanner",
                    "isBeaconScanAlreadyInProgress", "Scan for nearby beacons is already in progress."
                )
                return Pair(GallevoVehicleTaggingOperationResult.BEACON_SCAN_ALREADY_IN_PROGRESS, null)
            }
            isScanInProgress = true
        }

        if (!BeaconUtility.hasBluetoothLe(context)) {
            GallevoLogger.logDebug(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan", "Could not start scanning for beacons. " +
                    "BLE Scanning is not supported by the device"
            )
            isScanInProgress = false
            return Pair(GallevoVehicleTaggingOperationResult.BLE_SCAN_NOT_SUPPORTED, null)
        }

        if (!SdkManager.isSetup(context)) {
            GallevoLogger.logDebug(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan",
                "Could not start scanning for beacons. SDK is not setup."
            )
            isScanInProgress = false
            return Pair(GallevoVehicleTaggingOperationResult.SDK_NOT_SETUP, null)
        }

        // Both motion-permission checks must pass; if either one fails, the result is
        // BLUETOOTH_PERMISSION_REVOKED.
        if (!AndroidApi.hasMotionPermissionGranted(context) ||
            !AndroidApi.hasMotionPermission(context)
        ) {
            GallevoLogger.logDebug(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan", "Could not start scanning for beacons. " +
                    "Bluetooth permission is revoked"
            )
            isScanInProgress = false
            return Pair(GallevoVehicleTaggingOperationResult.BLUETOOTH_PERMISSION_REVOKED, null)
        }

        // BLE scanning needs the fine location permission and location services to be enabled.
        if (!AndroidApi.hasFineLocationPermission(context) || !BeaconUtility.isLocationEnabled2(context)) {
            GallevoLogger.logDebug(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan",
                "Could not start scanning for beacons." + " BLE scanning needs location permission."
            )
            isScanInProgress = false
            return Pair(GallevoVehicleTaggingOperationResult.LOCATION_ERROR, null)
        }

        val bluetoothAdapter = BluetoothUtil.getBluetoothManager(context).adapter
        if (bluetoothAdapter == null) {
            GallevoLogger.logDebug(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan",
                "Could not start scanning for beacons. The device does not have bluetooth support."
            )
            isScanInProgress = false
            return Pair(GallevoVehicleTaggingOperationResult.BLE_SCAN_NOT_SUPPORTED, null)
        }

        // Ref holders let the scan callback report a failure back to this coroutine, which reads
        // them between delays.
        val scanFailed = Ref.BooleanRef()
        // Only read when scanFailed is true, and onScanFailed assigns it with that flag.
        val scanFailedErrorCode = Ref.ObjectRef<GallevoVehicleTaggingOperationResult>()
        val bleScanFilter = BeaconLogger.buildScanFilter(scanFilterUUID, scanMajor, scanMinor)
        val scanSettings =
            ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        // Keyed by major and minor, so repeated advertisements from one beacon overwrite its
        // entry instead of adding duplicates.
        val foundGallevoBeacons = hashMapOf<List<Int>, GallevoScannedBeaconInfo>()
        val scanCallback = NearbyBeaconsScanCallback(foundGallevoBeacons, scanFailed, scanFailedErrorCode)
        // A null scanner or a SecurityException from startScan both leave this false, which ends
        // in BLUETOOTH_NOT_AVAILABLE below.
        var scanHasStarted = false
        val scanner = BeaconUtility.getBluetoothLeScannerIfEnabled(context)
        if (scanner != null) {
            GallevoLogger.logDebugTagged("NearbyBeaconsScanner", "startBeaconsScan", "Starting scan for nearby beacons")
            try {
                scanner.startScan(listOf(bleScanFilter), scanSettings, scanCallback)
                scanHasStarted = true
            } catch (exception: SecurityException) {
                GallevoLogger.logDebug(
                    "NearbyBeaconsScanner",
                    "startBeaconsScan", "Start nearby beacons scan error: ${exception.message}"
                )
            }
        }

        if (!scanHasStarted) {
            GallevoLogger.logDebug(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan", "Bluetooth is unavailable. " + "Failed to start scanning for beacons."
            )
            isScanInProgress = false
            return Pair(GallevoVehicleTaggingOperationResult.BLUETOOTH_NOT_AVAILABLE, null)
        }

        // Wait up to 6 intervals, stopping early once the scan fails or a beacon is found.
        for (scanInterval in 1..6) {
            // The check runs only after each delay, so a beacon found in the first second still
            // waits the full 5,000 ms; with no beacon and no failure, the loop ends after 6 ×
            // 5,000 = 30,000 ms.
            delay(SCAN_INTERVAL_MILLIS)
            if (scanFailed.element || foundGallevoBeacons.isNotEmpty()) {
                break
            }
        }

        // The scanner is fetched again because Bluetooth may have been turned off during the wait;
        // if it is gone, stopScan is not called and any beacons already found are discarded in
        // favour of BLUETOOTH_NOT_AVAILABLE.
        val stopScanner = BeaconUtility.getBluetoothLeScannerIfEnabled(context)
        if (stopScanner == null) {
            GallevoLogger.logDebug(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan", "Bluetooth is unavailable. Failed to scan for beacons."
            )
            isScanInProgress = false
            return Pair(GallevoVehicleTaggingOperationResult.BLUETOOTH_NOT_AVAILABLE, null)
        }

        GallevoLogger.logDebugTagged("NearbyBeaconsScanner", "stopBeaconsScan", "Stopped scan for nearby beacons")
        stopScanner.stopScan(scanCallback)
        isScanInProgress = false

        // take a immutable map copy of the foundDevices
        // to avoid race conditions with the scan callback changing the map.
        val foundDevices = foundGallevoBeacons.toMap()

        // A reported failure takes precedence over any beacons collected before it: the stored
        // error code is returned with a null list.
        if (scanFailed.element) {
            val errorCode = scanFailedErrorCode.element
            return Pair(errorCode, null)
        }

        // Finding no beacons still yields SUCCESS, with an empty list rather than null, so callers
        // must check the list size.
        if (foundDevices.isEmpty()) {
            GallevoLogger.logDebug(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan", "No beacons found in the proximity."
            )
        }
        // Copies the values into a new ArrayList, one entry per major/minor pair seen.
        return Pair(GallevoVehicleTaggingOperationResult.SUCCESS, ArrayList(foundDevices.values))
    }

    @JvmStatic
    fun getNearbyBeacons(
        context: Context,
        scanFilterUUID: UUID,
        scanMajor: Int,
        scanMinor: Int,
        beaconScanCallback: GallevoBeaconScanCallback
    ) {
        // Returns at once; onComplete runs later from the launched coroutine, after up to about 30
        // seconds of scanning.
        launch {
            val scanResult = scanNearbyBeacons(context, scanFilterUUID, scanMajor, scanMinor)
            beaconScanCallback.onComplete(scanResult.first, scanResult.second)
        }
    }

    /** Six intervals make the same 30-second window as the trip-detection scan. */
    private const val SCAN_INTERVAL_MILLIS = 5_000L
}
