package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroEventType;
import com.gallevo.sdk.GallevoEventType;

public final class MeltaroEventTypeConvertor {
    /**
     * Both enums carry the same names; each type maps to the constant of its name.
     */
    public static MeltaroEventType convertEventType(GallevoEventType type) {
        return MeltaroEventType.valueOf(type.name());
    }
}
