/*
 * Lifecycle contract for a sensor source: initialize once, start and stop with a context, and
 * change its interval.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

public interface SensorComponent {
  void initialize(Context context);

  boolean start(Context context);

  void stop(Context context);

  void setInterval(long interval);
}
