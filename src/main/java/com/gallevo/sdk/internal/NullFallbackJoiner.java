package com.gallevo.sdk.internal;

/**
 * Joiner that writes nullText for null items and passes every other item to the delegate.
 */
final class NullFallbackJoiner extends TextJoiner {
    final TextJoiner delegate;
    final String nullText;

    @Override
    public final TextJoiner skipNulls() {
        throw new UnsupportedOperationException("already specified useForNull");
    }

    @Override
    public final CharSequence toCharSequence(Object obj) {
        return obj == null ? this.nullText : delegate.toCharSequence(obj);
    }

    public NullFallbackJoiner(TextJoiner joiner, TextJoiner prototype) {
        super(prototype);
        this.delegate = joiner;
        this.nullText = "null";
    }
}
