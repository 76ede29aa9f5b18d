package com.meltaro.sdk.classes;

import android.content.Context;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoVehicleTagging;

import java.util.UUID;

import callbacks.GallevoCallback;
import runtime.KotlinIntrinsics;

/** This module facilitates vehicle tagging by detecting nearby iBeacons. */
@Keep
public final class MeltaroVehicleTagging {
  /**
   * The private constructor makes INSTANCE the only instance of this class.
   */
  public static final MeltaroVehicleTagging INSTANCE = new MeltaroVehicleTagging();

  private MeltaroVehicleTagging() {}

  public final boolean isBleScanSupported(Context context) {
    KotlinIntrinsics.checkNotNullParameter(context, "context");
    boolean bleScanSupported = GallevoVehicleTagging.isBleScanSupported(context);
    return bleScanSupported;
  }

  /**
   * major and minor are boxed and not null-checked, so null is passed through to the Gallevo
   * scan; context, uuid and callback must be non-null or the call throws.
   */
  public final void getNearbyBeacons(
      Context context,
      UUID uuid,
      Integer major,
      Integer minor,
      MeltaroBeaconScanCallback beaconScanCallback) {
    KotlinIntrinsics.checkNotNullParameter(context, "context");
    KotlinIntrinsics.checkNotNullParameter(uuid, "uuid");
    KotlinIntrinsics.checkNotNullParameter(beaconScanCallback, "beaconScanCallback");
    // Adapts the Gallevo scan result to the Meltaro callback
    GallevoVehicleTagging.getNearbyBeacons(
        context, uuid, major, minor, new GallevoCallback(24, beaconScanCallback));
  }
}
