package measurement;

import android.adservices.measurement.DeletionRequest;

public abstract class DeletionRequests {
    /**
     * A builder over the range that matches every origin and domain (none is preserved).
     */
    public static DeletionRequest.Builder newDeletionRequestBuilder(DeletionRange range) {
        return new DeletionRequest.Builder().setStart(range.start).setEnd(range.end).setMatchBehavior(DeletionRequest.MATCH_BEHAVIOR_PRESERVE);
    }

    public static DeletionRequest deleteRegistrations(DeletionOrigin origin) {
        return new DeletionRequest.Builder().setMatchBehavior(DeletionRequest.MATCH_BEHAVIOR_DELETE).setOriginUris(origin.origins).setDomainUris(origin.domains).build();
    }

    public static DeletionRequest deleteAllData(DeletionScope scope) {
        return new DeletionRequest.Builder().setDeletionMode(scope.mode).setMatchBehavior(DeletionRequest.MATCH_BEHAVIOR_PRESERVE).build();
    }
}
