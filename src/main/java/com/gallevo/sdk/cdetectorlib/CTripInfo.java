/*
 * Holds the trip inputs that CTripScorer.score reads. The no-argument constructor allocates a
 * native object, and the setters write distance, non-idle time, vehicle type, country code and
 * left and right turn counts into it. getCPtr passes the pointer to the scorer, and finalize frees
 * the object once.
 */
package com.gallevo.sdk.cdetectorlib;

import com.gallevo.sdk.internal.VehicleType2;

public final class CTripInfo {
  private transient long     swigCPtr;
  protected transient boolean swigCMemOwn = true;

  public CTripInfo(long cPtr){
    this.swigCPtr=cPtr;
  }

  public static long getCPtr(CTripInfo obj) {
    // obj is dereferenced, so a null argument throws NullPointerException instead of yielding 0.
    return obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          cdetectorlibJNI.delete_sdd8bb11(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public CTripInfo() {
    this(cdetectorlibJNI.new_sdd8bb11());
  }

  public final void setDistance(double value) {
    cdetectorlibJNI.sdd8bb11_distance_set(swigCPtr, this, value);
  }

  public final void setNonIdleTimeMillisecond(long value) {
    cdetectorlibJNI.sdd8bb11_nonIdleTimeMillisecond_set(swigCPtr, this, value);
  }

  public final void setVehicleType(VehicleType2 value) {
    // The enum is sent as its swigValue integer, so a null value throws NullPointerException
    // before the native call.
    cdetectorlibJNI.sdd8bb11_vehicleType_set(swigCPtr, this, value.swigValue());
  }

  public final void setCountryCode(String value) {
    cdetectorlibJNI.sdd8bb11_countryCode_set(swigCPtr, this, value);
  }

  public final void setNumTotalLeftTurns(short value) {
    // The turn counts are Java shorts, so they range from -32768 to 32767.
    cdetectorlibJNI.sdd8bb11_numTotalLeftTurns_set(swigCPtr, this, value);
  }

  public final void setNumTotalRightTurns(short value) {
    cdetectorlibJNI.sdd8bb11_numTotalRightTurns_set(swigCPtr, this, value);
  }

}
