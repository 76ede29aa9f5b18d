/*
 * Runs the post-trip classification step for one trip. It may start a transit classification that
 * reports through a callback, then runs the upload ("dvp") classification for auto-started Drive
 * trips. It waits for the transit callback and merges both verdicts into a step status and a trip
 * type. Completed phases are tracked in shared preferences as a JSON object that maps each trip
 * timestamp string to an array of phase names, so a phase already marked is skipped on later
 * calls. Saving results and marking phases is left to the returned ClassifyResultHandler, which
 * calls markPhaseComplete and writes to the data store.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;

public final class PostTripClassifierImpl implements TripStepper {
    private final Context context;

    /**
     * Also read by ClassifyResultHandler through getDataStore; every use casts it to DataStore.
     */
    private final LocationSource dataStore;
    
    private final Dependencies depsProvider;

    
    public final LocationSource getDataStore() {
        return dataStore;
    }

    /**
     * The step status is DONE only when the combined success flag is true and the thread is not
     * interrupted; otherwise it is PENDING. The handler is attached in both cases, so partial
     * results can still be saved.
     */
    @Override
    public final StepResult step(Trip trip, TripDetectionSdkConfig config, kotlinx.coroutines.Job coroutineJob) {
        Intrinsics.checkNotNullParameter(trip, "trip");
        Intrinsics.checkNotNullParameter(coroutineJob, "coroutineJob");

        GallevoSharedPreferences gallevoSharedPreferences =
                GallevoSharedPreferences.getInstance(context);

        ClassificationHolder classificationHolder = new ClassificationHolder();

        // Ref holders let the anonymous callback store the transit output and let this method
        // reach the latch after the if block.
        Ref.ObjectRef<Object> transitOutput =
                new Ref.ObjectRef<>();

        Ref.ObjectRef<Object> transitLatch =
                new Ref.ObjectRef<>();

        Intrinsics.checkNotNullExpressionValue(gallevoSharedPreferences, "sharedPreferences");
        // Transit runs only if its phase is not marked for this timestamp and shouldClassifyTrip
        // allows it; otherwise the latch stays null and no wait happens.
        if (!isPhaseCompleted(gallevoSharedPreferences, trip.timestamp,
                "transit") && shouldClassifyTrip(trip, config)) {
            // A one-count latch, released by the callback once the output is stored.
            transitLatch.element = new CountDownLatch(1);
            depsProvider.getTransitClassifier().process(trip, coroutineJob, new TransitClassifier.ResultCallback() {
                @Override
                public final void onResult(TransitClassifier.TripResult output) {
                    Intrinsics.checkNotNullParameter(output, "output");
                    GallevoLogger.logDebugTagged("MdfPostTripClassifierImpl$classifyTrip$1", "onComplete", "ptc callback received: trip.ts=" + trip.timestamp + ", ts=" + TimeSource.now(), new Object[0]);
                    // The output is stored before countDown, so a thread returning from await sees
                    // it.
                    transitOutput.element = output;
                    ((CountDownLatch) transitLatch.element).countDown();
                }
            });
        }

        if (!isPhaseCompleted(gallevoSharedPreferences, trip.timestamp,
                "dvp")) {
            // The upload classification runs only for auto-started trips whose current type is
            // Drive.
            if (trip.isAutoStart() && trip.tripTypeV2 == TripType.Drive) {
                // Server and client modes are checked separately. If both hold, the client upload
                // runs second and its result replaces the server one.
                if (ClientRoles.isServerMode(config)) {
                    classificationHolder.setMdfResult(depsProvider.getAltMdfClassifier().upload(trip));
                }

                if (ClientRoles.isClientMode(config)) {
                    TripUploader uploader = depsProvider.getMdfClassifier();
                    // With no client uploader the slot is set to null, which counts below as
                    // success with a Drive verdict.
                    classificationHolder.setMdfResult(uploader == null ? null : uploader.upload(trip));
                }
            }
        }

        CountDownLatch latch = (CountDownLatch) transitLatch.element;
        if (latch != null) {
            try {
                // Blocks without a timeout until the transit callback counts down.
                latch.await();
                classificationHolder.setTransitResult(
                        (TransitClassifier.TripResult) transitOutput.element);
            } catch (InterruptedException e) {
                GallevoLogger.logDebugTagged(
                        "MdfPostTripClassifierImpl",
                        "classifyTrip",
                        Strings.newBuilder("Thread ").append((Object) Thread.currentThread().getName())
                                .append(" interrupted while waiting for ptc callback").toString(),
                        new Object[0]
                );
                // The restored interrupt flag keeps this step from reporting DONE below.
                Thread.currentThread().interrupt();
            }
        }

        Pair<Boolean, TripType> scanResult1;
        TripUploader.UploadResult mdfResult = classificationHolder.getMdfResult();
        // A null upload result (phase skipped, already complete or no uploader) gives a true flag
        // with Drive.
        if (mdfResult == null) {
            scanResult1 = new Pair<>(Boolean.TRUE, TripType.Drive);
        } else if (mdfResult.getStatus() == TripUploader.UploadResult.Status2.OK
                || mdfResult.getStatus() == TripUploader.UploadResult.Status2.CLIENT_ERROR
                || mdfResult.getStatus() == TripUploader.UploadResult.Status2.NETWORK_DISABLED) {
            // OK, CLIENT_ERROR and NETWORK_DISABLED give a true flag and pass on the classifier's
            // type; any other status gives false with Drive.
            scanResult1 = new Pair<>(Boolean.TRUE, mdfResult.getTripType());
        } else {
            scanResult1 = new Pair<>(Boolean.FALSE, TripType.Drive);
        }

        Pair<Boolean, TripType> scanResult2;
        TransitClassifier.TripResult transitResult = classificationHolder.getTransitResult();
        // Same rules as for the upload result; an interrupted wait also leaves this slot null.
        if (transitResult == null) {
            scanResult2 = new Pair<>(Boolean.TRUE, TripType.Drive);
        } else if (transitResult.getStatus() == TransitClassifier.TripResult.ResultStatus.OK
                || transitResult.getStatus() == TransitClassifier.TripResult.ResultStatus.CLIENT_ERROR
                || transitResult.getStatus() == TransitClassifier.TripResult.ResultStatus.NETWORK_DISABLED) {
            scanResult2 = new Pair<>(Boolean.TRUE, transitResult.getTripType());
        } else {
            scanResult2 = new Pair<>(Boolean.FALSE, TripType.Drive);
        }

        // The two flags and the two type verdicts are merged separately by the combiners.
        Object obj = DriveResultCombiner.INSTANCE.invoke(scanResult1, scanResult2);
        TripType tripType = (TripType) VerdictCombiner.INSTANCE.invoke(scanResult1.getSecond(), scanResult2.getSecond());
        // The combined flag decides DONE versus PENDING; an interrupted wait is PENDING.
        StepResult.StepStatus stepStatus = ((Boolean) obj).booleanValue() && !Thread.currentThread().isInterrupted() ? StepResult.StepStatus.DONE : StepResult.StepStatus.PENDING;
        TripType tripTypeV2 = trip.tripTypeV2;
        // Transit and OffRoad verdicts always stand; Driver/Passenger only replace an undetermined
        // trip type, Bus also replaces Driver/Passenger, any other verdict falls back to the trip's type.
        if (tripType != TripType.Transit && tripType != TripType.OffRoad) {
            // Traced examples: verdict Driver with trip type Drive keeps Driver; verdict Driver
            // with trip type Bus becomes Bus; verdict Bus with trip type Passenger keeps Bus;
            // verdict Drive with trip type Passenger becomes Passenger.
            boolean tripTypeUndetermined = tripTypeV2 == null || tripTypeV2 == TripType.Invalid || tripTypeV2 == TripType.Drive;
            if (tripType == TripType.Bus
                    ? tripTypeV2 != TripType.Driver && tripTypeV2 != TripType.Passenger && !tripTypeUndetermined
                    : (tripType != TripType.Driver && tripType != TripType.Passenger) || !tripTypeUndetermined) {
                tripType = tripTypeV2;
            }
        }

        // The handler is returned rather than run here, so no result is saved or phase marked
        // until the caller invokes it.
        return new StepResult(
                stepStatus,
                tripType,
                new ClassifyResultHandler(
                    classificationHolder,
                    this,
                    gallevoSharedPreferences,
                    trip
                )
        );
    }
    
    /**
     * Yields the array's elements for indexes 0 up to length minus 1, fetched only as the iterator
     * advances; an empty array yields nothing.
     */
    public final Iterator<Object> jsonArrayIterator(JSONArray jsonArray) {
        Intrinsics.checkNotNullParameter(jsonArray, "<this>");
        kotlin.ranges.IntRange indexRange = RangesKt.until(0, jsonArray.length());
        Intrinsics.checkNotNullParameter(indexRange, "<this>");
        kotlin.sequences.Sequence indexSequence = kotlin.collections.CollectionsKt.asSequence(indexRange);
        
        return kotlin.sequences.SequencesKt.map(indexSequence, new JsonArrayElementGetter(jsonArray)).iterator();
    }
    
    /**
     * Appends the phase to the timestamp's array unless it is already there, then stores the whole
     * status object back. Example: status {"42":["transit"]} with phase "dvp" for timestamp 42
     * becomes {"42":["transit","dvp"]}. JSON errors are only logged.
     */
    public static final void markPhaseComplete(PostTripClassifierImpl postTripClassifierImpl, GallevoSharedPreferences gallevoSharedPreferences, long timestamp, String phase) {
        // getClass() acts as a null check on the classifier; a null argument throws
        // NullPointerException.
        postTripClassifierImpl.getClass();
        String timestampKey = String.valueOf(timestamp);
        try {
            JSONObject postTripAnalysisStatus = gallevoSharedPreferences.getPostTripAnalysisStatus();
            // A timestamp with no entry yet starts from an empty array.
            JSONArray completedPhases = new JSONArray();
            if (postTripAnalysisStatus.has(timestampKey)) {
                completedPhases = postTripAnalysisStatus.getJSONArray(timestampKey);
                Intrinsics.checkNotNullExpressionValue(completedPhases, "postTripAnalysisStatus.getJSONArray(timestampKey)");
            }
            Iterator<Object> it = postTripClassifierImpl.jsonArrayIterator(completedPhases);
            boolean isPhaseComplete = false;
            // The scan does not stop at a match; it only decides whether to append.
            while (it.hasNext()) {
                if (Intrinsics.areEqual(phase, it.next())) {
                    isPhaseComplete = true;
                }
            }
            // If the phase is already present, nothing is written back.
            if (!isPhaseComplete) {
                completedPhases.put(phase);
                postTripAnalysisStatus.put(timestampKey, completedPhases);
                gallevoSharedPreferences.setPostTripAnalysisStatus(postTripAnalysisStatus);
            }
        } catch (JSONException e) {
            GallevoLogger.logDebugTagged("MdfPostTripClassifierImpl", "updatePostTripAnalysisPhaseAsComplete", "JSON Exception while updating post trip analysis status for %s phase for trip with timestamp %s: %s", new Object[]{phase, timestampKey, e.getMessage()});
        }
    }
    
    /**
     * Allows transit classification only for auto-started trips with no classifier detector info
     * stored for their timestamp. The config flag must be exactly TRUE; a null config or a null
     * flag gives false.
     */
    private final boolean shouldClassifyTrip(Trip trip, TripDetectionSdkConfig tripDetectionConfig) {
        if (!trip.isAutoStart()) {
            return false;
        }
        DataStore dataStore = (DataStore) this.dataStore;
        if (!dataStore.findByTimestamp(trip.timestamp).isEmpty()) {
            return false;
        }
        if (tripDetectionConfig == null) {
            return false;
        }
        return Intrinsics.areEqual(tripDetectionConfig.serverSidePublicTransportClassifierEnabled, Boolean.TRUE);
    }
    
    /**
     * Returns true only if the phase name appears in the array stored under the timestamp string.
     * A missing entry, or a JSON error such as a non-array value, gives false, so the phase runs
     * again.
     */
    private final boolean isPhaseCompleted(GallevoSharedPreferences gallevoSharedPreferences, long timestamp, String phase) {
        String timestampKey = String.valueOf(timestamp);
        try {
            JSONObject postTripAnalysisStatus = gallevoSharedPreferences.getPostTripAnalysisStatus();
            if (postTripAnalysisStatus.has(timestampKey)) {
                JSONArray jsonArray = postTripAnalysisStatus.getJSONArray(timestampKey);
                Intrinsics.checkNotNullExpressionValue(jsonArray, "completedPhases");
                Iterator<Object> it = jsonArrayIterator(jsonArray);
                while (it.hasNext()) {
                    if (Intrinsics.areEqual(phase, it.next())) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            GallevoLogger.logDebugTagged("MdfPostTripClassifierImpl", "isPostTripAnalysisPhaseCompleted", "JSON Exception while fetching post trip analysis status for %s phase for trip with timestamp %s: %s", new Object[]{phase, timestampKey, e.getMessage()});
        }
        return false;
    }
    
    /**
     * getMdfClassifier may return null, which step handles; step uses the other two results
     * without a null check.
     */
    public interface Dependencies {
        TripUploader getAltMdfClassifier();

        TripUploader getMdfClassifier();

        TransitClassifier getTransitClassifier();
    }

    /**
     * Per-step container filled by step and read later by ClassifyResultHandler; a null slot means
     * that phase produced no result in this step.
     */
    public static final class ClassificationHolder {
        
        private TripUploader.UploadResult mdfResult;
        
        private TransitClassifier.TripResult transitResult;
        
        public final TripUploader.UploadResult getMdfResult() {
            return mdfResult;
        }

        public final void setMdfResult(TripUploader.UploadResult result) {
            this.mdfResult = result;
        }

        public final void setTransitResult(TransitClassifier.TripResult result) {
            this.transitResult = result;
        }

        public final TransitClassifier.TripResult getTransitResult() {
            return transitResult;
        }
    }

    /**
     * All three arguments must be non-null, and the data store must also be a DataStore for the
     * casts in this class and in the handler.
     */
    public PostTripClassifierImpl(Context context, LocationSource sdckDataStore, Dependencies depsProvider) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdckDataStore, "sdckDataStore");
        Intrinsics.checkNotNullParameter(depsProvider, "depsProvider");

        this.context = context;
        this.dataStore = sdckDataStore;
        this.depsProvider = depsProvider;
    }
}
