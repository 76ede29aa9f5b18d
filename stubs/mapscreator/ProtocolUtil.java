package mapscreator;

import android.content.Context;

import app.maps.MapRenderer;
import mapsinternal.ModuleFive;
import playservices.ServicesAvailability;
import playservices.GooglePlayServicesNotAvailableException;
import playservices.ServicesVersion;

/** Stand-in for Play services' maps creator lookup: no creator while Play services answers as unavailable. */
public final class ProtocolUtil {
    public static ModuleFive getCreator(Context context, MapRenderer renderer) throws GooglePlayServicesNotAvailableException {
        int code = ServicesAvailability.INSTANCE.checkAvailability(context, ServicesVersion.MIN_VERSION_CODE);
        if (code != 0) {
            throw new GooglePlayServicesNotAvailableException(code);
        }
        return new ModuleFive();
    }
}
