/*
 * Describes a mock accident. Its settings are the vehicle type, the collision severity, the
 * direction of impact, confidence levels and numbers for a potential callback and a final
 * callback, and the delay between callbacks. Getters convert the wrapped Gallevo enums to Meltaro
 * ones through static converter methods. Setters convert the other way with
 * toInternalObject$sdk_release. The wrapped configuration is returned by
 * returnInternalObject$sdk_release.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.VehicleTypeConverter;
import app.sdk.mapping.AccidentConfidenceConverter;
import app.sdk.mapping.CollisionSeverityConverter;
import app.sdk.mapping.DirectionOfImpactConverter;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoAccidentConfidence;
import com.gallevo.sdk.GallevoCollisionSeverity;
import com.gallevo.sdk.GallevoDirectionOfImpact;
import com.gallevo.sdk.GallevoMockAccidentConfiguration;
import com.gallevo.sdk.GallevoVehicleType;

/**
 * Mutable wrapper over one GallevoMockAccidentConfiguration made at construction. Every getter
 * and setter goes straight through to it, and no value is copied locally.
 */
@Keep
public final class MeltaroMockAccidentConfiguration {
    /**
     * The field is final and is assigned in the instance initializer at the bottom of the class.
     * It is therefore set once a constructor returns, and each instance owns a separate
     * configuration.
     */
    private final GallevoMockAccidentConfiguration internalMockAccidentConfiguration;

    public GallevoMockAccidentConfiguration returnInternalObject$sdk_release() {
        // Returns the same object every time, so settings changed on it or through this wrapper
        // are seen by both.
        return this.internalMockAccidentConfiguration;
    }

    public final MeltaroCollisionSeverity getCollisionSeverity() {
        MeltaroCollisionSeverity.Convertor.getClass();
        GallevoCollisionSeverity collisionSeverity = this.internalMockAccidentConfiguration.getCollisionSeverity();
        // The wrapped value is checked before conversion, so a null severity throws here instead
        // of reaching the converter.
        Intrinsics.checkNotNullExpressionValue(collisionSeverity, "internalMockAccidentConf\u2026uration.collisionSeverity");
        return CollisionSeverityConverter.convertCollisionSeverity(collisionSeverity);
    }

    public final int getDelayBetweenCallbacksSeconds() {
        // Passes the wrapped int through unchanged; no range is enforced on this side.
        return internalMockAccidentConfiguration.getDelayBetweenCallbacksSeconds();
    }

    public final MeltaroDirectionOfImpact getDirectionOfImpact() {
        MeltaroDirectionOfImpact.Convertor.getClass();
        GallevoDirectionOfImpact directionOfImpact = internalMockAccidentConfiguration.getDirectionOfImpact();
        Intrinsics.checkNotNullExpressionValue(directionOfImpact, "internalMockAccidentConf\u2026uration.directionOfImpact");
        return DirectionOfImpactConverter.convertDirectionOfImpact(directionOfImpact);
    }

    public final MeltaroAccidentConfidence getFinalCallbackConfidence() {
        MeltaroAccidentConfidence.Convertor.getClass();
        GallevoAccidentConfidence finalCallbackConfidence = internalMockAccidentConfiguration.getFinalCallbackConfidence();
        Intrinsics.checkNotNullExpressionValue(finalCallbackConfidence, "internalMockAccidentConf\u2026n.finalCallbackConfidence");
        return AccidentConfidenceConverter.convertAccidentConfidence(finalCallbackConfidence);
    }

    public final int getFinalCallbackConfidenceNumber() {
        // The numeric confidence is returned as it is stored, with no conversion or range check.
        return internalMockAccidentConfiguration.getFinalCallbackConfidenceNumber();
    }

    public final MeltaroAccidentConfidence getPotentialCallbackConfidence() {
        MeltaroAccidentConfidence.Convertor.getClass();
        GallevoAccidentConfidence potentialCallbackConfidence = internalMockAccidentConfiguration.getPotentialCallbackConfidence();
        Intrinsics.checkNotNullExpressionValue(potentialCallbackConfidence, "internalMockAccidentConf\u2026tentialCallbackConfidence");
        return AccidentConfidenceConverter.convertAccidentConfidence(potentialCallbackConfidence);
    }

    public final int getPotentialCallbackConfidenceNumber() {
        return internalMockAccidentConfiguration.getPotentialCallbackConfidenceNumber();
    }

    public final MeltaroVehicleType getVehicleType() {
        MeltaroVehicleType.Convertor.getClass();
        GallevoVehicleType vehicleType = internalMockAccidentConfiguration.getVehicleType();
        // Unlike the other enum getters, the null check comes after conversion, so it throws
        // whenever the converter returns null.
        MeltaroVehicleType type = VehicleTypeConverter.convertVehicleType(vehicleType);
        Intrinsics.checkNotNull(type);
        return type;
    }

    public final void setCollisionSeverity(MeltaroCollisionSeverity collisionSeverity) {
        // Null is rejected before the conversion, which would otherwise call
        // toInternalObject$sdk_release on null.
        Intrinsics.checkNotNullParameter(collisionSeverity, "collisionSeverity");
        this.internalMockAccidentConfiguration.setCollisionSeverity(collisionSeverity.toInternalObject$sdk_release());
    }

    public final void setDelayBetweenCallbacksSeconds(int seconds) {
        // Any int is forwarded with no check here, including zero or a negative value.
        this.internalMockAccidentConfiguration.setDelayBetweenCallbacksSeconds(seconds);
    }

    public final void setDirectionOfImpact(MeltaroDirectionOfImpact directionOfImpact) {
        Intrinsics.checkNotNullParameter(directionOfImpact, "directionOfImpact");
        this.internalMockAccidentConfiguration.setDirectionOfImpact(directionOfImpact.toInternalObject$sdk_release());
    }

    public final void setFinalCallbackConfidence(MeltaroAccidentConfidence finalCallbackConfidence) {
        Intrinsics.checkNotNullParameter(finalCallbackConfidence, "finalCallbackConfidence");
        this.internalMockAccidentConfiguration.setFinalCallbackConfidence(finalCallbackConfidence.toInternalObject$sdk_release());
    }

    public final void setFinalCallbackConfidenceNumber(int confidenceNumber) {
        // Stored without validation, and the number is not compared with the enum confidence.
        this.internalMockAccidentConfiguration.setFinalCallbackConfidenceNumber(confidenceNumber);
    }

    public final void setPotentialCallbackConfidence(MeltaroAccidentConfidence potentialCallbackConfidence) {
        Intrinsics.checkNotNullParameter(potentialCallbackConfidence, "potentialCallbackConfidence");
        this.internalMockAccidentConfiguration.setPotentialCallbackConfidence(potentialCallbackConfidence.toInternalObject$sdk_release());
    }

    public final void setPotentialCallbackConfidenceNumber(int confidenceNumber) {
        // Like the final number, this is forwarded just as it is given.
        this.internalMockAccidentConfiguration.setPotentialCallbackConfidenceNumber(confidenceNumber);
    }

    public final void setVehicleType(MeltaroVehicleType vehicleType) {
        Intrinsics.checkNotNullParameter(vehicleType, "vehicleType");
        this.internalMockAccidentConfiguration.setVehicleType(vehicleType.toInternalObject$sdk_release());
    }

    public final void shouldInvalidateFinalCallback() {
        // Takes no argument and returns nothing here; whatever it changes lives in the wrapped
        // configuration.
        this.internalMockAccidentConfiguration.shouldInvalidateFinalCallback();
    }

    // Init block
    {
        // The instance initializer runs before any constructor body. It gives each wrapper its own
        // default-built configuration, which the final field then keeps.
        this.internalMockAccidentConfiguration = new GallevoMockAccidentConfiguration();
    }
}
