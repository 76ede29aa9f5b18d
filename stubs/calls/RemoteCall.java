// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the work of one task call, done on this stand-in.
package calls;

public interface RemoteCall {
    Object run() throws Exception;
}
