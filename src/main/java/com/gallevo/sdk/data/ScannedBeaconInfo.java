/*
 * Records one beacon sighting: uuid, major, minor and rssi at a timestamp. equals, hashCode and
 * toString cover these values, and uploadSizeBytes reports 0 for every instance.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;

public class ScannedBeaconInfo extends DataPoint {
  public String uuid;
  public int major;
  public int minor;
  public int rssi;

  public ScannedBeaconInfo() {}

  public ScannedBeaconInfo(String uuid, int major, int minor, int rssi, long timestamp) {
    this.uuid = uuid;
    this.major = major;
    this.minor = minor;
    this.rssi = rssi;
    this.timestamp = timestamp;
  }

  @Override
  public int uploadSizeBytes() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same class, so no subclass instance compares equal to this one.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ScannedBeaconInfo that = (ScannedBeaconInfo) o;
    if (major != that.major) {
      return false;
    }
    if (minor != that.minor) {
      return false;
    }
    if (rssi != that.rssi) {
      return false;
    }
    // uuid is compared by String.equals, which is case-sensitive, so the same identifier written
    // in different case does not match. Two null uuids are treated as equal.
    return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The hash mixes in the same four fields that equals compares, each with the 31 multiplier; a
    // null uuid contributes 0.
    result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
    result = 31 * result + major;
    result = 31 * result + minor;
    result = 31 * result + rssi;
    return result;
  }

  @Override
  public String toString() {
    return "ScannedBeaconInfo{"
        + "uuid="
        + uuid
        + ", major="
        + major
        + ", minor="
        + minor
        + ", rssi="
        + rssi
        + ", timestamp="
        + timestamp
        + '}';
  }
}
