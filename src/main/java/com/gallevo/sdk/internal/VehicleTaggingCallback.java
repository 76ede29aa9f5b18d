/*
 * Runs with the device list it is given, reads the saved vehicle list through the manager's shared
 * preferences, and asks the manager's companion for a matching vehicle. On a match it logs the
 * vehicle id and Bluetooth address and records that vehicle as the connected stereo. With no match
 * it does nothing, and it always returns Unit.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoVehicleInfo;

import java.util.List;

import functions.ResultCallback;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class VehicleTaggingCallback extends Lambda<Object> implements ResultCallback {
   final VehicleTaggingManager manager;

   public VehicleTaggingCallback(VehicleTaggingManager manager) {
      super(1);
      this.manager = manager;
   }

   @Override
   public final Object invoke(Object deviceListObject) {
      List deviceList = (List) deviceListObject;
      VehicleTaggingManager.Companion companion = VehicleTaggingManager.Companion;
      List<GallevoVehicleInfo> vehicleInfoList = VehicleTaggingManager.getSharedPreferences(this.manager).getVehicleInfoList();
      GallevoVehicleInfo info = companion.findMatchingVehicle(vehicleInfoList, deviceList);
      if (info != null) {
         GallevoLogger.logDebugTagged("VehicleTaggingManager$updateVehicleIdIfBluetoothStereoConnected$1", "invoke",
               "Currently connected to %s: %s", new Object[]{info.getVehicleId(), info.getBluetoothAddress()});
         this.manager.updateConnectedStereoVehicle(info.getVehicleId());
      }

      return Unit.INSTANCE;
   }
}
