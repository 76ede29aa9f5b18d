// Stand-in for a renamed Kotlin text helper (kotlin.text.StringsKt): the called member only,
// handing on to the real Kotlin function.
package i6;

import kotlin.text.StringsKt;

public final class h_2 {
    private h_2() {}

    /** startsWith(prefix, ignoreCase) */
    public static boolean f0(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
