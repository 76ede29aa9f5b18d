/*
 * Contract for uploading a trip and reporting the outcome as an UploadResult, which carries a
 * status, the trip type and optional detector info.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.Trip;
import kotlin.jvm.internal.Intrinsics;

public interface TripUploader {
    UploadResult upload(Trip trip);

    final class UploadResult {
        private final TripType tripType;
        private final DetectorInfo detectorInfo;
        private final Status2 status;

        public UploadResult(
          final Status2 status,
          final TripType tripType,
          final DetectorInfo detectorInfo) {
            // Status and trip type are required and throw when null; detectorInfo may be null.
            Intrinsics.checkNotNullParameter(status, "status");
            Intrinsics.checkNotNullParameter(tripType, "tripType");
            this.status = status;
            this.tripType = tripType;
            this.detectorInfo = detectorInfo;
        }

        public final DetectorInfo getDetectorInfo() {
            return this.detectorInfo;
        }

        public final Status2 getStatus() {
            return this.status;
        }

        public final TripType getTripType() {
            return this.tripType;
        }

        public enum Status2 {
            OK,
            CLIENT_ERROR,
            NETWORK_DISABLED,
            NETWORK_ERROR,
            SERVER_ERROR
        }
    }
}
