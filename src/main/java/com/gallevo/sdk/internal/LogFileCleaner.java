package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.database.GallevoSharedPreferences;
import kotlinx.coroutines.Job;
import com.gallevo.sdk.services.GallevoWorker.JobResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Trims the log files of each level by age, total size and count. It runs on the given folder and
 * then on the default log directory.
 */
public final class LogFileCleaner {

    private Context context;
    private final String folderName;

    public LogFileCleaner(Context context, String folderName) {
        this.context = context;
        this.folderName = folderName;
    }

    /**
     * A stop after the first folder returns FAILURE without touching the default directory. A
     * missing default directory counts as SUCCESS.
     */
    public final JobResult cleanUp(Job params) {
        JobResult jobResult = cleanFolder(folderName, params);

        Job jobParams = params;

        if (jobParams.isCancelled()) {
            return JobResult.FAILURE;
        }

        File logDirectory = LogFileWriter.getLogDirectory(context, null);
        return WorkerResultMerger.merge(jobResult,
                                logDirectory.exists() ?
                                        cleanFolder(null, jobParams) :
                                        JobResult.SUCCESS);
    }


    public final JobResult cleanFolder(String folderName, Job jobParams) {

        GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
        SdkLogConfig logConfig = CleanupConfigParser.getLogConfig(preferences.getSdkConfig());

        // Retention in milliseconds, e.g. 7 days gives 604,800,000 ms.
        final long maxRetentionMillis = TimeUnit.DAYS.toMillis(logConfig.maxRetentionDays.shortValue());

        for (LogLevel3 logLevel : LogLevel3.values()) {
            File logLevelDir = LogFileWriter.getLogFile(context, folderName, logLevel);
            if (logLevelDir.exists()) {
                final long currentTimestamp = TimeSource.now();
                long totalLogSize = 0;

                File[] files = logLevelDir.listFiles();

                ArrayList<File> logFiles = new ArrayList<>();

                for (File file : files) {
                    // Stop is checked before every deletion; stopping returns FAILURE and leaves
                    // the cleanup partly done.
                    if (jobParams.isCancelled()) {
                        return JobResult.FAILURE;
                    }

                    // The file currently being written is never deleted or counted toward the
                    // size.
                    if (file.getName().equals("current.txt")) {
                        continue;
                    }

                    // Files with this prefix are deleted whatever their age.
                    if (file.getName().startsWith("uploaded_")) {
                        deleteFile(file);
                        continue;
                    }

                    if (file.getName().endsWith(".txt")) {

                        // The split argument is a regex, so "1700000000000.txt" yields
                        // "1700000000000". Names that split to nothing or do not parse as a number
                        // are deleted as invalid.
                        String[] timestampAndExtension = file.getName().split(".txt");

                        if (timestampAndExtension.length > 0) {

                            try {
                                final long timestamp = Long.parseLong(timestampAndExtension[0]);

                                // Expired files are deleted before the size total is built, so
                                // they never count toward the limit.
                                if (timestamp < currentTimestamp - maxRetentionMillis) {
                                    deleteFile(file);
                                    continue;
                                }

                                logFiles.add(file);
                                totalLogSize += file.length();
                                continue;
                            } catch (NumberFormatException ex) {
                                // Not a timestamp; deleted below as invalid.
                            }
                        }
                    }
                    deleteInvalidFile(file);
                }

                int i = logFiles.size();
                // With names of equal digit count, reverse name order puts the newest first, so
                // trimming from the tail removes the oldest.
                Collections.sort(logFiles, Collections.reverseOrder());

                // Removes the oldest files until the level's total is at or under its size limit.
                while (i > 0 && totalLogSize > logLevel.getMaxLevelSize(context)) {
                    if (jobParams.isCancelled()) {
                        return JobResult.FAILURE;
                    }

                    totalLogSize -= logFiles.get(i - 1).length();

                    deleteFile(logFiles.get(i - 1));
                    logFiles.remove(i - 1);
                    i--;
                }

                // delete remaining extra files if its count goes beyond the set limit
                int maxFileCount = logLevel.getMaxFileCount(context);
                // i becomes the last index. With 12 files and a limit of 10, indices 11 and 10 are
                // deleted and the newest 10 remain.
                i--;

                while (i >= maxFileCount) {
                    if (jobParams.isCancelled()) {
                        return JobResult.FAILURE;
                    }

                    deleteFile(logFiles.get(i));
                    logFiles.remove(i);
                    i--;
                }
            }
        }
        return JobResult.SUCCESS;
    }

    /**
     * A failed delete is only logged; the file stays on disk and is seen again on the next run.
     */
    private void deleteFile(File file) {
        if (!file.delete()) {
            GallevoLogger.logWarn("LogFileCleanUpTask", "deleteFile",
                        Strings.newBuilder("Unable to delete file:").append(file.getName()).toString());
        }
    }

    private void deleteInvalidFile(File file) {
        GallevoLogger.logWarn("LogFileCleanUpTask", "deleteInvalidFile",
                    Strings.newBuilder("Invalid file name: ").append(file.getName()).toString());
        deleteFile(file);
    }
}
