// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// called when a task completes (also called N3.d_2).
package tasks;

public interface OnCompleteListener {
    void onComplete(Task task);
}
