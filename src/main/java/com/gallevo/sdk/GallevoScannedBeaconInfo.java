package com.gallevo.sdk;

import com.gallevo.sdk.internal.Strings;

import java.util.UUID;

/**
 * An object containing the information related to beacon scanned by the SDK.
 */
public class GallevoScannedBeaconInfo {

  /** uuid used in the iBeacon scanned */
  private final UUID beaconUuid;

  /** major used in the iBeacon scanned */
  private final int beaconMajor;

  /** minor used in the iBeacon scanned */
  private final int beaconMinor;

  /** rssi of the scanned beacon */
  private final int beaconRssi;

  /** timestamp in unix ms when the iBeacon was scanned by the SDK */
  private final long beaconTimestampMillis;

  /**
   * Constructs the beacon info with the current time as the scan time.
   *
   * @param uuid       UUID used in the iBeacon scanned
   * @param major      major used in the iBeacon scanned
   * @param minor      minor used in the iBeacon scanned
   * @param rssi       rssi of the scanned beacon
   */
  public GallevoScannedBeaconInfo(UUID uuid, int major, int minor, int rssi) {
    beaconUuid = uuid;
    beaconMajor = major;
    beaconMinor = minor;
    beaconRssi = rssi;
    // The time is taken when this object is built, not supplied by the scan.
    beaconTimestampMillis = System.currentTimeMillis();
  }

  /**
   * Constructs the beacon info with the given scan time.
   *
   * @param uuid       UUID used in the iBeacon scanned
   * @param major      major used in the iBeacon scanned
   * @param minor      minor used in the iBeacon scanned
   * @param rssi       rssi of the scanned beacon
   * @param timestamp  timestamp in unix ms when the iBeacon was scanned by the SDK
   */
  public GallevoScannedBeaconInfo(UUID uuid, int major, int minor, int rssi, long timestamp) {
    beaconUuid = uuid;
    beaconMajor = major;
    beaconMinor = minor;
    beaconRssi = rssi;
    beaconTimestampMillis = timestamp;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GallevoScannedBeaconInfo gallevoScannedBeaconInfo = (GallevoScannedBeaconInfo) o;

    // All five fields take part, so two sightings of the same beacon with a different rssi or time
    // are not equal.
    if (beaconMajor != gallevoScannedBeaconInfo.beaconMajor) return false;
    if (beaconMinor != gallevoScannedBeaconInfo.beaconMinor) return false;
    if (beaconRssi != gallevoScannedBeaconInfo.beaconRssi) return false;
    if (beaconTimestampMillis != gallevoScannedBeaconInfo.beaconTimestampMillis) return false;
    // beaconUuid is dereferenced here and in hashCode, so it must be non-null.
    return beaconUuid.equals(gallevoScannedBeaconInfo.beaconUuid);

  }

  /**
   * Returns the major number of the iBeacon scanned
   */
  public int getMajor() {
    return beaconMajor;
  }

  /**
   * Returns the minor number of the iBeacon
   */
  public int getMinor() {
    return beaconMinor;
  }

  /**
   * Returns the rssi of the beacon
   */
  public int getRssi() {
    return beaconRssi;
  }

  /**
   * Returns the time at which the beacon packet was scanned by the SDK
   *
   * @return timestamp in ms ( unix time )
   */
  public long getTimestamp() {
    return beaconTimestampMillis;
  }

  /**
   * Returns the uuid of the scanned beacon
   */
  public UUID getUuid() {
    return beaconUuid;
  }

  @Override
  public int hashCode() {
    int result = beaconUuid.hashCode();
    result = 31 * result + beaconMajor;
    result = 31 * result + beaconMinor;
    result = 31 * result + beaconRssi;
    // The long timestamp is folded into an int by XORing its high and low 32 bits.
    result = 31 * result + (int) (beaconTimestampMillis ^ (beaconTimestampMillis >>> 32));
    return result;
  }

  @Override
  public String toString() {
    // Produces, for instance, "GallevoScannedBeaconInfo{uuid=..., major=1, minor=2, rssi=-60,
    // timestamp=...}".
    return Strings.newBuilder("GallevoScannedBeaconInfo{uuid=")
        .append(beaconUuid)
        .append(", ")
        .append("major=")
        .append(beaconMajor)
        .append(", ")
        .append("minor=")
        .append(beaconMinor)
        .append(", ")
        .append("rssi=")
        .append(beaconRssi)
        .append(", ")
        .append("timestamp=")
        .append(beaconTimestampMillis)
        .append('}')
        .toString();
  }
}
