// Stand-in for androidx.fragment's SpecialEffectsController.Operation: a fragment operation that is
// complete once every effect started for it has completed.
package fragments;

import java.util.ArrayList;
import java.util.List;

public class EffectOperation {
    public final AppFragment fragment;
    public final List<Object> effects = new ArrayList<>();
    public boolean complete;

    public EffectOperation(AppFragment fragment) {
        this.fragment = fragment;
    }

    public final void completeEffect(Object effect) {
        if (effects.remove(effect) && effects.isEmpty()) {
            complete = true;
        }
    }
}
