/*
 * Builds JSON debug records and hands them to a DebugDataStore. Each record pairs a base-info
 * object with a value object holding the payload. The base info identifies the driver, SDK build,
 * application and time. writeDebugData wraps both objects, with a type string, in a DebugDataItem.
 * The installation-info record is also kept as a flat string in GallevoSharedPreferences, so a
 * repeated call writes only when something changed or the stored copy has aged. Every method that
 * fills JSON catches JSONException instead of throwing it.
 */
package com.gallevo.sdk.internal;

import android.os.Build;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.KotlinVersion;

public final class DebugDataManager {
    /**
     * Preferences read for base info in the instrumentation and trip records.
     * saveSdkInstallationInfo instead uses the instance passed to it.
     */
    private final GallevoSharedPreferences database;
    private final DebugDataStore writer;

    // Saves when the info changed or the stored copy is at least 30 days old
    private boolean shouldSaveSdkInstallationInfo(String lastSdkInstallationInfo, String currentSdkInstallationInfo) {
        if (lastSdkInstallationInfo == null) {
            return true;
        }
        try {
            JSONObject last = new JSONObject(lastSdkInstallationInfo);
            long timestamp = last.getLong("timestamp");
            last.remove("timestamp");
            JSONObject current = new JSONObject(currentSdkInstallationInfo);
            long currentTimestamp = current.getLong("timestamp");
            current.remove("timestamp");
            return !current.toString().equals(last.toString()) || currentTimestamp - timestamp >= 2592000000L;
        } catch (JSONException e) {
            GallevoLogger.logErrorWithThrowable("shouldSaveCurrentSdkInstallationInfo", e, "JSON exception while comparing last and current sdk installation info", new Object[0]);
            return true;
        }
    }

    /**
     * Stamps version 3. A JSONException stops filling midway, and the partly filled object is
     * still returned, so later fields such as version may be missing.
     */
    public static JSONObject createBaseInfo(GallevoSharedPreferences sharedPref, long timestamp) {
        JSONObject baseInfo = new JSONObject();
        try {
            baseInfo.put("driverId", sharedPref.getDriverId());
            baseInfo.put("timestamp", timestamp);
            baseInfo.put("buildNumber", GallevoUtils.sdkVersion());
            baseInfo.put("applicationId", CleanupConfigParser.parseSdkKey(sharedPref.getSdkConfig().sdkKey).applicationId);
            baseInfo.put("version", 3);
        } catch (JSONException ignored) {
        }
        return baseInfo;
    }

    /**
     * Same as createBaseInfo plus an end timestamp and device fields: AndroidApi.apiVersion as
     * deviceVersion, manufacturer-model and the default time zone ID. It stamps version 1.
     */
    public static JSONObject createBaseInfoWithEnd(GallevoSharedPreferences sharedPref, long timestamp, long timestampEnd) {
        JSONObject baseInfo = new JSONObject();
        try {
            baseInfo.put("driverId", sharedPref.getDriverId());
            baseInfo.put("timestamp", timestamp);
            baseInfo.put("timestampEnd", timestampEnd);
            baseInfo.put("buildNumber", GallevoUtils.sdkVersion());
            baseInfo.put("applicationId", CleanupConfigParser.parseSdkKey(sharedPref.getSdkConfig().sdkKey).applicationId);
            baseInfo.put("deviceVersion", AndroidApi.apiVersion);
            baseInfo.put("deviceType", Build.MANUFACTURER + "-" + Build.MODEL);
            baseInfo.put("timezone", TimeZone.getDefault().getID());
            baseInfo.put("version", 1);
        } catch (JSONException ignored) {
        }
        return baseInfo;
    }

    public DebugDataManager(DebugDataStore debugDataStore, GallevoSharedPreferences sharedPref) {
        this.writer = debugDataStore;
        this.database = sharedPref;
    }

    public final void writeDebugData(String type, JSONObject baseInfo, JSONObject value) {
        this.writer.save(new DebugDataStore.DebugDataItem(type, baseInfo, value));
    }

    /**
     * The base info and a wrapper holding "value" are merged key by key into one flat object. Its
     * text is what shouldSaveSdkInstallationInfo compares with the copy stored in sharedPref. The
     * record written keeps baseInfo and value apart. The stored copy is replaced only after a
     * write, so its age is measured from the last saved record, not the last call.
     */
    public final void saveSdkInstallationInfo(GallevoSharedPreferences sharedPref, long timestamp) {
        try {
            JSONObject baseInfo = new JSONObject();
            baseInfo.put("driverId", sharedPref.getDriverId());
            baseInfo.put("timestamp", timestamp);
            baseInfo.put("buildNumber", GallevoUtils.sdkVersion());
            baseInfo.put("applicationId", CleanupConfigParser.parseSdkKey(sharedPref.getSdkConfig().sdkKey).applicationId);
            // This record uses the key osVersion for the string that createBaseInfoWithEnd stores
            // as deviceVersion, and it has no version field.
            baseInfo.put("osVersion", AndroidApi.apiVersion);
            baseInfo.put("deviceType", Build.MANUFACTURER + "-" + Build.MODEL);
            baseInfo.put("timezone", TimeZone.getDefault().getID());
            JSONObject value = new JSONObject();
            JSONObject dependencies = new JSONObject();
            dependencies.put("kotlin", KotlinVersion.CURRENT.toString());
            value.put("dependencies", dependencies);
            JSONObject valueWrapper = new JSONObject();
            valueWrapper.put("value", value);
            // Flatten both objects into one to compare against the stored copy
            JSONObject[] parts = {baseInfo, valueWrapper};
            JSONObject merged = new JSONObject();
            for (int i = 0; i < parts.length; i++) {
                JSONObject part = parts[i];
                Iterator<String> keys = part.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    merged.put(key, part.get(key));
                }
            }
            String installationInfo = merged.toString();
            if (shouldSaveSdkInstallationInfo(sharedPref.getSdkInstallationInfo(), installationInfo)) {
                GallevoLogger.logDebugTagged("DebugDataManager", "saveSdkInstallationInfo", "Saving sdk installation info to debug data", new Object[0]);
                writeDebugData("SdkInstallationInfo", baseInfo, value);
                sharedPref.setSdkInstallationInfo(installationInfo);
            }
        } catch (JSONException e) {
            GallevoLogger.logErrorWithThrowable("saveSdkInstallationInfo", e, "Error while saving sdk installation info to debug data", new Object[0]);
        }
    }

    /**
     * Does nothing for EventCallbackType.UNKNOWN. The record's timestamp is the event time, not
     * the current time. A JSONException while filling fields is logged, and the partly filled
     * record is still written as SdkInstrumentation.
     */
    public final void saveAccidentCallbackDelay(long tripTimestamp, long eventTimestamp, long callbackTimestamp, long callbackReturnTimestamp, EventCallbackType eventCallbackType) {
        if (eventCallbackType != EventCallbackType.UNKNOWN) {
            StringBuilder sb = new StringBuilder();
            sb.append("Saving collision debug data for : ");
            sb.append(tripTimestamp);
            sb.append(", type:");
            sb.append(eventCallbackType.getValue());
            GallevoLogger.logDebugTagged("DebugDataManager", "saveAccidentCallbackDelay", sb.toString(), new Object[0]);
            JSONObject baseInfo = createBaseInfo(this.database, eventTimestamp);
            JSONObject value = new JSONObject();
            try {
                baseInfo.put("subType", SettingKeys.keyNames.get(SettingKey.CollisionCallbackDelay));
                baseInfo.put("tripTimestamp", tripTimestamp);
                value.put("callbackType", EventCallbackType.getCCollisionTypeString(eventCallbackType));
                value.put("eventTimestamp", eventTimestamp);
                value.put("appCallbackTimestamp", callbackTimestamp);
                value.put("appCallbackReturnTimestamp", callbackReturnTimestamp);
            } catch (JSONException e) {
                GallevoLogger.logDebugWithThrowable("DebugDataManager", "saveAccidentCallbackDelay", e, JsonErrorMessages.appendMessage(e, Strings.newBuilder("Error saving accident callback delay debug data: ")), new Object[0]);
            }
            writeDebugData("SdkInstrumentation", baseInfo, value);
        }
    }

    /**
     * Here the write sits inside the try, so a JSONException drops the whole TripInternalData
     * record. The base timestamp is TimeSource.now() at call time, and tripTimestamp links the
     * record to its trip.
     */
    public final void saveTripStartExtrapolation(Trip tripPoint, TripStartExtrapolationDetails tripStartExtrapolationDetails) {
        JSONObject baseInfo = createBaseInfo(this.database, TimeSource.now());
        try {
            baseInfo.put("subType", "TripStartExtrapolation");
            baseInfo.put("tripTimestamp", tripPoint.timestamp);
            TripInfo lastTripInfo = tripStartExtrapolationDetails.getLastTripInfo();
            JSONObject value = new JSONObject();
            value.put("lastTripTimestamp", lastTripInfo.getStartTimestamp());
            value.put("lastTripEndLocationLatitude", lastTripInfo.getEndLatitude());
            value.put("lastTripEndLocationLongitude", lastTripInfo.getEndLongitude());
            value.put("lastTripType", lastTripInfo.getTripType().value);
            value.put("lastTripTaggedVehicle", lastTripInfo.getVehicleId());
            value.put("computedExtrapolatedDistance", tripStartExtrapolationDetails.getExtrapolatedDistance());
            writeDebugData("TripInternalData", baseInfo, value);
        } catch (JSONException e) {
            GallevoLogger.logDebugWithThrowable("DebugDataManager", "saveTripStartExtrapolationDetails", e, "Error when saving trip start extrapolation details json", new Object[0]);
        }
    }

    /**
     * Writes one key-value pair as a TripInternalData record tied to tripTimestamp. A
     * JSONException skips the write and is logged.
     */
    public final void saveTripInternalData(String key, long value, long tripTimestamp) {
        try {
            JSONObject baseInfo = createBaseInfo(this.database, TimeSource.now());
            baseInfo.put("tripTimestamp", tripTimestamp);
            JSONObject data = new JSONObject();
            data.put(key, value);
            writeDebugData("TripInternalData", baseInfo, data);
        } catch (JSONException e) {
            GallevoLogger.logErrorWithThrowable("saveTripInternalData", e, "Error while saving trip internal data to debug data", new Object[0]);
        }
    }
}
