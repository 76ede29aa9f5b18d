// Stand-in for androidx.fragment's FragmentTransitionImpl: the helper that measures transition views.
package fragments;

import android.graphics.Rect;
import android.view.View;

public class TransitionBase {
    /** Sets rect to the view's bounds in screen coordinates. */
    public static void getBoundsOnScreen(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
