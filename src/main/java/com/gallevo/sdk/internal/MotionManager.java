/*
 * Collects device sensor readings into one shared Motion.Builder and publishes a snapshot of it at
 * a fixed rate. Sensor callbacks update orientation, rotated acceleration, gyroscope, proximity
 * and quaternion values under the instance lock. MotionUpdateTask builds a Motion under the same
 * lock, timestamps it and posts it to the listener through ThreadHandlers. onStart registers the
 * sensors and schedules the task; onStop unregisters them, cancels the task and shuts the executor
 * down, and a later onStart creates a new one. create supplies a listener that saves each Motion
 * into a DataStore.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.gallevo.sdk.data.Motion;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class MotionManager extends BaseMotionManager {
    /**
     * Latest gravity and magnetic vectors that feed updateOrientation; both are cleared on stop,
     * so vectors from before a restart are never combined.
     */
    private float[] gravity = null;
    private float[] geomagnetic = null;
    /**
     * Last successful 3x3 row-major matrix from SensorManager.getRotationMatrix; it is kept across
     * stop and start, and also when a new computation fails.
     */
    private float[] rotationMatrix = null;

    /**
     * Readings overwrite its fields independently, so one snapshot can mix values taken from
     * different sensor events.
     */
    private Motion.Builder motionBuilder = new Motion.Builder();

    private LoggingScheduledExecutor executor;
    private ScheduledFuture<?> updateFuture;
    private int samplingRate;
    private AccelerationFilter orientationFilter;

    public final class MotionUpdateTask implements Runnable {
        private MotionUpdateTask() {
        }

        @Override
        public void run() {
            // The builder is read under the manager's lock, so a snapshot never sees a sensor
            // event half applied.
            final Motion motion = buildMotion(MotionManager.this);
            // Marks the time of publication, not the time of any sensor reading.
            motion.timestamp = TimeSource.now();
            ThreadHandlers.post(MotionManager.this.getContext(), new Runnable() {
                @Override
                public void run() {
                    getListener(MotionManager.this).motionDidUpdate(motion);
                }
            });
        }
    }

    private MotionListener listener;

    public interface MotionListener {
        void motionDidUpdate(Motion motion);
    }

    /**
     * Synchronizes on the manager, the same monitor held by the synchronized sensor and lifecycle
     * methods.
     */
    public static Motion buildMotion(MotionManager motionManager) {
        synchronized (motionManager) {
            return motionManager.motionBuilder.build();
        }
    }

    public static MotionListener getListener(MotionManager motionManager) {
        return motionManager.listener;
    }

    /**
     * The listener stamps the received time on a copy and stores it. The call is expected on the
     * executor's thread, never on the main looper.
     */
    public static MotionManager create(Context context, final DataStore dataStore) {
        return new MotionManager(context, new MotionListener() {
            @Override
            public void motionDidUpdate(Motion motion) {
                LooperAssertions.assertNotOnLooper(Looper.getMainLooper());
                Motion receivedMotion = new Motion.Builder(motion)
                        .setReceivedAtTimestamp(TimeSource.now()).build();
                dataStore.save(receivedMotion);
            }
        });
    }

    @Override
    public synchronized void onStart() {
        // Converts the rate into microseconds per sample; with the rate of 5 set in the
        // constructor, the period is one fifth of MICROS_PER_SECOND.
        int samplingPeriod = (int) ((1.0f / samplingRate) * BaseMotionManager.MICROS_PER_SECOND);

        // Without a magnetometer, geomagnetic is pre-filled so that updateOrientation can still
        // build a rotation matrix once gravity arrives.
        if (!hasSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
            // set default values for rotation matrix, this is set to some dummy value as we
            // only use relative rotations eventually
            geomagnetic = new float[]{11, 54, -21};
        }

        registerSensor(Sensor.TYPE_PROXIMITY, samplingPeriod);
        registerSensor(Sensor.TYPE_LINEAR_ACCELERATION, samplingPeriod);

        // The raw accelerometer is registered only when no linear acceleration sensor exists; its
        // events become linear acceleration by subtracting filtered gravity.
        if (!hasSensor(Sensor.TYPE_LINEAR_ACCELERATION)) {
            registerSensor(Sensor.TYPE_ACCELEROMETER, samplingPeriod);
        } else {
            registerSensor(Sensor.TYPE_LINEAR_ACCELERATION, samplingPeriod);
        }
        registerSensor(Sensor.TYPE_GYROSCOPE, samplingPeriod);

        // Orientation-related sensors are requested at half the period, that is, twice the rate of
        // the others.
        int halfSamplingPeriod = samplingPeriod / 2;
        registerSensor(Sensor.TYPE_MAGNETIC_FIELD, halfSamplingPeriod);
        registerSensor(Sensor.TYPE_GRAVITY, halfSamplingPeriod);
        registerSensor(Sensor.TYPE_ROTATION_VECTOR, halfSamplingPeriod);

        // onStop shuts the executor down, and a shut-down executor rejects new tasks, so a restart
        // needs a fresh one.
        if (executor.isShutdown()) {
            executor = new LoggingScheduledExecutor(
                    new NamedThreadFactory("ZDExecService2"));
        }
        // With a fixed delay, each run starts one period after the previous one ends, so slow runs
        // stretch the interval instead of overlapping.
        updateFuture = executor.
                scheduleWithFixedDelay(new MotionUpdateTask(), samplingPeriod, samplingPeriod,
                        TimeUnit.MICROSECONDS);

        GallevoLogger.logDebugTagged("MotionManager", "handleStart",
                "Started motion updates");
    }

    /**
     * Must follow onStart, because updateFuture is assigned only there.
     */
    @Override
    public synchronized void onStop() {
        unregister();
        gravity = null;
        geomagnetic = null;

        // Cancels first without interrupting, so a running snapshot can finish, then waits up to 5
        // seconds. Exceptions from that wait are ignored, the expected CancellationException
        // included, and only a future that is still not done is cancelled with interruption.
        updateFuture.cancel(false);
        try {
            updateFuture.get(5, TimeUnit.SECONDS);
        } catch (CancellationException | ExecutionException | InterruptedException | TimeoutException e) {
            // ignore
        }
        if (!updateFuture.isDone()) {
            updateFuture.cancel(true);
        }

        executor.shutdown();

        GallevoLogger.logDebugTagged("MotionManager", "handleStop",
                "Stopped motion updates");
    }

    /**
     * Rebuilds the matrix whenever both gravity and geomagnetic are present; if getRotationMatrix
     * returns false, the previous matrix stays in use. Pitch comes from element 5, roll from
     * elements 2 and 8, and yaw from elements 3 and 4.
     */
    private void updateOrientation() {
        if (gravity != null && geomagnetic != null) {
            float[] orientationRotationMatrix = new float[9];
            if (SensorManager.getRotationMatrix(orientationRotationMatrix, null,
                    gravity, geomagnetic)) {
                // No error, so save this estimate.
                rotationMatrix = orientationRotationMatrix;
            }
        }

        if (rotationMatrix != null) {
            motionBuilder.setPitch(Math.asin(-rotationMatrix[5]));
            motionBuilder.setRoll(Math.atan2(rotationMatrix[2], rotationMatrix[8]));
            motionBuilder.setYaw(Math.atan2(rotationMatrix[3], rotationMatrix[4]));
        }
    }

    /**
     * Multiplies the device-frame vector by the rotation matrix, each output being one matrix row
     * dotted with the input. Until a matrix exists, the acceleration fields keep whatever the
     * builder already held.
     */
    private void transformAcceleration(float[] acceleration) {
        float[] transformedAcceleration = null;
        if (rotationMatrix != null) {
            transformedAcceleration = new float[]{
                    rotationMatrix[0] * acceleration[0] + rotationMatrix[1] * acceleration[1] +
                            rotationMatrix[2] * acceleration[2],
                    rotationMatrix[3] * acceleration[0] + rotationMatrix[4] * acceleration[1] +
                            rotationMatrix[5] * acceleration[2],
                    rotationMatrix[6] * acceleration[0] + rotationMatrix[7] * acceleration[1] +
                            rotationMatrix[8] * acceleration[2]
            };
        }
        if (transformedAcceleration != null) {
            motionBuilder.setAccelerationX(transformedAcceleration[0]);
            motionBuilder.setAccelerationY(transformedAcceleration[1]);
            motionBuilder.setAccelerationZ(transformedAcceleration[2]);
        }
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        // Null events, missing values and any NaN component are dropped before any state changes.
        if (event == null || event.values == null) {
            return;
        }

        if (containsNaN(event.values)) {
            return;
        }

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // The filter returns either a gravity estimate or null, and on null the event is
                // ignored. Otherwise the estimate replaces gravity and orientation is recomputed
                // first, so the subtracted vector is rotated with the newest matrix.
                if (orientationFilter != null) {
                    float[] gravityUpdate = orientationFilter.filterAcceleration(event.values,
                            TimeSource.now());
                    if (gravityUpdate != null) {
                        gravity = gravityUpdate;
                        updateOrientation();
                        float[] acceleration = new float[3];
                        for (int i = 0; i < 3; i++) {
                            acceleration[i] = event.values[i] - gravityUpdate[i];
                        }
                        transformAcceleration(acceleration);
                    }
                }
                break;
            case Sensor.TYPE_GRAVITY:
                // Cloned because the framework recycles sensor event objects and their value
                // arrays.
                gravity = event.values.clone();
                updateOrientation();
                break;
            case Sensor.TYPE_GYROSCOPE:
                motionBuilder.setGyroscopeX(event.values[0]);
                motionBuilder.setGyroscopeY(event.values[1]);
                motionBuilder.setGyroscopeZ(event.values[2]);
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                transformAcceleration(event.values);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = event.values.clone();
                updateOrientation();
                break;
            case Sensor.TYPE_PROXIMITY:
                // Reduced to a boolean that is true for a reading of at most 2.0, so 0.0 gives
                // true and 5.0 gives false.
                motionBuilder.setProximity(event.values[0] <= 2.0);
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                // Stored as w, x, y, z. When the event has no fourth value, w is derived from unit
                // length: for x 0.6, y 0 and z 0, 1 minus 0.36 leaves 0.64, so w is 0.8. A
                // remainder that is not positive gives 0.
                float[] quaternion = new float[4];
                if (event.values.length >= 4) {
                    quaternion[0] = event.values[3];
                } else {
                    quaternion[0] = 1 - event.values[0] * event.values[0] -
                            event.values[1] * event.values[1] - event.values[2] * event.values[2];
                    quaternion[0] = quaternion[0] > 0 ? (float) Math.sqrt(quaternion[0]) : 0;
                }
                quaternion[1] = event.values[0];
                quaternion[2] = event.values[1];
                quaternion[3] = event.values[2];
                motionBuilder.setQuaternionX(quaternion[1]);
                motionBuilder.setQuaternionY(quaternion[2]);
                motionBuilder.setQuaternionZ(quaternion[3]);
                motionBuilder.setQuaternionW(quaternion[0]);
                break;
        }
    }

    /**
     * The sampling rate is fixed at 5 per second. The executor is created here, and again in
     * onStart when a previous stop has shut it down.
     */
    private MotionManager(Context context, MotionListener listener) {
        super(context);
        this.listener = listener;
        this.samplingRate = 5;
        this.executor = new LoggingScheduledExecutor(
                new NamedThreadFactory("ZDExecService2"));
        // Without this filter, every accelerometer event would be ignored.
        orientationFilter = new AccelerationFilter();
    }
}
