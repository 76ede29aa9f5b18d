// Stand-in for the measurement client's abstract base (a renamed piece of an AAR-only library): the
// suspend-style calls over the platform's MeasurementManager.
package l3;

import android.net.Uri;
import android.view.InputEvent;

import kotlin.coroutines.Continuation;

public abstract class Grid {
    public abstract Object registerSource(Uri attributionSource, InputEvent inputEvent, Continuation continuation);

    public abstract Object registerTrigger(Uri trigger, Continuation continuation);

    public abstract Object getMeasurementApiStatus(Continuation continuation);
}
