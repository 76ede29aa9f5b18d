/*
 * Wraps a native motion sample built from gravity, device acceleration and derived acceleration
 * components, an approximation flag and a time value. It has no accessors, so its data reaches
 * native code only through calls such as CMotionList.addMotion.
 */
package com.gallevo.sdk.cdetectorlib;

public class CMotion {
  private transient long nativePtr;

  protected transient boolean ownsNative;

  public CMotion() {
    this(cdetectorlibJNI.new_sa5d1081__SWIG_0(), true);
  }

  public static long getCPtr(CMotion obj) {
    // A null sample maps to address 0.
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public CMotion(long cPtr, boolean cOwn) {
    this.ownsNative = cOwn;
    this.nativePtr = cPtr;
  }

  public final void finalize() {
    synchronized(this) {
      if (nativePtr != 0) {
        if (ownsNative) {
          ownsNative = false;
          cdetectorlibJNI.delete_sa5d1081(nativePtr);
        }
        nativePtr = 0;
      }
    }
  }

  public CMotion(double deviceGravX, double deviceGravY, double deviceGravZ, double deviceAccelX, double deviceAccelY, double deviceAccelZ, double gpsDrivingAccelX, double gpsDrivingAccelY, double gpsDrivingAccelZ, boolean accelApproximation, long millis) {
    // The eleven arguments go to the native allocation in the order given, and the resulting
    // record is owned by this wrapper.
    this(cdetectorlibJNI.new_sa5d1081__SWIG_1(deviceGravX, deviceGravY, deviceGravZ, deviceAccelX, deviceAccelY, deviceAccelZ, gpsDrivingAccelX, gpsDrivingAccelY, gpsDrivingAccelZ, accelApproximation, millis), true);
  }

}
