// Stand-in for kotlin.jvm.internal.Intrinsics under its one-letter name: the called members, handing
// on to kotlin-stdlib. t0 takes the prefix last, as the callers pass it.
package L5;

import kotlin.jvm.internal.Intrinsics;

public final class a_2 {

    /** checkNotNullParameter. */
    public static void k(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** checkNotNullExpressionValue. */
    public static void j(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** checkNotNull. */
    public static void h(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /** areEqual. */
    public static boolean b(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** prefix + value. */
    public static String t0(Object value, String prefix) {
        return Intrinsics.stringPlus(prefix, value);
    }
}
