/*
 * Holds the settings the SDK is set up with and moves them to and from JSON; toJson and the
 * JSONObject constructor use the same keys, so a configuration written by one is read back by the
 * other. The SDK key and driver id are fixed at construction, while the region, detection mode,
 * driver attributes and two flags start at defaults and change through setters.
 */
package com.gallevo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration the SDK is set up with: the SDK key and driver id, and the settings that go with
 * them.
 */
public class GallevoConfiguration {
  private final String sdkKey;
  private final String driverId;
  /**
   * These defaults apply only to the two-string constructor; the JSON constructor overwrites each
   * of them from the stored object.
   */
  private GallevoRegion region = GallevoRegion.US;
  private GallevoDriveDetectionMode driveDetectionMode = GallevoDriveDetectionMode.AUTO_ON;
  private GallevoDriverAttributes driverAttributes = new GallevoDriverAttributes();
  private boolean enabledBluetoothDriveStart;
  private boolean implementsMultipleAccidentCallbacks;

  public GallevoConfiguration(String sdkKey, String driverId) {
    this.sdkKey = sdkKey;
    this.driverId = driverId;
  }

  /**
   * Reads a configuration written by {@link #toJson()}.
   */
  public GallevoConfiguration(JSONObject json) throws JSONException {
    // The key, driver id, region and detection mode are required: a missing key throws
    // JSONException, and an unknown enum name throws IllegalArgumentException from valueOf.
    this(json.getString("sdkKey"), json.getString("driverId"));
    region = GallevoRegion.valueOf(json.getString("region"));
    driveDetectionMode = GallevoDriveDetectionMode.valueOf(json.getString("driveDetectionMode"));
    JSONObject attributes = json.optJSONObject("driverAttributes");
    // An absent attributes object leaves null here, not the default empty attributes; toJson's put
    // of null drops the key, so a null survives a round trip.
    driverAttributes = attributes != null ? new GallevoDriverAttributes(attributes) : null;
    // optBoolean yields false when the key is missing, which matches the field defaults.
    enabledBluetoothDriveStart = json.optBoolean("enabledBluetoothDriveStart");
    implementsMultipleAccidentCallbacks = json.optBoolean("implementsMultipleAccidentCallbacks");
  }

  /**
   * The configuration as JSON, or null if it cannot be written.
   */
  public JSONObject toJson() {
    try {
      JSONObject json = new JSONObject();
      json.put("sdkKey", sdkKey);
      json.put("driverId", driverId);
      // name() is called on region and detection mode, so both must be non-null here; only a
      // JSONException becomes a null result.
      json.put("region", region.name());
      json.put("driveDetectionMode", driveDetectionMode.name());
      json.put("driverAttributes", driverAttributes != null ? driverAttributes.toJson() : null);
      json.put("enabledBluetoothDriveStart", enabledBluetoothDriveStart);
      json.put("implementsMultipleAccidentCallbacks", implementsMultipleAccidentCallbacks);
      return json;
    } catch (JSONException e) {
      return null;
    }
  }

  public String getSdkKey() {
    return sdkKey;
  }

  public String getDriverId() {
    return driverId;
  }

  public GallevoRegion getRegion() {
    return region;
  }

  public void setRegion(GallevoRegion region) {
    this.region = region;
  }

  public GallevoDriveDetectionMode getGallevoDriveDetectionMode() {
    return driveDetectionMode;
  }

  public void setDriveDetectionMode(GallevoDriveDetectionMode driveDetectionMode) {
    this.driveDetectionMode = driveDetectionMode;
  }

  public GallevoDriverAttributes getDriverAttributes() {
    return driverAttributes;
  }

  public void setDriverAttributes(GallevoDriverAttributes driverAttributes) {
    this.driverAttributes = driverAttributes;
  }

  public boolean getEnabledBluetoothDriveStart() {
    return enabledBluetoothDriveStart;
  }

  public void setEnabledBluetoothDriveStart(boolean enabledBluetoothDriveStart) {
    this.enabledBluetoothDriveStart = enabledBluetoothDriveStart;
  }

  public boolean getImplementsMultipleAccidentCallbacks() {
    return implementsMultipleAccidentCallbacks;
  }

  public void setImplementsMultipleAccidentCallbacks(boolean implementsMultipleAccidentCallbacks) {
    this.implementsMultipleAccidentCallbacks = implementsMultipleAccidentCallbacks;
  }

  @Override
  public String toString() {
    return "GallevoConfiguration{driverId='" + driverId + "', region=" + region
        + ", driveDetectionMode=" + driveDetectionMode + ", driverAttributes=" + driverAttributes
        + '}';
  }
}
