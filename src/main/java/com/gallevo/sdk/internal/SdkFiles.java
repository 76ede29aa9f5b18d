/*
 * Keeps SDK files in a "com.gallevo.sdk" subdirectory of the app's files directory.
 * migrateLegacyFile moves a legacy file from the files-directory root into it. writeFile creates
 * the subdirectory when needed. readJsonFile returns null instead of throwing when the file is
 * missing, unreadable or not JSON.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkFiles {

  public static void migrateLegacyFile(Context context, String filename) {
    // Legacy files sit directly in the app files area and are moved into the com.gallevo.sdk
    // subdirectory.
    File currentFile = context.getFileStreamPath(filename);
    if (currentFile != null && currentFile.exists()) {
      File sdkFilesDir = new File(context.getFilesDir(), "com.gallevo.sdk");
      File newFile = new File(sdkFilesDir, filename);
      // The content goes through readText and is re-encoded as UTF-8. The original is deleted only
      // after writeBytes returns.
      try (FileInputStream in = new FileInputStream(currentFile)) {
        StorageUtil.writeBytes(newFile, StorageUtil.readText(in).getBytes(StandardCharsets.UTF_8));
        if (!currentFile.delete()) {
          new RuntimeException("Unable to delete current file");
        }
      } catch (IOException e) {
        new RuntimeException("Cannot read current file");
      }
    }
  }

  /**
   * Errors from writeBytes propagate to the caller; the mkdirs result is not checked.
   */
  public static void writeFile(Context context, String fileName, byte[] content) throws IOException {
    File sdkFilesDir = new File(context.getFilesDir(), "com.gallevo.sdk");
    if (!sdkFilesDir.exists()) {
      sdkFilesDir.mkdirs();
    }
    File file = new File(sdkFilesDir, fileName);
    StorageUtil.writeBytes(file, content);
  }

  public static JSONObject readJsonFile(Context context, String filename) {
    try {
      File file = new File(new File(context.getFilesDir(), "com.gallevo.sdk"), filename);

      String content;
      // FileNotFoundException is caught before IOException, so a missing file returns null without
      // logging, while other read errors are logged.
      try (FileInputStream in = new FileInputStream(file)) {
        content = StorageUtil.readText(in);
      }
      try {
        // A parse failure is logged, and the method then falls through to return null.
        return new JSONObject(content);
      } catch (JSONException e) {
        GallevoLogger.logDebugTagged("SdkMetricUtil", "readFromFile",
          JsonErrorMessages.appendMessage(e, new StringBuilder("Couldn't create JSON object: ")));
      }
    } catch (FileNotFoundException ignored) {
      // Nothing to do here
    } catch (IOException e) {
      GallevoLogger.logDebugTagged("SdkMetricUtil",
        "readFromFile",
        "Exception occurred when reading the file: " + e.getMessage());
    }
    return null;
  }
}
