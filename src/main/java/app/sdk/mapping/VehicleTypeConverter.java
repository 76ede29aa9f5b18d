/*
 * Maps Gallevo CAR and MOTORCYCLE onto Meltaro constants, and every other input gives null.
 */
package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroVehicleType;
import com.gallevo.sdk.GallevoVehicleType;

public final class VehicleTypeConverter {
    public static MeltaroVehicleType convertVehicleType(GallevoVehicleType type){
        if (type == null) return null;
        switch (type) {
            case CAR: return MeltaroVehicleType.CAR;
            case MOTORCYCLE: return MeltaroVehicleType.MOTORCYCLE;
            // Unlike the other converters here, an unlisted type returns null instead of throwing.
            default: return null;
        }
    }
}
