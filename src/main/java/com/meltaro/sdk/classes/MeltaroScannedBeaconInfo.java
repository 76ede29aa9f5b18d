package com.meltaro.sdk.classes;

import mapping.ScannedBeaconInfoConvertor;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoScannedBeaconInfo;

import java.util.UUID;

import runtime.KotlinIntrinsics;

/**
 * Represents an iBeacon scan result.
 *
 * @constructor Creates an instance of this class.
 */
@Keep
public final class MeltaroScannedBeaconInfo {
  /**
   * One converter instance, created when the class loads and shared by all callers.
   */
  public static final ScannedBeaconInfoConvertor Convertor = new ScannedBeaconInfoConvertor();
  private GallevoScannedBeaconInfo internalScannedBeaconInfo;

  /**
   * All values live in the wrapped instance; this class stores none of its own.
   */
  public MeltaroScannedBeaconInfo(UUID uuid, int major, int minor, int rssi) {
    KotlinIntrinsics.checkNotNullParameter(uuid, "uuid");
    internalScannedBeaconInfo = new GallevoScannedBeaconInfo(uuid, major, minor, rssi);
  }

  /**
   * Builds a wrapped instance without a timestamp through the four-argument constructor, then
   * replaces it with one carrying timestampMillis.
   */
  public MeltaroScannedBeaconInfo(
      UUID uuid, int major, int minor, int rssi, long timestampMillis) {
    this(uuid, major, minor, rssi);
    KotlinIntrinsics.checkNotNullParameter(uuid, "uuid");
    internalScannedBeaconInfo =
        new GallevoScannedBeaconInfo(uuid, major, minor, rssi, timestampMillis);
  }

  /**
   * Returns the major value of the detected beacon
   *
   * @return the major value of the detected beacon
   */
  public final int getMajor() {
    return internalScannedBeaconInfo.getMajor();
  }

  /**
   * Returns the minor value of the detected beacon
   *
   * @return the minor value of the detected beacon
   */
  public final int getMinor() {
    return internalScannedBeaconInfo.getMinor();
  }

  /**
   * Returns the received signal strength of the detected beacon
   *
   * @return the received signal strength of the detected beacon
   */
  public final int getRssi() {
    return internalScannedBeaconInfo.getRssi();
  }

  /**
   * Returns the timestamp when the beacon was detected
   *
   * @return the timestamp when the beacon was detected
   */
  public final long getTimestamp() {
    // With the four-argument constructor, the timestamp is whatever the wrapped instance supplies.
    return internalScannedBeaconInfo.getTimestamp();
  }

  /**
   * Returns the {@linkplain UUID} of the detected beacon
   *
   * @return the {@linkplain UUID} of the detected beacon
   */
  public final UUID getUuid() {
    UUID uuid = internalScannedBeaconInfo.getUuid();
    // Throws if the wrapped instance has a null UUID, so callers never receive null.
    KotlinIntrinsics.checkNotNullExpressionValue(uuid, "internalScannedBeaconInfo.uuid");
    return uuid;
  }

  /**
   * Returns the wrapped instance itself, not a copy.
   */
  public final GallevoScannedBeaconInfo getGallevoObject$sdk_release() {
    return internalScannedBeaconInfo;
  }
}
