/*
 * Wraps a native record of flags saying which device sensors are available. Each setter writes one
 * flag through cdetectorlibJNI. No getters exist, so the flags are write-only from Java. The
 * wrapper always owns the record and frees it in finalize.
 */
package com.gallevo.sdk.cdetectorlib;

public class CSensors {
  private transient long nativePtr;

  /**
   * No constructor changes this, so finalize always deletes the native record.
   */
  protected transient boolean ownsNative = true;

  public CSensors() {
    this(cdetectorlibJNI.new_s54ab9e5());
  }

  public static long getCPtr(CSensors obj) {
    return obj.nativePtr;
  }

  /**
   * Adopts an existing native record, and because ownsNative is already true this wrapper takes
   * over freeing it.
   */
  public CSensors(long cPtr) {
    this.nativePtr = cPtr;
  }

  public final void finalize() {
    synchronized(this) {
      if (nativePtr != 0) {
        if (ownsNative) {
          ownsNative = false;
          cdetectorlibJNI.delete_s54ab9e5(nativePtr);
        }
        nativePtr = 0;
      }
    }
  }

  /**
   * Each setter writes its flag straight to the native record; nothing is cached on the Java side.
   */
  public final void setGpsAvailable(boolean value) {
    cdetectorlibJNI.s54ab9e5_gpsAvailable_set(nativePtr, this, value);
  }

  public final void setAccelerometerAvailable(boolean value) {
    cdetectorlibJNI.s54ab9e5_accelerometerAvailable_set(nativePtr, this, value);
  }

  public final void setMagnetometerAvailable(boolean value) {
    cdetectorlibJNI.s54ab9e5_magnetometerAvailable_set(nativePtr, this, value);
  }

  public final void setGyroscopeAvailable(boolean value) {
    cdetectorlibJNI.s54ab9e5_gyroscopeAvailable_set(nativePtr, this, value);
  }

  public final void setProximityAvailable(boolean value) {
    cdetectorlibJNI.s54ab9e5_proximityAvailable_set(nativePtr, this, value);
  }

  public final void setGravityAvailable(boolean value) {
    cdetectorlibJNI.s54ab9e5_gravityAvailable_set(nativePtr, this, value);
  }

}
