/*
 * Integer-valued severity levels, turned back into constants from raw ints by swigToEnum. Each
 * constant here passes its value explicitly, and SwigCounter is shared state that each constructor
 * advances.
 */
package com.gallevo.sdk.internal;

public enum Severity {
   NOT_AVAILABLE(0),
   LOW(1),
   HIGH(2),
   FNOL_LOW(3);

   private final int swigValue;

   private Severity() {
      this.swigValue = SwigCounter.next();
   }

   /**
    * Each explicit value also moves the shared counter to value + 1, so a later constant declared
    * without a value would continue from there.
    */
   private Severity(int value) {
      this.swigValue = value;
      SwigCounter.setCounter(value + 1);
   }

   private Severity(Severity other) {
      int value = other.swigValue;
      this.swigValue = value;
      SwigCounter.setCounter(value + 1);
   }

   /**
    * The fast path uses the value as an array index when the constant at that position carries the
    * same value; for example, 2 gives HIGH. Otherwise it scans all constants and throws
    * IllegalArgumentException for a value none carries, such as 7 or -1.
    */
   public static Severity swigToEnum(int severity) {
      Severity[] enumValues = Severity.class.getEnumConstants();
      if(severity < enumValues.length && severity >= 0 && enumValues[severity].swigValue == severity) {
         return enumValues[severity];
      } else {
         for (Severity swigEnum : enumValues) {
            if(swigEnum.swigValue == severity) {
               return swigEnum;
            }
         }
         throw new IllegalArgumentException("No enum " + Severity.class + " with value " + severity);
      }
   }

   public final int swigValue() {
      return this.swigValue;
   }

   public static final class SwigCounter {
      private static int counter = 0;
      public static int next() { return counter++; }
      public static int setCounter(int newValue) { counter = newValue; return counter; }
   }
}
