/*
 * Names three insurance periods and converts each to the GallevoInsurancePeriod with the same
 * name.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.MeltaroInsurancePeriodConvertor;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoInsurancePeriod;

@Keep
public enum MeltaroInsurancePeriod {
    Period1,
    Period2,
    Period3;

    public static final MeltaroInsurancePeriodConvertor Convertor = new MeltaroInsurancePeriodConvertor();

    public final GallevoInsurancePeriod toInternalObject$sdk_release() {
        switch (this) {
            case Period1:
                return GallevoInsurancePeriod.Period1;
            case Period2:
                return GallevoInsurancePeriod.Period2;
            case Period3:
                return GallevoInsurancePeriod.Period3;
            default:
                // Never reached while Period1 to Period3 each have a case. A new constant without
                // a case throws UnmatchedBranchException here.
                throw new UnmatchedBranchException(0, 0);
        }
    }
}
