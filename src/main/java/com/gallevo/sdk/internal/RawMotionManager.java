/*
 * Turns Android accelerometer, orientation and pressure readings into SDK data objects and hands
 * each one to a RawMotionListener through ThreadHandlers.post. onStart always registers the
 * accelerometer and the pressure sensor, plus the rotation vector sensor, or the magnetometer when
 * that is missing. onSensorChanged converts each event into a Runnable that calls the matching
 * listener method. In the magnetometer path, orientation is computed from the magnetic reading
 * together with the gravity field, which accelerometer events keep refreshing through
 * GravityEstimator, so the two sensor cases share that state. The lifecycle and event methods are
 * synchronized on this manager.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.AccidentRawAccelerometer;
import com.gallevo.sdk.data.Barometer;

final public class RawMotionManager extends BaseMotionManager {

  private static final String TAG = "RawMotionManager";

  public interface RawMotionListener {
    void onAccidentMotion(AccidentMotion motion);

    void onRawAccelerometer(AccidentRawAccelerometer accType);

    void onBarometer(Barometer barometer);
  }

  private RawMotionListener listener;

  // Filter to estimate gravity vector, used when rotation
  // vector sensor is not present.
  private GravityEstimator gravityFilter;

  /**
   * Latest gravity estimate. It starts straight down the z axis at standard earth gravity, so a
   * magnetic event that arrives before any accelerometer event still has a vector to work with.
   */
  private float[] gravity;

  public RawMotionManager(Context context, RawMotionListener listener) {
    super(context);
    this.listener = listener;
    gravityFilter = new GravityEstimator();
    gravity = new float[]{0.0f, 0.0f, SensorManager.GRAVITY_EARTH};
  }

/*
--------------------------------------------------------------------------
 BaseMotionManager implementation
--------------------------------------------------------------------------
 */

  @Override
  synchronized public void onStart() {
    GallevoLogger
        .logDebugTagged(TAG, "handleStart", "Started raw motion updates", new Object[0]);
    // Delivery periods are fractions of MICROS_PER_SECOND: a hundredth for the motion sensors and
    // a fifth for the barometer.
    int deliveryRate = (int) (BaseMotionManager.MICROS_PER_SECOND * 0.01f);
    int barometerDeliveryRate = (int) (BaseMotionManager.MICROS_PER_SECOND * 0.2f);


    registerSensor(Sensor.TYPE_ACCELEROMETER, deliveryRate);


    // The rotation vector sensor is preferred; the magnetometer fallback relies on the
    // accelerometer registered above for gravity. With neither sensor, the method only logs and no
    // orientation events are produced.
    if (hasSensor(Sensor.TYPE_ROTATION_VECTOR)) {
      registerSensor(Sensor.TYPE_ROTATION_VECTOR, deliveryRate);
    } else if (hasSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
      registerSensor(Sensor.TYPE_MAGNETIC_FIELD, deliveryRate);
    } else {
      GallevoLogger.logDebugTagged(TAG, "handleStart",
          "Raw Motion Manager: No Rotation Vector Available", new Object[0]);
      new RuntimeException("Raw Motion Manager: No Rotation Vector Available");
    }

    registerSensor(Sensor.TYPE_PRESSURE, barometerDeliveryRate);
  }

  @Override
  synchronized public void onStop() {
    unregister();
    GallevoLogger.logDebugTagged(TAG, "handleStop",
        "Stopped raw motion updates", new Object[0]);
  }

  @Override
  synchronized public void onSensorChanged(final SensorEvent event) {
    // An event containing any NaN value is dropped whole, so no listener sees a partial reading.
    if (event == null || event.values == null ||
        containsNaN(event.values)) {
      return;
    }

    // SensorEvent timestamps are in nanoseconds; dividing by 1000000 gives milliseconds before
    // TimeSource maps them to wall time.
    final long timestamp =
        TimeSource.toWallTime(event.timestamp/1000000L);

    float[] motionEvent = null;
    Runnable runOnMainThread = null;
    switch (event.sensor.getType()) {
      case Sensor.TYPE_ACCELEROMETER: {
        final AccidentRawAccelerometer accType = new AccidentRawAccelerometer();
        {
          accType.accelerationX = event.values[0];
          accType.accelerationY = event.values[1];
          accType.accelerationZ = event.values[2];
          accType.timestamp = timestamp;
        }
        // The listener runs later on the posted thread, so the data object is built completely
        // here and captured as a final local.
        runOnMainThread = new Runnable() {
          @Override
          public void run() {
            listener.onRawAccelerometer(accType);
          }
        };
        // The new estimate does not affect this accelerometer event; it is used by the next
        // magnetic event's rotation matrix.
        gravity = gravityFilter.updateGravity(event.values);
      }
      break;
      case Sensor.TYPE_PRESSURE: {
        final Barometer barometer = new Barometer();
        {
          barometer.pressure = event.values[0];
          barometer.timestamp = timestamp;
        }
        runOnMainThread = new Runnable() {
          @Override
          public void run() {
            listener.onBarometer(barometer);
          }
        };
      }
      break;
      case Sensor.TYPE_ROTATION_VECTOR: {
        final AccidentMotion motion = fromQuaternion(event.values, timestamp);
        runOnMainThread = new Runnable() {
          @Override
          public void run() {
            listener.onAccidentMotion(motion);
          }
        };
      }
      break;
      case Sensor.TYPE_MAGNETIC_FIELD: {
        float[] rotationMatrix = new float[9];
        // getRotationMatrix returns false when the gravity and magnetic vectors give no usable
        // matrix; then runOnMainThread stays null and the event is dropped.
        boolean success = android.hardware.SensorManager.getRotationMatrix(rotationMatrix,
            null, gravity, event.values);
        if (success) {
          motionEvent = new float[4];
          // Unit quaternion from the row-major 3x3 matrix, in the rotation-vector layout
          // [x, y, z, w], so fromQuaternion reads the scalar part from index 3.
          motionEvent[0] = Math.copySign(0.5f * (float) Math.sqrt(Math.max(0.0f,
              1.0f + rotationMatrix[0] - rotationMatrix[4] - rotationMatrix[8])),
              rotationMatrix[7] - rotationMatrix[5]);
          motionEvent[1] = Math.copySign(0.5f * (float) Math.sqrt(Math.max(0.0f,
              1.0f - rotationMatrix[0] + rotationMatrix[4] - rotationMatrix[8])),
              rotationMatrix[2] - rotationMatrix[6]);
          motionEvent[2] = Math.copySign(0.5f * (float) Math.sqrt(Math.max(0.0f,
              1.0f - rotationMatrix[0] - rotationMatrix[4] + rotationMatrix[8])),
              rotationMatrix[3] - rotationMatrix[1]);
          // The scalar part gets no sign copy, so w is never negative, picking one of the two
          // equivalent quaternions. Example: the identity matrix gives w = 0.5 * sqrt(4) = 1 and
          // x, y, z = 0.
          motionEvent[3] = 0.5f * (float) Math.sqrt(Math.max(0.0f,
              1.0f + rotationMatrix[0] + rotationMatrix[4] + rotationMatrix[8]));
          final AccidentMotion motion = fromQuaternion(motionEvent, timestamp);
          runOnMainThread = new Runnable() {
            @Override
            public void run() {
              listener.onAccidentMotion(motion);
            }
          };
        }
      }
      break;
    }
    // Null when the rotation matrix failed or the sensor type has no case, so nothing is posted.
    if (runOnMainThread != null) {
      ThreadHandlers.post(getContext(), runOnMainThread);
    }
  }

  /*
--------------------------------------------------------------------------
 Data translation utils
--------------------------------------------------------------------------
 */
  private AccidentMotion fromQuaternion(float[] rotationVector, long timestamp) {
    float[] quaternion = new float[4];

    // A rotation vector of four or more values carries the scalar part at index 3. With only
    // three, the scalar is rebuilt from the unit norm and clamped at 0: x = 0.6, y = z = 0 gives
    // sqrt(1 - 0.36) = 0.8.
    if (rotationVector.length >= 4) {
      quaternion[0] = rotationVector[3];
    } else {
      quaternion[0] = 1.0f - rotationVector[0] *
          rotationVector[0] - rotationVector[1] * rotationVector[1] -
          rotationVector[2] * rotationVector[2];
      quaternion[0] = (quaternion[0] > 0.0f) ? (float) Math.sqrt(quaternion[0]) : 0;
    }

    // Reorders the values into [w, x, y, z], the layout computeRotation reads.
    quaternion[1] = rotationVector[0];
    quaternion[2] = rotationVector[1];
    quaternion[3] = rotationVector[2];

    final double[] rotation = computeRotation(quaternion);
    return new AccidentMotion.Builder()
        .setRoll(rotation[0])
        .setPitch(rotation[1])
        .setYaw(rotation[2])
        .setTimestamp(timestamp).build();
  }


  private double[] computeRotation(float[] mQuaternion) {
    float r = mQuaternion[0];
    float i = mQuaternion[1];
    float j = mQuaternion[2];
    float k = mQuaternion[3];

    double[] rotation = new double[3];

    // Converts the quaternion to three angles in radians, passed on as roll, pitch and yaw.
    // Example: [1, 0, 0, 0] gives atan2(0, 1) = 0, asin(0) = 0 and atan2(0, 1) = 0.
    rotation[0] = Math.atan2(2 * (j * r + i * k), -i * i - j * j + k * k + r * r);
    rotation[1] = Math.asin(-2 * (j * k - i * r));
    rotation[2] = Math.atan2(2 * (k * r + i * j), -i * i + j * j - k * k + r * r);

    return rotation;
  }
}
