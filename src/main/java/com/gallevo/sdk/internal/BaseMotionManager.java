/*
 * Base for sensor listeners. Subclasses supply onStart and onStop, and start and stop call them
 * only when the started flag shows a change. The constructor keeps the application context and the
 * SensorManager, and takes a handler from SensorUpdateThread. Listeners registered through
 * registerSensor therefore get their events on that handler. Accuracy changes are ignored.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public abstract class BaseMotionManager 
  implements SensorEventListener 
{  
  private Context context;

  private SensorManager sensorManager;
  private Handler handler;
  private boolean started;

  public BaseMotionManager(Context context) {
    // Keeps the application context, so a passed Activity context is not retained.
    this.context = context.getApplicationContext();
    this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    this.handler = SensorUpdateThread.getHandler();
  }
  
  public final Context getContext() {
    return context;
  }

  public abstract void onStart();
  public abstract void onStop();

  public final void start() {
    synchronized (this) {
      if (started) {
        return;
      }
    }

    onStart();

    // The flag is set only after onStart returns, so if onStart throws, the flag stays false and a
    // later start calls it again.
    started = true;

    GallevoLogger.logDebugTagged("BaseMotionManager", "start",
            getClass() + ":Started motion updates", new Object[0]);
  }

  public final void stop() {
    synchronized (this) {
      if (!started) {
        return;
      }
    }

    onStop();

    started = false;
  }

  public synchronized final void unregister() {
    sensorManager.unregisterListener(this);
  }

  public synchronized final boolean registerSensor(int sensorId, int period) {
    Sensor s = sensorManager.getDefaultSensor(sensorId);
    // registerListener returns false when the device lacks the sensor, since getDefaultSensor then
    // gives null.
    return sensorManager.registerListener(this, s, period, handler);
  }

  public final boolean hasSensor(int sensor) {
    final Sensor s = sensorManager.getDefaultSensor(sensor);
    return s != null;
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    // Accuracy changes are ignored
  }

  /**
   * Returns true at the first NaN; an empty array gives false.
   */
  public final boolean containsNaN(float[] data) {
    for (float f : data) {
      if (Float.isNaN(f)) {
        return true;
      }
    }
    return false;
  }

  /**
   * One million: the number of microseconds in a second, the unit used for sensor sampling
   * periods.
   */
  public static final int MICROS_PER_SECOND = (int) Math.pow(10, 6);
}
