/*
 * A single-method callback that receives a beacon scan's result and the beacons it found.
 */
package com.meltaro.sdk.classes;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface MeltaroBeaconScanCallback {

    public void onComplete(MeltaroVehicleTaggingOperationResult result, List<MeltaroScannedBeaconInfo> scannedBeacons);
}
