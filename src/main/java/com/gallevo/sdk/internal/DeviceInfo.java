/*
 * Probes the device once and records whether it has each of six capabilities: five are sensors and
 * GPS is a system feature. The accelerometer entry also stores its maximum range as text. The has
 * methods read the stored flags back, and toJson writes every entry under a "sensors" object.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

    /**
     * Maps each capability name to its own map. That map holds a Boolean under "available" plus
     * any extra string entries, such as "maxRange".
     */
    private HashMap sensorAvailability = new HashMap();

    public static DeviceInfo detect(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        SensorManager sensorManager = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (defaultSensor != null) {
            double maximumRange = defaultSensor.getMaximumRange();
            HashMap<String, String> hashMap = new HashMap<>();
            // Formats with at most four decimals and a '.' separator whatever the device locale.
            // For example, 19.61330032 becomes "19.6133" and 8.0 becomes "8".
            hashMap.put("maxRange", new DecimalFormat("#.####",
                    new DecimalFormatSymbols(Locale.US)).format(maximumRange));
            deviceInfo.putSensor("accelerometer", true, hashMap);
        } else {
            deviceInfo.putSensor("accelerometer", false, null);
        }
        deviceInfo.putSensor("magnetometer", sensorManager.getDefaultSensor(
                Sensor.TYPE_MAGNETIC_FIELD) != null, null);
        deviceInfo.putSensor("gravity", sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null,
                null);
        deviceInfo.putSensor("gyroscope", sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null,
                null);
        deviceInfo.putSensor("proximity", sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null,
                null);
        // GPS is checked as a package manager feature, not through SensorManager.
        deviceInfo.putSensor("gps", context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_LOCATION_GPS), null);
        return deviceInfo;
    }

    private void putSensor(
            String name,
            boolean availability,
            Map<String, String> extra) {
        HashMap hashMap = new HashMap();
        hashMap.put("available", availability);
        if (extra != null) {
            // Extra entries are merged after "available", so an extra with that key would replace
            // the flag.
            hashMap.putAll(extra);
        }
        sensorAvailability.put(name, hashMap);
    }

    public final boolean hasAccelerometer() {
        return isAvailable("accelerometer");
    }

    private boolean isAvailable(String name) {
        // The name must be one of the six keys that detect stores; any other name yields no map to
        // read.
        return (Boolean) ((Map) sensorAvailability.get(name)).get("available");
    }

    public final boolean hasGps() {
        return isAvailable("gps");
    }

    public final boolean hasGravity() {
        return isAvailable("gravity");
    }

    public final boolean hasGyroscope() {
        return isAvailable("gyroscope");
    }

    public final boolean hasMagnetometer() {
        return isAvailable("magnetometer");
    }

    public final boolean hasProximity() {
        return isAvailable("proximity");
    }

    /**
     * Produces, for example,
     * {"sensors":{"accelerometer":{"available":true,"maxRange":"19.6133"},"gps":{"available":false}}},
     * with keys in map iteration order. If building the JSON fails, the failure is logged and "{}"
     * is returned.
     */
    public final String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            JSONObject jSONObject2 = new JSONObject();
            for (String str : (Set<String>) sensorAvailability.keySet()) {
                JSONObject jSONObject3 = new JSONObject();
                for (String str2 : (Set<String>) ((Map) sensorAvailability.get(str)).keySet()) {
                    jSONObject3.put(str2, ((Map) sensorAvailability.get(str)).get(str2));
                }
                jSONObject2.put(str, jSONObject3);
            }
            jSONObject.put("sensors", jSONObject2);
        } catch (JSONException e) {
            GallevoLogger.logDebugTagged("DeviceInfo", "toJson",
                    JsonErrorMessages.appendMessage(e, Strings
                            .newBuilder("Building device info failed with exception: ")),
                    new Object[0]);
            return "{}";
        }
        return jSONObject.toString();
    }

    @Override
    public final int hashCode() {
        // The hash depends only on the recorded capability maps, so two probes with identical
        // results hash the same.
        return sensorAvailability.hashCode();
    }
}
