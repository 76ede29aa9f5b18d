package text;

/**
 * String concatenation helpers shared by several classes.
 */
public final class Strings {
    public static String concat(String prefix, long value) {
        return prefix + value;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
