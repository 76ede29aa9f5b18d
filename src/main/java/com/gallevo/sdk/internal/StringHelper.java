package com.gallevo.sdk.internal;

public final class StringHelper {

   /**
    * Passes both arguments unchanged and in order to StringCombiner.combine.
    */
   public static String combine(String first, String second) {
      return io.flutter.plugins.googlemaps.StringCombiner.combine(first, second);
   }
}
