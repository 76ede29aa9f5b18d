// Stand-in for a renamed Kotlin collections helper (kotlin.collections.CollectionsKt): the called
// members only, each handing on to the real Kotlin function.
package P5;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class n_2 {
    private n_2() {}

    /** first() */
    public static <T> T h0(Iterable<? extends T> items) {
        return CollectionsKt.first(items);
    }

    /** last() */
    public static <T> T m0(Iterable<? extends T> items) {
        return CollectionsKt.last(items);
    }

    /** reversed() */
    public static <T> List<T> o0(Iterable<? extends T> items) {
        return CollectionsKt.reversed(items);
    }

    /** sortedWith(comparator): a new sorted list */
    public static <T> List<T> p0(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }
}
