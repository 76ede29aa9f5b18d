/*
 * Decides whether a recognized activity starts a trip, and which detector and reason to record.
 * checkTripStart rejects activities older than two minutes and picks the detector id from the SDK
 * config, with a second config list taking over on Huawei devices. It then applies that detector's
 * confidence rule, using the previous activity where needed, and derives the reason from the
 * activity's source tag. Everything is returned together as a TripStartResult value.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.SetsKt;

public final class TripStartChecker {
    public static final TripStartResult checkTripStart(
      final Context context,
      final RecognizedActivity activity,
      final RecognizedActivity previousActivity) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Activities generated more than 120000 ms ago are rejected with no detector id and the
        // Auto reason, before any config is read.
        if (TimeSource.now() - activity.generatedAtTimestamp > 120 * 1000L) {
            return new TripStartResult(false, null, DriveDetectionSource.Auto);
        }

        final GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(context);
        final SdkConfig sdkConfig = prefs.getSdkConfig();
        // Null entries are dropped here, so the selection loop can read detectorId without
        // checking the detector for null.
        final List<TripStartDetector> tripStartDetectors = new ArrayList<>();
        if (sdkConfig != null) {
            final TripDetectionSdkConfig tripDetectionConfig = sdkConfig.tripDetection;
            if (tripDetectionConfig != null) {
                final List<TripStartDetector> configuredDetectors = tripDetectionConfig.tripStartDetectorsAndroid;
                if (configuredDetectors != null) {
                    for (TripStartDetector detector : configuredDetectors) {
                        if (detector != null) {
                            tripStartDetectors.add(detector);
                        }
                    }
                }
            }
        }

        // Default used when no configured detector carries an id from DetectorIds.
        String detectorId = "google_activity_v1";

        // The first detector with a recognized id wins; later ones are ignored even if they are
        // recognized too.
        for (TripStartDetector detector : tripStartDetectors) {
            if (detector.detectorId != null
                && DetectorIds.INSTANCE.getDetectorIds().contains(detector.detectorId)) {
                detectorId = detector.detectorId;
                break;
            }
        }

        // On Huawei devices, a recognized id in the upload config's tripStartDetectors replaces
        // the choice above. If none is recognized, the earlier choice stands.
        if (BuildChecker.isHuaweiDevice()) {
            final List<TripStartDetector> secondaryDetectors = new ArrayList<>();
            final List<TripStartDetector> configuredDetectors =
              CleanupConfigParser.getUploadConfig(sdkConfig).tripStartDetectors;
            if (configuredDetectors != null) {
                for (TripStartDetector detector : configuredDetectors) {
                    if (detector != null) {
                        secondaryDetectors.add(detector);
                    }
                }
            }

            for (TripStartDetector detector : secondaryDetectors) {
                if (detector.detectorId != null
                    && DetectorIds.INSTANCE.getDetectorIds().contains(detector.detectorId)) {
                    detectorId = detector.detectorId;
                    break;
                }
            }
        }

        final boolean isTripStart;
        // Fused rule: confidence must exceed 9. HMS activities then need more than 49; others need
        // more than 73, or a drop from the previous activity's confidence. For a non-HMS activity
        // at 60 after one at 70, 60 is not above 73, but 60 - 70 is negative, so the trip starts.
        if (Intrinsics.areEqual(detectorId, "fused_activity_v1")) {
            final int inVehicleConfidence = activity.getInVehicleConfidence();
            isTripStart = inVehicleConfidence > 9
              && (activity.isFromHMS()
                  ? inVehicleConfidence > 49
                  : inVehicleConfidence > 73
                    || previousActivity != null
                      && (inVehicleConfidence
                            - previousActivity.getInVehicleConfidence()
                          < 0));
        } else {
            final int inVehicleConfidence = activity.getInVehicleConfidence();
            // Google rule: a confidence of 48 or more starts a trip at once. Lower values need a
            // previous activity that is not newer, came less than 300000 ms earlier and has a
            // confidence other than -1.
            if (inVehicleConfidence < 48) {
                if (previousActivity == null
                    || previousActivity.generatedAtTimestamp
                      > activity.generatedAtTimestamp
                    || activity.generatedAtTimestamp
                    - previousActivity.generatedAtTimestamp
                    >= 300000L) {
                    isTripStart = false;
                } else {
                    final int previousInVehicleConfidence =
                      previousActivity.getInVehicleConfidence();
                    if (previousInVehicleConfidence == -1) {
                        isTripStart = false;
                    } else {
                        // The current confidence counts double. 40 after 45 gives 45 + 80 = 125
                        // and starts a trip, while 30 after 55 gives 55 + 60 = 115 and does not.
                        isTripStart =
                          previousInVehicleConfidence
                            + 2 * inVehicleConfidence
                            >= 120;
                    }
                }
            } else {
                isTripStart = true;
            }
        }

        final String tripStartDetector = detectorId;
        final DriveDetectionSource tripStartReason;
        final String src = ActivitySourceKt.getSource(activity);
        // Transition source tags take priority over the detector id. The fused detector and any
        // other id both map to Auto.
        if (Intrinsics.areEqual(src, "gmsTransition")) {
            tripStartReason = DriveDetectionSource.GoogleActivityTransition;
        } else if (Intrinsics.areEqual(src, "hmsTransition")) {
            tripStartReason = DriveDetectionSource.HmsActivityTransition;
        } else if (Intrinsics.areEqual(
                     detectorId, "google_activity_v1")) {
            tripStartReason = DriveDetectionSource.GoogleActivity;
        } else if (Intrinsics.areEqual(
                     detectorId, "fused_activity_v1")) {
            tripStartReason = DriveDetectionSource.Auto;
        } else {
            tripStartReason = DriveDetectionSource.Auto;
        }

        return new TripStartResult(isTripStart, tripStartDetector, tripStartReason);
    }

    /**
     * Value class: equals and hashCode cover all three fields, and the detector id may be null.
     */
    public static final class TripStartResult {
        private final boolean isTripStart;
        private final String tripStartDetector;
        private final DriveDetectionSource tripStartReason;

        public TripStartResult(
          final boolean isTripStart,
          final String tripStartDetector,
          final DriveDetectionSource tripStartReason) {
            Intrinsics.checkNotNullParameter(tripStartReason, "tripStartReason");
            this.isTripStart = isTripStart;
            this.tripStartDetector = tripStartDetector;
            this.tripStartReason = tripStartReason;
        }

        public final String getTripStartDetector() {
            return this.tripStartDetector;
        }

        public final DriveDetectionSource getTripStartReason() {
            return this.tripStartReason;
        }

        public final boolean isTripStart() {
            return this.isTripStart;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof TripStartResult)) {
                return false;
            }
            TripStartResult tripStartResult = (TripStartResult)other;
            return this.isTripStart == tripStartResult.isTripStart
              && Intrinsics.areEqual(this.tripStartDetector, tripStartResult.tripStartDetector)
              && this.tripStartReason == tripStartResult.tripStartReason;
        }

        @Override
        public final int hashCode() {
            final int x2 = this.isTripStart ? 1 : 0;
            final String s = this.tripStartDetector;
            // For example, isTripStart true with a null detector gives the reason's hash + (1 * 31
            // + 0) * 31, that is, the reason's hash + 961.
            return this.tripStartReason.hashCode()
              + (x2 * 31 + ((s == null) ? 0 : s.hashCode())) * 31;
        }

        @Override
        public final String toString() {
            return "Result(isTripStart="
              + this.isTripStart
              + ", tripStartDetector="
              + this.tripStartDetector
              + ", tripStartReason="
              + this.tripStartReason
              + ')';
        }
    }

    /**
     * Fixed set of the two detector ids that both selection loops accept.
     */
    public static final class DetectorIds {
        public static final DetectorIds INSTANCE = new DetectorIds();
        private static final Set<String> DETECTOR_IDS =
          SetsKt.setOf(new String[]{"google_activity_v1", "fused_activity_v1"});

        private DetectorIds() {
        }

        public final Set<String> getDetectorIds() {
            return DETECTOR_IDS;
        }
    }
}
