/*
 * Classifies a finished trip on the device by running the native population evaluator over the
 * feature data stored for the trip's time range, then packages its status and verdict with
 * detector details as an UploadResult. The evaluator configuration comes from the SdkConfig saved
 * in shared preferences.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.cdetectorlib.CDvpPopulationEvaluator;
import com.gallevo.sdk.cdetectorlib.CDvpPopulationEvaluatorConfig;
import com.gallevo.sdk.cdetectorlib.CDvpPopulationEvaluatorOutput;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import runtime.KotlinIntrinsics;
import errors.UnmatchedBranchException;

public final class TripPopulationEvaluator implements TripUploader {
    private final LocationSource dataStore;
    private final Context context;

    public TripPopulationEvaluator(LocationSource dataStore, Context context) {
        KotlinIntrinsics.checkNotNullParameter(dataStore, "sdckDataStore");
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        this.dataStore = dataStore;
        this.context = context;
    }

    @Override // com.gallevo.sdk.internal.TripUploader
    public final UploadResult upload(Trip trip) {
        KotlinIntrinsics.checkNotNullParameter(trip, "trip");
        LocationSource locationSource = this.dataStore;
        long start = trip.timestamp;
        long end = trip.timestampEnd;
        // The location source must be a DataStore, since it is cast here; missing feature data
        // becomes an empty string.
        String dataForRange = ((DataStore) locationSource).getDvpFeatures(start, end);
        if (dataForRange == null) {
            dataForRange = "";
        }
        // Milliseconds to seconds, e.g. a span of 90,500 ms gives 90.5.
        double durationSeconds = ((double) (trip.timestampEnd - trip.timestamp)) / ((double) 1000);
        GallevoSharedPreferences sharedPreference = GallevoSharedPreferences.getInstance(this.context);
        SdkConfig retrieveSdkConfig = sharedPreference.getSdkConfig();
        String populationConfig = "";
        if (retrieveSdkConfig != null) {
            // Without a saved config the evaluator gets an empty config string; with one,
            // tripDetection and dvpConfig must both be present.
            populationConfig = retrieveSdkConfig.tripDetection.dvpConfig.detectorConfig;
        }
        CDvpPopulationEvaluatorOutput evaluate = new CDvpPopulationEvaluator(new CDvpPopulationEvaluatorConfig(populationConfig)).evaluate(dataForRange, durationSeconds);
        UploadResult.Status2 status;
        ResultCode3 resultCode = evaluate.getStatus();
        KotlinIntrinsics.checkNotNull(resultCode);
        // OK maps to OK and ERROR to CLIENT_ERROR; any other status throws
        // UnmatchedBranchException.
        switch (resultCode) {
            case OK:
                status = UploadResult.Status2.OK;
                break;
            case ERROR:
                status = UploadResult.Status2.CLIENT_ERROR;
                break;
            default:
                throw new UnmatchedBranchException(0, 0);
        }
        TripType fromVerdict;
        DvpVerdict verdict = evaluate.getVerdict();
        KotlinIntrinsics.checkNotNull(verdict);
        switch (verdict) {
            // An UNKNOWN verdict still classifies the trip as a generic Drive rather than failing.
            case UNKNOWN:
                fromVerdict = TripType.Drive;
                break;
            case DRIVER:
                fromVerdict = TripType.Driver;
                break;
            case PASSENGER:
                fromVerdict = TripType.Passenger;
                break;
            default:
                throw new UnmatchedBranchException(0, 0);
        }
        // Detector info combines a native library value with the trip start time, marks the model
        // as run on the client and takes the model id from the native library.
        DetectorInfo info = new DetectorInfo(cdetectorlibJNI.sc07df83(), trip.timestamp, true);
        info.modelEnvironment = EndpointType.Client;
        info.modelId = cdetectorlibJNI.scac56b7_identifier_get();
        return new UploadResult(status, fromVerdict, info);
    }
}
