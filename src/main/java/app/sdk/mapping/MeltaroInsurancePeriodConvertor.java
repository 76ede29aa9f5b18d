package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroInsurancePeriod;
import com.gallevo.sdk.GallevoInsurancePeriod;

public final class MeltaroInsurancePeriodConvertor {
    /**
     * Null (no period) stays null; each period maps to the constant of its name.
     */
    public static MeltaroInsurancePeriod convertInsurancePeriod(GallevoInsurancePeriod period) {
        return period != null ? MeltaroInsurancePeriod.valueOf(period.name()) : null;
    }
}
