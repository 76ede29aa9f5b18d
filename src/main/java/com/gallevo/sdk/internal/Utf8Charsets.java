package com.gallevo.sdk.internal;

import java.nio.charset.Charset;

/**
 * Holds the UTF-8 {@link Charset}.
 */
public final class Utf8Charsets
{
    /**
     * Every Java platform must support UTF-8, so this lookup by name cannot fail.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");
}
