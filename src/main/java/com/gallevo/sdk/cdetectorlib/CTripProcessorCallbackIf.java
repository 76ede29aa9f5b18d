/*
 * Lets Java code receive callbacks from the native trip processor. The no-argument constructor
 * allocates a native callback object and connects it as a director, so native calls to the save,
 * turn and walking methods reach the methods a Java subclass overrides. Ownership of the native
 * object can be handed over with swigReleaseOwnership and swigTakeOwnership, and delete frees the
 * object once.
 */
package com.gallevo.sdk.cdetectorlib;

public class CTripProcessorCallbackIf {
  private transient long     swigCPtr;
  /**
   * This field has no initializer, unlike the other wrappers; the constructor always sets it.
   */
  protected transient boolean swigCMemOwn;

  public CTripProcessorCallbackIf(long cPtr, boolean cMemoryOwn){
    this.swigCMemOwn=cMemoryOwn;
    this.swigCPtr=cPtr;
  }

  public static long getCPtr(CTripProcessorCallbackIf obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    // Delegates to delete, so an explicit delete and finalization share one guarded path.
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        cdetectorlibJNI.delete_CTripProcessorCallbackIf(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void saveEvent(CEvent event) {
    cdetectorlibJNI.CTripProcessorCallbackIf_saveEvent(swigCPtr, this, CEvent.getCPtr(event), event);
  }

  public void saveTripTrailPoint(CTripTrailPoint point) {
    cdetectorlibJNI.CTripProcessorCallbackIf_saveTripTrailPoint(swigCPtr, this, CTripTrailPoint.getCPtr(point), point);
  }

  public void rightTurnDetected(String event) {
    // An instance of the exact base class uses the normal entry. For a subclass, such as an
    // override that calls super, the explicit entry runs the native base method directly, so the
    // call does not loop back into the Java override.
    if (getClass() == CTripProcessorCallbackIf.class) cdetectorlibJNI.CTripProcessorCallbackIf_rightTurnDetected(swigCPtr, this, event); else cdetectorlibJNI.CTripProcessorCallbackIf_rightTurnDetectedSwigExplicitCTripProcessorCallbackIf(swigCPtr, this, event);
  }

  public void leftTurnDetected(String event) {
    if (getClass() == CTripProcessorCallbackIf.class) cdetectorlibJNI.CTripProcessorCallbackIf_leftTurnDetected(swigCPtr, this, event); else cdetectorlibJNI.CTripProcessorCallbackIf_leftTurnDetectedSwigExplicitCTripProcessorCallbackIf(swigCPtr, this, event);
  }

  public void walkingDetected(long timestamp_ms) {
    // Unlike the turn methods, this method and walkingStopped use the same native entry for every
    // class.
    cdetectorlibJNI.CTripProcessorCallbackIf_walkingDetected(swigCPtr, this, timestamp_ms);
  }

  public void walkingStopped(long timestamp_ms) {
    cdetectorlibJNI.CTripProcessorCallbackIf_walkingStopped(swigCPtr, this, timestamp_ms);
  }

  public CTripProcessorCallbackIf() {
    this(cdetectorlibJNI.new_CTripProcessorCallbackIf(), true);
    // Connecting has to come after this(...), so that swigCPtr already holds the new native
    // pointer.
    cdetectorlibJNI.CTripProcessorCallbackIf_director_connect(this, swigCPtr, true, true);
  }

  public void swigDirectorDisconnect() {
    // Ownership is cleared first, so delete only resets the pointer and does not free the native
    // object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // After this call, finalize no longer frees the native object.
    cdetectorlibJNI.CTripProcessorCallbackIf_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    cdetectorlibJNI.CTripProcessorCallbackIf_change_ownership(this, swigCPtr, true);
  }

}
