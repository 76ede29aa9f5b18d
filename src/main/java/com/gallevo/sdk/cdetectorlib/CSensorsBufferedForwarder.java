/*
 * Wraps a native forwarder that takes batches of 100 Hz sensor samples and passes them to the
 * CTripProcessor given at construction. The Java object holds only the native pointer swigCPtr and
 * the ownership flag swigCMemOwn. Every call passes that pointer, with this, to cdetectorlibJNI.
 * Samples go in through process100HzData, whose three overloads take three, six or ten samples per
 * call, and finalize frees the native object once if this wrapper owns it.
 */
package com.gallevo.sdk.cdetectorlib;

public final class CSensorsBufferedForwarder {
  /**
   * Address of the native forwarder; it is reset to 0 once finalize has run.
   */
  private transient long     swigCPtr;
  /**
   * True while this wrapper must delete the native object; it is cleared before the delete call so
   * a repeated finalize cannot free it twice.
   */
  protected transient boolean swigCMemOwn = true;

  public CSensorsBufferedForwarder(long cPtr){
    this.swigCPtr=cPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void finalize() {
    // finalize is public and may be called directly as well as by the collector; the lock stops
    // two callers from both seeing a nonzero pointer.
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          cdetectorlibJNI.delete_CSensorsBufferedForwarder(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public CSensorsBufferedForwarder(CTripProcessor receiver) {
    // CTripProcessor.getCPtr maps a null receiver to pointer 0; the receiver object is passed as
    // well so it stays reachable during the native call.
    this(cdetectorlibJNI.new_CSensorsBufferedForwarder(CTripProcessor.getCPtr(receiver), receiver));
  }

  /**
   * Each sample is five parameters in the order hN, tN, xN, yN, zN; this overload takes samples 0
   * to 2 and goes to __SWIG_0, while the six- and ten-sample overloads go to __SWIG_1 and
   * __SWIG_2.
   */
  public final void process100HzData(
      boolean h0, long t0, double x0, double y0, double z0,
      boolean h1, long t1, double x1, double y1, double z1,
      boolean h2, long t2, double x2, double y2, double z2) {
    cdetectorlibJNI.CSensorsBufferedForwarder_process100HzData__SWIG_0(swigCPtr, this, h0, t0, x0, y0, z0, h1, t1, x1, y1, z1, h2, t2, x2, y2, z2);
  }

  public final void process100HzData(
      boolean h0, long t0, double x0, double y0, double z0,
      boolean h1, long t1, double x1, double y1, double z1,
      boolean h2, long t2, double x2, double y2, double z2,
      boolean h3, long t3, double x3, double y3, double z3,
      boolean h4, long t4, double x4, double y4, double z4,
      boolean h5, long t5, double x5, double y5, double z5) {
    cdetectorlibJNI.CSensorsBufferedForwarder_process100HzData__SWIG_1(swigCPtr, this, h0, t0, x0, y0, z0, h1, t1, x1, y1, z1, h2, t2, x2, y2, z2, h3, t3, x3, y3, z3, h4, t4, x4, y4, z4, h5, t5, x5, y5, z5);
  }

  public final void process100HzData(
      boolean h0, long t0, double x0, double y0, double z0,
      boolean h1, long t1, double x1, double y1, double z1,
      boolean h2, long t2, double x2, double y2, double z2,
      boolean h3, long t3, double x3, double y3, double z3,
      boolean h4, long t4, double x4, double y4, double z4,
      boolean h5, long t5, double x5, double y5, double z5,
      boolean h6, long t6, double x6, double y6, double z6,
      boolean h7, long t7, double x7, double y7, double z7,
      boolean h8, long t8, double x8, double y8, double z8,
      boolean h9, long t9, double x9, double y9, double z9) {
    cdetectorlibJNI.CSensorsBufferedForwarder_process100HzData__SWIG_2(swigCPtr, this, h0, t0, x0, y0, z0, h1, t1, x1, y1, z1, h2, t2, x2, y2, z2, h3, t3, x3, y3, z3, h4, t4, x4, y4, z4, h5, t5, x5, y5, z5, h6, t6, x6, y6, z6, h7, t7, x7, y7, z7, h8, t8, x8, y8, z8, h9, t9, x9, y9, z9);
  }

}
