/*
 * Persists what one post-trip classification step produced, once the caller runs this function.
 * The step method fills the holder with the upload ("dvp") and transit results and builds this
 * handler around them. For each non-null result, any detector info is saved to the classifier's
 * data store. When that result's status is OK or CLIENT_ERROR, the matching phase name is added to
 * the trip's completed phases in shared preferences.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import kotlin.jvm.internal.Intrinsics;

final class ClassifyResultHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    final PostTripClassifierImpl.ClassificationHolder holder;

    final PostTripClassifierImpl classifier;

    final GallevoSharedPreferences sharedPreferences;

    final Trip trip;
    
    public ClassifyResultHandler(PostTripClassifierImpl.ClassificationHolder holder, PostTripClassifierImpl classifier, GallevoSharedPreferences sharedPreferences, Trip trip) {
        super(0);
        this.holder = holder;
        this.classifier = classifier;
        this.sharedPreferences = sharedPreferences;
        this.trip = trip;
    }

    @Override
    public final Object invoke() {
        // The two results are handled independently; a null slot means that phase has nothing to
        // save in this step.
        if (this.holder.getMdfResult() != null) {
            TripUploader.UploadResult mdfResult = holder.getMdfResult();
            Intrinsics.checkNotNull(mdfResult);
            if (mdfResult.getDetectorInfo() != null) {
                LocationSource locationStore = this.classifier.getDataStore();
                DetectorInfo detectorInfo = mdfResult.getDetectorInfo();
                ((DataStore) locationStore).save(detectorInfo);
            }
            // Only OK and CLIENT_ERROR mark the phase complete, so any other status, such as
            // NETWORK_DISABLED, leaves "dvp" unmarked and a later step for the same trip runs the
            // upload again.
            if (mdfResult.getStatus() == TripUploader.UploadResult.Status2.OK || mdfResult.getStatus() == TripUploader.UploadResult.Status2.CLIENT_ERROR) {
                PostTripClassifierImpl listener = this.classifier;
                GallevoSharedPreferences prefs = this.sharedPreferences;
                Intrinsics.checkNotNullExpressionValue(prefs, "sharedPreferences");
                // The trip timestamp is the key whose array gets "dvp" appended.
                PostTripClassifierImpl.markPhaseComplete(listener, prefs, trip.timestamp, "dvp");
            }
        }
        if (this.holder.getTransitResult() != null) {
            TransitClassifier.TripResult tripResult = this.holder.getTransitResult();
            Intrinsics.checkNotNull(tripResult);
            if (tripResult.getDetectorInfo() != null) {
                LocationSource locationStore = this.classifier.getDataStore();

                DetectorInfo detectorInfo = tripResult.getDetectorInfo();
                ((DataStore) locationStore).save(detectorInfo);
            }
            // Same rule as the dvp branch: only OK or CLIENT_ERROR record "transit", so other
            // statuses let a later step retry transit classification.
            if (tripResult.getStatus() == TransitClassifier.TripResult.ResultStatus.OK || tripResult.getStatus() == TransitClassifier.TripResult.ResultStatus.CLIENT_ERROR) {
                PostTripClassifierImpl listener = this.classifier;
                GallevoSharedPreferences prefs = this.sharedPreferences;
                Intrinsics.checkNotNullExpressionValue(prefs, "sharedPreferences");
                PostTripClassifierImpl.markPhaseComplete(listener, prefs, trip.timestamp, "transit");
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
