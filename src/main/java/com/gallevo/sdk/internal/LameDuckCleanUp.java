/*
 * Cleans up the local data of drivers that are no longer the active driver. runCleanUp builds one
 * instance per driver id and runs them in array order. For each driver, runJob first uploads
 * through an SqsUploader built from the stored Driver record. It then checks each enabled upload
 * type for data past its upload watermark. The driver's database and log folder are deleted only
 * when no pending point is found, or when uploads are disabled.
 */
package com.gallevo.sdk.internal;

import static com.gallevo.sdk.internal.GallevoLogger.logDebugTagged;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.data.Driver;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.services.ConstraintType.JobType;
import com.gallevo.sdk.services.GallevoWorker.JobResult;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Container of logic to clean up when a Driver becomes a lame duck.
 */
public final class LameDuckCleanUp {

    /**
     * Constraint that runs the task when db receives a lame duck watermark.
     */
    public static final androidx.work.Constraints duckConstraint =
        JobType.LAME_DUCK_WATERMARK.getRequiredConstraint();

    /**
     * Snapshot of the registered data types, taken once when the class loads; types outside it are
     * skipped in the pending-data check.
     */
    private static final EnumSet<DataType> uploadableTypes = EnumSet.copyOf(DataTypeRegistry.getDataTypes());

    private String driverId;
    private Context context;

    public static JobResult runCleanUp(Context context, String[] lameDuckDriverIds, kotlinx.coroutines.Job jobParams) {
        // A null id array fails the whole job, while an empty array skips the loop and succeeds.
        if (lameDuckDriverIds == null) {
            logDebugTagged("LameDuckCleanUpTask",
                           "runCleanUpTask",
                           "Couldn't fetch the driver id for lame duck task.");
            return JobResult.FAILURE;
        }

        for (String lameDuckDriverId : lameDuckDriverIds) {
            LameDuckCleanUp cleanUp = new LameDuckCleanUp(context, lameDuckDriverId);
            JobResult result = cleanUp.runJob(jobParams);
            // The first FAILURE or RETRY is returned at once, so later driver ids in the array are
            // not processed in this run.
            if (result != JobResult.SUCCESS) {
                return result;
            }
        }
        return JobResult.SUCCESS;
    }

    private LameDuckCleanUp(Context context, String driverId) {
        this.context = context;
        this.driverId = driverId;
    }

    private JobResult runJob(kotlinx.coroutines.Job jobParams) {
        logDebugTagged("LameDuckCleanUpTask", "runJob", "lameDuckCleanUpTask running");
        // prevent cleanup of active driver dbs.
        GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(context);
        // Returns FAILURE rather than RETRY, so runCleanUp stops at this id without processing the
        // rest.
        if (prefs.getDriverId().equals(driverId)) {
            return JobResult.FAILURE;
        }

        DataStore dataStore = DataStore.forDriver(context, driverId);
        SdkKey keyInfo = CleanupConfigParser.parseSdkKey(prefs.getSdkConfig().sdkKey);
        // Fetches at most one Driver record over the whole range from 0 to now; its application
        // and user ids build the uploader.
        ArrayList driverPoints = dataStore.query(Driver.class, 0L, TimeSource.now(), 1);
        SqsUploader uploader;
        if (driverPoints.isEmpty()) {
            logDebugTagged("LameDuckCleanUpTask", "getUploader",
                           StringHelper.combine("No driver point; skipping upload and cleaning db for: ", driverId));
            uploader = null;
        } else {
            Driver driver = (Driver) driverPoints.get(0);
            BasicAWSCredentials credentials = new BasicAWSCredentials(keyInfo.awsAccessKey, keyInfo.awsSecretKey);
            uploader = SqsUploader.create(driver.applicationId, driverId, driver.userId, keyInfo, credentials);
        }
        // If uploader is null that means no driver point record was found in the db.
        // Uploads will not proceed.
        if (uploader != null) {
            UploaderTask uploaderTask = new UploaderTask(context, dataStore, uploader);
            JobResult result = uploaderTask.runJob(jobParams);
            // A failed upload closes the store and asks for a retry, leaving the database in
            // place.
            if (result != JobResult.SUCCESS) {
                dataStore.close();
                return JobResult.RETRY;
            }
        }

        // Check whether there are more pending uploads.
        SdkConfig sdkConfig = prefs.getSdkConfig();
        if (sdkConfig.upload != null && sdkConfig.upload.enabledTypesUploadConfig != null) {
            ClientSnapshot snapshot = dataStore.getClientSnapshot();
            long now = TimeSource.now();
            DataPointFetcher fetcher = new DataPointFetcher(dataStore, sdkConfig);
            for (DataTypeUploadConfig config : sdkConfig.upload.enabledTypesUploadConfig) {
                if (jobParams.isCancelled()) {
                    dataStore.close();
                    return JobResult.RETRY;
                }
                DataType dataType = config.dataType;
                if (!uploadableTypes.contains(dataType) || dataType == DataType.ClientSnapshot) {
                    continue;
                }
                // The watermark is the last uploaded index, so the search starts one past it: a
                // watermark of 41 queries from 42 up to now, limited to one point.
                long idxFrom = snapshot.getUploadWatermark(dataType) + 1;
                List<?> unuploaded = fetcher.fetchDataPoints(dataType, idxFrom, now, 1);
                if (!unuploaded.isEmpty()) {
                    // With uploads disabled the pending data is dropped along with the db.
                    if (!ManifestFlags.isUploadDisabled(context)) {
                        dataStore.close();
                        // With uploads enabled, pending data keeps the database, yet the job still
                        // reports SUCCESS.
                        return JobResult.SUCCESS;
                    }
                    // One pending point is enough to decide, so the remaining types are skipped
                    // and the database is dropped.
                    break;
                }
            }
        }

        // The name is read while the store is open, and the store is closed before its database
        // file is deleted.
        String dbName = dataStore.getName();
        dataStore.close();
        logDebugTagged("LameDuckCleanUpTask", "runJob", "Deleting DB: " + dbName);
        if (!context.deleteDatabase(DataStore.getDatabaseName(driverId))) {
            // The database is kept and the cleanup runs again later.
            logDebugTagged("LameDuckCleanUpTask", "runJob",
                Strings.newBuilder("Could not delete lame-duck DB: ").append(dbName).append(" driverId: ")
                    .append(driverId).toString());
            return JobResult.RETRY;
        }

        File driverFolder = LogFileWriter.getLogDirectory(context, driverId);
        // A failed folder delete is only logged; the job still succeeds because the database is
        // already gone.
        if (driverFolder.exists() && !GallevoUtils.deleteRecursively(driverFolder)) {
            GallevoLogger.logError("LameDuckCleanUpTask", "runJob",
                                    Strings.newBuilder("Unable to delete Driver Folder ").append(driverId).toString());
        }
        return JobResult.SUCCESS;
    }
}
