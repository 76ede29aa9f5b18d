package E0;

/**
 * Finishes a StringBuilder: appends value, then suffix, and returns the text.
 */
public final class Strings {
    public static String format(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
