// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// a request for activity transition updates.
package E3;

import java.util.List;

public final class d_2 {
    public final List<b_2> transitions;
    /** The attribution tag. */
    public String d;

    public d_2(List<?> clients, String tag, List<b_2> transitions, String attributionTag) {
        this.transitions = transitions;
        this.d = attributionTag;
    }
}
