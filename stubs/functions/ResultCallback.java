// Stand-in for Kotlin's one-argument function type (kotlin.jvm.functions.Function1) under the name the
// code uses.
package functions;

import kotlin.jvm.functions.Function1;

public interface ResultCallback extends Function1<Object, Object> {
}
