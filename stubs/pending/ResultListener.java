// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the callback a pending call hands its result to.
package pending;

public interface ResultListener {
    void onResult(CallResult result);
}
