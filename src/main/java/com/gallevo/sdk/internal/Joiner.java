/*
 * Builds strings by joining parts with a separator, turning each part into text through
 * toCharSequence: a CharSequence is kept as it is, anything else goes through toString, and null
 * throws. Joiner.on sets the separator; MapJoiner writes each entry as key, key-value separator
 * and value, with the joiner's separator between entries. skipNulls wraps the joiner in a
 * NullFallbackJoiner built from it.
 */
package com.gallevo.sdk.internal;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class Joiner {
    /**
     * Joins map entries using the wrapped joiner's separator between entries and its own
     * separator, ": " by default, between each key and value.
     */
    public static final class MapJoiner {
        private final Joiner joiner;
        private final String keyValueSeparator;

        public MapJoiner(Joiner joiner2) {
            this(joiner2, ": ");
        }

        /**
         * Keeps the key-value separator and swaps in the joiner's skipNulls form.
         */
        public final MapJoiner skipNulls() {
            return new MapJoiner(this.joiner.skipNulls(), this.keyValueSeparator);
        }

        private MapJoiner(Joiner joiner2, String keyValueSeparator2) {
            this.joiner = joiner2;
            this.keyValueSeparator = (String) Preconditions2.checkNotNull(keyValueSeparator2);
        }

        /**
         * The first entry is written without a leading separator and each later one after it, so
         * on(", ") with entries a=1 and b=2 gives "a: 1, b: 2"; an empty iterator leaves the
         * appendable unchanged.
         */
        public final <A extends Appendable> A appendTo(A appendable, Iterator<? extends Map.Entry<?, ?>> parts) throws IOException {
            if (parts.hasNext()) {
                Map.Entry<?, ?> entry = (Map.Entry) parts.next();
                appendable.append(this.joiner.toCharSequence(entry.getKey()));
                appendable.append(this.keyValueSeparator);
                appendable.append(this.joiner.toCharSequence(entry.getValue()));
                while (parts.hasNext()) {
                    appendable.append(Joiner.getSeparator(this.joiner));
                    Map.Entry<?, ?> entry2 = (Map.Entry) parts.next();
                    appendable.append(this.joiner.toCharSequence(entry2.getKey()));
                    appendable.append(this.keyValueSeparator);
                    appendable.append(this.joiner.toCharSequence(entry2.getValue()));
                }
            }
            return appendable;
        }
    }

    /**
     * Only the separator of the first joiner is copied; the second argument is not used.
     */
    public Joiner(Joiner joiner, NullFallbackJoiner empty) {
        this(joiner);
    }

    public Joiner skipNulls() {
        return new NullFallbackJoiner(this, this);
    }

    private final String separator;

    public static Joiner on(String separator) {
        return new Joiner(separator);
    }

    private Joiner(String separator) {
        this.separator = Preconditions2.checkNotNull(separator);
    }

    Joiner(Joiner prototype) {
        this.separator = prototype.separator;
    }

    /**
     * For example, on("-") with 1 and "x" gives "1-x", and no parts give an empty string;
     * StringBuilder's append does not throw IOException, so the AssertionError path is not
     * expected.
     */
    public final String join(Iterable<?> parts) {
        Iterator<?> iterator = parts.iterator();
        StringBuilder builder = new StringBuilder();
        try {
            if (iterator.hasNext()) {
                ((Appendable) builder).append(toCharSequence(iterator.next()));
                while (iterator.hasNext()) {
                    ((Appendable) builder).append(separator);
                    ((Appendable) builder).append(toCharSequence((iterator.next())));
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return builder.toString();
    }

    public CharSequence toCharSequence(Object part) {
        part.getClass(); // throws NullPointerException for a null part
        return part instanceof CharSequence ? (CharSequence) part : part.toString();
    }

    /**
     * A static accessor, so MapJoiner can read the wrapped joiner's private separator.
     */
    public static String getSeparator(Joiner joiner) {
        return joiner.separator;
    }

    public final MapJoiner withKeyValueSeparator() {
        return new MapJoiner(this);
    }
}
