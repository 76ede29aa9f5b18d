package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroEvent;
import com.gallevo.sdk.GallevoEvent;

public final class MeltaroEventConvertor {
    /**
     * The event's getters read the wrapped Gallevo event, so wrapping it is the whole conversion.
     */
    public final MeltaroEvent convertEvent(GallevoEvent event) {
        MeltaroEvent meltaroEvent = new MeltaroEvent();
        meltaroEvent.internalEvent = event;
        return meltaroEvent;
    }
}
