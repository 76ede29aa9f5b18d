/*
 * Wraps one native detection event record behind a Java object that holds its address. Each getter
 * and setter passes nativePtr and this object to a cdetectorlibJNI call that reads or writes one
 * field of that record. The no-argument and the all-fields constructors allocate a new native
 * record and own it. The (cPtr, cOwn) constructor adopts an existing address; CEventList.get uses
 * it with cOwn false to give views. finalize frees the record only when this wrapper owns it, and
 * afterwards nativePtr is zero, so every accessor then works on address 0.
 */
package com.gallevo.sdk.cdetectorlib;

import com.gallevo.sdk.internal.DetectionEventType;
import com.gallevo.sdk.internal.Severity;

public class CEvent {
  /**
   * Address of the native record. Zero means there is no record, either because none was given or
   * because finalize has already released it.
   */
  private transient long nativePtr;

  /**
   * True when this wrapper must delete the native record. A wrapper built with cOwn false leaves
   * deletion to the container that holds the record.
   */
  protected transient boolean ownsNative;

  public CEvent() {
    this(cdetectorlibJNI.new_sd54a3d9__SWIG_0(), true);
  }

  /**
   * A null wrapper yields 0, so callers can pass "no event" to native calls without checking for
   * null first.
   */
  public static long getCPtr(CEvent obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public CEvent(long cPtr, boolean cOwn) {
    this.ownsNative = cOwn;
    this.nativePtr = cPtr;
  }

  /**
   * The lock stops two threads from freeing the record twice. Ownership is cleared before the
   * delete and the pointer is zeroed after it, so a second call finds nativePtr 0 and does
   * nothing.
   */
  public final void finalize() {
    synchronized(this) {
      if (nativePtr != 0) {
        if (ownsNative) {
          ownsNative = false;
          cdetectorlibJNI.delete_sd54a3d9(nativePtr);
        }
        nativePtr = 0;
      }
    }
  }

  public final String getEventDetectorId() {
    return cdetectorlibJNI.sd54a3d9_eventDetectorId_get(nativePtr, this);
  }

  public final void setEventDetectorId(String value) {
    cdetectorlibJNI.sd54a3d9_eventDetectorId_set(nativePtr, this, value);
  }

  public final long getTimestamp() {
    return cdetectorlibJNI.sd54a3d9_timestamp_get(nativePtr, this);
  }

  public final void setTimestamp(long value) {
    cdetectorlibJNI.sd54a3d9_timestamp_set(nativePtr, this, value);
  }

  public final long getTimestampEnd() {
    return cdetectorlibJNI.sd54a3d9_timestampEnd_get(nativePtr, this);
  }

  public final void setTimestampEnd(long value) {
    cdetectorlibJNI.sd54a3d9_timestampEnd_set(nativePtr, this, value);
  }

  public final double getLatitudeStart() {
    return cdetectorlibJNI.sd54a3d9_latitudeStart_get(nativePtr, this);
  }

  public final void setLatitudeStart(double value) {
    cdetectorlibJNI.sd54a3d9_latitudeStart_set(nativePtr, this, value);
  }

  public final double getLongitudeStart() {
    return cdetectorlibJNI.sd54a3d9_longitudeStart_get(nativePtr, this);
  }

  public final void setLongitudeStart(double value) {
    cdetectorlibJNI.sd54a3d9_longitudeStart_set(nativePtr, this, value);
  }

  public final double getLatitudeEnd() {
    return cdetectorlibJNI.sd54a3d9_latitudeEnd_get(nativePtr, this);
  }

  public final void setLatitudeEnd(double value) {
    cdetectorlibJNI.sd54a3d9_latitudeEnd_set(nativePtr, this, value);
  }

  public final double getLongitudeEnd() {
    return cdetectorlibJNI.sd54a3d9_longitudeEnd_get(nativePtr, this);
  }

  public final void setLongitudeEnd(double value) {
    cdetectorlibJNI.sd54a3d9_longitudeEnd_set(nativePtr, this, value);
  }

  /**
   * Severity is stored natively as an integer, and swigToEnum maps that integer back to the Java
   * constant.
   */
  public final Severity getSeverity() {
    return Severity.swigToEnum(cdetectorlibJNI.sd54a3d9_severity_get(nativePtr, this));
  }

  public final void setSeverity(Severity value) {
    // value must not be null, because swigValue() is called on it before the native write.
    cdetectorlibJNI.sd54a3d9_severity_set(nativePtr, this, value.swigValue());
  }

  public final DetectionEventType getEventType() {
    return DetectionEventType.swigToEnum(cdetectorlibJNI.sd54a3d9_eventType_get(nativePtr, this));
  }

  public final void setEventType(DetectionEventType value) {
    cdetectorlibJNI.sd54a3d9_eventType_set(nativePtr, this, value.swigValue());
  }

  public final String getData() {
    return cdetectorlibJNI.sd54a3d9_data_get(nativePtr, this);
  }

  public final void setData(String value) {
    cdetectorlibJNI.sd54a3d9_data_set(nativePtr, this, value);
  }

  public CEvent(DetectionEventType eventType, String eventDetectorId, long timestamp, long timestampEnd, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, Severity severity, String data) {
    // eventType and severity must not be null, because swigValue() is called on each of them
    // before the native record is allocated.
    this(cdetectorlibJNI.new_sd54a3d9__SWIG_1(eventType.swigValue(), eventDetectorId, timestamp, timestampEnd, latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, severity.swigValue(), data), true);
  }

}
