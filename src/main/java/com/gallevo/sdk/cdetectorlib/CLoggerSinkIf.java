/*
 * Base logging sink whose native object is connected back to this Java instance, so subclasses can
 * override the four log methods. Freeing is exposed as delete(), which both finalize and
 * swigDirectorDisconnect reuse. The ownership methods switch the Java and native ownership flags
 * together.
 */
package com.gallevo.sdk.cdetectorlib;

public class CLoggerSinkIf {
  private transient long swigCPtr;

  protected transient boolean swigCMemOwn;

  public CLoggerSinkIf() {
    this(cdetectorlibJNI.new_CLoggerSinkIf(), true);
    // The connect call must come after this(...), because it needs the swigCPtr that this(...) has
    // just stored.
    cdetectorlibJNI.CLoggerSinkIf_director_connect(this, swigCPtr, true, true);
  }

  public static long getCPtr(CLoggerSinkIf obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public CLoggerSinkIf(long cPtr, boolean cOwn) {
    this.swigCMemOwn = cOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Repeated calls are harmless, because the first call zeroes swigCPtr and later calls see 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        cdetectorlibJNI.delete_CLoggerSinkIf(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  /**
   * Each base log method forwards the tag and message to the native object's matching call.
   */
  public void logDebug(String tag, String msg) {
    cdetectorlibJNI.CLoggerSinkIf_logDebug(swigCPtr, this, tag, msg);
  }

  public void logInfo(String tag, String msg) {
    cdetectorlibJNI.CLoggerSinkIf_logInfo(swigCPtr, this, tag, msg);
  }

  public void logWarn(String tag, String msg) {
    cdetectorlibJNI.CLoggerSinkIf_logWarn(swigCPtr, this, tag, msg);
  }

  public void logError(String tag, String msg) {
    cdetectorlibJNI.CLoggerSinkIf_logError(swigCPtr, this, tag, msg);
  }

  /**
   * Clears Java ownership so delete() will not free the native object, and tells the native side
   * the same.
   */
  public void swigReleaseOwnership() {
    this.swigCMemOwn = false;
    cdetectorlibJNI.CLoggerSinkIf_change_ownership(this, swigCPtr, false);
  }

  /**
   * Restores Java ownership on both sides, so delete() frees the native object again.
   */
  public void swigTakeOwnership() {
    this.swigCMemOwn = true;
    cdetectorlibJNI.CLoggerSinkIf_change_ownership(this, swigCPtr, true);
  }

  public void swigDirectorDisconnect() {
    // Ownership is dropped first, so delete() only zeroes the pointer and leaves the native object
    // alive.
    this.swigCMemOwn = false;
    delete();
  }

}
