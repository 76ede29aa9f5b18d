// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// what a pending call completes with.
package pending;

public interface CallResult {
}
