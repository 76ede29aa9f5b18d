package com.gallevo.sdk.internal;

import com.gallevo.sdk.cdetectorlib.CGps;
import com.gallevo.sdk.data.GPS;

/**
 * A stored GPS fix as the native trip processor's sample, as MotionSample is for motion. The fix
 * carries no sensor rotation or scaling factors, so those are passed as 0.
 */
public final class GpsSample extends CGps {
   public GpsSample(GPS gps) {
      super(gps.latitude, gps.longitude, (int) gps.heading, gps.rawSpeed, 0, 0, 0, 0, gps.timestamp, gps.course);
   }
}
