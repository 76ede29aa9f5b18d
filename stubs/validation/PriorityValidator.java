// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// checks of a location request's values (also called p3.c_2).
package validation;

public final class PriorityValidator {
    private PriorityValidator() {
    }

    public static void check(int priority) {
        if (priority != 100 && priority != 102 && priority != 104 && priority != 105) {
            throw new IllegalArgumentException("invalid quality: " + priority);
        }
    }
}
