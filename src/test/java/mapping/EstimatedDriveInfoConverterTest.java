package mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallevo.sdk.GallevoDriveType;
import com.gallevo.sdk.GallevoUserMode;
import com.meltaro.sdk.classes.EstimatedDriveInfo;
import com.meltaro.sdk.classes.MeltaroDriveType;
import org.junit.Test;

/** A non-driving trip (user mode UNAVAILABLE, no vehicle type) converts for onDriveEnd. */
public class EstimatedDriveInfoConverterTest {
    @Test
    public void nonDrivingTripConverts() {
        com.gallevo.sdk.EstimatedDriveInfo gallevo = new com.gallevo.sdk.EstimatedDriveInfo();
        gallevo.driveId = "d1";
        gallevo.driveType = GallevoDriveType.NON_DRIVING;
        gallevo.userMode = GallevoUserMode.UNAVAILABLE;
        EstimatedDriveInfo info = EstimatedDriveInfoConverter.convertEstimatedDriveInfo(gallevo);
        assertEquals("d1", info.getDriveId());
        assertEquals(MeltaroDriveType.NON_DRIVING, info.getDriveType());
        assertNull(info.getUserMode());
        assertNull(info.getVehicleType());
    }
}
