/*
 * A processor is built from a Config and an optional CTripProcessorCallbackIf. It is then fed data
 * through addDataSource, the on...Sample/onGps/onMotion methods, processBuffer and the component
 * switches. Queries return state and result codes, event and warning lists, features and a
 * TripSummary, all read from the native side. Every method forwards swigCPtr and this to
 * cdetectorlibJNI, and the wrapper keeps no other state. Config and TripSummary follow the same
 * ownership pattern as the outer class, and dispose frees the native processor early through
 * finalize.
 */
package com.gallevo.sdk.cdetectorlib;

import com.gallevo.sdk.internal.DetectionTrigger;
import com.gallevo.sdk.internal.ResultCode;
import com.gallevo.sdk.internal.ResultCode2;
import com.gallevo.sdk.internal.TripDetectionMode;

// Java wrapper around the native trip processor; the native object is
// released when this wrapper is finalized.

public class CTripProcessor {
  /**
   * Address of the native processor; it is reset to 0 once the processor is freed, and any call
   * made after that passes 0.
   */
  private transient long     swigCPtr;
  protected transient boolean swigCMemOwn = true;

  public CTripProcessor(long cPtr){
    this.swigCPtr=cPtr;
  }

  public static long getCPtr(CTripProcessor obj) {
    // A null processor maps to 0, so a null can be passed wherever a native pointer is expected.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void finalize() {
    // dispose also reaches this method, so the lock keeps an explicit call and the collector's
    // call from both freeing the pointer.
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          cdetectorlibJNI.delete_s9cad45b(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }
  
  /**
   * A native settings object whose pointer the CTripProcessor constructor reads. It carries the
   * logger config, sensors, country code and device type.
   */
  public static final class Config {
    private transient long     swigCPtr;
    protected transient boolean swigCMemOwn = true;

    public Config(long cPtr){
      this.swigCPtr=cPtr;
    }

    public static long getCPtr(Config obj) {
      // obj is dereferenced, so a null Config throws NullPointerException.
      return obj.swigCPtr;
    }

    @Override
    public final void finalize() {
      synchronized (this) {
        if (swigCPtr != 0) {
          if (swigCMemOwn) {
            swigCMemOwn = false;
            cdetectorlibJNI.delete_s9cad45b_Config(swigCPtr);
          }
          swigCPtr = 0;
        }
      }
    }

    public Config() {
      this(cdetectorlibJNI.new_s9cad45b_Config());
    }

    public final void setLoggerConfig(CLoggerConfig value) {
      // The value wrapper is passed along with its pointer so it stays reachable during the native
      // call; setSensors does the same.
      cdetectorlibJNI.s9cad45b_Config_loggerConfig_set(swigCPtr, this, CLoggerConfig.getCPtr(value), value);
    }

    public final void setSensors(CSensors value) {
      cdetectorlibJNI.s9cad45b_Config_sensors_set(swigCPtr, this, CSensors.getCPtr(value), value);
    }

    public final void setCountryCode(String value) {
      cdetectorlibJNI.s9cad45b_Config_countryCode_set(swigCPtr, this, value);
    }

    public final void setDeviceType(String value) {
      cdetectorlibJNI.s9cad45b_Config_deviceType_set(swigCPtr, this, value);
    }

  }

  /**
   * Wraps the native summary returned by getSummary. Each getSummary call creates a new owning
   * wrapper, and the three getters read carMountFraction, nonIdleTimeMilliseconds and
   * pgrDistanceFraction.
   */
  public static final class TripSummary {
    private transient long     swigCPtr;
    protected transient boolean swigCMemOwn = true;

    public TripSummary(long cPtr){
      this.swigCPtr=cPtr;
    }
 
    @Override
    @SuppressWarnings("deprecation")
    public final void finalize() {
      synchronized (this) {
        if (swigCPtr != 0) {
          if (swigCMemOwn) {
            swigCMemOwn = false;
            cdetectorlibJNI.delete_s9cad45b_TripSummary(swigCPtr);
          }
          swigCPtr = 0;
        }
      }
    }

    public final double getCarMountFraction() {
      return cdetectorlibJNI.s9cad45b_TripSummary_carMountFraction_get(swigCPtr, this);
    }

    public final long getNonIdleTimeMilliseconds() {
      return cdetectorlibJNI.s9cad45b_TripSummary_nonIdleTimeMilliseconds_get(swigCPtr, this);
    }

    public final double getPgrDistanceFraction() {
      return cdetectorlibJNI.s9cad45b_TripSummary_pgrDistanceFraction_get(swigCPtr, this);
    }

  }

  public CTripProcessor(Config config, CTripProcessorCallbackIf callback) {
    // Config.getCPtr runs first and throws on a null config before any native processor exists; a
    // null callback becomes pointer 0.
    this(cdetectorlibJNI.new_s9cad45b(Config.getCPtr(config), config, CTripProcessorCallbackIf.getCPtr(callback), callback));
  }

  public final ResultCode2 addDataSource(CDataSourceIf source) {
    // The native integer result is mapped to a ResultCode2 constant by swigToEnum; every
    // ResultCode2 method in this class converts the same way.
    return ResultCode2.swigToEnum(cdetectorlibJNI.s9cad45b_sf2f3614(swigCPtr, this, CDataSourceIf.getCPtr(source), source));
  }

  public final ResultCode2 configureSource(String key, String value) {
    return ResultCode2.swigToEnum(cdetectorlibJNI.s9cad45b_sd4a02a3(swigCPtr, this, key, value));
  }

  public final ResultCode2 configureSourceWithTime(String key, String value, String time, long interval_ms) {
    return ResultCode2.swigToEnum(cdetectorlibJNI.s9cad45b_se10ea44__SWIG_0(swigCPtr, this, key, value, time, interval_ms));
  }

  public final void reset() {
    cdetectorlibJNI.s9cad45b_s092d604(swigCPtr, this);
  }

  public final void onSpeedSample(long timestamp, double speed) {
    cdetectorlibJNI.s9cad45b_s89b7118__SWIG_1(swigCPtr, this, timestamp, speed);
  }

  public final void onGpsSample(long timestamp, CGps gps, DetectionTrigger trigger) {
    // trigger is sent as its swigValue, so a null trigger throws NullPointerException before the
    // native call.
    cdetectorlibJNI.s9cad45b_s3c421d5(swigCPtr, this, timestamp, CGps.getCPtr(gps), gps, trigger.swigValue());
  }

  public final void onEvent(long timestamp, TripDetectionMode mode) {
    // mode is converted the same way, so it must be non-null.
    cdetectorlibJNI.s9cad45b_s2fc397f(swigCPtr, this, timestamp, mode.swigValue());
  }

  public final void onStateChange(long timestamp, boolean is_in_car, boolean has_car_xy_motion, boolean has_car_z_motion, boolean has_car_gps_motion) {
    cdetectorlibJNI.s9cad45b_s388f818__SWIG_1(swigCPtr, this, timestamp, is_in_car, has_car_xy_motion, has_car_z_motion, has_car_gps_motion);
  }

  public final void onGps(CGps value) {
    cdetectorlibJNI.s9cad45b_sd0127f3(swigCPtr, this, CGps.getCPtr(value), value);
  }

  public final void onMotion(CMotion motion) {
    cdetectorlibJNI.s9cad45b_s5f34d99(swigCPtr, this, CMotion.getCPtr(motion), motion);
  }

  public final boolean checkSensor(String key, long interval_ms) {
    return cdetectorlibJNI.s9cad45b_se4eb826(swigCPtr, this, key, interval_ms);
  }

  public final boolean processBuffer(byte[] buf) {
    // The whole byte array is handed to native code, and the native boolean result is returned
    // unchanged.
    return cdetectorlibJNI.s9cad45b_s49238d5(swigCPtr, this, buf);
  }

  public final void stop() {
    cdetectorlibJNI.s9cad45b_sbb38267(swigCPtr, this);
  }

  public final ResultCode getCurrentState() {
    // The value is converted by ResultCode.swigToEnum; the nine state getters, from
    // getCurrentState to getNextState, differ only in the native entry they call.
    return ResultCode.swigToEnum(cdetectorlibJNI.s9cad45b_sb521f9d(swigCPtr, this));
  }

  public final ResultCode getPreviousState() {
    return ResultCode.swigToEnum(cdetectorlibJNI.s9cad45b_s0486cb0(swigCPtr, this));
  }

  public final ResultCode getPeakState() {
    return ResultCode.swigToEnum(cdetectorlibJNI.s9cad45b_sc1d7742(swigCPtr, this));
  }

  public final ResultCode getFinalState() {
    return ResultCode.swigToEnum(cdetectorlibJNI.s9cad45b_sce86399(swigCPtr, this));
  }

  public final ResultCode getStartState() {
    return ResultCode.swigToEnum(cdetectorlibJNI.s9cad45b_sc2c7d7c(swigCPtr, this));
  }

  public final ResultCode getMinState() {
    return ResultCode.swigToEnum(cdetectorlibJNI.s9cad45b_sc9a0730(swigCPtr, this));
  }

  public final ResultCode getMaxState() {
    return ResultCode.swigToEnum(cdetectorlibJNI.s9cad45b_s5abf553(swigCPtr, this));
  }

  public final ResultCode getLastState() {
    return ResultCode.swigToEnum(cdetectorlibJNI.s9cad45b_s7ca687e(swigCPtr, this));
  }

  public final ResultCode getNextState() {
    return ResultCode.swigToEnum(cdetectorlibJNI.s9cad45b_s59c230a(swigCPtr, this));
  }

  public final ResultCode2 getRouteResult() {
    // The seven result getters, from getRouteResult to getWalkResult, differ only in the native
    // entry they call.
    return ResultCode2.swigToEnum(cdetectorlibJNI.s9cad45b_sb441ca9(swigCPtr, this));
  }

  public final ResultCode2 getBrakeResult() {
    return ResultCode2.swigToEnum(cdetectorlibJNI.s9cad45b_s7f08cb3(swigCPtr, this));
  }

  public final ResultCode2 getTurnResult() {
    return ResultCode2.swigToEnum(cdetectorlibJNI.s9cad45b_s4f2aa1a(swigCPtr, this));
  }

  public final ResultCode2 getSpeedResult() {
    return ResultCode2.swigToEnum(cdetectorlibJNI.s9cad45b_s111158b(swigCPtr, this));
  }

  public final ResultCode2 getPhoneResult() {
    return ResultCode2.swigToEnum(cdetectorlibJNI.s9cad45b_s774d518(swigCPtr, this));
  }

  public final ResultCode2 getAccelResult() {
    return ResultCode2.swigToEnum(cdetectorlibJNI.s9cad45b_s6719a59(swigCPtr, this));
  }

  public final ResultCode2 getWalkResult() {
    return ResultCode2.swigToEnum(cdetectorlibJNI.s9cad45b_sb0f8bca(swigCPtr, this));
  }

  public final CStringList getEvents() {
    // Each call wraps a new native pointer in a CStringList that owns it and frees it in its own
    // finalize; getWarnings, getFeatures and getSummary wrap their results the same way.
    return new CStringList(cdetectorlibJNI.s9cad45b_s94fdfd0(swigCPtr, this));
  }

  public final CStringList getWarnings() {
    return new CStringList(cdetectorlibJNI.s9cad45b_sdb6b31d(swigCPtr, this));
  }

  public final CTripFeatures getFeatures() {
    return new CTripFeatures(cdetectorlibJNI.s9cad45b_s6c7db63(swigCPtr, this));
  }

  public final TripSummary getSummary() {
    return new TripSummary(cdetectorlibJNI.s9cad45b_scba4555(swigCPtr, this));
  }

  public final boolean isTripActive() {
    return cdetectorlibJNI.s9cad45b_s6746d52(swigCPtr, this);
  }

  /**
   * Unlike the other queries, this method is not final, so a subclass can override it.
   */
  public boolean isRunning() {
    return cdetectorlibJNI.s9cad45b_s71a2322(swigCPtr, this);
  }

  public final boolean isWalking() {
    return cdetectorlibJNI.s9cad45b_sc27b068(swigCPtr, this);
  }

  public final boolean isIdle() {
    return cdetectorlibJNI.s9cad45b_sa7afadf(swigCPtr, this);
  }

  // The detector switches and the upkeep calls that the SDK makes on the processor.

  public final void enableHighFreq() {
    // Every enable/disable pair makes the same setComponent call with a component name and true or
    // false; the name strings are passed unchanged to native code.
    cdetectorlibJNI.CTripProcessor_setComponent(swigCPtr, this, "highFreq", true);
  }

  public final void disableHighFreq() {
    cdetectorlibJNI.CTripProcessor_setComponent(swigCPtr, this, "highFreq", false);
  }

  public final void enableAccelerometer() {
    cdetectorlibJNI.CTripProcessor_setComponent(swigCPtr, this, "accelerometer", true);
  }

  public final void disableAccelerometer() {
    cdetectorlibJNI.CTripProcessor_setComponent(swigCPtr, this, "accelerometer", false);
  }

  public final void enableBicyclingDetector() {
    cdetectorlibJNI.CTripProcessor_setComponent(swigCPtr, this, "bicyclingDetector", true);
  }

  public final void disableBicyclingDetector() {
    cdetectorlibJNI.CTripProcessor_setComponent(swigCPtr, this, "bicyclingDetector", false);
  }

  public final void enableDvpDetector() {
    cdetectorlibJNI.CTripProcessor_setComponent(swigCPtr, this, "dvpDetector", true);
  }

  public final void disableDvpDetector() {
    cdetectorlibJNI.CTripProcessor_setComponent(swigCPtr, this, "dvpDetector", false);
  }

  public final void enableMotorcycleDetector() {
    cdetectorlibJNI.CTripProcessor_setComponent(swigCPtr, this, "motorcycleDetector", true);
  }

  public final void disableMotorcycleDetector() {
    cdetectorlibJNI.CTripProcessor_setComponent(swigCPtr, this, "motorcycleDetector", false);
  }

  public final void clearTripEndDetector() {
    // Passes true, the same value the enable methods pass, while stopTripEndDetector passes false
    // for the same component.
    cdetectorlibJNI.CTripProcessor_setComponent(swigCPtr, this, "tripEndDetector", true);
  }

  public final void stopTripEndDetector() {
    cdetectorlibJNI.CTripProcessor_setComponent(swigCPtr, this, "tripEndDetector", false);
  }

  public final void stopEventDetectors() {
    // Goes to its own native entry instead of setComponent, so it takes no component name.
    cdetectorlibJNI.CTripProcessor_stopEventDetectors(swigCPtr, this);
  }

  /** The ids of the detectors configured through configureSource and configureSourceWithTime. */
  public final CStringList getEnabledDetectorNames() {
    return new CStringList(cdetectorlibJNI.CTripProcessor_getEnabledDetectorNames(swigCPtr, this));
  }

  public final void enableDebugMode() {
    cdetectorlibJNI.CTripProcessor_enableDebugMode(swigCPtr, this);
  }

  public final void dumpLogs() {
    cdetectorlibJNI.CTripProcessor_dumpLogs(swigCPtr, this);
  }

  /** Frees the native processor now instead of at finalization. */
  public final void dispose() {
    // finalize resets swigCPtr to 0, so a second dispose or the collector's later finalize does
    // nothing.
    finalize();
  }

}
