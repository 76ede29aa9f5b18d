// Stand-in for androidx.fragment's Fragment, as the special-effects cases see it: only the callback
// that is told which shared elements an entering transition carried.
package fragments;

import android.view.View;

import java.util.List;
import java.util.function.BiConsumer;

public class AppFragment {
    /** Receives the names and views of the shared elements at the end of an entering transition. */
    public BiConsumer<List<String>, List<View>> enterSharedElementCallback;
}
