// Stand-in for androidx.fragment's animation effect: the effect of one operation's animation.
package fragments;

public class AnimationEffect {
    /** Stand-in for the animation info: which operation the effect belongs to. */
    public static class Info {
        public final Object operation;

        public Info(Object operation) {
            this.operation = operation;
        }
    }

    public final Info animationInfo;

    public AnimationEffect(EffectOperation operation) {
        this.animationInfo = new Info(operation);
        operation.effects.add(this);
    }
}
