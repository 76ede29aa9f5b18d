/*
 * Implements the raw motion listener by stamping each callback's data with the current TimeSource
 * time as its received-at timestamp, then handing it to the TripProcessor.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.AccidentRawAccelerometer;
import com.gallevo.sdk.data.Barometer;
import com.gallevo.sdk.manager.TripProcessor;

// Forwards the motion listener callbacks to the Trip Processor
final class MotionForwarder  implements RawMotionManager.RawMotionListener {

  final TripProcessor tripProcessor;

  MotionForwarder(TripProcessor tripProcessor) {
    this.tripProcessor = tripProcessor;
  }

  // Motion manager callbacks
  @Override
  public void onAccidentMotion(AccidentMotion accidentMotion) {
    // Accident motion is stamped on a copy built from the original, while accelerometer and
    // barometer readings are stamped in place on the object passed in.
    AccidentMotion am = new AccidentMotion.Builder(accidentMotion)
        .setReceivedAtTimestamp(TimeSource.now()).build();
    tripProcessor.processAccidentMotion(am);
  }

  @Override
  public void onRawAccelerometer(AccidentRawAccelerometer accidentRawAccelerometer) {
    accidentRawAccelerometer.receivedAtTimestamp = TimeSource.now();
    tripProcessor.processAccelerometer(accidentRawAccelerometer);
  }

  @Override
  public void onBarometer(Barometer barometer) {
    barometer.receivedAtTimestamp = TimeSource.now();
    tripProcessor.processBarometer(barometer);
  }
}
