/*
 * Turns Bluetooth LE scan results that carry manufacturer data under id 0x4c into
 * ScannedBeaconInfo records holding UUID, major, minor, RSSI and time. It hands out the LE scanner
 * only when both permission checks pass and the adapter is on. The other static helpers report
 * whether beacon vehicle tagging is configured with a parseable UUID, whether the device has the
 * LE feature, and whether location is on.
 */
package com.gallevo.sdk.internal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.gallevo.sdk.data.ScannedBeaconInfo;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.Arrays;
import java.util.UUID;

public final class BeaconUtility {
  private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
  private static final String TAG = "BeaconUtility";
  public static final int DEFAULT_FLAGS = 0;

  /**
   * Reads the first two bytes as an unsigned big-endian value, and masking with 0xff stops sign
   * extension: {0x01, 0x02} gives 1*256+2 = 258, and {0xFF, 0xFF} gives 65535 rather than a
   * negative number.
   */
  private static int readUint16(byte[] bytes) {
    return ((bytes[0] & 0xff) * 256) + (bytes[1] & 0xff);
  }

  /**
   * Returns null unless both permission checks pass and the adapter is enabled, so callers must
   * check the result. When only the adapter is off, it also asks the current SdkManager, if there
   * is one, to run a settings check with a null second argument.
   */
  public static BluetoothLeScanner getBluetoothLeScannerIfEnabled(Context context) {
    BluetoothLeScanner leScanner = null;
    if (AndroidApi.hasMotionPermission(context) && AndroidApi.hasMotionPermissionGranted(context)) {
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      if (bluetoothAdapter.isEnabled()) {
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
      } else {
        GallevoLogger.logDebugTagged(TAG, "getBluetoothLeScannerIfEnabled",
            "Bluetooth is unavailable.");
        SdkManager gallevo = SdkManager.currentInstance();
        if (gallevo != null) {
          gallevo.getSettingsManager().maybeExecuteCompleteSettingsCheck(context, null);
        }
      }
    } else {
      GallevoLogger.logDebugTagged(TAG, "getBluetoothLeScannerIfEnabled",
          "Bluetooth permission is not granted.");
    }
    return leScanner;
  }

  /**
   * Parses beacon data from ScanResult
   *
   * @param result Bluetooth scan result
   * @return Info about the beacon found, or null if not an iBeacon
   */
  public static ScannedBeaconInfo parseBeacon(ScanResult result) {
    if (result == null) {
      return null;
    }

    ScanRecord record = result.getScanRecord();
    byte[] iBeacon = record.getManufacturerSpecificData(0x4c);
    if (iBeacon == null || iBeacon.length < 22) {
      // Not iBeacon
      return null;
    }

    // Payload layout read here: bytes 2..17 hold the 16-byte UUID, 18..19 the major value and
    // 20..21 the minor value. A payload shorter than 22 bytes has already returned null.
    byte[] id = new byte[16];
    System.arraycopy(iBeacon, 2, id, 0, 16);

    char[] hexChars = new char[32];
    // Each byte becomes two upper-case hex characters, high nibble first, so 0xA5 gives 'A' then
    // '5'.
    for (int j = 0; j < 16; j++) {
      int v = id[j] & 0xff;
      hexChars[j*2] = HEX_DIGITS[v >>> 4];
      hexChars[j*2+1] = HEX_DIGITS[v & 0xf];
    }

    String uuid = new String(hexChars);
    // Splits the 32 hex characters into the 8-4-4-4-12 groups that UUID.fromString accepts.
    uuid = uuid.substring(0, 8) + "-" +
        uuid.substring(8, 12) + "-" +
        uuid.substring(12, 16) + "-" +
        uuid.substring(16, 20) + "-" +
        uuid.substring(20, 32);

    int major = readUint16(Arrays.copyOfRange(iBeacon, 18, 20));
    int minor = readUint16(Arrays.copyOfRange(iBeacon, 20, 22));
    long timestamp = TimeSource.now();
    // Passing the string through UUID.fromString and toString yields lower case, so "ABCD..." is
    // stored as "abcd...". The timestamp comes from TimeSource when parsing runs.
    return new ScannedBeaconInfo(UUID.fromString(uuid).toString(),
        major, minor, result.getRssi(), timestamp);
  }

  /**
   * Convert 16-bit integer to 2 bytes in big-endian order
   */
  public static byte[] toBigEndianBytes(int major) {
    // Inverse of readUint16 for 0..65535: 258 gives {1, 2}, and 65535 gives {(byte) 255, (byte)
    // 255}, which reads back as 65535.
    return new byte[]{
        (byte) (major / 256),
        (byte) (major % 256)
    };
  }

  /**
   * True only when a config exists, its misc section is present with beacon vehicle tagging on,
   * and beaconUuid is non-null and parses. A null config or a null misc counts as tagging off.
   */
  public static boolean hasValidDriverId(Context context) {
    GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
    SdkConfig sdkConfig = preferences.getSdkConfig();
    //noinspection SimplifiableIfStatement
    Boolean enableBeaconBasedVehicleTagging = sdkConfig != null ?
        (sdkConfig.misc != null ? sdkConfig.misc.beaconVehicleTaggingEnabled : Boolean.FALSE) :
        Boolean.FALSE;
    if (sdkConfig == null || !enableBeaconBasedVehicleTagging) {
      return false;
    }
    // A malformed beaconUuid makes UUID.fromString throw instead of returning false.
    UUID uuid = sdkConfig.beaconUuid != null ? UUID.fromString(sdkConfig.beaconUuid) : null;
    return uuid != null;
  }

  /**
   * Checks if Bluetooth LE is available on this phone.
   */
  public static Boolean hasBluetoothLe(Context context) {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
  }
  /**
   * Below API 28 this reports true without asking the system. From API 28 on it uses
   * LocationManager.isLocationEnabled, which that level added.
   */
  public static Boolean isLocationEnabled2(Context context) {
    if (!AndroidApi.isAtLeastPie()) {
      return true;
    }
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    return locationManager.isLocationEnabled();
  }
}
