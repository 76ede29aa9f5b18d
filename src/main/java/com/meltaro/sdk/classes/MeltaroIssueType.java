/*
 * Lists seventeen issue kinds, such as denied permissions or an enabled power saver, and converts
 * each to a GallevoIssueType. An IssueTypeMapper serves as the static Convertor.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.IssueTypeMapper;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoIssueType;

@Keep
public enum MeltaroIssueType {
    POWER_SAVER_MODE_ENABLED,
    BACKGROUND_RESTRICTION_ENABLED,
    LOCATION_PERMISSION_DENIED,
    BATTERY_OPTIMIZATION_ENABLED,
    ONE_PLUS_DEEP_OPTIMIZATION,
    GOOGLE_PLAY_CONNECTION_ERROR,
    GOOGLE_PLAY_SETTINGS_ERROR,
    ACTIVITY_RECOGNITION_PERMISSION_DENIED,
    OVERLAY_PERMISSION_DENIED,
    AIRPLANE_MODE_ENABLED,
    BLUETOOTH_DISABLED,
    LOCATION_UNAVAILABLE_WHILE_DRIVE_RESUME,
    PRECISE_LOCATION_DENIED,
    LOCATION_MODE_HIGH_ACCURACY_DENIED,
    BLUETOOTH_PERMISSION_DENIED,
    BLE_PERMISSION_DENIED,
    INTERNAL_ERROR;

    /**
     * The converter here is an IssueTypeMapper, while the sibling enums use classes named as
     * Convertors.
     */
    public static final IssueTypeMapper Convertor = new IssueTypeMapper();

    /**
     * Sixteen constants map to the GallevoIssueType of the same name. The cases run in a different
     * order from the declarations, which does not change the result because each case returns
     * directly.
     */
    public final GallevoIssueType toInternalObject$sdk_release() {
        switch (this) {
            case BLUETOOTH_DISABLED:
                return GallevoIssueType.BLUETOOTH_DISABLED;
            case BLUETOOTH_PERMISSION_DENIED:
                return GallevoIssueType.BLUETOOTH_PERMISSION_DENIED;
            case BATTERY_OPTIMIZATION_ENABLED:
                return GallevoIssueType.BATTERY_OPTIMIZATION_ENABLED;
            case GOOGLE_PLAY_CONNECTION_ERROR:
                return GallevoIssueType.GOOGLE_PLAY_CONNECTION_ERROR;
            case GOOGLE_PLAY_SETTINGS_ERROR:
                return GallevoIssueType.GOOGLE_PLAY_SETTINGS_ERROR;
            case LOCATION_PERMISSION_DENIED:
                return GallevoIssueType.LOCATION_PERMISSION_DENIED;
            case OVERLAY_PERMISSION_DENIED:
                return GallevoIssueType.OVERLAY_PERMISSION_DENIED;
            case ONE_PLUS_DEEP_OPTIMIZATION:
                return GallevoIssueType.ONE_PLUS_DEEP_OPTIMIZATION;
            case AIRPLANE_MODE_ENABLED:
                return GallevoIssueType.AIRPLANE_MODE_ENABLED;
            case ACTIVITY_RECOGNITION_PERMISSION_DENIED:
                return GallevoIssueType.ACTIVITY_RECOGNITION_PERMISSION_DENIED;
            case LOCATION_UNAVAILABLE_WHILE_DRIVE_RESUME:
                return GallevoIssueType.LOCATION_UNAVAILABLE_WHILE_DRIVE_RESUME;
            case PRECISE_LOCATION_DENIED:
                return GallevoIssueType.PRECISE_LOCATION_DENIED;
            case LOCATION_MODE_HIGH_ACCURACY_DENIED:
                return GallevoIssueType.LOCATION_MODE_HIGH_ACCURACY_DENIED;
            case BLE_PERMISSION_DENIED:
                return GallevoIssueType.BLE_PERMISSION_DENIED;
            case BACKGROUND_RESTRICTION_ENABLED:
                return GallevoIssueType.BACKGROUND_RESTRICTION_ENABLED;
            case POWER_SAVER_MODE_ENABLED:
                return GallevoIssueType.POWER_SAVER_MODE_ENABLED;
            // INTERNAL_ERROR is the one name that differs: it converts to
            // GallevoIssueType.LOCATION_SETTINGS_ERROR, so matching that Gallevo value back by
            // name would not give INTERNAL_ERROR.
            case INTERNAL_ERROR:
                return GallevoIssueType.LOCATION_SETTINGS_ERROR;
            default:
                // All seventeen constants have a case above, so this throw is reached only if a
                // constant is added without one.
                throw new UnmatchedBranchException(0, 0);
        }
    }
}
