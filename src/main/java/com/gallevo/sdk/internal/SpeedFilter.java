/*
 * Feeds GPS samples into a SpeedWindow built from the start timestamp and 10, and turns the
 * window's maximum distance into a slow flag. Once set, the flag is never cleared, so a new filter
 * is needed to detect again.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

public final class SpeedFilter {
   private boolean slow = false;
   private final SpeedWindow speedFilter;

   public final synchronized void update(GPS gps) {
      speedFilter.addSample(gps);
      double maxDistance = this.speedFilter.getMaxDistance();
      // once the window spans less than 200 the flag stays set
      if (maxDistance >= 0.0D && maxDistance < 200.0D) {
         this.slow = true;
      }
   }

   public final synchronized boolean isSlow() {
      return this.slow;
   }

   public SpeedFilter(long timestamp) {
      this.speedFilter = new SpeedWindow(timestamp, 10);
   }
}
