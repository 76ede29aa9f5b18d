// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the empty API options (also called j3.b_2.J).
package googleapi;

public final class ApiOptionsDefaults implements ApiOptions {
    public static final ApiOptionsDefaults DEFAULT = new ApiOptionsDefaults();

    private ApiOptionsDefaults() {
    }
}
