/*
 * Adapts an SDK Motion reading into the detector library's motion type. It passes the eleven
 * fields (acceleration, gyroscope, roll, pitch, yaw, proximity and timestamp) to the superclass in
 * that order.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.cdetectorlib.CMotion;
import com.gallevo.sdk.data.Motion;

public final class MotionSample extends CMotion {
   public MotionSample(double accelerationX, double accelerationY, double accelerationZ, double gyroscopeX, double gyroscopeY, double gyroscopeZ, double roll, double pitch, double yaw, boolean proximity, long timestamp) {
      super(accelerationX, accelerationY, accelerationZ, gyroscopeX, gyroscopeY, gyroscopeZ, roll, pitch, yaw, proximity, timestamp);
   }

   public MotionSample(Motion motion) {
      this(motion.accelerationX, motion.accelerationY, motion.accelerationZ, motion.gyroscopeX, motion.gyroscopeY, motion.gyroscopeZ, motion.roll, motion.pitch, motion.yaw, motion.proximity, motion.timestamp);
   }
}
