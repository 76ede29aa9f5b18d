/*
 * Handles vehicle tagging during a trip. startTagging may launch a BackoffRetryTask beacon scan
 * and a lookup of connected Bluetooth devices whose results go to VehicleTaggingCallback. The id
 * of the connected Bluetooth stereo vehicle is kept in GallevoSharedPreferences; getVehiclePoint
 * reads it to save a timestamped Vehicle to the DataStore, and stopTagging clears it. Beacon
 * results are saved as they arrive. Companion matches connected devices to associated vehicles by
 * Bluetooth address.
 */
package com.gallevo.sdk.internal;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.gallevo.sdk.GallevoVehicleInfo;
import com.gallevo.sdk.data.ScannedBeaconInfo;
import com.gallevo.sdk.data.Vehicle;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class VehicleTaggingManager {

  private final Context context;
  private final DataStore datastore;
  private final GallevoSharedPreferences database;

  private BackoffRetryTask beaconScanner;

  public VehicleTaggingManager(final Context context,
                        final DataStore datastore) {
    this.context = context;
    this.datastore = datastore;
    this.database = GallevoSharedPreferences.getInstance(context);
  }

  public void startTagging() {
    // Starts beacon scanning and the lookup of connected bluetooth devices
    GallevoLogger.logDebugTagged("VehicleTaggingManager", "startTagging", "Started vehicle tagging");

    // Beacon scanning needs both a valid driver id and Bluetooth LE support, and uses the UUID
    // taken from the stored SDK config.
    if (BeaconUtility.hasValidDriverId(context)
        && BeaconUtility.hasBluetoothLe(context)) {
      GallevoLogger.logDebugTagged("VehicleTaggingManager", "startTagging", "Started beacon scanning for vehicle tagging");
      final UUID config = CleanupConfigParser.getSdkUuid(database.getSdkConfig());
      beaconScanner = new BackoffRetryTask(context, config);
      beaconScanner.schedule();
    }
    // The device lookup runs only when no stereo vehicle is recorded yet and at least one vehicle
    // is associated.
    if (database.getConnectedBluetoothStereoVehicleId() == null
          && !database.getVehicleInfoList().isEmpty()) {
      BluetoothUtil.getConnectedDeviceList(context, new VehicleTaggingCallback(this));
    }
  }

  public void stopTagging() {
    GallevoLogger.logDebugTagged("VehicleTaggingManager", "stopTagging", "Stopped vehicle tagging");
    if (beaconScanner != null) {
      beaconScanner.cancel();
    }
    beaconScanner = null;
    // Stopping also clears the stored connected stereo vehicle, so a later trip starts untagged.
    updateConnectedStereoVehicle(null);
  }

  /**
   * Static accessor that exposes the manager's preferences to other code in the package.
   */
  static GallevoSharedPreferences getSharedPreferences(VehicleTaggingManager manager) {
    return manager.database;
  }

  public BackoffRetryTask getBeaconScanner() {
    return beaconScanner;
  }

  /**
   * The id is written and logged only when it differs from the stored one; passing null clears it.
   */
  public void updateConnectedStereoVehicle(final String newVehicleUuid) {
    final String connectedVehicle = database.getConnectedBluetoothStereoVehicleId();
    if (!Objects.equals(connectedVehicle, newVehicleUuid)) {
      database.setConnectedBluetoothStereoVehicleId(newVehicleUuid);
      GallevoLogger.logDebugTagged("VehicleTaggingManager", "updateConnectedBluetoothStereoVehicleId", "Bluetooth Stereo: Updated connected vehicleId to " + newVehicleUuid);
    }
  }

  /**
   * A Vehicle is saved only when a stereo vehicle is connected; its vehicleId and connected stereo
   * id are the same UUID string, stamped with the given time.
   */
  public void getVehiclePoint(long timestamp) {
    final String connectedVehicleUuid = GallevoSharedPreferences.getInstance(context)
        .getConnectedBluetoothStereoVehicleId();
    final Vehicle vehicle;
    if (connectedVehicleUuid != null) {
      GallevoLogger.logDebugTagged("VehicleTaggingManager", "getVehiclePoint", "Bluetooth Stereo vehicle tag for drive: " + connectedVehicleUuid);
      vehicle = new Vehicle();
      vehicle.vehicleId = connectedVehicleUuid;
      vehicle.connectedBluetoothStereoVehicleId = connectedVehicleUuid;
      vehicle.isTaggedByBluetoothStereo = true;
    } else {
      GallevoLogger.logDebugTagged("VehicleTaggingManager", "getVehiclePoint", "Was not connected to bluetooth stereo of any associated vehicle");
      vehicle = null;
    }
    if (vehicle != null) {
      vehicle.timestamp = timestamp;
      datastore.save(vehicle);
    }
  }

  public void associateVehicle(final GallevoVehicleInfo gallevoVehicleInfo) {
    GallevoLogger.logDebugTagged("VehicleTaggingManager", "associateVehicle",
        "Vehicle associated while trip in progress, %s", gallevoVehicleInfo.getVehicleId());
    // Re-runs the connected-device lookup so a vehicle associated mid-trip can still be matched.
    BluetoothUtil.getConnectedDeviceList(context, new VehicleTaggingCallback(this));
  }

  public void onBeaconScanned(final ScannedBeaconInfo scannedBeaconInfo) {
    // Record in db
    datastore.save(scannedBeaconInfo);
  }

  public void dissociateVehicle(final String vehicleId) {
    final String connectedVehicleId = database.getConnectedBluetoothStereoVehicleId();
    // The stored id is cleared only when the dissociated vehicle is the one currently connected;
    // otherwise the dissociation is only logged.
    if (connectedVehicleId != null && connectedVehicleId.equals(vehicleId)) {
      GallevoLogger.logDebugTagged("VehicleTaggingManager", "dissociateVehicle",
              "Dissociated a connected vehicle while trip in progress");
      database.setConnectedBluetoothStereoVehicleId((String)null);
    }
    else {
      GallevoLogger.logDebugTagged("VehicleTaggingManager", "dissociateVehicle",
              "Dissociated a vehicle while trip in progress");
    }
  }

  public static final class Companion {
    private Companion() {
    }

    // Returns the first associated vehicle whose bluetooth address matches one of the devices.
    public final GallevoVehicleInfo findMatchingVehicle(List<? extends GallevoVehicleInfo> vehicleInfoList,
        List<BluetoothDevice> bluetoothDeviceList) {
      // Devices form the outer loop, so the first matching device wins. With devices [A, B] and
      // vehicles [vB, vA], vA is returned. The result is null when nothing matches or either list
      // is empty.
      Iterator<BluetoothDevice> deviceIterator = bluetoothDeviceList.iterator();

      while (deviceIterator.hasNext()) {
        BluetoothDevice bluetoothDevice = deviceIterator.next();
        Iterator<? extends GallevoVehicleInfo> vehicleIterator = vehicleInfoList.iterator();

        while (vehicleIterator.hasNext()) {
          GallevoVehicleInfo associatedVehicleInfo = vehicleIterator.next();
          if (Objects.equals(bluetoothDevice.getAddress(), associatedVehicleInfo.getBluetoothAddress())) {
            return associatedVehicleInfo;
          }
        }
      }

      return null;
    }
  }

  public static final Companion Companion = new Companion();
}
