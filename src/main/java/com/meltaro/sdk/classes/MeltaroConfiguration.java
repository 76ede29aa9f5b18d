/*
 * Holds the SDK key, driver id and driver attributes chosen by a caller, and mirrors them into an
 * internal GallevoConfiguration built by the constructors. The three-argument constructor creates
 * that object from the key and driver id, copies in the internal form of the attributes and
 * defaults drive detection to INSURANCE; the four-argument constructor then overrides the mode.
 * The getters for the mode and the multiple-callback flag read the wrapped object, while driverId,
 * sdkKey and driverAttributes come from local fields. Changing the key inside the wrapped object
 * takes setGallevoSDKKey$sdk_release, which rebuilds the object and copies its other settings
 * across.
 */
package com.meltaro.sdk.classes;

import mapping.DriveDetectionModeConverter;
import mapping.MeltaroConfigurationConverter;

import errors.UnmatchedBranchException;

import runtime.KotlinIntrinsics;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoDriveDetectionMode;

import org.json.JSONObject;

@Keep
public final class MeltaroConfiguration {
    public static final MeltaroConfigurationConverter Convertor = new MeltaroConfigurationConverter();
    private final MeltaroDriverAttributes driverAttributes;
    private final String driverId;
    /**
     * Not final: both setGallevoSDKKey$sdk_release and the static accessor below replace it
     * wholesale.
     */
    private GallevoConfiguration internalConfiguration;
    private String sdkKey;

    public MeltaroConfiguration(String sdkKey, String driverId, MeltaroDriverAttributes driverAttributes) {
        KotlinIntrinsics.checkNotNullParameter(sdkKey, "sdkKey");
        KotlinIntrinsics.checkNotNullParameter(driverId, "driverId");
        KotlinIntrinsics.checkNotNullParameter(driverAttributes, "driverAttributes");
        this.sdkKey = sdkKey;
        this.driverId = driverId;
        this.driverAttributes = driverAttributes;
        this.internalConfiguration = new GallevoConfiguration(this.sdkKey, this.driverId);
        this.internalConfiguration.setDriverAttributes(driverAttributes.returnInternalObject$sdk_release());
        // INSURANCE is the starting mode for every instance built by this constructor.
        this.internalConfiguration.setDriveDetectionMode(GallevoDriveDetectionMode.INSURANCE);
    }

    /**
     * Replaces the wrapped configuration of the given instance without touching driverId, sdkKey
     * or driverAttributes, so afterwards those fields and the wrapped object can hold different
     * values.
     */
    public static final void access$setInternalConfiguration$p(MeltaroConfiguration configuration,
            GallevoConfiguration internalConfiguration) {
        configuration.internalConfiguration = internalConfiguration;
    }

    public final MeltaroDriverAttributes getDriverAttributes() {
        return this.driverAttributes;
    }

    public final MeltaroDriveDetectionMode getMeltaroDriveDetectionMode() {
        DriveDetectionModeConverter driveDetectionModeConverter = MeltaroDriveDetectionMode.Convertor;
        GallevoDriveDetectionMode gallevoDriveDetectionMode = this.internalConfiguration.getGallevoDriveDetectionMode();
        KotlinIntrinsics.checkNotNullExpressionValue(gallevoDriveDetectionMode, "internalConfiguration.gallevoDriveDetectionMode");
        driveDetectionModeConverter.getClass();
        // Maps the wrapped mode back by name. For example, a fresh instance from the
        // three-argument constructor holds INSURANCE and returns
        // MeltaroDriveDetectionMode.INSURANCE.
        switch (gallevoDriveDetectionMode) {
            case AUTO_ON:
                return MeltaroDriveDetectionMode.AUTO_ON;
            case AUTO_OFF:
                return MeltaroDriveDetectionMode.AUTO_OFF;
            case INSURANCE:
                return MeltaroDriveDetectionMode.INSURANCE;
            default:
                throw new UnmatchedBranchException(0, 0);
        }
    }

    public final String getDriverId() {
        return this.driverId;
    }

    public final boolean getImplementsMultipleAccidentCallbacks() {
        return this.internalConfiguration.getImplementsMultipleAccidentCallbacks();
    }

    public final String getSdkKey() {
        return this.sdkKey;
    }

    public final GallevoConfiguration returnInternalObject$sdk_release() {
        return this.internalConfiguration;
    }

    public final void setDriveDetectionMode(MeltaroDriveDetectionMode meltaroDriveDetectionMode) {
        KotlinIntrinsics.checkNotNullParameter(meltaroDriveDetectionMode, "driveDetectionMode");
        // The public mode is converted by ordinal before it reaches the wrapped object.
        this.internalConfiguration.setDriveDetectionMode(meltaroDriveDetectionMode.toInternalObject$sdk_release());
    }

    public final void setImplementsMultipleAccidentCallbacks(boolean implementsMultipleAccidentCallbacks) {
        this.internalConfiguration.setImplementsMultipleAccidentCallbacks(implementsMultipleAccidentCallbacks);
    }

    /**
     * Only the stored key changes. The wrapped configuration keeps the key it was built with until
     * setGallevoSDKKey$sdk_release rebuilds it.
     */
    public final void setSdkKey(String sdkKey) {
        KotlinIntrinsics.checkNotNullParameter(sdkKey, "<set-?>");
        this.sdkKey = sdkKey;
    }

    public final void setGallevoSDKKey$sdk_release(String sdkKey) {
        KotlinIntrinsics.checkNotNullParameter(sdkKey, "sdkKey");
        // Only the key and driver id go to the constructor. The other settings are copied one by
        // one, so any setting not listed in the lines below does not carry over to the new object.
        GallevoConfiguration gallevoConfiguration = new GallevoConfiguration(sdkKey, this.driverId);
        gallevoConfiguration.setRegion(this.internalConfiguration.getRegion());
        gallevoConfiguration.setDriveDetectionMode(this.internalConfiguration.getGallevoDriveDetectionMode());
        gallevoConfiguration.setDriverAttributes(this.internalConfiguration.getDriverAttributes());
        gallevoConfiguration.setEnabledBluetoothDriveStart(this.internalConfiguration.getEnabledBluetoothDriveStart());
        gallevoConfiguration.setImplementsMultipleAccidentCallbacks(this.internalConfiguration.getImplementsMultipleAccidentCallbacks());
        // The sdkKey field keeps its old value, so getSdkKey still returns the earlier key unless
        // setSdkKey is also called.
        this.internalConfiguration = gallevoConfiguration;
    }

    public final JSONObject toJson() {
        JSONObject json = this.internalConfiguration.toJson();
        KotlinIntrinsics.checkNotNullExpressionValue(json, "internalConfiguration.toJson()");
        return json;
    }

    public MeltaroConfiguration(String sdkKey, String driverId, MeltaroDriveDetectionMode driveDetectionMode, MeltaroDriverAttributes driverAttributes) {
        // Delegating first means the mode is set twice: the other constructor sets INSURANCE, then
        // the given mode replaces it. For example, AUTO_OFF leaves the wrapped object in AUTO_OFF.
        this(sdkKey, driverId, driverAttributes);
        // Java allows these checks only after this(...). The delegated constructor already checked
        // sdkKey, driverId and driverAttributes, so only the driveDetectionMode check is new.
        KotlinIntrinsics.checkNotNullParameter(sdkKey, "sdkKey");
        KotlinIntrinsics.checkNotNullParameter(driverId, "driverId");
        KotlinIntrinsics.checkNotNullParameter(driveDetectionMode, "driveDetectionMode");
        KotlinIntrinsics.checkNotNullParameter(driverAttributes, "driverAttributes");
        this.internalConfiguration.setDriveDetectionMode(driveDetectionMode.toInternalObject$sdk_release());
    }
}
