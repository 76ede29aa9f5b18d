/*
 * Uploads the gzip-compressed SDK log files kept on the device, one log level at a time and oldest
 * file first. uploadLog runs uploadLevels once for the instance's driver ID and, if that directory
 * exists, once for the directory with no driver ID, then merges the two results. For each level,
 * uploadLevels decides whether uploading is allowed and up to what time. It then turns each
 * pending file into a request body through buildUploadJson, posts it, and renames it with an
 * uploaded_ prefix on HTTP 200. Counters, the retry budget and the time cutoff are instance
 * fields, so these calls read and write the same state.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.services.GallevoWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogFileUploader {
  private final String driverId;
  private final Context context;

  /**
   * Number of entries in the file last read by buildUploadJson; it is added to pointsUploaded only
   * when that file's post succeeds.
   */
  private int pointCount = 0;
  /**
   * Failed posts counted across every file and both driver passes of one uploadLog call; reaching
   * 3 ends the pass with RETRY, so earlier failures shorten later files' attempts.
   */
  private int retryCount = 0;
  /**
   * Per-level totals, reset when a level's folder exists, used only in the debug summary at the
   * end of that level.
   */
  private int pointsUploaded = 0;
  private int filesUploaded = 0;
  private long bytesUploaded = 0;
  private long lastTimestampUploaded = 0;

  /**
   * Timestamp of the first entry in the last file built; uploadLevels compares the level's time
   * limit against it to decide whether the file may be sent.
   */
  private long uploadCutoff = 0;
  /**
   * Cleared when a file starts after the time limit, which ends that level's file loop; set again
   * at the start of each level.
   */
  private boolean uploading = false;
  /**
   * Successful posts during one uploadLog call.
   */
  private int uploadCount = 0;

  /**
   * Running upload_id value, loaded from preferences before each file and advanced per DEBUG entry
   * in buildUploadJson. It is written back only after a DEBUG file posts with HTTP 200, so a
   * failed post reuses the same ids next time.
   */
  private int uploadIdCounter = 0;

  /**
   * Uploads the logs stored under the driver ID, then the logs stored without a driver ID.
   */
  public final GallevoWorker.JobResult uploadLog(
      CleanupConfig saveConfig,
      DeviceState deviceState,
      kotlinx.coroutines.Job jParams) {
    // Reset once per run so the retry budget and upload count span both driver passes.
    retryCount = 0;
    uploadCount = 0;
    // Without a save level nothing is uploaded, and the job still reports success.
    if (saveConfig.saveLevel == null) {
      GallevoLogger.logDebugTagged("LogFileUploader",
          "uploadLogForNonNullAndNullDriverID",
          "Log's Save Config is not set");
      return GallevoWorker.JobResult.SUCCESS;
    }
    final GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
    final GallevoConfiguration gallevoConfiguration = preferences.getGallevoConfiguration();
    if (gallevoConfiguration == null) {
      return GallevoWorker.JobResult.FAILURE;
    }
    String sdkKey = gallevoConfiguration.getSdkKey();

    ClientLogLevel levelToUpload = saveConfig.uploadLevel;
    ClientLogLevel levelToPersist = GallevoLogger.getLogLevel();

    // Upload for Non null driver id logs
    GallevoWorker.JobResult resultForNonNull = uploadLevels(
        driverId, levelToUpload, levelToPersist, deviceState, saveConfig, sdkKey, jParams);
    kotlinx.coroutines.Job workerParams = (kotlinx.coroutines.Job) jParams;
    // Cancellation between passes stops before the driver-less logs are touched.
    if (workerParams.isCancelled()) {
      return GallevoWorker.JobResult.FAILURE;
    }
    GallevoWorker.JobResult resultForNull = GallevoWorker.JobResult.SUCCESS;
    File folder = LogFileWriter.getLogDirectory(context, null);
    // Without a driver-less directory that pass counts as success.
    if (folder.exists()) {
      resultForNull = uploadLevels(
          null, levelToUpload, levelToPersist, deviceState, saveConfig, sdkKey, workerParams);
    }
    return WorkerResultMerger.merge(resultForNonNull, resultForNull);
  }


  /**
   * Walks every LogFileType and uploads that level's files in name order. It stops a level when a
   * file starts after the limit, and returns early on exhausted retries or cancellation.
   */
  public final GallevoWorker.JobResult uploadLevels(
      String driverId,
      ClientLogLevel levelToUpload,
      ClientLogLevel levelToPersist,
      DeviceState deviceState,
      CleanupConfig saveConfig,
      String sdkKey,
      kotlinx.coroutines.Job jParams) {

    GallevoWorker.JobResult workerResult;

    for (LogFileType level : LogFileType.values()) {
      uploading = true;
      SdkLogger.flush(level);

      kotlinx.coroutines.Job workerParams = (kotlinx.coroutines.Job) jParams;
      if (workerParams.isCancelled()) {
        return GallevoWorker.JobResult.FAILURE;
      }

      // lastPoint is the latest start time a file may have and still be uploaded; -1 skips the
      // level. Levels within the upload level use the current time when the window is open under
      // the configured Wi-Fi and charging checks. Otherwise, including levels only within the
      // persisted level, a positive debugValue is the limit, but only when the window is open
      // under the stricter Always checks.
      long lastPoint = -1;
      if (levelToUpload != null && level.getValue() <= levelToUpload.value) {
        if (SensorTimeCalculator.isWindowOpen(
            saveConfig.wifiStateCheck != WifiCheckMode.Never,
            saveConfig.chargingStateCheck != ChargingCheckMode.Never, deviceState)) {
          lastPoint = TimeSource.now();
        } else {
          if (deviceState.debugValue > 0 && SensorTimeCalculator.isWindowOpen(
              saveConfig.wifiStateCheck == WifiCheckMode.Always,
              saveConfig.chargingStateCheck == ChargingCheckMode.Always, deviceState)) {
            lastPoint = deviceState.debugValue;
          }
        }
      } else {
        if (deviceState.debugValue > 0 && level.getValue() <= levelToPersist.value) {
          if (SensorTimeCalculator.isWindowOpen(saveConfig.wifiStateCheck == WifiCheckMode.Always,
              saveConfig.chargingStateCheck == ChargingCheckMode.Always, deviceState)) {
            lastPoint = deviceState.debugValue;
          }
        }
      }
      if (lastPoint < 0) {
        continue;
      }

      LogFileWriter.cleanupCurrentFile(context, driverId, level);
      File folder = LogFileWriter.getLogFile(context, driverId, level);

      if (folder.exists()) {
        File[] files = folder.listFiles();
        // The loop relies on this name order when it stops at the first file past the limit.
        Arrays.sort(files);
        pointsUploaded = 0;
        filesUploaded = 0;
        bytesUploaded = 0;
        lastTimestampUploaded = 0;

        // getFileTimestamp in the skip test deletes files not named as a number plus .txt. Names
        // starting with uploaded_ or current.txt are tested first and never reach it.
        for (int i = 0; i < files.length && uploading; i++) {
          // Skip uploaded, current and badly named files
          while (i < files.length
              && (files[i].getName().startsWith("uploaded_")
              || (files[i].getName().startsWith("current.txt")
              || getFileTimestamp(files[i]) <= 0))) {
            i++;
          }

          if (i >= files.length) {
            break;
          }

          File uploadFile = files[i];
          long timestamp = getFileTimestamp(uploadFile);
          pointCount = 0;
          GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
          uploadIdCounter = preferences.getLogUploadIdCounter();
          // Read the file and build the upload payload
          String dataToUpload;
          try (InputStream inputStream = new FileInputStream(uploadFile)) {
            dataToUpload = buildUploadJson(level, inputStream);
          } catch (IOException e) {
            GallevoLogger.logWarn("LogFileUploader", "readFromFile",
                "Unable to read in a File:" + level);
            // An unreadable or unparsable file yields an empty body, so it is neither posted nor
            // renamed and stays for the next run.
            dataToUpload = "";
          } catch (JSONException e) {
            GallevoLogger.logWarn("LogFileUploader", "readFromFile",
                "Unable to make jsonObject of Sdklog:" + level);
            dataToUpload = "";
          }

          workerResult = GallevoWorker.JobResult.SUCCESS;
          if (dataToUpload.length() != 0) {
            // uploadCutoff was just set to this file's first entry time; with lastPoint 500, a
            // file starting at 400 is posted, while one starting at 600 stops the level.
            if (lastPoint >= uploadCutoff) {
              // Tries come from the shared retryCount, so after one earlier failure this file gets
              // at most two posts.
              while (retryCount < 3) {
                if (workerParams.isCancelled()) {
                  return GallevoWorker.JobResult.FAILURE;
                }
                int statusCode = HttpHelper.postLog(context, dataToUpload, sdkKey).statusCode;
                if (statusCode == HttpURLConnection.HTTP_OK) {
                  lastTimestampUploaded = timestamp;
                  pointsUploaded += pointCount;
                  if (LogFileType.DEBUG == level) {
                    preferences.setLogUploadIdCounter(uploadIdCounter);
                  }
                  filesUploaded += 1;
                  uploadCount += 1;
                  bytesUploaded += uploadFile.length();
                  // The prefix makes the skip test ignore this file later; if renaming fails, the
                  // file keeps its name and is found again.
                  File toFile = new File(folder, "uploaded_" + uploadFile.getName());
                  if (!uploadFile.renameTo(toFile)) {
                    GallevoLogger.logWarn("LogFileUploader", "uploadFile",
                        "Unable to rename Current file:" + uploadFile.getName());
                  }
                  break;
                }
                retryCount += 1;
                GallevoLogger.logWarn("LogFileUploader", "uploadFile",
                    "SdkLog upload failed with status: %d", statusCode);
              }
              if (retryCount >= 3) {
                workerResult = GallevoWorker.JobResult.RETRY;
              }
            } else {
              uploading = false;
            }
          }
          if (workerParams.isCancelled()) {
            return GallevoWorker.JobResult.FAILURE;
          }
          // A RETRY result skips the remaining files and levels of this pass.
          if (workerResult != GallevoWorker.JobResult.SUCCESS) {
            return workerResult;
          }
        }
        if (pointsUploaded > 0) {
          GallevoLogger.logDebugTagged("LogFileUploader", "uploadLog",
              "Uploaded Log data: points: %d  files: %d  bytes: %d  lastTimestampUploaded: %d  for Level %s ",
              pointsUploaded, filesUploaded, bytesUploaded, lastTimestampUploaded, level.name());
        }
      }
    }

    return GallevoWorker.JobResult.SUCCESS;
  }

  /**
   * Decompresses one file whose first line is a JSON header and whose other lines are JSON
   * entries, and returns the request body. It returns an empty string when there is no header or
   * no parsable newline-terminated entry. It also sets pointCount and uploadCutoff, and for DEBUG
   * advances uploadIdCounter.
   */
  private String buildUploadJson(LogFileType level,
      InputStream inputStream) throws IOException, JSONException {
    GZIPInputStream gzip;

    gzip = new GZIPInputStream(inputStream);

    final String content = StorageUtil.readText(gzip);

    if (content.length() <= 0) {
      return "";
    }

    int startIndex = content.indexOf('\n');
    if (startIndex == -1) {
      return "";
    }

    String headerString = content.substring(0, startIndex);
    LogHeader headerTmp = LogHeader.fromJson(headerString);
    if (headerTmp == null) {
      return "";
    }

    LogHeader header = LogHeader.withDriver(context, headerTmp);

    // A header followed only by its newline leaves no entries.
    if (startIndex == content.length() - 1) {
      return "";
    }
    String data = content.substring(startIndex + 1);

    SdkLogEntry firstEntry = null;
    startIndex = -1;

    // Scans forward for the first entry that parses, skipping malformed lines; only
    // newline-terminated lines are tried. For data {a}\n{b}\n the first slice is characters 0 to
    // 3.
    while (firstEntry == null) {
      startIndex += 1;
      int stopIndex = data.indexOf('\n', startIndex);
      if (stopIndex == -1) {
        return "";
      }

      String firstLine = data.substring(startIndex, stopIndex);
      try {
        firstEntry = SdkLogEntry.fromJson(firstLine);
        startIndex = stopIndex;
      } catch (JSONException e) {
        startIndex = stopIndex;
        firstEntry = null;
      }
    }

    SdkLogEntry lastEntry = null;
    // Scans backward for the last entry that parses; with a trailing newline the first slice tried
    // is empty. If no earlier newline exists, the first entry also serves as the last.
    startIndex = data.length();
    while (lastEntry == null) {
      int stopIndex = data.lastIndexOf('\n', startIndex - 1);
      if (stopIndex == -1) {
        lastEntry = firstEntry;
        startIndex = stopIndex;
        continue;
      }
      String lastLine = data.substring(stopIndex + 1, startIndex);
      try {
        lastEntry = SdkLogEntry.fromJson(lastLine);
        startIndex = stopIndex;
      } catch (JSONException e) {
        startIndex = stopIndex;
        lastEntry = null;
      }
    }

    // Puts a comma before each newline except a final one, counting one point per comma. For
    // DEBUG, an upload_id field is inserted before each closing brace that ends a line, and the
    // counter wraps from Integer.MAX_VALUE back to 1. Example: non-DEBUG {a}\n{b}\n becomes
    // [{a},\n{b}\n, then [{a},\n{b}] with pointCount 2.
    StringBuilder array = new StringBuilder("[");
    for (int i = 0; i < data.length(); i++) {
      if (level == LogFileType.DEBUG && data.charAt(i) == '}' && data.charAt(i + 1) == '\n') {
        if (uploadIdCounter == Integer.MAX_VALUE) {
          uploadIdCounter = 0;
        }
        uploadIdCounter += 1;
        array.append(",\"upload_id\":");
        array.append(uploadIdCounter);
      } else if (data.charAt(i) == '\n' && i != data.length() - 1) {
        array.append(',');
        pointCount++;
      }
      array.append(data.charAt(i));
    }
    // The last entry has no separator after it, so it is counted here.
    pointCount++;
    String entries = array.toString();
    // Replace the last character with ']'
    String entriesJsonArr = StringHelper.combine(entries.substring(0, entries.length() - 1), "]");

    JSONObject rootJson = new JSONObject();
    // The key uses the instance's driver ID and the first and last entry times.
    JSONObject keyJson = header
        .getUploadJson(driverId, level.getValue(), firstEntry.getTimestamp(), lastEntry.getTimestamp());
    rootJson.put("type", "SdkLog");
    rootJson.put("key", keyJson);
    // The array text goes in as a JSON string value, not a nested array.
    rootJson.put("value", entriesJsonArr);
    uploadCutoff = firstEntry.getTimestamp();
    return rootJson.toString();
  }

  /**
   * Returns the number before .txt, so 12345.txt gives 12345; any other name is deleted and gives
   * -1. A name like 0.txt returns 0, which the caller skips without deleting.
   */
  private long getFileTimestamp(File file) {
    String fileName = file.getName();
    long timestamp = -1;
    if (fileName.endsWith(".txt")) {
      String timeString = fileName.substring(0, fileName.length() - 4);
      try {
        timestamp = Long.parseLong(timeString);
      } catch (NumberFormatException e) {
        deleteFile(file);
      }
    } else {
      deleteFile(file);
    }
    return timestamp;
  }

  private void deleteFile(File file) {
    GallevoLogger.logWarn("LogFileUploader", "deleteFile",
        "Improper File Name " + file.getName());
    // A failed delete is only logged, so the file stays and is checked again on the next listing.
    if (!file.delete()) {
      GallevoLogger.logWarn("LogFileUploader", "deleteFile",
          "Unable to delete " + file.getName() + "file");
    }
  }

  /**
   * gallevoId is the driver ID used for the first upload pass and in every upload key.
   */
  public LogFileUploader(Context context, String gallevoId) {
    driverId = gallevoId;
    this.context = context;
  }
}
