package com.gallevo.sdk.internal;

import java.util.EnumSet;

/**
 * Utility class to calculate the next time at which the data type should be uploaded.
 */
public final class SensorTimeCalculator {

  private static final EnumSet sourceTypes = EnumSet.of(DataType.GPS, DataType.Motion);

  /**
   * Get the next time for upload of the data type
   * @param conf the data type config
   * @param state the device state
   * @return the next time that the banked data type can be uploaded (current or future).
   *         -1 means no action is required at this iteration.
   */
  public static long computeNextTime(DataTypeUploadConfig conf, DeviceState state) {
    // Without a network, nothing is scheduled, whatever the config says.
    if (!state.networkConnected) {
      return -1;
    }
    if (conf.dataType == null) {
      return -1;
    }

    // Returns the stored debug timestamp, or -1 if there is none. For GPS and Motion, the feedback
    // timestamp wins when it is later and the device is charging on unmetered. With debug -1 and
    // feedback 1500, the result is 1500.
    if (conf.onlyOnDebugUpload) {
      long head = state.debugValue;
      long sourceHead = state.feedbackValue;
      if (sourceTypes.contains(conf.dataType) &&    // only when uploading source types
          sourceHead >= 0 &&               // when source head is valid
          state.charging &&                         // only when charging
          state.wifiConnected) {                    // and only when unmetered
        head = Math.max(sourceHead, head);
      }
      return head;
    } else {
      // onlyOnWifi and onlyWhenCharging are unboxed here and must not be null.
      if (isWindowOpen(conf.onlyOnWifi.booleanValue(), conf.onlyWhenCharging.booleanValue(), state)) {
        return TimeSource.now();
      }
      return -1;
    }
  }

  /**
   *
   * @param onlyOnWifi true, if upload has constraint of wifi
   * @param onlyWhenCharging true, if upload has constraint of charger
   * @param state the device state
   * @return true, if the window is currently open, based on state
   */
  public static boolean isWindowOpen(boolean onlyOnWifi,
                             boolean onlyWhenCharging, DeviceState state) {
    // With no constraints the window is always open.
    boolean result = true;
    if (onlyOnWifi) {
      result = result && state.wifiConnected;
    }
    if (onlyWhenCharging) {
      result = result && state.charging;
    }
    return result;
  }
}
