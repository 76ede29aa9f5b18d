/*
 * Holds the latest stop flag from a SpeedFilter created by start. update must follow start. reset
 * drops the filter but keeps the last flag, so start is needed again before the next update.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

public final class GpsStopTracker {

   private SpeedFilter detector;
   private boolean stopped;

   public final void start(long timestamp) {
      this.detector = new SpeedFilter(timestamp);
   }

   public final void update(GPS gps) {
      this.detector.update(gps);
      this.stopped = this.detector.isSlow();
   }

   public final boolean isStopped() {
      return this.stopped;
   }

   public final void reset() {
      this.detector = null;
   }
}
