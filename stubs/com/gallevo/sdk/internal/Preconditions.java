// Third name for the runtime.KotlinIntrinsics stand-in (kotlin.jvm.internal.Intrinsics) under the name some
// Gallevo files import; adds the null checks under the names they call.
package com.gallevo.sdk.internal;

public final class Preconditions extends runtime.KotlinIntrinsics {

    public static void checkParameter(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkValue(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    /** prefix + value. */
    public static String concat(Object value, String prefix) {
        return stringPlus(value, prefix);
    }
}
