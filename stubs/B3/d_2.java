// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the task-based activity recognition client.
package B3;

import android.app.Activity;
import android.content.Context;

import googleapi.Api;
import googleapi.ApiClient;
import googleapi.ApiOptions;
import googleapi.Settings;

public final class d_2 extends ApiClient {
    public static final Api k = E3.a_2.a;

    public d_2(Context context, Activity activity, Api api, ApiOptions options, Settings settings) {
        super(context, activity, api, options, settings);
    }
}
