/*
 * Returns the arithmetic mean of a list of Doubles, or null when the list is null or empty.
 */
package com.gallevo.sdk.internal;

import java.util.List;

public final class AverageCalculator {
   public static Double average(List<Double> list) {
      double sum = 0.0D;
      if (list != null) {
         if (list.size() != 0) {
            for (Double value : list) {
               sum += value;
            }

            return sum / (double)list.size();
         }
      }

      return null;
   }
}
