// Stand-in for androidx.fragment's framework-transition implementation (FragmentTransitionImpl on
// android.transition).
package fragments;

public class PlatformTransition extends TransitionBase {
}
