/*
 * Maps one Gallevo beacon scan to Meltaro's beacon info, passing uuid, major, minor, rssi and
 * timestamp straight across in that order.
 */
package mapping;

import com.meltaro.sdk.classes.MeltaroScannedBeaconInfo;
import com.gallevo.sdk.GallevoScannedBeaconInfo;

public final class ScannedBeaconInfoConvertor {
    /**
     * Keeps the scan's own timestamp.
     */
    public static MeltaroScannedBeaconInfo convertScannedBeaconInfo(GallevoScannedBeaconInfo beacon) {
        return new MeltaroScannedBeaconInfo(beacon.getUuid(), beacon.getMajor(), beacon.getMinor(), beacon.getRssi(), beacon.getTimestamp());
    }
}
