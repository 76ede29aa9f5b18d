// Stand-in for a handful of kotlin-stdlib / kotlinx-coroutines top-level functions under one
// one-letter name: the called members, each handing on to the real function.
package O5;

import java.io.Closeable;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class g_2 {

    /** CoroutineScope(context). */
    public static CoroutineScope a(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    /** scope.launch(context, block); bit 1 of defaults leaves the context empty. */
    public static Job C(CoroutineScope scope, CoroutineContext context, Function2 block, int defaults) {
        return BuildersKt.launch(scope, (defaults & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context,
                CoroutineStart.DEFAULT, block);
    }

    /** Result.throwOnFailure. */
    public static void P(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** Closeable.closeFinally(cause). */
    public static void k(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

    /** listOf(element). */
    public static <T> List<T> D(T element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }

    /** listOf(elements). */
    public static <T> List<T> E(T[] elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }

    /** setOf(elements). */
    public static <T> Set<T> K(T[] elements) {
        return kotlin.collections.SetsKt.setOf(elements);
    }

    /** Cast failure with the requested class name. */
    public static void N(Object value, String className) {
        kotlin.jvm.internal.TypeIntrinsics.throwCce(value, className);
    }

    /** value.coerceAtMost(maximum). */
    public static long m(long value, long maximum) {
        return kotlin.ranges.RangesKt.coerceAtMost(value, maximum);
    }

    /** value.coerceAtLeast(minimum). */
    public static long l(long value, long minimum) {
        return kotlin.ranges.RangesKt.coerceAtLeast(value, minimum);
    }

    /** from until to. */
    public static IntRange R(int from, int to) {
        return kotlin.ranges.RangesKt.until(from, to);
    }
}
