/*
 * Builds a table indexed by MeltaroIssueType ordinal that maps seventeen named constants to the
 * numbers 1 to 17, in the same order as the issue types IssueTypeMapper handles, ending with
 * INTERNAL_ERROR. The table is filled once in the static initializer and published through a
 * public final field. Any constant not listed keeps 0, which no entry uses.
 */
package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroIssueType;

/**
 * Ordinal lookup table for switches over {@link MeltaroIssueType}.
 */
public abstract class MeltaroIssueTypeSwitchMap {
    /**
     * Each entry is the number for the constant whose ordinal is the index; for example, if
     * INTERNAL_ERROR had ordinal 16, entry 16 would be 17.
     */
    public static final int[] $SwitchMap$com$meltaro$sdk$classes$MeltaroIssueType;

    static {
        // The new array is zero-filled, so a constant without an assignment below reads as 0.
        int[] ordinals = new int[MeltaroIssueType.values().length];
        // Each assignment has its own try block, so a constant missing at runtime raises
        // NoSuchFieldError only for itself and the rest of the table is still filled.
        try {
            ordinals[MeltaroIssueType.BLUETOOTH_DISABLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.BLUETOOTH_PERMISSION_DENIED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.BATTERY_OPTIMIZATION_ENABLED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.GOOGLE_PLAY_CONNECTION_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.GOOGLE_PLAY_SETTINGS_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.LOCATION_PERMISSION_DENIED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.OVERLAY_PERMISSION_DENIED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.ONE_PLUS_DEEP_OPTIMIZATION.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.AIRPLANE_MODE_ENABLED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.ACTIVITY_RECOGNITION_PERMISSION_DENIED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.LOCATION_UNAVAILABLE_WHILE_DRIVE_RESUME.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.PRECISE_LOCATION_DENIED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.LOCATION_MODE_HIGH_ACCURACY_DENIED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.BLE_PERMISSION_DENIED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.BACKGROUND_RESTRICTION_ENABLED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeltaroIssueType.POWER_SAVER_MODE_ENABLED.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // INTERNAL_ERROR, which IssueTypeMapper returns for both LOCATION_SETTINGS_ERROR and
            // WIFI_SCANNING_DISABLED, takes the last number, 17.
            ordinals[MeltaroIssueType.INTERNAL_ERROR.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        // The field is assigned only after every entry is written, so readers always get the
        // finished table.
        $SwitchMap$com$meltaro$sdk$classes$MeltaroIssueType = ordinals;
    }
}
