/*
 * Scores a finished trip. A Config carrying a logger config is used to build the native scorer,
 * and score combines a CTripInfo with a CEventDataList into a new CTripScore. The scorer and its
 * Config each free their native objects in finalize when they own them.
 */
package com.gallevo.sdk.cdetectorlib;

public final class CTripScorer {
  private transient long     swigCPtr;
  protected transient boolean swigCMemOwn = true;

  public CTripScorer(long cPtr){
    this.swigCPtr=cPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          cdetectorlibJNI.delete_s300530c(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public static final class Config {
    private transient long     swigCPtr;
    protected transient boolean swigCMemOwn = true;

    public Config(long cPtr){
      this.swigCPtr=cPtr;
    }

    public static long getCPtr(Config obj) {
      // obj is dereferenced, so the CTripScorer constructor needs a non-null Config.
      return obj.swigCPtr;
    }

    @Override
    public final void finalize() {
      synchronized (this) {
        if (swigCPtr != 0) {
          if (swigCMemOwn) {
            swigCMemOwn = false;
            cdetectorlibJNI.delete_s300530c_Config(swigCPtr);
          }
          swigCPtr = 0;
        }
      }
    }

    public Config() {
      this(cdetectorlibJNI.new_s300530c_Config());
    }

    public final void setLoggerConfig(CLoggerConfig value) {
      cdetectorlibJNI.s300530c_Config_loggerConfig_set(swigCPtr, this, CLoggerConfig.getCPtr(value), value);
    }

  }

  public CTripScorer(Config config) {
    this(cdetectorlibJNI.new_s300530c(Config.getCPtr(config), config));
  }

  public final CTripScore score(CTripInfo info, CEventDataList events) {
    // CTripInfo.getCPtr throws on a null info; the returned pointer is wrapped in a CTripScore
    // that owns it and frees it in its own finalize.
    return new CTripScore(cdetectorlibJNI.s300530c_sff96d81(swigCPtr, this, CTripInfo.getCPtr(info), info, CEventDataList.getCPtr(events), events));
  }

}
