/*
 * Enumerates the failure reasons the SDK can report and gives a few of them a numeric code through
 * toErrorCode$sdk_release. A static Convertor instance is attached to the enum.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.MeltaroErrorCodeConvertor;

import androidx.annotation.Keep;

@Keep
public enum MeltaroErrorCode {
    ANDROID_VERSION_NOT_SUPPORTED,
    GOOGLE_PLAY_SERVICES_UNAVAILABLE,
    GOOGLE_PLAY_SERVICES_UPDATE_REQUIRED,
    INVALID_SDK_KEY,
    INVALID_DRIVER_ID,
    SDK_NOT_SETUP,
    INVALID_TRACKING_ID,
    NO_MANUAL_DRIVE,
    INVALID_SESSION_ID,
    ACCIDENT_DETECTION_NOT_AVAILABLE_FOR_DEVICE,
    ACCIDENT_DETECTION_NOT_AVAILABLE_FOR_APPLICATION,
    NETWORK_NOT_AVAILABLE,
    LOCATION_ACCURACY_NOT_AVAILABLE,
    LOCATION_PERMISSION_DENIED,
    MELTARO_SDK_ERROR,
    MELTARO_SDK_NOT_TORN_DOWN,
    MELTARO_SDK_SETUP_IN_PROGRESS,
    MELTARO_SDK_TEAR_DOWN_IN_PROGRESS,
    MOCK_ACCIDENT_ERROR,
    NOTIFICATION_PROVIDER_ERROR,
    MELTARO_DEBUG_UPLOAD_ERROR,
    UNSUPPORTED_OPERATION,
    MELTARO_CONFIGURATION_ERROR,
    USER_DEPROVISIONED,
    UNSUPPORTED_VEHICLE_TYPE,
    INVALID_VALUE_FOR_TRIP_PARAMETER,
    GOOGLE_AND_HUAWEI_MOBILE_SERVICES_UNAVAILABLE,
    HUAWEI_MOBILE_SERVICES_UPDATE_REQUIRED,
    UNSUPPORTED_DEVICE,
    INVALID_DRIVER_NAME,
    SDK_KEY_NOT_FOUND,
    FLEET_SIZE_LIMIT_EXCEEDED,
    DRIVER_DELETED;

    /**
     * Only the last four constants have numbers, counting up from 1000 in declaration order:
     * INVALID_DRIVER_NAME gives 1000 and DRIVER_DELETED gives 1003. Every other constant, such as
     * NETWORK_NOT_AVAILABLE, falls to the default and gives -1, so those constants cannot be told
     * apart by number.
     */
    public final int toErrorCode$sdk_release() {
        switch (this) {
            case INVALID_DRIVER_NAME:
                return 1000;
            case SDK_KEY_NOT_FOUND:
                return 1001;
            case FLEET_SIZE_LIMIT_EXCEEDED:
                return 1002;
            case DRIVER_DELETED:
                return 1003;
            default:
                return -1;
        }
    }

    public static final MeltaroErrorCodeConvertor Convertor = new MeltaroErrorCodeConvertor();
}
