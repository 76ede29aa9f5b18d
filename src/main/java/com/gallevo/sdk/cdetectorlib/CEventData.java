/*
 * Wraps a native record that pairs a detector id with a list of events, using the same
 * address-and-ownership scheme as CEvent. getEvents returns a non-owning CEventList view of the
 * list inside this record, so the view is valid only while this record exists.
 */
package com.gallevo.sdk.cdetectorlib;

public final class CEventData {
  private transient long nativePtr;

  protected transient boolean ownsNative;

  public CEventData() {
    this(cdetectorlibJNI.new_sf79cf82(), true);
  }

  public static long getCPtr(CEventData obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public CEventData(long cPtr, boolean cOwn) {
    this.ownsNative = cOwn;
    this.nativePtr = cPtr;
  }

  /**
   * This wrapper frees the record only when it owns it, and the pointer is zeroed so repeated
   * calls do nothing.
   */
  public final void finalize() {
    synchronized(this) {
      if (nativePtr != 0) {
        if (ownsNative) {
          ownsNative = false;
          cdetectorlibJNI.delete_sf79cf82(nativePtr);
        }
        nativePtr = 0;
      }
    }
  }

  public final String getEventDetectorId() {
    return cdetectorlibJNI.sf79cf82_eventDetectorId_get(nativePtr, this);
  }

  public final void setEventDetectorId(String value) {
    cdetectorlibJNI.sf79cf82_eventDetectorId_set(nativePtr, this, value);
  }

  public final CEventList getEvents() {
    long cPtr = cdetectorlibJNI.sf79cf82_events_get(nativePtr, this);
    // A zero address gives null. Otherwise the view is built with cOwn false, because the list
    // belongs to this record and must not be freed when the view is finalized.
    return (cPtr == 0) ? null : new CEventList(cPtr, false);
  }

  public final void setEvents(CEventList value) {
    cdetectorlibJNI.sf79cf82_events_set(nativePtr, this, CEventList.getCPtr(value), value);
  }

}
