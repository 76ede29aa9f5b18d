// Stand-in for androidx.fragment's FragmentTransition: the platform implementation in use, and the
// call that tells the entering fragment about the shared elements of a transition.
package fragments;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public class TransitionSupport {
    public static final PlatformTransition platform = new PlatformTransition();

    /** Hands the shared elements' names and views to the entering fragment's callback, if it has one. */
    public static void callSharedElementStartEnd(AppFragment inFragment, AppFragment outFragment,
                                                 Map<String, View> sharedElements) {
        if (inFragment.enterSharedElementCallback != null) {
            inFragment.enterSharedElementCallback.accept(new ArrayList<>(sharedElements.keySet()),
                    new ArrayList<>(sharedElements.values()));
        }
    }
}
