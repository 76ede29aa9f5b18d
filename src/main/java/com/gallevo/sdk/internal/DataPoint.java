/*
 * Base for timestamped records that turns its own fields into a name-to-value map for upload.
 * asMapForUpload reads whatever fields ReflectionUtils.getFields returns for the runtime class, so
 * subclass fields count as far as that helper includes them. Equality and hashing rest on the
 * timestamp alone.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.utilities.SdkBase;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class DataPoint extends SdkBase implements Timestamped {

   /**
    * Sole input to equals and hashCode, so two records of different subclasses with the same
    * timestamp compare equal.
    */
   public long timestamp;

   public abstract int uploadSizeBytes();

   public DataPoint() {}

   public DataPoint(DataPoint prototype) {
      this.timestamp = prototype.timestamp;
   }

   /**
    * Only non-null values are kept. Strings and primitives (boxed by Field.get) go in as they are,
    * IntValued values as getValue(), and enums as name(); every other type is skipped. An
    * IllegalAccessException ends the loop, and the entries gathered up to that point are returned.
    */
   public Map<String, Object> asMapForUpload() {
      Map<String, Object> map = new HashMap<>();
      Field[] fields = ReflectionUtils.getFields(this.getClass());
      try {
         for(int index = 0; index < fields.length; ++index) {
            Field field = fields[index];
            Class type = field.getType();
            if(field.get(this) != null) {
               if(!String.class.isAssignableFrom(type) && !type.isPrimitive()) {
                  if(IntValued.class.isAssignableFrom(type)) {
                     map.put(field.getName(), ((IntValued)field.get(this)).getValue());
                     continue;
                  }
                  if (!type.isEnum()) {
                     continue;
                  }
                  map.put(field.getName(), ((Enum)field.get(this)).name());
               } else {
                  map.put(field.getName(), field.get(this));
               }
            }
         }
      } catch(IllegalAccessException e) {
         GallevoLogger.logDebugTagged("DataPoint", "asMapForUpload", e.toString(), new Object[0]);
      }

      return map;
   }

   @Override
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof DataPoint)) {
         return false;
      } else {
         DataPoint that = (DataPoint)other;
         if(this.timestamp != that.timestamp) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public long getTimestamp() {
      return this.timestamp;
   }

   @Override
   public int hashCode() {
      long timestamp = this.timestamp;
      // Folds the 64-bit timestamp into 32 bits by XOR of its high and low halves, as
      // Long.hashCode does; for example 2^32 + 5 gives 1 XOR 5 = 4.
      return (int)(timestamp ^ timestamp >>> 32);
   }
}
