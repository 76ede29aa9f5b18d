/*
 * Caches one byte payload per grid cell. Each cell's row sits in a SQLite table named by the
 * subclass, keyed by the cell's integer lat/lon pair and holding fetch and visit timestamps, while
 * the payload is stored in a file named from a subclass prefix and the two cell numbers. findPoint
 * reads the row and then the file. touchPoint returns a cell only while its fetch time is inside
 * the 60-day retention window. savePoint prunes expired and least-recently-visited rows, writes
 * the file, then upserts the row. Subclasses supply the table name, the file prefix and the Grid
 * instance to fill.
 */
package com.gallevo.sdk.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class BaseGridDataStore {
  protected SQLiteDatabase database;
  protected Context context;

  public BaseGridDataStore(Context context, SQLiteDatabase database) {
    this.context = context;
    this.database = database;
  }

  /**
   * Drops the table and rebuilds it with createTable, so every stored row is gone afterwards.
   */
  public final void reset() {
    SQLiteUtils.dropTable(database, getTableName());
    createTable();
  }

  /**
   * The composite primary key on (lat, lon) is what lets savePoint's CONFLICT_REPLACE overwrite an
   * existing cell. The plain CREATE TABLE has no IF NOT EXISTS, so it is meant to run on a
   * database that does not have the table yet, as reset arranges.
   */
  public final void createTable() {
    database.execSQL(
        "CREATE TABLE " +
            getTableName() + "(" +
            Columns.COLUMN_GRID_LAT + " INTEGER, " +
            Columns.COLUMN_GRID_LON + " INTEGER, " +
            Columns.COLUMN_FETCH_TIMESTAMP + " INTEGER, " +
            Columns.COLUMN_VISIT_TIMESTAMP + " INTEGER, " +
            "PRIMARY KEY (" +
            Columns.COLUMN_GRID_LAT +
            ", " +
            Columns.COLUMN_GRID_LON +
            "))"
    );
  }

  /**
   * Uses only the first row the cursor yields and returns null when there is none. The visit
   * timestamp is not read back. If the payload file is missing or unreadable, the whole lookup
   * returns null even though the row exists.
   */
  private Grid instantiatePoint(Cursor cursor) {
    if (cursor.getCount() == 0 || !cursor.moveToNext()) {
      return null;
    }
    long latCell = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, Columns.COLUMN_GRID_LAT));
    long lonCell = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, Columns.COLUMN_GRID_LON));
    Grid point = createPoint(latCell, lonCell);
    point.fetchTime =
      cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, Columns.COLUMN_FETCH_TIMESTAMP));
    String filename = blobFileName(point, getBlobPrefix());

    try (FileInputStream inputStream = new FileInputStream(new File(getBlobDirectory(), filename))) {
      point.blob = StorageUtil.readBytes(inputStream);
    } catch (IOException e) {
      GallevoLogger.logDebugTagged(
        "BaseGridDataStore",
        "instantiatePoint",
        "Failed reading the blob file: " + e.getMessage());
      return null;
    }

    return point;
  }

  /**
   * The order must match the "lat = ? AND lon = ?" selections in findPoint and touchPoint. For
   * example, cell (12, -7) gives {"12", "-7"}.
   */
  private static String[] keyArgs(Grid point) {
    return new String[] { String.valueOf(point.latCell), String.valueOf(point.lonCell) };
  }

  private Grid findPoint(Grid point) {
    Grid resultPoint;
    String[] keyArgs = keyArgs(point);
    try (Cursor cursor =
        database.query(
            getTableName(),
            null,
            Columns.COLUMN_GRID_LAT + " = ? AND " + Columns.COLUMN_GRID_LON + " = ?",
            keyArgs,
            null,
            null,
            null
        )) {
      if (cursor == null) {
        return null;
      }
      resultPoint = instantiatePoint(cursor);
    }
    return resultPoint;
  }

  /**
   * A stored cell gets a fresh fetch time and is re-saved, which rewrites its file and runs
   * savePoint's pruning. For a missing cell the placeholder's fetch time is now − 59 days, while
   * touchPoint rejects anything older than now − 60 days, so the default blob is served for one
   * more day.
   */
  public final void refreshPoint(Grid refreshed) {
    Grid stored = findPoint(refreshed);
    if (stored == null) {
      // When the point is not available, we create a dummy grid with 59 days older timestamp and insert it.
      long fiftyNineDaysInMillis = retentionMillis - TimeUnit.DAYS.toMillis(1);
      long fiftyNineDays = TimeSource.now() - (fiftyNineDaysInMillis);
      Grid point = createPoint(refreshed.latCell, refreshed.lonCell);
      point.fetchTime = fiftyNineDays;
      point.blob = refreshed.getDefaultBlob();
      boolean successful = savePoint(point);
      if (!successful) {
        GallevoLogger.logDebugTagged(
          "BaseGridDataStore",
          "maybeSaveGridWithDefaultBlob",
          "Error saving dummy blob for grid");
      }
    } else {
      stored.fetchTime = TimeSource.now();
      // The savePoint result is not checked on this path.
      savePoint(stored);
    }
  }

  public final Grid touchPoint(Grid refreshed) {
    Grid point = findPoint(refreshed);
    if (point == null) {
      return null;
    }
    // The comparison is strict. A point fetched exactly retentionMillis ago is still returned.
    if (point.fetchTime < TimeSource.now() - retentionMillis) {
      return null;
    }
    // Store the visit timestamp; cells not visited recently are evicted first in savePoint.
    ContentValues values = new ContentValues();
    values.put(Columns.COLUMN_VISIT_TIMESTAMP, point.createTime);
    String[] keyArgs = keyArgs(refreshed);
    database.update(
        getTableName(),
        values,
        Columns.COLUMN_GRID_LAT +
          " = ? AND " +
          Columns.COLUMN_GRID_LON +
          " = ?",
        keyArgs
    );
    return point;
  }

  public File getBlobDirectory() {
    return StorageUtil.getSdkDirectory(context);
  }

  public final boolean savePoint(Grid point) {
    // Expired rows and their files are removed before the recency pruning and before the new point
    // is written.
    int totalDeletedPoints = deletePoints(Columns.COLUMN_FETCH_TIMESTAMP + " < ?", String.valueOf(TimeSource.now() - retentionMillis));

    // Retain only the most recently visited cells.
    int validCount = 6;
    try (Cursor cursor =
           database.query(
             getTableName(),
             new String[] { Columns.COLUMN_VISIT_TIMESTAMP },
             "",
             null,
             null,
             null,
             "lastVisitTimestamp DESC",
             String.valueOf(validCount))) {
      if (cursor != null && cursor.getCount() == validCount) {
        if (cursor.moveToLast()) {
          long oldestUsedTimestamp = cursor.getLong(0);
          int deletedCount = deletePoints(
            Columns.COLUMN_VISIT_TIMESTAMP + " < ?",
            new String[] { String.valueOf(oldestUsedTimestamp) });
          totalDeletedPoints += deletedCount;
        }
      }
    }

    GallevoLogger.logDebugTagged("BaseGridDataStore", "insert", "Removed %d points", totalDeletedPoints);

    GallevoLogger.logDebugTagged("BaseGridDataStore", "insert", "Saving point with lastVisitTimestamp:%d", point.createTime);
    // The file is written before the row. A failed write returns false without inserting, but the
    // pruning above has already happened.
    String filename = blobFileName(point, getBlobPrefix());
    try {
      // writeBytes declares no checked exception; this keeps the IOException handler valid.
      if (false) {
        throw (IOException) null;
      }
      StorageUtil.writeBytes(new File(getBlobDirectory(), filename), point.blob);
    } catch (IOException e) {
      return false;
    }

    ContentValues values = new ContentValues();
    values.put(Columns.COLUMN_GRID_LAT, point.latCell);
    values.put(Columns.COLUMN_GRID_LON, point.lonCell);
    values.put(Columns.COLUMN_FETCH_TIMESTAMP, point.fetchTime);
    values.put(Columns.COLUMN_VISIT_TIMESTAMP, point.createTime);

    // On a (lat, lon) conflict, REPLACE deletes the old row and inserts this one, refreshing both
    // timestamps.
    database.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    return true;
  }

  /**
   * First queries the matching cells so their payload files can be deleted by name. It then
   * deletes the rows with the same selection and arguments and returns that row count.
   * context.deleteFile resolves names in the app's private files directory.
   */
  public final int deletePoints(String selection, String... args) {
    try (Cursor cursor =
            database.query(
                    getTableName(),
                    new String[] {Columns.COLUMN_GRID_LAT, Columns.COLUMN_GRID_LON},
                    selection,
                    args,
                    null,
                    null,
                    null
            )) {
      if (cursor == null) {
        return 0;
      }

      while (cursor.moveToNext()) {
        long latCell = cursor.getLong(0);
        long lonCell = cursor.getLong(1);
        Grid gridBlobInfo = createPoint(latCell, lonCell);
        // Only the cell numbers feed blobFileName, so the other fields are just set to empty
        // values.
        gridBlobInfo.blob = null;
        gridBlobInfo.fetchTime = 0;
        context.deleteFile(blobFileName(gridBlobInfo, getBlobPrefix()));
      }
    }

    return database.delete(getTableName(), selection, args);
  }

  /**
   * For example, prefix "p_" and cell (12, -7) give "p_12_-7.json".
   */
  public static String blobFileName(Grid gridBlobInfo, String prefix) {
    return new StringBuilder().append(prefix).append(gridBlobInfo.latCell).append('_').append(gridBlobInfo.lonCell).append(".json").toString();
  }

  public abstract Grid createPoint(long latCell, long lonCell);

  public abstract String getTableName();

  public abstract String getBlobPrefix();

  /**
   * 60 days is 5,184,000,000 ms. It sets the expiry cut-off in savePoint and touchPoint and the
   * placeholder age in refreshPoint.
   */
  static final long retentionMillis = TimeUnit.DAYS.toMillis(60L);

  /**
   * These names must stay in step with the literal "lastVisitTimestamp" used in savePoint's ORDER
   * BY.
   */
  private static class Columns {
    private static final String COLUMN_GRID_LAT = "gridLat";

    private static final String COLUMN_GRID_LON = "gridLong";

    private static final String COLUMN_FETCH_TIMESTAMP = "fetchTimestamp";

    private static final String COLUMN_VISIT_TIMESTAMP = "lastVisitTimestamp";
  }
}
