/*
 * Base class for one state of a trip state machine. Each subclass answers incoming motion, GPS,
 * activity, message and mode events with a DriveState. onUpdate and onExit let a state act on a
 * StateHolder and the TripManager. The constructor gives every state its own holder tagged with
 * its DriveState.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

public abstract class TripState {

    /**
     * Pairs a DriveState with the TripStateStore that collects trip data such as the end reason.
     */
    public final static class StateHolder {
        public DriveState state;
        public TripStateStore data = new TripStateStore();
    }

    protected final TripController eventHandler;
    protected StateHolder state;

    public abstract DriveState getCurrentState();

    public void onExit(StateHolder nextState, TripManager tripManager) {}

    public abstract DriveState onDetectionModeChanged(
            GallevoDriveDetectionMode mode);

    public abstract DriveState onMotionReceived(Motion motion);
    public abstract DriveState onGpsReceived(GPS gps);
    public abstract DriveState onHighFreqGpsReceived(HighFreqGps gps);

    /**
     * Default for the maximum trip time: records MaxTripTime as the end reason and returns END.
     */
    public DriveState onMaxTripTime() {
        state.data.setTripEndReason("MaxTripTime");
        return DriveState.END;
    }

    public abstract void onUpdate(StateHolder state,TripManager dataProcessor,DetectionContext onStartExecutor);

    public abstract DriveState onMessageReceived(String message);


    public abstract DriveState onActivityRecognized(
            RecognizedActivity activity);

    /**
     * Every state starts with its own StateHolder and an empty TripStateStore. onExit receives
     * the next state's holder, and the default implementation ignores it.
     */
    public TripState(DriveState state, final TripController eventHandler) {
        this.state = new StateHolder();
        this.state.state = state;
        this.eventHandler = eventHandler;
    }

    public final void reportIllegalTransition(DriveState ev) {
        final IllegalStateException ise =
                new IllegalStateException("Illegal TSM state " +
                        state.state.name() + " from " + ev.name());

    }

    public final void reportIllegalState(String msg) {
        final IllegalStateException ise = new  IllegalStateException(
                "Illegal state " + state.state.name() + " msg: " + msg);

    }

    /**
     * Returns the activity's generatedAtTimestamp field; a null activity throws
     * NullPointerException.
     */
    public final long getActivityTimestamp(RecognizedActivity activity) {
            return activity.generatedAtTimestamp;

    }
}
