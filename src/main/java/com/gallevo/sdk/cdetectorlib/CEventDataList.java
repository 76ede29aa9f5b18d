/*
 * Presents a native sequence of CEventData records as a java.util.List. Every operation forwards
 * to a cdetectorlibJNI call on nativePtr, and AbstractList builds iteration, indexOf and equality
 * on top of get and size. add and remove increase modCount, so AbstractList iterators fail fast
 * when those calls happen during iteration. get returns non-owning views into the sequence, while
 * set and remove return owning wrappers of the element they take out. This wrapper always owns its
 * native sequence.
 */
package com.gallevo.sdk.cdetectorlib;

import java.util.AbstractList;
import java.util.RandomAccess;

public final class CEventDataList extends AbstractList implements RandomAccess {
  private transient long nativePtr;

  /**
   * This starts true and no constructor changes it, so finalize deletes the native sequence even
   * when the address was adopted.
   */
  protected transient boolean ownsNative = true;

  public CEventDataList() {
    this(cdetectorlibJNI.new_CEventDataList__SWIG_0());
  }

  public static long getCPtr(CEventDataList obj) {
    return obj.nativePtr;
  }

  /**
   * Adopts an existing native sequence. Because ownsNative is already true, this wrapper takes
   * over freeing that sequence.
   */
  public CEventDataList(long cPtr) {
    this.nativePtr = cPtr;
  }

  public final void finalize() {
    synchronized(this) {
      if (nativePtr != 0) {
        if (ownsNative) {
          ownsNative = false;
          cdetectorlibJNI.delete_CEventDataList(nativePtr);
        }
        nativePtr = 0;
      }
    }
  }

  public final void clear() {
    cdetectorlibJNI.CEventDataList_clear(nativePtr, this);
  }

  /**
   * Uses the same native append as add(Object) but without the cast.
   */
  public final void addEventData(CEventData eventData) {
    modCount++;
    cdetectorlibJNI.CEventDataList_doAdd__SWIG_0(nativePtr, this, CEventData.getCPtr(eventData), eventData);
  }

  public final boolean add(Object o) {
    // The cast throws ClassCastException for anything that is not a CEventData, and it does so
    // before modCount changes.
    CEventData eventData = (CEventData) o;
    modCount++;
    cdetectorlibJNI.CEventDataList_doAdd__SWIG_0(nativePtr, this, CEventData.getCPtr(eventData), eventData);
    return true;
  }

  public final int size() {
    return cdetectorlibJNI.CEventDataList_doSize(nativePtr, this);
  }

  public final boolean isEmpty() {
    return cdetectorlibJNI.CEventDataList_isEmpty(nativePtr, this);
  }

  public final void add(int index, Object o) {
    CEventData eventData = (CEventData) o;
    modCount++;
    cdetectorlibJNI.CEventDataList_doAdd__SWIG_1(nativePtr, this, index, CEventData.getCPtr(eventData), eventData);
  }

  public final Object set(int index, Object o) {
    CEventData eventData = (CEventData) o;
    // The returned wrapper owns the element that was replaced, so finalizing it frees that native
    // record.
    return new CEventData(cdetectorlibJNI.CEventDataList_doSet(nativePtr, this, index, CEventData.getCPtr(eventData), eventData), true);
  }

  public final Object get(int index) {
    // Non-owning view that stays valid only while the element remains in this list and the list
    // itself exists.
    return new CEventData(cdetectorlibJNI.CEventDataList_doGet(nativePtr, this, index), false);
  }

  public final Object remove(int index) {
    modCount++;
    // Returns an owning wrapper of the removed element, and that element is freed when the wrapper
    // is finalized.
    return new CEventData(cdetectorlibJNI.CEventDataList_doRemove(nativePtr, this, index), true);
  }

  /**
   * AbstractList's subList(...).clear() uses this, so a whole range is removed in one native call
   * instead of one element at a time.
   */
  public final void removeRange(int fromIndex, int toIndex) {
    modCount++;
    cdetectorlibJNI.CEventDataList_doRemoveRange(nativePtr, this, fromIndex, toIndex);
  }

}
