/*
 * The read-only result of CTripScorer.score. For hard braking, hard turns, overspeeding, phone use
 * and rapid acceleration it gives a SwigLevel rating and a double score, and getGallevoScore
 * returns an overall score. The wrapper owns the native score and frees it once in finalize.
 */
package com.gallevo.sdk.cdetectorlib;

import com.gallevo.sdk.internal.SwigLevel;

public final class CTripScore {
  private transient long     swigCPtr;
  protected transient boolean swigCMemOwn = true;

  public CTripScore(long cPtr){
    this.swigCPtr=cPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          // Ownership is cleared before the delete call, so the score is freed at most once.
          cdetectorlibJNI.delete_s9a4b761(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public final SwigLevel getHardBrakeRating() {
    // The native integer is mapped to a SwigLevel constant by swigToEnum; the other four rating
    // getters convert the same way.
    return SwigLevel.swigToEnum(cdetectorlibJNI.s9a4b761_hardBrakeRating_get(swigCPtr, this));
  }

  public final double getHardBrakeScore() {
    // The score values come back as doubles with no conversion, unlike the ratings.
    return cdetectorlibJNI.s9a4b761_hardBrakeScore_get(swigCPtr, this);
  }

  public final SwigLevel getHardTurnRating() {
    return SwigLevel.swigToEnum(cdetectorlibJNI.s9a4b761_hardTurnRating_get(swigCPtr, this));
  }

  public final double getHardTurnScore() {
    return cdetectorlibJNI.s9a4b761_hardTurnScore_get(swigCPtr, this);
  }

  public final SwigLevel getOverspeedingRating() {
    return SwigLevel.swigToEnum(cdetectorlibJNI.s9a4b761_overspeedingRating_get(swigCPtr, this));
  }

  public final double getOverspeedingScore() {
    return cdetectorlibJNI.s9a4b761_overspeedingScore_get(swigCPtr, this);
  }

  public final SwigLevel getPhoneUseRating() {
    return SwigLevel.swigToEnum(cdetectorlibJNI.s9a4b761_phoneUseRating_get(swigCPtr, this));
  }

  public final double getPhoneUseScore() {
    return cdetectorlibJNI.s9a4b761_phoneUseScore_get(swigCPtr, this);
  }

  public final SwigLevel getRapidAccelerationRating() {
    return SwigLevel.swigToEnum(cdetectorlibJNI.s9a4b761_rapidAccelerationRating_get(swigCPtr, this));
  }

  public final double getRapidAccelerationScore() {
    return cdetectorlibJNI.s9a4b761_rapidAccelerationScore_get(swigCPtr, this);
  }

  public final double getGallevoScore() {
    return cdetectorlibJNI.s9a4b761_gallevoScore_get(swigCPtr, this);
  }

}
