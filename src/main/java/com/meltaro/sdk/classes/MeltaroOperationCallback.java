package com.meltaro.sdk.classes;

import androidx.annotation.Keep;

/** Callback invoked when an operation completes. */
@Keep
public interface MeltaroOperationCallback {
  /**
   * This method will be called when the operation is completed.
   *
   * @param operationResult {@linkplain MeltaroOperationResult} denoting the result of the
   *     operation
   */
  void onCompletion(MeltaroOperationResult operationResult);
}
