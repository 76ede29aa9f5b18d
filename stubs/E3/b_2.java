// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// an activity transition to be told about (activity type, 0 enter / 1 exit).
package E3;

public final class b_2 {
    public final int activityType;
    public final int transitionType;

    public b_2(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    /** Checks a transition type. */
    public static void e(int transitionType) {
        if (transitionType < 0 || transitionType > 1) {
            throw new IllegalArgumentException("Transition type " + transitionType + " is not valid.");
        }
    }

    @Override
    public String toString() {
        return "ActivityTransition [activityType=" + activityType + ", transitionType=" + transitionType + "]";
    }
}
