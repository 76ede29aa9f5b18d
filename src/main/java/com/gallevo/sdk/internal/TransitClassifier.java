package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.Trip;

/**
 * A post-trip classifier that decides whether a trip was taken on public transport. The result is
 * handed to the callback exactly once, possibly on another thread.
 */
public interface TransitClassifier {
    void process(Trip trip, kotlinx.coroutines.Job coroutineJob, ResultCallback callback);

    interface ResultCallback {
        void onResult(TripResult output);
    }

    /**
     * The outcome of one classification: its status, the trip type found (Drive when none was) and
     * the detector that produced it, if any.
     */
    final class TripResult {
        public enum ResultStatus {
            OK, CLIENT_ERROR, SERVER_ERROR, NETWORK_DISABLED, CANCELLED, TIMEOUT
        }

        private final ResultStatus status;
        private final TripType tripType;
        private final DetectorInfo detectorInfo;

        public TripResult(ResultStatus status, TripType tripType, DetectorInfo detectorInfo) {
            this.status = status;
            this.tripType = tripType;
            this.detectorInfo = detectorInfo;
        }

        public ResultStatus getStatus() {
            return status;
        }

        public TripType getTripType() {
            return tripType;
        }

        public DetectorInfo getDetectorInfo() {
            return detectorInfo;
        }
    }
}
