/*
 * Represents a manually started drive in the trip state machine. Activity, detection-mode,
 * high-frequency GPS and motion events leave the state unchanged; only the first GPS fix is saved,
 * and a repeated start request is logged and ignored. onUpdate uses the given holder's state to
 * close or resume any open trip, and in most cases then starts a manual drive under the stored
 * tracking id.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

import text.Strings;

final class ManualDriveState extends TripState {
   /**
    * Cleared after the first fix is saved, and also when a partial trip is resumed, so no fix is
    * saved in that case.
    */
   private boolean awaitingFirstGps = true;
   private String trackingId;
   private TripManager tripRecorder;

   public ManualDriveState(String trackingId, TripController tripController, TripManager tripRecorder) {
      super(DriveState.MANUAL_DRIVE, tripController);
      PhysicalActivity.ActivityType.VEHICLE.getValue();
      this.trackingId = trackingId;
      this.tripRecorder = tripRecorder;
   }

   /**
    * Records "ManualStop" as the trip end reason before reporting END.
    */
   @Override
   public final DriveState getCurrentState() {
      state.data.setTripEndReason("ManualStop");
      return DriveState.END;
   }

   @Override
   public final DriveState onActivityRecognized(RecognizedActivity activity) {
      return state.state;
   }

   @Override
   public final DriveState onDetectionModeChanged(GallevoDriveDetectionMode mode) {
      return state.state;
   }

   @Override
   public final DriveState onGpsReceived(GPS gps) {
      if (this.awaitingFirstGps) {
         this.tripRecorder.saveGps(gps);
         this.awaitingFirstGps = false;
      }

      return state.state;
   }

   @Override
   public final DriveState onHighFreqGpsReceived(HighFreqGps gps) {
      return state.state;
   }

   @Override
   public final DriveState onMessageReceived(String requestedTrackingId) {
      GallevoLogger.logDebugTagged("ManualDriveState", "processStartOfManualDrive",
            Strings.concat("Manual trip with tracking Id ", requestedTrackingId, " already in progress"), new Object[0]);
      return DriveState.MANUAL_DRIVE;
   }

   @Override
   public final DriveState onMotionReceived(Motion motion) {
      return state.state;
   }

   @Override
   public final void onUpdate(TripState.StateHolder transition, TripManager recorder, DetectionContext detectionContext) {
      switch (transition.state) {
         case START:
         case HIGH_POWER_READY_FOR_DRIVE:
            break;
         case MAYBE_IN_DRIVE:
            // A maybe-drive is closed with the reason "ManualStart" before the manual drive
            // starts.
            recorder.endTripForMaybeInDrive(TimeSource.now(), "ManualStart");
            break;
         case IN_DRIVE:
         case DRIVE_ENDING:
         case DRIVE_ENDING_BY_WALKING:
            // An ongoing drive is stopped and saved with the end reason already in the holder's
            // data; the switch then exits so the manual drive starts.
            recorder.stopAndSaveActiveDrive(transition.data.getTripEndReason());
            synchronized (detectionContext) {
               break;
            }
         case PARTIAL_TRIP:
            // A partial trip is resumed rather than replaced, and the method returns without
            // starting a new drive.
            recorder.resumeActiveDrive();
            this.awaitingFirstGps = false;
            return;
         case END_ON_PAUSE:
         case END:
         case TEARDOWN:
            // Ending states are reported as illegal here and start nothing.
            this.reportIllegalTransition(transition.state);
            return;
         default:
            return;
      }

      recorder.startNewActiveDrive(this.trackingId, (Long)null, DriveDetectionSource.Manual);
   }
}
