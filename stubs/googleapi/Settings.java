// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// an API client's settings (also called j3.g_2).
package googleapi;

public final class Settings {
    public static final Settings DEFAULT = new Settings();

    private Settings() {
    }
}
