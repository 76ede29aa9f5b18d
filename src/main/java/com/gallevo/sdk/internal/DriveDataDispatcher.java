/*
 * Fans incoming sensor samples out to the drive components. GPS and high-frequency GPS samples go
 * first to the optional active trip, then to each event handler in list order, and then to the
 * trip processor. Motion takes the same handler-then-processor path, but only while detection is
 * on. Screen taps reach only the single tap detector picked at construction, and the detection
 * flag is also fixed there.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PhoneScreenTap;
import com.gallevo.sdk.manager.TripProcessor;

import java.util.List;

public final class DriveDataDispatcher extends SensorDataProcessor {
   /**
    * Decides only whether motion samples are forwarded; GPS and tap delivery ignore it.
    */
   private boolean detecting = false;
   private final ActiveTrip gpsListener;
   private final List<DriveEventHandler> listeners;
   private final TripProcessor sensorSink;
   private PhoneScreenTapDetector tripListener = null;

   public DriveDataDispatcher(ActiveTrip gpsListener, TripProcessor sensorSink, List<DriveEventHandler> listeners) {
      this.gpsListener = gpsListener;
      this.sensorSink = sensorSink;
      this.listeners = listeners;
      this.detecting = sensorSink.isNonPedestrianTrip();
      if (!listeners.isEmpty()) {
         // A non-empty handler list turns detection on whatever the trip processor reported, even
         // for a pedestrian trip.
         this.detecting = true;
         // The first tap detector among the listeners receives screen taps.
         for (int i = 0; i < this.listeners.size(); i++) {
            if (this.listeners.get(i) instanceof PhoneScreenTapDetector) {
               this.tripListener = (PhoneScreenTapDetector) this.listeners.get(i);
               // Returning here ends the constructor, which works because the tap-detector search
               // is its last step.
               return;
            }
         }
      }
   }

   public final boolean hasTripListener() {
      return this.tripListener != null;
   }

   public final boolean isDetecting() {
      return this.detecting;
   }

   @Override
   public final void onGps(GPS gps) {
      ActiveTrip gpsListener = this.gpsListener;
      if (gpsListener != null) {
         gpsListener.addGps(gps);
      }

      for (int i = 0; i < this.listeners.size(); i++) {
         this.listeners.get(i).onGps(gps);
      }

      this.sensorSink.processGps(gps);
   }

   @Override
   public final void onHighFreqGps(HighFreqGps gps) {
      ActiveTrip gpsListener = this.gpsListener;
      if (gpsListener != null) {
         gpsListener.setHighFreqGps(gps);
      }

      for (int i = 0; i < this.listeners.size(); i++) {
         this.listeners.get(i).onHighFreqGps(gps);
      }

      this.sensorSink.processHighFreqGps(gps);
   }

   @Override
   public final void onMotion(Motion motion) {
      if (!this.detecting) {
         return;
      }

      for (int i = 0; i < this.listeners.size(); i++) {
         this.listeners.get(i).onMotion(motion);
      }

      this.sensorSink.processMotion(motion);
   }

   @Override
   public final void onPhoneScreenTap(PhoneScreenTap tap) {
      PhoneScreenTapDetector tapDetector = this.tripListener;
      if (tapDetector == null) {
         return;
      }

      tapDetector.onPhoneScreenTap(tap);
   }
}
