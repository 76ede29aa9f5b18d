// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the client that adds and removes geofences.
package location;

public interface GeofencingClient {
}
