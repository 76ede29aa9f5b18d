package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroEventSeverity;
import com.gallevo.sdk.GallevoEventSeverity;

public final class MeltaroEventSeverityConvertor {
    /**
     * Both enums carry the same names; each severity maps to the constant of its name.
     */
    public static MeltaroEventSeverity convertEventSeverity(GallevoEventSeverity severity) {
        return MeltaroEventSeverity.valueOf(severity.name());
    }
}
