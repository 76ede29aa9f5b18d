/*
 * A read-only view of a native trip trail point, the type passed to
 * CTripProcessorCallbackIf.saveTripTrailPoint, exposing its timestamp, course, latitude, longitude
 * and speed-limit mark.
 */
package com.gallevo.sdk.cdetectorlib;

public final class CTripTrailPoint {
  private transient long     swigCPtr;
  /**
   * Starts false and no constructor sets it, so finalize only resets the pointer and calls
   * delete_sbed6706 only if this flag has first been set to true.
   */
  protected transient boolean swigCMemOwn = false;

  public CTripTrailPoint(long cPtr){
    this.swigCPtr=cPtr;
  }

  public static long getCPtr(CTripTrailPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          cdetectorlibJNI.delete_sbed6706(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public final long getTimestamp() {
    return cdetectorlibJNI.sbed6706_timestamp_get(swigCPtr, this);
  }

  public final short getCourse() {
    // The course is returned as a Java short.
    return cdetectorlibJNI.sbed6706_course_get(swigCPtr, this);
  }

  public final double getLatitude() {
    return cdetectorlibJNI.sbed6706_latitude_get(swigCPtr, this);
  }

  public final double getLongitude() {
    return cdetectorlibJNI.sbed6706_longitude_get(swigCPtr, this);
  }

  public final boolean isSpeedLimitMark() {
    return cdetectorlibJNI.sbed6706_speedLimitMark_get(swigCPtr, this);
  }

}
