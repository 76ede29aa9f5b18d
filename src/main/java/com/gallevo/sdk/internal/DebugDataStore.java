/*
 * Keeps debug entries in a SQLite table named debugData, one row per item holding its type, insert
 * time, and key and value JSON as text. Saving inserts a row stamped with the current time and
 * then trims; reading loads every row oldest first and parses each back into an item. An in-memory
 * row count decides when trimming runs: pruneOversized seeds it from the table, and each insert
 * and delete adjusts it. createTable must have run before any other call touches the table.
 */
package com.gallevo.sdk.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** A data store for debug data. */
public final class DebugDataStore {
  private static final String CREATE_TABLE_SQL =
    "CREATE TABLE debugData (type TEXT, timestamp INTEGER, key TEXT, value TEXT)";
  private static final String SELECT_ALL_SQL =
    "SELECT type, key, value, timestamp FROM debugData ORDER BY timestamp ASC";
  private static final String SELECT_OVERSIZED_SQL =
    "SELECT type, timestamp, length(value) AS value_length FROM debugData WHERE length(value) > 900000 ORDER BY timestamp ASC";
  /**
   * Trimming starts once the count reaches 400 rows, twice this value, and then cuts back to about
   * this many of the newest rows.
   */
  private static final int MAX_PERSISTED_ITEMS_FOR_SYNC = 200;
  private static final int MAX_PERSISTED_ITEMS = 2 * MAX_PERSISTED_ITEMS_FOR_SYNC;

  private final SQLiteDatabase database;
  /**
   * Row tally read from the table only in pruneOversized. It starts at 0, so until that runs it
   * counts only rows inserted and deleted through this instance.
   */
  int count;

  public DebugDataStore(final SQLiteDatabase database) {
    this.database = database;
  }

  /**
   * Walks the cursor from its first row and turns each row into an item with the parsed key and
   * value JSON and the stored timestamp. A null cursor gives an empty list. A row whose key or
   * value is not valid JSON is logged and skipped. A blob too big for the cursor ends the walk,
   * and the items read before it are still returned.
   */
  private List<DebugDataItem> readItems(final Cursor cursor) {
    List<DebugDataItem> items = new ArrayList<>(0);
    try {
      if (cursor != null) {
        items = new ArrayList<>(cursor.getCount());
        for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
          final String key = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "key"));
          final String value = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "value"));
          final String type = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "type"));
          final long timestamp =
            cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "timestamp"));

          final DebugDataItem item;
          try {
            item = new DebugDataItem(type, new JSONObject(key), new JSONObject(value), timestamp);
          } catch (JSONException jsonException) {
            GallevoLogger.logDebugTagged(
              "DebugDataStore",
              "getItemsFromCursor",
              "Unable to parse entry from debug database: %s",
              jsonException.getMessage());
            continue;
          }
          items.add(item);
        }
      }
    } catch (SQLiteBlobTooBigException e) {
      GallevoLogger.logDebugWithThrowable(
        "DebugDataStore", "getItemsFromCursor", e, "Unable to read entry from debug data store");
    }
    return items;
  }

  /**
   * Resets count from SELECT COUNT(*), or to 0 if rawQuery returns null. It then logs the type,
   * timestamp and value length of each row whose value is longer than 900000, deletes those rows,
   * subtracts the deleted number from count and trims to the limit.
   */
  public final void pruneOversized() {
    var cursor = database.rawQuery("SELECT COUNT(*) FROM debugData", null);
    int initialCount = 0;
    if (cursor != null) {
      cursor.moveToFirst();
      initialCount = cursor.getInt(0);
      cursor.close();
    }
    this.count = initialCount;

    int deletedCount = 0;
    try (Cursor valueSizeCursor = database.rawQuery(SELECT_OVERSIZED_SQL, null)) {
      boolean hasItem = valueSizeCursor.moveToFirst();
      int count = valueSizeCursor.getCount();
      if (count != 0) {
        GallevoLogger.logDebugTagged(
            "DebugDataStore",
            "logAndDeleteBigValueEntries",
            count + " entries with big value JSON found, deleting them.");
      }

      String typeKey = "type";
      String timestampKey = "timestamp";
      String valueLengthKey = "value_length";
      String logFormat = "%s=%s, %s=%d, %s=%d";
      String logTag = "DebugDataStore";
      String logMethod = "logAndDeleteBigValueEntries";

      while (hasItem) {
        GallevoLogger.logDebugTagged(
            logTag,
            logMethod,
            logFormat,
            typeKey,
            (valueSizeCursor.getString(CursorUtil.getColumnIndexOrThrow(valueSizeCursor, typeKey))),
            (timestampKey + "").toString(),
            (valueSizeCursor.getLong(CursorUtil.getColumnIndexOrThrow(valueSizeCursor, timestampKey))),
            (valueLengthKey + "").toString(),
            (valueSizeCursor.getInt(CursorUtil.getColumnIndexOrThrow(valueSizeCursor, valueLengthKey))));
        hasItem = valueSizeCursor.moveToNext();
      }
    }
    // Uses the same condition as the query, so the rows just logged are the ones removed.
    deletedCount = this.database.delete("debugData", "length(value) > 900000", null);
    this.count -= deletedCount;
    this.trimToLimit();
  }

  public final void deleteOlderThan(long timestamp) {
    // The bound is inclusive. Count stays in step by subtracting the number of rows the delete
    // reports.
    this.count -= this.database.delete("debugData", "timestamp <= " + timestamp, null);
  }

  public final void deleteBetween(long timestamp, long endTimestamp) {
    // Both bounds are inclusive, so 100 and 200 remove every row stamped from 100 through 200.
    this.count -= this.database.delete("debugData", "timestamp >= " + timestamp + " AND timestamp <= " + endTimestamp, null);
  }

  /**
   * Saves the given item, unless its value JSON is too big.
   */
  public final void save(DebugDataItem item) {
    // Don't save a debug data item whose value JSON is 900000 bytes or more.
    if (item.getValue().getBytes(StandardCharsets.UTF_8).length >= 900000) {
      GallevoLogger.logDebugTagged(
          "DebugDataStore",
          "save",
          "Value JSON of Item type " + item.getType() + " is too big, skipping save");
    } else {
      // The row gets TimeSource.now() rather than the item's own timestamp, which is -1 for items
      // built with the public constructor.
      long millis = TimeSource.now();
      ContentValues values = new ContentValues();
      values.put("type", item.getType());
      values.put("timestamp", millis);
      values.put("key", item.getKey());
      values.put("value", item.getValue());
      database.insert("debugData", null, values);
      count++;
      this.trimToLimit();
    }
  }

  /**
   * When count is 400 or more, loads all rows oldest first and deletes those stamped at or before
   * the 200th row's timestamp. With 400 rows of distinct timestamps, the oldest 200 go and 200
   * remain; rows sharing the 200th timestamp go with it. If fewer than 200 rows parse, nothing is
   * deleted and the check runs again on the next save.
   */
  private void trimToLimit() {
    if (count >= MAX_PERSISTED_ITEMS) {
      List<DebugDataItem> rows = this.loadAll();
      if (rows.size() >= MAX_PERSISTED_ITEMS_FOR_SYNC) {
        DebugDataItem item = rows.get(MAX_PERSISTED_ITEMS_FOR_SYNC - 1);
        this.deleteOlderThan(item.getTimestamp());
      }
    }
  }

  public final void createTable() {
    database.execSQL(CREATE_TABLE_SQL);
  }

  /**
   * The try block closes the cursor only after readItems has copied its rows into the list.
   */
  public final List<DebugDataItem> loadAll() {
    try (final Cursor cursor = database.rawQuery(SELECT_ALL_SQL, null)) {
      return readItems(cursor);
    }
  }

  /**
   * One entry: a type, key and value JSON objects, and a timestamp that stays -1 unless the entry
   * was read back from the table. getKey and getValue give the JSON text that save stores.
   */
  public static final class DebugDataItem {
    private String type;
    private JSONObject keyJson;
    private JSONObject valueJson;
    private long timestamp;

    public DebugDataItem(String type, JSONObject key, JSONObject value) {
      this(type, key, value, -1L);
    }

    private DebugDataItem(String type, JSONObject keyJson, JSONObject valueJson, long timestamp) {
      this.type = type;
      this.keyJson = keyJson;
      this.valueJson = valueJson;
      this.timestamp = timestamp;
    }

    public final JSONObject getKeyJson() {
      return keyJson;
    }

    public final String getKey() {
      return keyJson.toString();
    }

    public final long getTimestamp() {
      return timestamp;
    }

    public final String getType() {
      return type;
    }

    public final JSONObject getValueJson() {
      return valueJson;
    }

    public final String getValue() {
      return valueJson.toString();
    }
  }
}
