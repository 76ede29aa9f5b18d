/*
 * Millisecond values for one second and one minute, computed once through TimeUnit and exposed
 * through getters, plus a public zero constant.
 */
package com.gallevo.sdk.internal;

import java.util.concurrent.TimeUnit;

public final class TimeConstants {
    public static final int ZERO = 0;
    private static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);
    private static final long ONE_MINUTE_MILLIS = TimeUnit.SECONDS.toMillis(60);

    public static long getOneMinuteMillis() {
        return ONE_MINUTE_MILLIS;
    }

    public static long getOneSecondMillis() {
        return ONE_SECOND_MILLIS;
    }
}
