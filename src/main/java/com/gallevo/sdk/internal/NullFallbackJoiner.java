/*
 * Joiner variant that renders a null item as the text "null" and passes every other item to the
 * wrapped joiner's toCharSequence; calling skipNulls on it throws UnsupportedOperationException.
 */
package com.gallevo.sdk.internal;

final class NullFallbackJoiner extends Joiner {
    final Joiner delegate;
    final String nullText;

    @Override
    public final Joiner skipNulls() {
        throw new UnsupportedOperationException("already specified useForNull");
    }

    @Override
    public final CharSequence toCharSequence(Object obj) {
        return obj == null ? this.nullText : delegate.toCharSequence(obj);
    }

    public NullFallbackJoiner(Joiner joiner, Joiner prototype) {
        super(prototype);
        this.delegate = joiner;
        this.nullText = "null";
    }
}
