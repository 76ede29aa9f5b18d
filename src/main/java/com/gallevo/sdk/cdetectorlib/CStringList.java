/*
 * Presents a native string list as a java.util.List, so callers can iterate it or use get and size
 * while every element access crosses into native code. add and both remove operations bump the
 * inherited modCount, which lets AbstractList iterators fail fast when the list changes under
 * them. finalize frees the native list once if this wrapper owns it.
 */
package com.gallevo.sdk.cdetectorlib;

import java.util.AbstractList;
import java.util.RandomAccess;

public final class CStringList extends AbstractList implements RandomAccess {
  private transient long     swigCPtr;
  protected transient boolean swigCMemOwn = true;

  public CStringList(long cPtr){
    this.swigCPtr=cPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          cdetectorlibJNI.delete_CStringList(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public final String getString(int index) {
    return cdetectorlibJNI.CStringList_doGet(swigCPtr, this, index);
  }

  @Override
  public final void add(int i, Object o) {
    // The list is raw-typed, so a non-String argument fails here with ClassCastException before
    // modCount changes or any native code runs.
    String s = (String) o;
    ++modCount;
    cdetectorlibJNI.CStringList_doAdd__SWIG_1(swigCPtr, this, i, s);
  }

  @Override
  public final boolean add(Object o) {
    String s = (String) o;
    ++modCount;
    cdetectorlibJNI.CStringList_doAdd__SWIG_0(swigCPtr, this, s);
    // Always returns true, as Collection.add requires when the list has changed.
    return true;
  }

  @Override
  public final int size() {
    return cdetectorlibJNI.CStringList_doSize(swigCPtr, this);
  }

  @Override
  public final boolean isEmpty() {
    return cdetectorlibJNI.CStringList_isEmpty(swigCPtr, this);
  }

  @Override
  public final void clear() {
    cdetectorlibJNI.CStringList_clear(swigCPtr, this);
  }

  @Override
  public final Object get(int index) {
    return cdetectorlibJNI.CStringList_doGet(swigCPtr, this, index);
  }

  @Override
  public final Object set(int index, Object o) {
    String s = (String) o;
    // set replaces an element without changing the size, so modCount is left unchanged.
    return cdetectorlibJNI.CStringList_doSet(swigCPtr, this, index, s);
  }

  @Override
  public final Object remove(int index) {
    ++modCount;
    return cdetectorlibJNI.CStringList_doRemove(swigCPtr, this, index);
  }

  @Override
  public final void removeRange(int fromIndex, int toIndex) {
    // This override is public, where AbstractList declares removeRange as protected; it is counted
    // as one structural change however many elements it drops.
    ++modCount;
    cdetectorlibJNI.CStringList_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
