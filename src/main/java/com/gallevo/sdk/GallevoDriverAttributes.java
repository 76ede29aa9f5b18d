package com.gallevo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attributes of the driver: an alias, custom key-value attributes, the vehicle type, the group and
 * the service level.
 */
public class GallevoDriverAttributes {

  /** Service level the SDK authenticates with. */
  public enum ServiceLevel {
    DEFAULT
  }

  private final Map<String, String> customAttributes = new LinkedHashMap<>();
  private GallevoVehicleType vehicleType = GallevoVehicleType.CAR;
  private ServiceLevel serviceLevel = ServiceLevel.DEFAULT;
  private String group;

  public GallevoDriverAttributes() {
  }

  /**
   * Reads attributes written by {@link #toJson()}.
   */
  GallevoDriverAttributes(JSONObject json) throws JSONException {
    JSONObject attributes = json.optJSONObject("attributes");
    if (attributes != null) {
      for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
        String key = keys.next();
        customAttributes.put(key, attributes.getString(key));
      }
    }
    vehicleType = json.has("vehicleType")
        ? GallevoVehicleType.valueOf(json.getString("vehicleType")) : null;
    serviceLevel = ServiceLevel.valueOf(json.optString("serviceLevel", serviceLevel.name()));
    group = json.has("group") ? json.getString("group") : null;
  }

  /** Sets the alias (display name) of the driver. */
  public void setAlias(String alias) {
    customAttributes.put("Alias", alias);
  }

  /** Sets a custom attribute. */
  public void setCustomAttribute(String key, String value) {
    customAttributes.put(key, value);
  }

  /** Returns the custom attribute with the given key, or null. */
  public String getCustomAttribute(String key) {
    return customAttributes.get(key);
  }

  public GallevoVehicleType getVehicleType() {
    return vehicleType;
  }

  public void setVehicleType(GallevoVehicleType vehicleType) {
    this.vehicleType = vehicleType;
  }

  public ServiceLevel getServiceLevel() {
    return serviceLevel;
  }

  /** The group of the driver, or null. */
  public String getGroup() {
    return group;
  }

  /**
   * The custom attributes (alias included) as a JSON object string, as uploaded.
   */
  public String getJsonForUpload() {
    return new JSONObject(customAttributes).toString();
  }

  /**
   * All attributes as JSON; the custom ones (alias included) under "attributes". Null if they
   * cannot be written.
   */
  public JSONObject toJson() {
    try {
      JSONObject json = new JSONObject();
      json.put("attributes", new JSONObject(customAttributes));
      if (vehicleType != null) {
        json.put("vehicleType", vehicleType.name());
      }
      json.put("serviceLevel", serviceLevel.name());
      if (group != null) {
        json.put("group", group);
      }
      return json;
    } catch (JSONException e) {
      return null;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    GallevoDriverAttributes that = (GallevoDriverAttributes) o;
    return customAttributes.equals(that.customAttributes) && vehicleType == that.vehicleType
        && serviceLevel == that.serviceLevel
        && (group != null ? group.equals(that.group) : that.group == null);
  }

  @Override
  public int hashCode() {
    int result = customAttributes.hashCode();
    // Enum names, not identity hashes, so the hash is the same in every process.
    result = 31 * result + (vehicleType != null ? vehicleType.name().hashCode() : 0);
    result = 31 * result + serviceLevel.name().hashCode();
    result = 31 * result + (group != null ? group.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GallevoDriverAttributes{" + customAttributes + ", vehicleType=" + vehicleType
        + ", serviceLevel=" + serviceLevel + ", group=" + group + '}';
  }
}
