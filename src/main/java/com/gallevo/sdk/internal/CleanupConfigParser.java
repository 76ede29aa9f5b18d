/*
 * Decodes SDK configuration objects from JSON, Base64 binary or raw binary by writing the bytes
 * into an in-memory transport and reading them through a protocol adapter, then offers getters
 * over the decoded SdkConfig. The decoders log the exceptions they catch and return null, so
 * callers must handle a null config. The getters walk nested optional sections and return a built
 * default, null or false when a link in the chain is missing. Several getters accept a null
 * config, while getSdkUuid, getDetectionConfig, getRetentionMillis, getLogConfig and
 * isPrivacyAccepted dereference it directly.
 */
package com.gallevo.sdk.internal;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import errors.InvalidEnumException;
import protocol.BinaryStructProtocol;
import protocol.JsonStructProtocol;
import com.gallevo.sdk.internal.MemoryTransport;

public final class CleanupConfigParser {
    /**
     * Encodes the string as UTF-8, writes it into a fresh MemoryTransport and lets the JSON
     * protocol read an SdkConfig from it. Write failures (IOException) and unknown enum values
     * (InvalidEnumException) are logged and give a null return; any other exception propagates.
     */
    public static SdkConfig fromJson(String string) {
        try {
            MemoryTransport output = new MemoryTransport();
            output.write(string.getBytes(StandardCharsets.UTF_8));
            JsonStructProtocol reader = new JsonStructProtocol(output);
            return (SdkConfig) SdkConfig.ADAPTER.read(reader);
        } catch (IOException e) {
            GallevoLogger.logDebugTagged("SdkConfigUtil", "fromJson", Strings.newBuilder("Unable to write SDKConfig JSON bytes to transport: ").append(e.getMessage()).toString());
        } catch (InvalidEnumException e2) {
            GallevoLogger.logDebugTagged("SdkConfigUtil", "fromJson", Strings.newBuilder("Couldn't read SdkConfig from JSON protocol ").append(e2.getMessage()).toString());
        }
        return null;
    }
    /**
     * Uses the same pipeline as fromBinary, but the input is Base64-decoded first;
     * try-with-resources closes the transport on every exit.
     */
    public static SdkKey parseSdkKey(String sdkKeyString) {
        try (MemoryTransport output = new MemoryTransport()) {
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
            // first catch turns into a null return.
            byte[] decoded = Base64.decode(sdkKeyString, 0);
            output.write(decoded);
            BinaryStructProtocol reader = new BinaryStructProtocol(output);
            return (SdkKey) SdkKey.ADAPTER.read(reader);
        } catch (IllegalArgumentException e) {
            GallevoLogger.logDebugTagged("SdkConfigUtil", "parseSdkKey", "Error decoding base64 string for sdkkey: %s", e.getMessage());
        } catch (IOException e2) {
            GallevoLogger.logDebugTagged("SdkConfigUtil", "parseSdkKey", Strings.newBuilder("Unable to write sdkKey to transport: ").append(e2.getMessage()).toString());
        } catch (InvalidEnumException e3) {
            GallevoLogger.logDebugTagged("SdkConfigUtil", "parseSdkKey", Strings.newBuilder("Unable to read sdkKey from binary protocol: ").append(e3.getMessage()).toString());
        }
        return null;
    }
    /**
     * Reads an SdkConfig from raw bytes with the binary protocol; as in fromJson, caught failures
     * are logged and give null.
     */
    public static SdkConfig fromBinary(byte[] sdkConfigBytes) {
        try {
            MemoryTransport output = new MemoryTransport();
            output.write(sdkConfigBytes);
            BinaryStructProtocol reader = new BinaryStructProtocol(output);
            return (SdkConfig) SdkConfig.ADAPTER.read(reader);
        } catch (IOException e) {
            GallevoLogger.logDebugTagged("SdkConfigUtil", "fromBinary", Strings.newBuilder("Unable to write SDKConfig bytes to transport: ").append(e.getMessage()).toString());
        } catch (InvalidEnumException e2) {
            GallevoLogger.logDebugTagged("SdkConfigUtil", "fromBinary", Strings.newBuilder("Couldn't read SdkConfig from binary protocol").append(e2.getMessage()).toString());
        }
        return null;
    }
    /**
     * Returns null only when beaconUuid is absent; a present but malformed string makes
     * UUID.fromString throw IllegalArgumentException, which is not caught here. sdkConfig must be
     * non-null.
     */
    public static UUID getSdkUuid(SdkConfig sdkConfig) {
        String beaconUUID = sdkConfig.beaconUuid;
        if (beaconUUID != null) {
            return UUID.fromString(beaconUUID);
        }
        return null;
    }

    /**
     * Returns the configured activity transition, or a freshly built default when tripDetection or
     * its activityTransition is null. sdkConfig itself must be non-null.
     */
    public static ActivityTransition getDetectionConfig(SdkConfig sdkConfig) {
        com.gallevo.sdk.internal.TripDetectionSdkConfig config = sdkConfig.tripDetection;
        if (config != null) {
            com.gallevo.sdk.internal.ActivityTransition payload = config.activityTransition;
            if (payload != null) {
                return payload;
            }
        }
        return new ActivityTransition.ActivityTransitionBuilder().create();
    }
    /**
     * Collects the non-null debugDataType names of the enabled debug upload entries; the set
     * removes duplicates, and a null list gives an empty set. uploadConfig must be non-null.
     */
    public static Set<String> getFeatureKeys(UploadSdkConfig uploadConfig) {
        Set<String> metricSet = new HashSet<>();
        List<DebugDataTypeUploadConfig> types = uploadConfig.enabledDebugDataTypesUploadConfig;
        if (types != null) {
            for (DebugDataTypeUploadConfig config : types) {
                if (config.debugDataType != null) {
                    metricSet.add(config.debugDataType);
                }
            }
        }
        return metricSet;
    }
    /**
     * A null config gives false. Because getEnabledTypes falls back to [Default], asking for
     * ActivityType.Default returns true whenever no detection modes are configured.
     */
    public static boolean hasDeviceType(SdkConfig sdkConfig, ActivityType deviceType) {
        return sdkConfig != null && getEnabledTypes(sdkConfig).contains(deviceType);
    }
    /** Get the device based config or an empty default config. */
    public static DeviceBasedSdkConfig getUploadConfig(SdkConfig sdkConfig) {
        // Any null level, including a null sdkConfig, ends in the built default, so callers such
        // as isFeatureEnabled can read its fields without null checks.
        if (sdkConfig != null) {
            com.gallevo.sdk.internal.MiscSdkConfig ReproduceConfig = sdkConfig.misc;
            if (ReproduceConfig != null) {
                com.gallevo.sdk.internal.DeviceBasedSdkConfig UploadConfig = ReproduceConfig.deviceBasedSdkConfig;
                if (UploadConfig != null) {
                    return UploadConfig;
                }
            }
        }
        return new com.gallevo.sdk.internal.DeviceBasedSdkConfig.DeviceBasedSdkConfigBuilder().create();
    }
    /**
     * Converts the Android job frequency from minutes to seconds, e.g. 15 becomes 900. The product
     * is an int, and even the largest short, 32767, gives 1,966,020, so it cannot overflow.
     * Returns null when the config, heartbeat section or field is missing.
     */
    public static Integer getIntervalSeconds(SdkConfig sdkConfig) {
        if (sdkConfig != null) {
            com.gallevo.sdk.internal.HeartbeatConfig HeartbeatConfig = sdkConfig.heartbeatConfig;
            if (HeartbeatConfig != null) {
                Short JobFreq = HeartbeatConfig.jobFrequencyMinutesAndroid;
                if (JobFreq != null) {
                    return JobFreq.shortValue() * 60;
                }
            }
        }
        return null;
    }
    /**
     * Turns maxRetentionDays into milliseconds, e.g. 7 days becomes 604,800,000 ms. Null comes
     * back when the heartbeat section or field is missing, but sdkConfig must be non-null.
     */
    public static Long getRetentionMillis(SdkConfig sdkConfig) {
        com.gallevo.sdk.internal.HeartbeatConfig HeartbeatConfig = sdkConfig.heartbeatConfig;
        if (HeartbeatConfig != null) {
            Short sMaxRetentionDays = HeartbeatConfig.maxRetentionDays;
            if (sMaxRetentionDays != null) {
                return Long.valueOf(TimeUnit.DAYS.toMillis(Short.valueOf(sMaxRetentionDays)));
            }
        }
        return null;
    }
    /**
     * Falls back to a log config whose save level is Debug when none is set; sdkConfig must be
     * non-null.
     */
    public static CleanupConfig getLogConfig(SdkConfig sdkConfig) {
        CleanupConfig config = sdkConfig.sdkLogConfig;
        if (config != null) {
            return config;
        }
        return new CleanupConfig.SdkLogConfigBuilder().setSaveLevel(ClientLogLevel.Debug).create();
    }
    /**
     * Returns a new list of the configured trip start modes with null entries dropped. The
     * emptiness check runs before filtering, so a list holding only nulls gives an empty list
     * rather than the [Default] fallback that a null config, a missing section or an empty list
     * produces.
     */
    public static List<ActivityType> getEnabledTypes(SdkConfig SdkConfig) {
        if (SdkConfig != null) {
            com.gallevo.sdk.internal.TripDetectionSdkConfig TripConfig = SdkConfig.tripDetection;
            if (TripConfig != null) {
                List<ActivityType> type = TripConfig.tripStartDetectionModeAndroidV2;
                if (type != null && !type.isEmpty()) {
                    List<ActivityType> enabled = new ArrayList<>();
                    for (ActivityType t : TripConfig.tripStartDetectionModeAndroidV2) {
                        if (t != null) {
                            enabled.add(t);
                        }
                    }
                    return enabled;
                }
            }
        }
        return new ArrayList<>(Collections.singletonList(ActivityType.Default));
    }
    /**
     * The trip detection section, or null when the config is null, goes to
     * ClientRoles.supportsUploads, which decides the result.
     */
    public static boolean isLocationEnabled(SdkConfig SdkConfig) {
        com.gallevo.sdk.internal.TripDetectionSdkConfig TripConfig = SdkConfig != null ? SdkConfig.tripDetection : null;
        return ClientRoles.supportsUploads(TripConfig);
    }
    /**
     * Reads misc.enableHighFreqGpsAndroid; Boolean.TRUE.equals treats null as false, so only an
     * explicit true returns true.
     */
    public static boolean isDebugEnabled(SdkConfig sdkConfig){
        if(sdkConfig != null) {
            com.gallevo.sdk.internal.MiscSdkConfig Misc = sdkConfig.misc;
            if(Misc != null) {
                Boolean bHighFreq = Misc.enableHighFreqGpsAndroid;
                if(Boolean.TRUE.equals(bHighFreq)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Same null-tolerant pattern, over tripDetection.motorcycleFeatureEnabled.
     */
    public static boolean isBackgroundEnabled(SdkConfig sdkConfig){
        if(sdkConfig != null) {
            com.gallevo.sdk.internal.TripDetectionSdkConfig TripDetection = sdkConfig.tripDetection;
            if(TripDetection != null) {
                Boolean bHighFreq = TripDetection.motorcycleFeatureEnabled;
                if(Boolean.TRUE.equals(bHighFreq)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * True only for schemaVersion 3 or higher, e.g. 2 gives false and 3 gives true; a null config
     * or missing version gives false.
     */
    public static boolean isAboveMinVersion(SdkConfig sdkConfig){
        if(sdkConfig != null) {
            Integer schemaVer = sdkConfig.schemaVersion;
            if(schemaVer != null) {
                if(schemaVer >= 3) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * True only when upload.combinedSensorDataUploadConfig.enableHybridUpload is explicitly true.
     */
    public static boolean isAutoTagEnabled(SdkConfig sdkConfig){
        if(sdkConfig != null) {
            com.gallevo.sdk.internal.UploadSdkConfig UploadConfig = sdkConfig.upload;
            if(UploadConfig != null) {
                CombinedSensorDataUploadConfig UploadDataConfig = UploadConfig.combinedSensorDataUploadConfig;
                if(UploadDataConfig != null) {
                    Boolean bHybridUpload = UploadDataConfig.enableHybridUpload;
                    if (Boolean.TRUE.equals(bHybridUpload)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Walks eventDetection.v4Config.accidentConfig.sendIntermediateCallback; unlike its neighbours
     * it reads sdkConfig without a null check, so the config must be non-null.
     */
    public static boolean isPrivacyAccepted(SdkConfig sdkConfig){
        com.gallevo.sdk.internal.EventDetectionConfig AccidentDetection = sdkConfig.eventDetection;
        if(AccidentDetection != null) {
            com.gallevo.sdk.internal.V4Config AccidentDetectionV4 = AccidentDetection.v4Config;
            if(AccidentDetectionV4 != null) {
                com.gallevo.sdk.internal.AccidentConfigV2 AccidentDetectionV2 = AccidentDetectionV4.accidentConfig;
                if(AccidentDetectionV2 != null) {
                    Boolean bAccidentV4Send = AccidentDetectionV2.sendIntermediateCallback;
                    if(Boolean.TRUE.equals(bAccidentV4Send)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * True when misc.enableWakeLockOnAndroid is set or, only where BuildChecker reports a matching
     * device, when the device-based useWakeLockAndroid flag is set. A null config gives false
     * before either check.
     */
    public static boolean isFeatureEnabled(SdkConfig sdkConfig) {
        if (sdkConfig != null) {
            com.gallevo.sdk.internal.MiscSdkConfig Misc = sdkConfig.misc;
            if (Misc != null) {
                Boolean bWakeLockOnAndroid = Misc.enableWakeLockOnAndroid;
                if (Boolean.TRUE.equals(bWakeLockOnAndroid)) {
                    return true;
                }
            }
            if (BuildChecker.isHuaweiDevice()) {
                // getUploadConfig supplies a default when the device-based section is missing, so
                // this field read cannot hit a null section.
                Boolean Wlock = getUploadConfig(sdkConfig).useWakeLockAndroid;
                if (Boolean.TRUE.equals(Wlock)) {
                    return true;
                }
            }
        }
        return false;
    }
    public static boolean isBeaconScanEnabled(SdkConfig sdkConfig) {
        // getUploadConfig accepts null, so a null config is allowed here; the flag is read first
        // but only matters when BuildChecker reports a matching device, otherwise the result is
        // false.
        Boolean bIncreaseAlarm = getUploadConfig(sdkConfig).increaseAlarmFrequencyAndroid;
        if (BuildChecker.isHuaweiDevice()) {
            return Boolean.TRUE.equals(bIncreaseAlarm);
        }
        return false;
    }
}
