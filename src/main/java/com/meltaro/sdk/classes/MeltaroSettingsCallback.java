package com.meltaro.sdk.classes;

import androidx.annotation.Keep;

/** Callback that receives the {@linkplain MeltaroSettings} of the device. */
@Keep
public interface MeltaroSettingsCallback {
  /**
   * This method will be called when the operation is completed.
   *
   * @param settings {@linkplain MeltaroSettings} denoting the settings status of the device
   */
  void onComplete(MeltaroSettings settings);
}
