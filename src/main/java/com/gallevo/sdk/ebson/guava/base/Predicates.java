/*
 * Supplies a shared predicate that rejects every input. One enum constant serves every type
 * argument: alwaysFalse hands it out through an unchecked cast, which holds because apply never
 * looks at its argument.
 */
package com.gallevo.sdk.ebson.guava.base;

import com.gallevo.sdk.internal.Predicate;

public final class Predicates {

    public static <T> Predicate<T> alwaysFalse() {
        return AlwaysFalsePredicate.ALWAYS_FALSE.withNarrowedType();
    }

    public enum AlwaysFalsePredicate implements Predicate<Object> {
        ALWAYS_FALSE {

            public boolean apply(Object o) {
                return false;
            }

            public String toString() {
                return "Predicates.alwaysFalse()";
            }
        };

        abstract public boolean apply(Object obj);

        /**
         * Returns this predicate cast to the requested type.
         */
        public <T> Predicate<T> withNarrowedType() {
            return (Predicate<T>) this;
        }
    }
}
