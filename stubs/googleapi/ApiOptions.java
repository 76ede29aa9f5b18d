// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// options given to an API client (also called j3.a_2).
package googleapi;

public interface ApiOptions {
}
