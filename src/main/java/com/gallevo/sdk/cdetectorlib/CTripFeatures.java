/*
 * A read-only view of a native set of named trip features. getFeatureNames lists the keys, and
 * hasFeature and getFeatureValue look up a single key, with the value returned as a string.
 */
package com.gallevo.sdk.cdetectorlib;

public final class CTripFeatures {
  private transient long     swigCPtr;
  protected transient boolean swigCMemOwn = true;

  public CTripFeatures(long cPtr){
    this.swigCPtr=cPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          cdetectorlibJNI.delete_s25154b9(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public final CStringList getFeatureNames() {
    // Each call wraps a new native pointer in a CStringList that owns it and frees it in its own
    // finalize.
    return new CStringList(cdetectorlibJNI.s25154b9_s0d8b52c(swigCPtr, this));
  }

  public final boolean hasFeature(String s) {
    return cdetectorlibJNI.s25154b9_s070c826(swigCPtr, this, s);
  }

  public final String getFeatureValue(String s) {
    return cdetectorlibJNI.s25154b9_s9905a4d(swigCPtr, this, s);
  }

}
