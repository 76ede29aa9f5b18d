package com.gallevo.sdk.internal;

/**
 * Determines a true or false value for a given input.
 */
public interface Predicate<T> {

    /**
     * The result alone decides whether the input matches.
     */
    boolean apply(T input);
}
