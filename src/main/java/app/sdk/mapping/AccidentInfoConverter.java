/*
 * Builds a Meltaro AccidentInfo from a Gallevo one. Plain fields are copied as they are, while the
 * location and each enum go through the Convertor helpers on the Meltaro classes. The source
 * object is also kept on the result.
 */
package app.sdk.mapping;

import com.meltaro.sdk.classes.AccidentInfo;
import com.meltaro.sdk.classes.MeltaroAccidentConfidence;
import com.meltaro.sdk.classes.MeltaroCollisionSeverity;
import com.meltaro.sdk.classes.MeltaroDirectionOfImpact;
import com.meltaro.sdk.classes.MeltaroVehicleType;
import com.meltaro.sdk.classes.LocationPoint;

import java.util.Objects;

public final class AccidentInfoConverter {
    public static AccidentInfo convertAccidentInfo(com.gallevo.sdk.AccidentInfo info) {
        // A null input gives null, not an empty record.
        if (info == null) return null;

        AccidentInfo accidentInfo = new AccidentInfo();
        accidentInfo.setDriveId$sdk_release(info.driveId);
        accidentInfo.setTimestampMillis$sdk_release(info.timestampMillis);
        // requireNonNull makes the whole call fail with NullPointerException when the converted
        // location is null, so no half-filled record is returned.
        accidentInfo.setLocation$sdk_release(Objects.requireNonNull(LocationPoint.Convertor.convertLocationPoint(info.location)));
        accidentInfo.setTrackingId$sdk_release(info.trackingId);
        accidentInfo.setSessionId$sdk_release(info.sessionId);
        accidentInfo.setConfidence$sdk_release(MeltaroAccidentConfidence.Convertor.convertAccidentConfidence(info.confidence));
        accidentInfo.setAccidentId$sdk_release(info.accidentId);
        accidentInfo.setConfidenceNumber$sdk_release(info.confidenceNumber);
        // Vehicle type is checked the same way. Confidence, severity and impact are stored as
        // their converters return them, without a null check.
        accidentInfo.setVehicleType$sdk_release(Objects.requireNonNull(MeltaroVehicleType.Convertor.convertVehicleType(info.vehicleType)));
        accidentInfo.setCollisionSeverity$sdk_release(MeltaroCollisionSeverity.Convertor.convertCollisionSeverity(info.collisionSeverity));
        accidentInfo.setDirectionOfImpact$sdk_release(MeltaroDirectionOfImpact.Convertor.convertDirectionOfImpact(info.directionOfImpact));

        // Keep a reference to the original SDK object
        accidentInfo.internalAccidentInfo = info;

        return accidentInfo;
    }
}
