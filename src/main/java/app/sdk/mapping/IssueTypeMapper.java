package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroIssueType;
import com.gallevo.sdk.GallevoIssueType;

/**
 * Maps Gallevo issue types to their Meltaro counterparts.
 */
public final class IssueTypeMapper {

    /**
     * Converts a GallevoIssueType to its Meltaro equivalent.
     */
    public static com.meltaro.sdk.classes.MeltaroIssueType convertIssueType(GallevoIssueType value) {
        // A null value throws NullPointerException here, before any case is matched.
        switch (value) {
            case BLUETOOTH_DISABLED:
                return MeltaroIssueType.BLUETOOTH_DISABLED;

            case BLUETOOTH_PERMISSION_DENIED:
                return MeltaroIssueType.BLUETOOTH_PERMISSION_DENIED;

            case BATTERY_OPTIMIZATION_ENABLED:
                return MeltaroIssueType.BATTERY_OPTIMIZATION_ENABLED;

            case GOOGLE_PLAY_CONNECTION_ERROR:
                return MeltaroIssueType.GOOGLE_PLAY_CONNECTION_ERROR;

            case GOOGLE_PLAY_SETTINGS_ERROR:
                return MeltaroIssueType.GOOGLE_PLAY_SETTINGS_ERROR;

            case LOCATION_PERMISSION_DENIED:
                return MeltaroIssueType.LOCATION_PERMISSION_DENIED;

            case OVERLAY_PERMISSION_DENIED:
                return MeltaroIssueType.OVERLAY_PERMISSION_DENIED;

            case ONE_PLUS_DEEP_OPTIMIZATION:
                return MeltaroIssueType.ONE_PLUS_DEEP_OPTIMIZATION;

            case AIRPLANE_MODE_ENABLED:
                return MeltaroIssueType.AIRPLANE_MODE_ENABLED;

            case ACTIVITY_RECOGNITION_PERMISSION_DENIED:
                return MeltaroIssueType.ACTIVITY_RECOGNITION_PERMISSION_DENIED;

            case LOCATION_UNAVAILABLE_WHILE_DRIVE_RESUME:
                return MeltaroIssueType.LOCATION_UNAVAILABLE_WHILE_DRIVE_RESUME;

            case PRECISE_LOCATION_DENIED:
                return MeltaroIssueType.PRECISE_LOCATION_DENIED;

            case LOCATION_MODE_HIGH_ACCURACY_DENIED:
                return MeltaroIssueType.LOCATION_MODE_HIGH_ACCURACY_DENIED;

            case BLE_PERMISSION_DENIED:
                return MeltaroIssueType.BLE_PERMISSION_DENIED;

            case BACKGROUND_RESTRICTION_ENABLED:
                return MeltaroIssueType.BACKGROUND_RESTRICTION_ENABLED;

            case POWER_SAVER_MODE_ENABLED:
                return MeltaroIssueType.POWER_SAVER_MODE_ENABLED;

            // Both of these Gallevo types collapse into INTERNAL_ERROR, so the Meltaro side
            // cannot tell them apart.
            case LOCATION_SETTINGS_ERROR:
                /* intentional fall-through */
            case WIFI_SCANNING_DISABLED:
                return MeltaroIssueType.INTERNAL_ERROR;

            // This exception aborts the whole settings conversion in TaskRunnable, and the
            // settings callback is then never invoked. Any new Gallevo type needs its own case
            // here.
            default:
                // Any other issue type has no Meltaro counterpart.
                throw new errors.UnmatchedBranchException(0, 0);
        }
    }
}
