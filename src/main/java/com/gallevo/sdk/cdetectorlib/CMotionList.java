/*
 * Presents a native sequence of CMotion samples as a java.util.List. Each operation forwards to
 * cdetectorlibJNI, with AbstractList supplying iteration on top of get and size. add and remove
 * increase modCount so iterators fail fast. get returns non-owning views, while set and remove
 * return owning wrappers. The list always owns its native sequence.
 */
package com.gallevo.sdk.cdetectorlib;

import java.util.AbstractList;
import java.util.RandomAccess;

public final class CMotionList extends AbstractList implements RandomAccess {
  private transient long nativePtr;

  /**
   * Stays true for every instance, including adopted addresses.
   */
  protected transient boolean ownsNative = true;

  public CMotionList() {
    this(cdetectorlibJNI.new_CMotionList__SWIG_0());
  }

  public static long getCPtr(CMotionList obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public CMotionList(long cPtr) {
    this.nativePtr = cPtr;
  }

  public final void finalize() {
    synchronized(this) {
      if (nativePtr != 0) {
        if (ownsNative) {
          ownsNative = false;
          cdetectorlibJNI.delete_CMotionList(nativePtr);
        }
        nativePtr = 0;
      }
    }
  }

  /**
   * Preallocates native capacity for n samples without changing the size.
   */
  public final void reserve(long n) {
    cdetectorlibJNI.CMotionList_reserve(nativePtr, this, n);
  }

  public final void clear() {
    cdetectorlibJNI.CMotionList_clear(nativePtr, this);
  }

  public final void addMotion(CMotion cmotion) {
    modCount++;
    // CMotion.getCPtr passes a null sample on as address 0.
    cdetectorlibJNI.CMotionList_doAdd__SWIG_0(nativePtr, this, CMotion.getCPtr(cmotion), cmotion);
  }

  public final boolean add(Object o) {
    // Anything that is not a CMotion throws ClassCastException before modCount changes.
    CMotion cmotion = (CMotion) o;
    modCount++;
    cdetectorlibJNI.CMotionList_doAdd__SWIG_0(nativePtr, this, CMotion.getCPtr(cmotion), cmotion);
    return true;
  }

  public final int size() {
    return cdetectorlibJNI.CMotionList_doSize(nativePtr, this);
  }

  public final boolean isEmpty() {
    return cdetectorlibJNI.CMotionList_isEmpty(nativePtr, this);
  }

  public final void add(int index, Object o) {
    CMotion cmotion = (CMotion) o;
    modCount++;
    cdetectorlibJNI.CMotionList_doAdd__SWIG_1(nativePtr, this, index, CMotion.getCPtr(cmotion), cmotion);
  }

  public final Object set(int index, Object o) {
    CMotion cmotion = (CMotion) o;
    // The returned wrapper owns the sample that was replaced.
    return new CMotion(cdetectorlibJNI.CMotionList_doSet(nativePtr, this, index, CMotion.getCPtr(cmotion), cmotion), true);
  }

  public final Object get(int index) {
    // Non-owning view that is valid only while the sample remains in this list.
    return new CMotion(cdetectorlibJNI.CMotionList_doGet(nativePtr, this, index), false);
  }

  public final Object remove(int index) {
    modCount++;
    // Returns an owning wrapper of the removed sample.
    return new CMotion(cdetectorlibJNI.CMotionList_doRemove(nativePtr, this, index), true);
  }

  public final void removeRange(int fromIndex, int toIndex) {
    // AbstractList's subList(...).clear() uses this to remove a range in one native call.
    modCount++;
    cdetectorlibJNI.CMotionList_doRemoveRange(nativePtr, this, fromIndex, toIndex);
  }

}
