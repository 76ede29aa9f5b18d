package com.gallevo.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.gallevo.sdk.internal.BeaconUtility;
import com.gallevo.sdk.internal.BluetoothUtil;
import com.gallevo.sdk.internal.SdkManager;

import java.util.List;
import java.util.UUID;

/**
 * Static entry points only; the private constructor prevents instances.
 */
public final class GallevoVehicleTagging {
  private GallevoVehicleTagging() { }

  /**
   * Scans for nearby beacons matching the given filters.
   * @param context Android context.
   * @param filterUUID UUID to be searched for in advertisement packets.
   * @param filterMajor Major number to be searched for in advertisement packets.
   * @param filterMinor Minor number to be searched for in advertisement packets.
   * @param scanCallback The callback to which nearby beacons scan results are supplied.
   */
  @SuppressWarnings({"unused"})
  public static synchronized void getNearbyBeacons(
      final Context context,
      final UUID filterUUID,
      final Integer filterMajor,
      final Integer filterMinor,
      GallevoBeaconScanCallback scanCallback) {

    // Synchronized on the class, so this call and the other synchronized entry points run one at a
    // time. Every entry point calls runIfSetup before delegating.
    SdkManager.runIfSetup(context);

    // filterMajor and filterMinor are boxed Integers and may be null; they are passed through
    // unchanged.
    SdkManager.getNearbyBeacons(context, filterUUID, filterMajor, filterMinor, scanCallback);
  }

  /**
   * Checks whether Bluetooth LE scanning is supported on the current device.
   * @param context Android context.
   * @return True if Bluetooth LE scanning is supported, false otherwise.
   */
  @SuppressWarnings({"unused"})
  public static synchronized boolean isBleScanSupported(final Context context) {
    SdkManager.runIfSetup(context);

    return BeaconUtility.hasBluetoothLe(context);
  }

  /**
   * Returns the associated vehicles, each with its vehicle id and bluetooth address.
   *
   * @param context Android context.
   * @return List of associated vehicle id and bluetooth address.
   */
  public static synchronized List<GallevoVehicleInfo> getAssociatedVehicles(
      final Context context) {

    SdkManager.runIfSetup(context);
    return SdkManager.getVehicleInfoList(context);
  }

  /**
   * Adds a vehicle to the list of associated vehicles.
   *
   * @param context Android context.
   * @param vehicleInfo Vehicle information.
   * @return The result of the operation.
   */
  public static synchronized GallevoVehicleTaggingOperationResult associateVehicle(
      final Context context,
      final GallevoVehicleInfo vehicleInfo) {

    SdkManager.runIfSetup(context);
    return SdkManager.associateVehicle(context, vehicleInfo);
  }

  /**
   * Removes a vehicle from the list of associated vehicles.
   *
   * @param context Android context.
   * @param vehicleId Unique id for the vehicle.
   * @return The result of the operation.
   */
  public static synchronized GallevoVehicleTaggingOperationResult dissociateVehicle(
      final Context context,
      final String vehicleId) {

    SdkManager.runIfSetup(context);
    return SdkManager.dissociateVehicle(context, vehicleId);
  }

  /**
   * Returns the Bluetooth devices paired with this device.
   *
   * @param context Android context.
   * @return List of BluetoothDevice paired with the user's device.
   */
  public static List<BluetoothDevice> getBluetoothPairedDevices(final Context context) {
    // Not synchronized, unlike the other entry points, so it never waits on the class lock they
    // hold.
    SdkManager.runIfSetup(context);

    return BluetoothUtil.INSTANCE.getBluetoothPairedDevices(context);
  }

}
