/*
 * Runs one background upload job: trip analysis first, then up to three uploaders in a fixed
 * order, but only when uploads are enabled and the SDK config lists upload types. The optional
 * sensor join runs first, and a non-SUCCESS result from it ends the job. The non-sensor and sensor
 * uploaders then both run, and the job reports the first failure among them. The default
 * constructor uses the DataStore singleton and no SqsUploader; the second constructor targets
 * another driver's store and uploader.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.services.GallevoWorker;

import java.util.Collection;

public final class UploaderTask {
    private final Context context;
    /**
     * Null means runJob falls back to DataStore.getInstance() on each run.
     */
    private DataStore dataStore;
    /**
     * Handed to the non-sensor and sensor uploaders; a non-null value also turns off the sensor
     * join.
     */
    private SqsUploader uploader;

    public final GallevoWorker.JobResult runJob(kotlinx.coroutines.Job jobParams) {
        GallevoLogger.logDebugTagged("UploaderTask",
                "runJob", "Uploader Task is running.");
        // A null job fails at once, without analysis or uploads.
        if (jobParams == null) {
            GallevoLogger.logDebugTagged("UploaderTask",
                    "runJob", "Uploader task job object is null");
            return GallevoWorker.JobResult.FAILURE;
        } else {
            DataStore dataStore = this.dataStore != null ? this.dataStore : DataStore.getInstance();
            // Analysis runs even when uploading is disabled in the manifest, in which case the job
            // then ends with SUCCESS.
            new TripAnalyzerTask(this.context, dataStore, jobParams).run();
            if(ManifestFlags.isUploadDisabled(this.context)) {
                return GallevoWorker.JobResult.SUCCESS;
            }
            GallevoSharedPreferences instance = GallevoSharedPreferences.getInstance(this.context);
            SdkConfig sdkConfig = instance.getSdkConfig();
            // A missing config, upload section or type list, or an empty list, skips every
            // uploader and still returns SUCCESS.
            UploadSdkConfig uploadConfig = sdkConfig == null ? null : sdkConfig.upload;
            Collection enabledTypesUploadConfig = uploadConfig == null ? null : uploadConfig.enabledTypesUploadConfig;
            if (enabledTypesUploadConfig != null && !enabledTypesUploadConfig.isEmpty()) {
                ClientSnapshot clientSnapshot = dataStore.getClientSnapshot();

                GallevoWorker.JobResult jobResult = GallevoWorker.JobResult.SUCCESS;
                // The sensor join sends under the current driver, so another driver's store skips it.
                if (uploader == null && CleanupConfigParser.isAutoTagEnabled(instance.getSdkConfig())) {
                    TripSummarySensorJoinUploader tripSummarySensorJoinUploader =
                            new TripSummarySensorJoinUploader(this.context,
                                    dataStore, clientSnapshot, jobParams);
                    jobResult = tripSummarySensorJoinUploader.upload();
                } else {
                    GallevoLogger.logDebugTagged("UploaderTask",
                            "runJob",
                            "Trip summary sensor join is not enabled in the sdk config.");
                }

                if (jobResult != GallevoWorker.JobResult.SUCCESS) {
                    GallevoLogger.logDebugTagged("UploaderTask",
                            "runJob",
                            "Trip summary sensor join uploader work status: FAILED");
                    return jobResult;
                }
                // Both uploaders below always run, so a non-sensor failure does not stop the
                // sensor upload.
                NonSensorDataUploader nonSensorDataUploader
                        = new NonSensorDataUploader(
                        this.context, dataStore, clientSnapshot, jobParams, uploader);

                jobResult = nonSensorDataUploader.upload();
                SensorDataUploader.Companion companion = SensorDataUploader.Companion;

                SensorDataUploader sensorDataUploader = new SensorDataUploader(
                        this.context, dataStore, clientSnapshot, jobParams, uploader);

                GallevoWorker.JobResult sensorWriterUploader = sensorDataUploader.upload();
                // The non-sensor result wins when it is not SUCCESS; otherwise the sensor result
                // is returned, e.g. SUCCESS then FAILURE gives FAILURE.
                if (jobResult != GallevoWorker.JobResult.SUCCESS
                        || sensorWriterUploader != GallevoWorker.JobResult.SUCCESS) {

                    if (jobResult == GallevoWorker.JobResult.SUCCESS) {
                        jobResult = sensorWriterUploader;
                    }
                }
                GallevoLogger.logDebugTagged("UploaderTask",
                        "runJob", "Uploader Task has finished with work status: " + jobResult);

                return jobResult;
            }
            GallevoLogger.logDebugTagged("UploaderTask",
                    "runJob", "The dataTypeUploadConfig was found to be empty.");
            return GallevoWorker.JobResult.SUCCESS;
        }
    }

    public UploaderTask(Context context) {
        super();
        this.context = context;
    }

    /** Uploads another driver's store through that driver's uploader. */
    public UploaderTask(Context context, DataStore dataStore, SqsUploader uploader) {
        this(context);
        this.dataStore = dataStore;
        this.uploader = uploader;
    }
}
