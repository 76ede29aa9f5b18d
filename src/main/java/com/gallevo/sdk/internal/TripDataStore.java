/*
 * Keeps trip records in one JSON file under the SDK directory, holding a version, the last
 * garbage-collection time and a trips array. Per-trip files live in a separate blob directory.
 * Each operation loads the whole file, changes the in-memory SessionBuffer and rewrites the file,
 * all under one static lock shared by every instance. open runs garbage collection, which acts at
 * most once per 24 hours. Read, parse and write failures are logged and fall back to empty or
 * default contents.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TripDataStore {

  /**
   * Static, so every instance in the process serialises its reads and writes of the same file
   * through it.
   */
  private static final Object LOCK = new Object();
  private static final String TAG = "MdfTripClassificationDataStore";
  private final Context context;

  /**
   * Runs garbage collection under the lock before handing out the store.
   */
  public static TripDataStore open(Context context) {
    TripDataStore store = new TripDataStore(context);

    synchronized (LOCK) {
      store.collectGarbage();
      return store;
    }
  }

  private TripDataStore(final Context context) {
    this.context = context;
  }

  private static final String getBlobDirectoryName() {
    return "modefi/blobs";
  }

  /**
   * Returns the first stored record that isSameTrip matches with trip, or trip itself when none
   * matches.
   */
  public TripRecord findExistingTrip(TripRecord trip) {
    TripRecord existingTripRecord = trip;
    synchronized (LOCK) {
      SessionBuffer dbContents = loadDb();
      for (TripRecord record : dbContents.items) {
        if (TripRecord.isSameTrip(record, trip)) {
          existingTripRecord = record;
          break;
        }
      }
    }

    return existingTripRecord;
  }

  /**
   * Removes trips with a timestamp at or before the given time, along with their blob files.
   */
  public void removeTripsBefore(long timestamp) {
    synchronized (LOCK) {
      deleteExpiredTrips(timestamp);
    }
  }

  private static final String getBlobPath(String name) {
    return getBlobDirectoryName() + "/" + name;
  }

  /**
   * Replaces the first stored record that isSameTrip matches, or appends tripRecord when none
   * matches. The loop breaks right after remove, so the list is never iterated after it changes.
   */
  public void saveTrip(TripRecord tripRecord) {
    // the map starts out empty, so no blobs are written here
    HashMap<String, String> blobsMap = new HashMap<>();

    synchronized (LOCK) {
      for (Map.Entry<String, String> entry : blobsMap.entrySet()) {
        String blobName = entry.getKey();
        String blobContents = entry.getValue();
        this.insertBlob(blobName, blobContents);
        tripRecord.removeBlob(blobName);
      }

      SessionBuffer dbContents = this.loadDb();
      ArrayList<TripRecord> items = dbContents.items;
      for (TripRecord record : items) {
        if (TripRecord.isSameTrip(record, tripRecord)) {
          items.remove(record);
          break;
        }
      }

      items.add(tripRecord);
      this.saveDb(dbContents);
    }
  }

  /**
   * Writes contents to the db file, creating its parent directory when missing. A failure to
   * create the directory or to write is only logged, and nothing is thrown to the caller.
   */
  private void writeDbFile(String contents) {
    File sdkDirectory = StorageUtil.getSdkDirectory(this.context);
    File fileName = new File(sdkDirectory, "modefi/" + "tripClassifierDb");
    File dataDir = (new File(fileName.getAbsolutePath())).getParentFile();

    if (dataDir == null) {
      GallevoLogger.logDebugTagged(TAG, "setFileContents",
          "MdfPublicTransport: Not able to create JSON file");

      return;
    }

    if (!dataDir.exists() || !dataDir.isDirectory()) {
      if (!(new File(fileName.getAbsolutePath())).getParentFile().mkdirs()) {
        GallevoLogger.logDebugTagged(TAG, "setFileContents",
            "MdfPublicTransport: Not able to create JSON file");
        return;
      }
    }

    try {
      byte[] byteArray = contents.getBytes(StandardCharsets.UTF_8);
      StorageUtil.writeBytes(fileName, byteArray);
    } catch (FileNotFoundException e) {
      GallevoLogger.logDebugTagged(
          TAG, "setFileContents", Strings.newBuilder(
              "Unable to write to file - FileNotFoundException: ").append(e.getMessage()).toString()
      );
    } catch (IOException e) {
      GallevoLogger.logDebugTagged(
          TAG, "setFileContents", Strings.newBuilder(
              "Unable to write to file - IOException: ").append(e.getMessage()).toString()
      );
    } catch (SecurityException e) {
      GallevoLogger.logDebugTagged(
          TAG, "setFileContents", Strings.newBuilder(
              "Unable to write to file - SecurityException: ").append(e.getMessage()).toString()
      );
    }
  }

  public void collectGarbage() {
    SessionBuffer dbContents = loadDb();
    long now = TimeSource.now();
    // Skips unless more than 86400000 ms (24 hours) have passed since lastGcTs; a new file stores
    // -1, so the first call runs. Example: lastGcTs 1000 and now 86401000 differ by exactly
    // 86400000, so this call skips.
    if (now - dbContents.timestamp <= 86400000L) {
      return;
    }

    // Absolute paths are collected so they compare with the paths of files listed from the same
    // blob directory.
    HashSet<String> referencedBlobNames = new HashSet<>();
    File sdkDirectory = StorageUtil.getSdkDirectory(this.context);

    for (TripRecord tripRecord : dbContents.items) {
      for (String blob : tripRecord.getBlobNames()) {
        File blobPath = new File(sdkDirectory, getBlobPath(blob));

        referencedBlobNames.add(blobPath.getAbsolutePath());
      }
    }

    // Deletion happens only when at least one blob is referenced. It then removes every file in
    // the blob directory that no stored trip references.
    if (!referencedBlobNames.isEmpty()) {
      File blobStore = new File(sdkDirectory, getBlobDirectoryName());
      if (blobStore.exists() && blobStore.isDirectory()) {
        for (File file : blobStore.listFiles()) {
          if (!referencedBlobNames.contains(file.getAbsolutePath())) {
            file.delete();
          }
        }
      }

    }

    // Stamping the run time makes the next collection wait another 24 hours.
    dbContents.timestamp = now;
    saveDb(dbContents);
  }

  /**
   * Matches are collected first and removed afterwards so the index loop stays valid. Each match's
   * blob files are deleted before its record is dropped, and removal relies on TripRecord's equals
   * and hashCode.
   */
  private void deleteExpiredTrips(long timestamp) {
    SessionBuffer db = loadDb();
    ArrayList<TripRecord> items = db.items;

    HashSet<TripRecord> removeTrips = new HashSet<>();
    for (int i = 0; i < items.size(); i++) {
      TripRecord item = items.get(i);
      if (item.timestamp <= timestamp) {
        for (String name : item.getBlobNames()) {
          File sdkDirectory = StorageUtil.getSdkDirectory(this.context);
          File blob = new File(sdkDirectory, getBlobPath(name));
          if (blob.exists()) {
            File sdkDirectory2 = StorageUtil.getSdkDirectory(this.context);
            File blob2 = new File(sdkDirectory2, getBlobPath(name));
            blob2.delete();
          }
        }
        removeTrips.add(item);
      }
    }

    for (TripRecord trip : removeTrips) {
      items.remove(trip);
    }

    saveDb(db);
  }

  /**
   * Serialises the buffer to version, lastGcTs and trips. If building the JSON fails, the default
   * empty database string is written instead, which stores no trips.
   */
  private void saveDb(SessionBuffer db) {
    JSONObject dbContents = new JSONObject();
    JSONArray itemList = new JSONArray();
    for (int i = 0; i < db.items.size(); ++i) {
      TripRecord item = db.items.get(i);
      itemList.put(item.toJson());
    }

    String output;
    try {
      dbContents.put("version", db.state);
      dbContents.put("lastGcTs", db.timestamp);
      dbContents.put("trips", itemList);
      output = dbContents.toString();
    } catch (JSONException e) {
      e.printStackTrace();
      output = "{\"version\": 1, \"lastGcTs\": -1, \"trips\": []}";
    }

    this.writeDbFile(output);
  }

  /**
   * Writes blobData to the named file in the blob directory, creating the directory if needed;
   * failures are only logged.
   */
  private void insertBlob(String blobName, String blobData) {
    File loc = StorageUtil.getSdkDirectory(this.context);
    String blobDirName = TripDataStore.getBlobDirectoryName();
    File fLoc = new File(loc, getBlobPath(blobName));
    File blobDir = (new File(fLoc.getAbsolutePath())).getParentFile();
    if (blobDir == null) {
      GallevoLogger.logDebugTagged(
          TAG, "insertBlob",
          StringHelper.combine("cannot create blob store dir : ", blobDirName)
      );
      return;
    }

    if ((blobDir.exists() && blobDir.isDirectory()) || (new File(fLoc.getAbsolutePath()))
        .getParentFile().mkdirs()) {

      try {
        byte[] byteArray = blobData.getBytes(StandardCharsets.UTF_8);
        StorageUtil.writeBytes(fLoc, byteArray);
      } catch (IOException e) {
        GallevoLogger.logDebugTagged(
            TAG, "insertBlob", Strings.newBuilder(
                "Unable to write to file - IOException: ").append(e.getMessage()).toString()
        );
      }

      return;
    }

    GallevoLogger.logDebugTagged(
        TAG, "insertBlob",
        StringHelper.combine("cannot create blob store dir : ", blobDirName)
    );
  }

  /**
   * Reads and parses the db file. A read failure or an unparseable object returns a fresh
   * SessionBuffer. A missing or bad field keeps that field's default and parsing moves on, while a
   * bad trips entry stops the loop and keeps the records read before it.
   */
  private SessionBuffer loadDb() {
    File sdkDirectory = StorageUtil.getSdkDirectory(this.context);
    String fileName1 = "modefi/" + "tripClassifierDb";
    File file = new File(sdkDirectory, fileName1);

    if (!file.exists()) {
      // Creates the file with default contents; if this write fails, the read below fails and an
      // empty buffer is returned.
      this.writeDbFile("{\"version\": 1, \"lastGcTs\": -1, \"trips\": []}");
    }

    String contents = null;
    try (FileInputStream fis = new FileInputStream(file)) {
      contents = StorageUtil.readText(fis);
    } catch (IOException e) {
      GallevoLogger.logDebugTagged(
          TAG, "getDbFileContents",
          Strings.newBuilder("Exception occurred when reading the file: ")
              .append(e.getMessage()).toString()
      );
      contents = null;
    }

    if (contents == null) {
      return new SessionBuffer();
    }

    SessionBuffer buffer = new SessionBuffer();

    // parsing starts here
    JSONObject json;
    try {
      json = new JSONObject(contents);
    } catch (JSONException e) {
      GallevoLogger.logDebugTagged(
          "MdfTripClassificationDataStoreContent", "fromJsonString",
          Strings.newBuilder("error parsing db json").append(e.getLocalizedMessage())
              .toString()
      );
      return buffer;
    }

    try {
      buffer.state = json.getInt("version");
    } catch (JSONException e) {
      GallevoLogger.logDebugTagged(
          "MdfTripClassificationDataStoreContent", "fromJsonString",
          Log.getStackTraceString(e)
      );
    }

    try {
      buffer.timestamp = json.getLong("lastGcTs");
    } catch (JSONException e) {
      GallevoLogger.logDebugTagged(
          "MdfTripClassificationDataStoreContent", "fromJsonString",
          Log.getStackTraceString(e)
      );
    }

    try {
      JSONArray trips = json.getJSONArray("trips");

      for (int i = 0; i < trips.length(); ++i) {
        JSONObject trip = trips.getJSONObject(i);
        buffer.items.add(TripRecord.fromJson(trip));
      }
    } catch (JSONException e) {
      GallevoLogger.logDebugTagged(
          "MdfTripClassificationDataStoreContent", "fromJsonString",
          Log.getStackTraceString(e)
      );
    }

    return buffer;
  }
}
