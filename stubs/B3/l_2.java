// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the call checking the location settings; answered from FusedLocationApi.settingsStatus.
package B3;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import E3.p_2;
import fusedlocation.FusedLocationApi;
import pending.CallResult;
import playsettings.GooglePlaySettingsResult;

public final class l_2 extends BasePendingResult {
    public l_2(GoogleApiClient client, p_2 request) {
    }

    @Override
    protected CallResult perform() {
        return new GooglePlaySettingsResult(new Status(FusedLocationApi.settingsStatus));
    }
}
