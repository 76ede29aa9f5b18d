package com.gallevo.sdk.internal;

public final class StringHelper {

   /**
    * Joins the two strings in order.
    */
   public static String combine(String first, String second) {
      return first + second;
   }
}
