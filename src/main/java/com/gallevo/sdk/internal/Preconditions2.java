/*
 * Null, argument and state checks that throw the standard runtime exceptions. Their messages are
 * built by putting the arguments into "%s" placeholders.
 */
package com.gallevo.sdk.internal;

public final class Preconditions2 {
    public static <T> T checkNotNull(T reference) {
        // Calling getClass() on null throws a NullPointerException with no message.
        reference.getClass();
        return reference;
    }

    public static <T> T checkNotNullWithMessage(T reference, Object errorMessage) {
        if (reference == null) {
            // String.valueOf turns a null message into the text "null".
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static <T> T checkNotNullFormatted(T reference, String template, Object... args) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(formatMessage(template, args));
    }

    /**
     * Replaces each "%s" in order with the next argument. Extra arguments are added in square
     * brackets, and extra placeholders stay as literal text. Example: "a %s b" with arguments 1
     * and 2 gives "a 1 b [2]".
     */
    private static String formatMessage(String template, Object... args) {
        int i;
        int length = template.length();
        int length2 = args.length;
        // The extra 16 characters per argument only set the builder's starting capacity.
        StringBuilder builder = new StringBuilder(length + (length2 * 16));
        int i2 = 0;
        for (i = 0; i < args.length; i++) {
            int indexOf = template.indexOf("%s", i2);
            if (indexOf == -1) {
                break;
            }
            builder.append(template.substring(i2, indexOf));
            builder.append(args[i]);
            i2 = indexOf + 2;
        }
        builder.append(template.substring(i2));
        if (i < args.length) {
            builder.append(" [");
            int i3 = i + 1;
            builder.append(args[i]);
            while (i3 < args.length) {
                builder.append(", ");
                int i4 = i3 + 1;
                builder.append(args[i3]);
                i3 = i4;
            }
            builder.append(']');
        }
        return builder.toString();
    }

    public static void checkArgument(boolean expression, String template, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(formatMessage(template, args));
        }
    }

    public static void checkState(boolean expression, String template, Object... args) {
        if (!expression) {
            throw new IllegalStateException(formatMessage(template, args));
        }
    }
}
