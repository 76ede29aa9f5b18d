package com.gallevo.sdk;

import java.util.List;

/**
 * Callback that receives the result of a nearby beacons scan and the beacons found.
 */
public interface GallevoBeaconScanCallback {
  void onComplete(GallevoVehicleTaggingOperationResult result,
                  List<GallevoScannedBeaconInfo> beacons);
}
