/*
 * Builds a CSensors whose six availability flags (accelerometer, GPS, gravity, gyroscope,
 * magnetometer, proximity) are set once, at construction, from DeviceInfo.detect on the given
 * context.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.cdetectorlib.CSensors;

public final class AndroidSensors extends CSensors {
    public AndroidSensors(Context context) {
        DeviceInfo deviceInfo = DeviceInfo.detect(context);
        setAccelerometerAvailable(deviceInfo.hasAccelerometer());
        setGpsAvailable(deviceInfo.hasGps());
        setGravityAvailable(deviceInfo.hasGravity());
        setGyroscopeAvailable(deviceInfo.hasGyroscope());
        setMagnetometerAvailable(deviceInfo.hasMagnetometer());
        setProximityAvailable(deviceInfo.hasProximity());
    }
}
