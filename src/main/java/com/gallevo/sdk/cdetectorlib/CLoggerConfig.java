/*
 * Wraps a native logger configuration built from a log level and a CLoggerSinkIf. The wrapper
 * always owns that configuration and frees it when finalized.
 */
package com.gallevo.sdk.cdetectorlib;

import com.gallevo.sdk.internal.LogLevel;

public final class CLoggerConfig {
  private transient long nativePtr;

  protected transient boolean ownsNative = true;

  public CLoggerConfig(LogLevel logLevel, CLoggerSinkIf sink) {
    // logLevel must not be null, because swigValue() is called on it. A null sink is passed to the
    // native constructor as address 0.
    this(cdetectorlibJNI.new_sa592488__SWIG_1(logLevel.swigValue(), CLoggerSinkIf.getCPtr(sink), sink));
  }

  public static long getCPtr(CLoggerConfig obj) {
    return obj.nativePtr;
  }

  public CLoggerConfig(long cPtr) {
    this.nativePtr = cPtr;
  }

  public final void finalize() {
    synchronized(this) {
      if (nativePtr != 0) {
        if (ownsNative) {
          ownsNative = false;
          cdetectorlibJNI.delete_sa592488(nativePtr);
        }
        nativePtr = 0;
      }
    }
  }

}
