package measurement;

import android.adservices.measurement.DeletionRequest;

public abstract class DeletionRequests {
    /**
     * Only constructs a DeletionRequest.Builder and discards it; nothing is returned.
     */
    public static void newDeletionRequestBuilder() {
        new DeletionRequest.Builder();
    }

    public static void deleteRegistrations() {
    }

    public static void deleteAllData() {
    }
}
