// Stand-in for androidx.fragment's transition effect: the shared elements of a fragment transition,
// by transition name.
package fragments;

import android.view.View;

public class TransitionEffect {
    public final collection.CompactMap<String, View> sharedElements = new collection.CompactMap<>();
}
