// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the connection-based activity recognition calls (requests go through B3.b_2 and B3.c_2).
package y2;

public final class i_2 {
}
