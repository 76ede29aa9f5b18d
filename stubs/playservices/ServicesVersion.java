// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the client library's version that the services must reach.
package playservices;

public final class ServicesVersion {
    public static final int MIN_VERSION_CODE = 12451000;

    private ServicesVersion() {
    }
}
