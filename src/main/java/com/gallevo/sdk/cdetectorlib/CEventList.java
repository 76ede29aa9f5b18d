/*
 * Presents a native sequence of CEvent records as a java.util.List. Each operation forwards to
 * cdetectorlibJNI, and AbstractList supplies iteration on top of get and size. add and remove
 * increase modCount so iterators fail fast. Unlike CEventDataList, ownership comes from the
 * constructor: CEventData.getEvents creates views with cOwn false, and finalizing those views
 * leaves the event record's list intact.
 */
package com.gallevo.sdk.cdetectorlib;

import java.util.AbstractList;
import java.util.RandomAccess;

public final class CEventList extends AbstractList implements RandomAccess {
  private transient long nativePtr;

  /**
   * False for views into another record's list and true for lists made by the no-argument
   * constructor.
   */
  protected transient boolean ownsNative;

  public CEventList() {
    this(cdetectorlibJNI.new_CEventList__SWIG_0(), true);
  }

  public static long getCPtr(CEventList obj) {
    return obj.nativePtr;
  }

  public CEventList(long cPtr, boolean cOwn) {
    this.ownsNative = cOwn;
    this.nativePtr = cPtr;
  }

  public final void finalize() {
    synchronized(this) {
      if (nativePtr != 0) {
        if (ownsNative) {
          ownsNative = false;
          cdetectorlibJNI.delete_CEventList(nativePtr);
        }
        nativePtr = 0;
      }
    }
  }

  public final void clear() {
    cdetectorlibJNI.CEventList_clear(nativePtr, this);
  }

  /**
   * CEvent.getCPtr turns a null event into address 0, which is handed to the native append as it
   * is.
   */
  public final void addEvent(CEvent event) {
    modCount++;
    cdetectorlibJNI.CEventList_doAdd__SWIG_0(nativePtr, this, CEvent.getCPtr(event), event);
  }

  public final boolean add(Object o) {
    // Any non-CEvent value throws ClassCastException here, before modCount is touched.
    CEvent event = (CEvent) o;
    modCount++;
    cdetectorlibJNI.CEventList_doAdd__SWIG_0(nativePtr, this, CEvent.getCPtr(event), event);
    return true;
  }

  public final int size() {
    return cdetectorlibJNI.CEventList_doSize(nativePtr, this);
  }

  public final boolean isEmpty() {
    return cdetectorlibJNI.CEventList_isEmpty(nativePtr, this);
  }

  public final void add(int index, Object o) {
    CEvent event = (CEvent) o;
    modCount++;
    cdetectorlibJNI.CEventList_doAdd__SWIG_1(nativePtr, this, index, CEvent.getCPtr(event), event);
  }

  public final Object set(int index, Object o) {
    CEvent event = (CEvent) o;
    // The returned wrapper owns the replaced element and frees it when finalized.
    return new CEvent(cdetectorlibJNI.CEventList_doSet(nativePtr, this, index, CEvent.getCPtr(event), event), true);
  }

  public final Object get(int index) {
    // Non-owning view; it becomes invalid once the element is removed or the list is freed.
    return new CEvent(cdetectorlibJNI.CEventList_doGet(nativePtr, this, index), false);
  }

  public final Object remove(int index) {
    modCount++;
    // Returns an owning wrapper of the removed element.
    return new CEvent(cdetectorlibJNI.CEventList_doRemove(nativePtr, this, index), true);
  }

  public final void removeRange(int fromIndex, int toIndex) {
    // AbstractList's subList(...).clear() calls this to drop a range in one native call.
    modCount++;
    cdetectorlibJNI.CEventList_doRemoveRange(nativePtr, this, fromIndex, toIndex);
  }

}
