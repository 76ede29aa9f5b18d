// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// a call whose result comes later.
package pending;

public interface PendingCall {
}
