package measurement;

import java.time.Instant;

/**
 * A window of registration time: a deletion by range removes what was registered from start to end,
 * whatever its origin.
 */
public final class DeletionRange {
    public final Instant start;
    public final Instant end;

    public DeletionRange(Instant start, Instant end) {
        this.start = start;
        this.end = end;
    }
}
