/*
 * Immutable record of a trip's start time, type, end location, partial flag and optional vehicle
 * id, converted to and from a JSON object string. toJsonString and fromJsonString use the same
 * keys, and vehicleId is written only when set and read only when present, so values round-trip.
 * equals and hashCode cover every field.
 */
package com.gallevo.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class TripInfo {

  private final long startTimestamp;
  private final TripType tripType;
  private final long endTimestamp;
  private final double endLatitude;
  private final double endLongitude;
  private final boolean partialTrip;
  private final String vehicleId;

  public final double getEndLatitude() {
      return this.endLatitude;
   }

   /**
    * Returns null instead of throwing when the string is not valid JSON or a required key is
    * missing or of the wrong type, after a debug log. For example, a string holding only
    * tripStartTimestamp fails on tripType and yields null. tripType is resolved through
    * TripType.findByValue from the stored integer.
    */
   public static final TripInfo fromJsonString(String jsonString) {
      TripInfo result = null;

      try {
         JSONObject jsonObject = new JSONObject(jsonString);
         long startTimestamp = jsonObject.getLong("tripStartTimestamp");
         TripType tripType = TripType.findByValue(jsonObject.getInt("tripType"));
         long endTimestamp = jsonObject.getLong("tripEndLocationTimestamp");
         double endLatitude = jsonObject.getDouble("tripEndLocationLatitude");
         double endLongitude = jsonObject.getDouble("tripEndLocationLongitude");
         boolean partialTrip = jsonObject.getBoolean("isPartialTrip");
         String vehicleId = null;
         // An absent vehicleId key gives null; a present one is read with getString.
         return new TripInfo(startTimestamp, tripType, endTimestamp, endLatitude, endLongitude, partialTrip,
                 vehicleId = jsonObject.has("vehicleId") ? jsonObject.getString("vehicleId") : null);
      } catch (JSONException e) {
         GallevoLogger.logDebugWithThrowable("TripInfo$Companion", "fromJsonString", e, "Exception when converting JSON string to TripInfo", new Object[0]);
         return result;
      }
   }

   /**
    * tripInfo and its tripType must be non-null, since both are dereferenced. org.json's put
    * throws JSONException for NaN or infinite doubles; that exception is logged, and the string
    * built so far is returned, missing the later keys.
    */
   public static final String toJsonString(TripInfo tripInfo) {
      JSONObject jsonObject = new JSONObject();

      try {
         jsonObject.put("tripStartTimestamp", tripInfo.getStartTimestamp());
         jsonObject.put("tripType", tripInfo.getTripType().value);
         jsonObject.put("tripEndLocationTimestamp", tripInfo.getEndTimestamp());
         jsonObject.put("tripEndLocationLatitude", tripInfo.getEndLatitude());
         jsonObject.put("tripEndLocationLongitude", tripInfo.getEndLongitude());
         jsonObject.put("isPartialTrip", tripInfo.isPartialTrip());
         if (tripInfo.getVehicleId() != null) {
            jsonObject.put("vehicleId", tripInfo.getVehicleId());
         }
      } catch (JSONException e) {
         GallevoLogger.logDebugWithThrowable("TripInfo$Companion", "toJsonString", e, "Exception when converting TripInfo to JSON string", new Object[0]);
      }

      String json = jsonObject.toString();
      return json;
   }

   public TripInfo(long startTimestamp, TripType tripType, long endTimestamp, double endLatitude, double endLongitude, boolean partialTrip, String vehicleId) {
      this.startTimestamp = startTimestamp;
      this.tripType = tripType;
      this.endTimestamp = endTimestamp;
      this.endLatitude = endLatitude;
      this.endLongitude = endLongitude;
      this.partialTrip = partialTrip;
      this.vehicleId = vehicleId;
   }

   public final double getEndLongitude() {
      return this.endLongitude;
   }

   public final long getEndTimestamp() {
      return this.endTimestamp;
   }

   public final long getStartTimestamp() {
      return this.startTimestamp;
   }

   public final TripType getTripType() {
      return this.tripType;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TripInfo)) {
         return false;
      } else {
         TripInfo that = (TripInfo)other;
         if (this.startTimestamp != that.startTimestamp) {
            return false;
         } else if (this.tripType != that.tripType) {
            return false;
         } else if (this.endTimestamp != that.endTimestamp) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.endLatitude, (Object) that.endLatitude)) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.endLongitude, (Object) that.endLongitude)) {
            return false;
         } else if (this.partialTrip != that.partialTrip) {
            return false;
         } else {
            return Intrinsics.areEqual(this.vehicleId, that.vehicleId);
         }
      }
   }

   public final String getVehicleId() {
      return this.vehicleId;
   }

   public final boolean isPartialTrip() {
      return this.partialTrip;
   }

   @Override
   public final int hashCode() {
      long start = this.startTimestamp;
      // Folds each long as Long.hashCode does and combines the fields in declaration order with
      // the multiplier 31. tripType must be non-null here, while a null vehicleId adds 0. For
      // example, startTimestamp 5 starts the sum at 5 * 31 plus the tripType hash.
      int result = (int)(start ^ start >>> 32) * 31 + this.tripType.hashCode();
      long end = this.endTimestamp;
      result = result * 31 + (int)(end ^ end >>> 32);
      long latitudeBits = Double.doubleToLongBits(this.endLatitude);
      result = result * 31 + (int)(latitudeBits ^ latitudeBits >>> 32);
      long longitudeBits = Double.doubleToLongBits(this.endLongitude);
      result = result * 31 + (int)(longitudeBits ^ longitudeBits >>> 32);
      result = result * 31 + (this.partialTrip ? 1 : 0);
      String vehicleId = this.vehicleId;
      return result * 31 + (vehicleId == null ? 0 : vehicleId.hashCode());
   }

   @Override
   public final String toString() {
      // Labels use the JSON key names rather than the field names.
      return "TripInfo(tripStartTimestamp=" + this.startTimestamp + ", tripType=" + this.tripType + ", tripEndLocationTimestamp=" + this.endTimestamp + ", tripEndLocationLatitude=" + this.endLatitude + ", tripEndLocationLongitude=" + this.endLongitude + ", isPartialTrip=" + this.partialTrip + ", vehicleId=" + this.vehicleId + ')';
   }
}
