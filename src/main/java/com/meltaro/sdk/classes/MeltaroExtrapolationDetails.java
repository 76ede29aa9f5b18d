/*
 * Holds an extrapolated distance and an estimated start location, both stored on a
 * GallevoExtrapolationDetails that each instance creates for itself. Getters read the wrapped
 * object, and returnInternalObject$sdk_release hands back that same object.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.ExtrapolationDetailsConvertor;
import app.sdk.mapping.LocationPointConverter;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoExtrapolationDetails;

/**
 * Wrapper whose getters read the wrapped GallevoExtrapolationDetails, while its setters update
 * both the local field and the wrapped object.
 */
@Keep
public final class MeltaroExtrapolationDetails {

    /**
     * Package-private, so other classes in this package can read or replace it. The getters follow
     * whichever object it points to.
     */
    GallevoExtrapolationDetails internalExtrapolationDetails;
    private double extrapolatedDistance;
    private LocationPoint estimatedStartLocation;

    public MeltaroExtrapolationDetails() {
        this.internalExtrapolationDetails = new GallevoExtrapolationDetails();
        // Seeds the local copy from the wrapped object's default, so both values start equal.
        this.extrapolatedDistance = this.internalExtrapolationDetails.extrapolatedDistance;
    }

    public GallevoExtrapolationDetails returnInternalObject$sdk_release() {
        return this.internalExtrapolationDetails;
    }

    // Property getters
    public double getExtrapolatedDistance() {
        // Reads the wrapped value, so a change made through returnInternalObject$sdk_release shows
        // up here.
        double extrapolatedDistance = this.internalExtrapolationDetails.extrapolatedDistance;
        return extrapolatedDistance;
    }

    public LocationPoint getEstimatedStartLocation() {
        LocationPoint.Convertor.getClass();
        // The wrapped location is passed to the converter as it is, including null after a null
        // set.
        return LocationPointConverter.convertLocationPoint(internalExtrapolationDetails.estimatedStartLocation);
    }

    // Property setters
    public void setExtrapolatedDistance$sdk_release(double value) {
        this.extrapolatedDistance = value;
        this.internalExtrapolationDetails.extrapolatedDistance = value;
    }

    public void setEstimatedStartLocation$sdk_release(LocationPoint value) {
        this.estimatedStartLocation = value;
        // A null value clears the wrapped location instead of throwing.
        this.internalExtrapolationDetails.estimatedStartLocation = (value != null) ? value.returnInternalObject$sdk_release() : null;
    }

    // Companion object
    public static final ExtrapolationDetailsConvertor Convertor = new ExtrapolationDetailsConvertor();
}
