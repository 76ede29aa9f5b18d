/*
 * Gives three severity levels for driving events, each converted to the GallevoEventSeverity
 * constant of the same name.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.MeltaroEventSeverityConvertor;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoEventSeverity;

@Keep
public enum MeltaroEventSeverity {
    NOT_AVAILABLE,
    LOW,
    HIGH;

    public static final MeltaroEventSeverityConvertor Convertor = new MeltaroEventSeverityConvertor();

    public final GallevoEventSeverity toInternalObject$sdk_release() {
        switch (this) {
            case NOT_AVAILABLE:
                return GallevoEventSeverity.NOT_AVAILABLE;
            case LOW:
                return GallevoEventSeverity.LOW;
            case HIGH:
                return GallevoEventSeverity.HIGH;
            default:
                // Never reached while each of the three constants has a case. A constant added
                // without a case makes the conversion throw here.
                throw new UnmatchedBranchException(0, 0);
        }
    }
}
