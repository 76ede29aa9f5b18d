// Stand-in for a renamed Kotlin text helper (kotlin.text.StringsKt): the called member only,
// handing on to the real Kotlin function.
package i6;

import kotlin.text.StringsKt;

public final class h_2 {
    private h_2() {}

    /** endsWith(suffix, ignoreCase) */
    public static boolean f0(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
