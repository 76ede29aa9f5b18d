// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// an API of Play services that a client connects to (also called j3.e_2).
package googleapi;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
