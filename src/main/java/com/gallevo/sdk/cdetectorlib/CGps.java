/*
 * Wraps a native GPS sample that is built once from ten values and owned by this wrapper. No
 * accessors are exposed, so the values can only be supplied at construction and then handed to
 * native code, for example through CGpsList.
 */
package com.gallevo.sdk.cdetectorlib;

public class CGps {
  private transient long nativePtr;

  protected transient boolean ownsNative;

  public CGps() {
    this(cdetectorlibJNI.new_s353170c__SWIG_0(), true);
  }

  public static long getCPtr(CGps obj) {
    // A null sample maps to address 0.
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public CGps(long cPtr, boolean cOwn) {
    this.ownsNative = cOwn;
    this.nativePtr = cPtr;
  }

  /**
   * The record is freed only if this wrapper owns it; the pointer is zeroed so a second call does
   * nothing.
   */
  public final void finalize() {
    synchronized(this) {
      if (nativePtr != 0) {
        if (ownsNative) {
          ownsNative = false;
          cdetectorlibJNI.delete_s353170c(nativePtr);
        }
        nativePtr = 0;
      }
    }
  }

  public CGps(double latitude, double longitude, int headingDegrees, double speedMeterPerSec, int sensorRotation, int gpsToDrivingAccelFactor, int gpsVelocityFactor, int gpsDistanceFactor, long timeStampMillis, double course) {
    // The ten values go to the native allocation in the order given, and the resulting record is
    // owned by this wrapper.
    this(cdetectorlibJNI.new_s353170c__SWIG_2(latitude, longitude, headingDegrees, speedMeterPerSec, sensorRotation, gpsToDrivingAccelFactor, gpsVelocityFactor, gpsDistanceFactor, timeStampMillis, course), true);
  }

}
