package com.gallevo.sdk.internal;

import android.os.SystemClock;

import java.util.Date;

public final class TimeSource {
    /**
     * Constructing SystemTimeSource here runs its static block, so the time references are fixed
     * when TimeSource is first initialized. now() and toWallTime cast clock to SystemTimeSource,
     * so it must always hold one.
     */
    private static Clock clock = new SystemTimeSource();

    public static final class SystemTimeSource implements Clock {
        private static final long startWallTime;
        private static final long startElapsedTime;

        static {
            // The reference pair is captured once. Afterwards, wall time advances only with
            // elapsedRealtime and ignores later changes to the device clock. Example: start wall
            // 1,000,000 and start elapsed 5,000; at elapsed 8,000, now() returns 1,003,000.
            Date date = new Date();
            startWallTime = date.getTime();
            startElapsedTime = SystemClock.elapsedRealtime();
        }

        private SystemTimeSource() {
        }

        // Return the current wall time derived from the elapsed clock and the start references.
        public final long elapsedWallTime() {
            return startWallTime + (SystemClock.elapsedRealtime() - startElapsedTime);
        }

        // Convert a sensor time to a wall time
        public final long convertElapsedToWallTime(long elapsedTime) {
            // There is no range check. Elapsed times earlier than the reference map to wall times
            // before startWallTime.
            return startWallTime + (elapsedTime - startElapsedTime);
        }
    }

    /**
     * Returns current unix time in UTC. This method returns elapsed time converted to unix time.
     *
     * @return current unix time in UTC.
     */
    public static long now() {
        return ((SystemTimeSource) clock).elapsedWallTime();
    }

    /**
     * Converts elapsed time (in ms since reboot) to wall time.
     *
     * @param elapsedTimeMs an elapsed time (in ms since reboot)
     * @return the corresponding wall time value
     */
    public static long toWallTime(long elapsedTimeMs) {
        return ((SystemTimeSource) clock).convertElapsedToWallTime(elapsedTimeMs);
    }

    // Calling this runs the class's static initialization.
    public static void ensureInitialized() {
    }

    // Type of the clock used as time reference.
    public interface Clock {
    }
}
