package measurement;

import android.adservices.measurement.DeletionRequest;

/**
 * What a full deletion covers: all data, or all but the platform's internal data.
 */
public enum DeletionScope {
    ALL(DeletionRequest.DELETION_MODE_ALL),
    EXCLUDE_INTERNAL_DATA(DeletionRequest.DELETION_MODE_EXCLUDE_INTERNAL_DATA);

    public final int mode;

    DeletionScope(int mode) {
        this.mode = mode;
    }
}
