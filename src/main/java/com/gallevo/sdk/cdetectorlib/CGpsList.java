/*
 * Presents a native sequence of CGps samples as a java.util.List. Each operation forwards to
 * cdetectorlibJNI, and AbstractList builds iteration on get and size. add and remove increase
 * modCount so iterators fail fast. get returns views that do not own their element, while set and
 * remove return owning wrappers. The list always owns its native sequence, and reserve lets
 * callers preallocate before bulk appends.
 */
package com.gallevo.sdk.cdetectorlib;

import java.util.AbstractList;
import java.util.RandomAccess;

public final class CGpsList extends AbstractList implements RandomAccess {
  private transient long nativePtr;

  /**
   * No constructor changes this, so every instance deletes its native sequence in finalize.
   */
  protected transient boolean ownsNative = true;

  public CGpsList() {
    this(cdetectorlibJNI.new_CGpsList__SWIG_0());
  }

  public static long getCPtr(CGpsList obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public CGpsList(long cPtr) {
    this.nativePtr = cPtr;
  }

  public final void finalize() {
    synchronized(this) {
      if (nativePtr != 0) {
        if (ownsNative) {
          ownsNative = false;
          cdetectorlibJNI.delete_CGpsList(nativePtr);
        }
        nativePtr = 0;
      }
    }
  }

  /**
   * Asks the native sequence to make room for n elements ahead of time; the size is unchanged.
   */
  public final void reserve(long n) {
    cdetectorlibJNI.CGpsList_reserve(nativePtr, this, n);
  }

  public final void clear() {
    cdetectorlibJNI.CGpsList_clear(nativePtr, this);
  }

  public final void addGps(CGps cgps) {
    modCount++;
    cdetectorlibJNI.CGpsList_doAdd__SWIG_0(nativePtr, this, CGps.getCPtr(cgps), cgps);
  }

  /**
   * Anything that is not a CGps throws ClassCastException before modCount changes.
   */
  public final boolean add(Object o) {
    CGps cgps = (CGps) o;
    modCount++;
    cdetectorlibJNI.CGpsList_doAdd__SWIG_0(nativePtr, this, CGps.getCPtr(cgps), cgps);
    return true;
  }

  public final int size() {
    return cdetectorlibJNI.CGpsList_doSize(nativePtr, this);
  }

  public final boolean isEmpty() {
    return cdetectorlibJNI.CGpsList_isEmpty(nativePtr, this);
  }

  public final void add(int index, Object o) {
    CGps cgps = (CGps) o;
    modCount++;
    cdetectorlibJNI.CGpsList_doAdd__SWIG_1(nativePtr, this, index, CGps.getCPtr(cgps), cgps);
  }

  public final Object set(int index, Object o) {
    CGps cgps = (CGps) o;
    // The returned wrapper owns the sample that was replaced.
    return new CGps(cdetectorlibJNI.CGpsList_doSet(nativePtr, this, index, CGps.getCPtr(cgps), cgps), true);
  }

  public final Object get(int index) {
    // Non-owning view that is valid only while the sample stays in this list.
    return new CGps(cdetectorlibJNI.CGpsList_doGet(nativePtr, this, index), false);
  }

  public final Object remove(int index) {
    modCount++;
    // Returns an owning wrapper of the removed sample.
    return new CGps(cdetectorlibJNI.CGpsList_doRemove(nativePtr, this, index), true);
  }

  public final void removeRange(int fromIndex, int toIndex) {
    // AbstractList's subList(...).clear() routes here, so the range is removed in one native call.
    modCount++;
    cdetectorlibJNI.CGpsList_doRemoveRange(nativePtr, this, fromIndex, toIndex);
  }

}
