/*
 * Classifies a finished trip on the server from feature data the data store holds for the trip's
 * time span. upload reads and parses those features, adds the first and last GPS fixes of the trip
 * and posts the request to the dvp_classify endpoint. It turns the reply into an UploadResult
 * carrying the returned trip type and detector info. Every failure yields TripType.Drive with no
 * detector info, and its status says whether local data, the network or the reply body failed.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class MdfDvpClassifier implements TripUploader {

    private final Context context;
    private final String driverId;
    /**
     * Must be a DataStore, because upload and buildLocationJson cast it and would otherwise throw
     * ClassCastException.
     */
    private final LocationSource dataSource;

    public MdfDvpClassifier(final Context context, final String driverId, final LocationSource dataSource) {
        this.context = context;
        this.driverId = driverId;
        this.dataSource = dataSource;
    }

    @Override
    public UploadResult upload(Trip trip) {
        GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
        String dvpFeatures = ((DataStore)dataSource).getDvpFeatures(trip.timestamp, trip.timestampEnd);
        // If there are no stored features for the span, or the features are not a JSON object, the
        // result is CLIENT_ERROR and no request is sent.
        if (dvpFeatures == null) {
            return new UploadResult(UploadResult.Status2.CLIENT_ERROR, TripType.Drive, null);
        }
        JSONObject dvpFeaturesJson;
        try {
            dvpFeaturesJson = new JSONObject(dvpFeatures);
        } catch (JSONException e) {
            return new UploadResult(UploadResult.Status2.CLIENT_ERROR, TripType.Drive, null);
        }
        try {
            JSONObject startLocation = buildLocationJson(this.dataSource, trip, true);
            JSONObject endLocation = buildLocationJson(this.dataSource, trip, false);
            // A trip with no GPS fix in its span cannot be classified and ends as CLIENT_ERROR.
            if (startLocation == null || endLocation == null) {
                return new UploadResult(UploadResult.Status2.CLIENT_ERROR, TripType.Drive, null);
            }
            JSONObject request = new JSONObject();
            request.put("dvp_version", cdetectorlibJNI.sc07df83());
            request.put("driver_id", this.driverId);
            request.put("user_id", preferences.getGallevoConfiguration().getDriverId());
            request.put("device_type", trip.deviceType);
            request.put("timestamp", trip.timestamp);
            request.put("timestamp_end", trip.timestampEnd);
            request.put("dvp_features", dvpFeaturesJson);
            request.put("sdk_build_number", trip.buildNumber);
            request.put("start_location", startLocation);
            request.put("end_location", endLocation);
            request.put("trip_start_reason", trip.tripStartReason.getValue());
            // The device's current default time zone, not one saved with the trip.
            request.put("timezone", TimeZone.getDefault().getID());
            String sdkKey = preferences.getGallevoConfiguration().getSdkKey();
            DownloadResponse httpResponse = HttpHelper.sendJson("dvpFeatureGeneration", this.context, "/sdk/v1/dvp_classify", request, sdkKey);
            int statusCode = httpResponse.statusCode;
            // 99 means network use is disabled
            if (statusCode != 99) {
                // Any code other than 99 and 200 is logged and returned as NETWORK_ERROR, so a
                // 500, for example, never reaches body parsing.
                if (statusCode != 200) {
                    GallevoLogger.logDebugTagged("MdfDvpClassifierImpl", "processTrip", "HTTP Response: " + httpResponse.statusCode, new Object[0]);
                    return new UploadResult(UploadResult.Status2.NETWORK_ERROR, TripType.Drive, null);
                }
                String responseBody = new String(httpResponse.body, StandardCharsets.UTF_8);
                JSONObject response;
                try {
                    response = new JSONObject(responseBody);
                } catch (JSONException e) {
                    // A reply body that cannot be parsed counts as a server error rather than a
                    // client error.
                    return new UploadResult(UploadResult.Status2.SERVER_ERROR, TripType.Drive, null);
                }
                // A missing dvp_classification or model_id key throws JSONException, which the
                // outer catch turns into CLIENT_ERROR. An integer with no matching TripType falls
                // back to Drive.
                TripType tripType = TripType.findByValue(response.getInt("dvp_classification"));
                if (tripType == null) {
                    tripType = TripType.Drive;
                }
                DetectorInfo detectorInfo = new DetectorInfo(cdetectorlibJNI.sc07df83(), trip.timestamp, true);
                detectorInfo.modelEnvironment = EndpointType.Server;
                detectorInfo.modelId = response.getString("model_id");
                return new UploadResult(UploadResult.Status2.OK, tripType, detectorInfo);
            }
            return new UploadResult(UploadResult.Status2.NETWORK_DISABLED, TripType.Drive, null);
        } catch (JSONException e) {
            return new UploadResult(UploadResult.Status2.CLIENT_ERROR, TripType.Drive, null);
        }
    }

    private JSONObject buildLocationJson(LocationSource locationSource, Trip trip, boolean getStartLocation) throws JSONException {
        // Limit 1 with ascending order gives the earliest fix in the trip's span for the start,
        // and descending order gives the latest fix for the end.
        ArrayList<GPS> gpsData = ((DataStore)locationSource).query(GPS.class, trip.timestamp, trip.timestampEnd, 1, getStartLocation ? DataStore.SortOrder.ASC : DataStore.SortOrder.DESC);
        if (gpsData.isEmpty()) {
            return null;
        }
        JSONObject locationJson = new JSONObject();
        locationJson.put("latitude", gpsData.get(0).latitude);
        locationJson.put("longitude", gpsData.get(0).longitude);
        return locationJson;
    }
}
