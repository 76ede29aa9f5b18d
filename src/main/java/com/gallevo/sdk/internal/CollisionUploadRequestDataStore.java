/*
 * Stores collision upload requests in the SQLite table CollisionUploadRequest, one row per trip
 * timestamp and data type, each with an upload watermark. createTable must run before the other
 * calls. insertRequest adds a row, updateUploadWatermark and getUploadWatermark change and read
 * its watermark, getAllRequests lists rows with an optional trip time range, and deleteRequest
 * removes one. Each read and write method first checks that the database is open; otherwise it
 * does nothing, or returns -1 or an empty list. Cursors are closed on both the normal path and the
 * exception path.
 */
package com.gallevo.sdk.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;

public final class CollisionUploadRequestDataStore {
   /**
    * Composite primary key: one trip timestamp can hold one row per data type.
    */
   private final String createTableSql = "CREATE TABLE CollisionUploadRequest (tripTimestamp INTEGER, dataType TEXT, uploadWatermark INTEGER, PRIMARY KEY (tripTimestamp, dataType))";
   private final String dataTypeColumn = "dataType";
   private final SQLiteDatabase database;
   private final String primaryKeyWhereClause = "tripTimestamp = ? AND dataType = ?";
   private final String tableName = "CollisionUploadRequest";
   private final String tripTimestampColumn = "tripTimestamp";
   private final String uploadWatermarkColumn = "uploadWatermark";

   public CollisionUploadRequestDataStore(SQLiteDatabase db) {
      Intrinsics.checkNotNullParameter(db, "db");
      this.database = db;
   }

   /**
    * Stores the data type by its enum name, which getAllRequests turns back into a constant with
    * DataType.valueOf.
    */
   private ContentValues toContentValues(long tripTimestamp, DataType zdrDataType, long uploadWatermark) {
      ContentValues values = new ContentValues();
      values.put(this.tripTimestampColumn, tripTimestamp);
      values.put(this.dataTypeColumn, zdrDataType.name());
      values.put(this.uploadWatermarkColumn, uploadWatermark);
      return values;
   }

   public final long getUploadWatermark(long tripTimestamp, DataType zdrDataType) {
      Intrinsics.checkNotNullParameter(zdrDataType, "zdrDataType");
      // Returns -1 for a closed database, a null cursor or no matching row, so callers cannot tell
      // these cases apart.
      if (!this.database.isOpen()) {
    	  GallevoLogger.logDebugTagged("CollisionUploadRequestDataStore", "getUploadWatermark", "Db is closed, returning -1 as upload watermark", new Object[0]);
         return -1L;
      } else {
         Cursor cursor = this.database.query(this.tableName, new String[] {this.uploadWatermarkColumn}, this.primaryKeyWhereClause, new String[] {String.valueOf(tripTimestamp), zdrDataType.name()}, null, null, null);
         if (cursor != null) {
            long uploadWatermark;
            try {
               if (!cursor.moveToFirst()) {
                  uploadWatermark = -1L;
               } else {
                  // CursorUtil.getColumnIndexOrThrow fails if the column is absent; the catch
                  // below still closes the cursor.
                  uploadWatermark = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, this.uploadWatermarkColumn));
               }
            } catch (Throwable e) {
               try {
                  throw e;
               } finally {
                  // Closes the cursor and rethrows the original error, adding any close failure to
                  // it as suppressed.
                  CloseableKt.closeFinally(cursor, e);
               }
            }

            CloseableKt.closeFinally(cursor, null);
            return uploadWatermark;
         } else {
            return -1;
         }
      }
   }

   /**
    * Default-argument bridge: it ignores its range, mask and marker and passes a null range, so
    * every row is returned.
    */
   public static List getAllRequests$default(CollisionUploadRequestDataStore dataStore, kotlin.ranges.LongRange range, int mask, Object marker) {
      return dataStore.getAllRequests((kotlin.ranges.LongRange) null);
   }

   public final void updateUploadWatermark(long tripTimestamp, DataType dataType, long uploadWatermark) {
      Intrinsics.checkNotNullParameter(dataType, "dataType");
      if (this.database.isOpen()) {
         // Changes an existing row only; when no row has this key nothing is written, so
         // insertRequest must have run first.
         this.database.update(this.tableName, this.toContentValues(tripTimestamp, dataType, uploadWatermark), this.primaryKeyWhereClause, new String[] {String.valueOf(tripTimestamp), dataType.name()});
      }
   }

   public final List<CollisionUploadRequest> getAllRequests(kotlin.ranges.LongRange range) {
      if (!this.database.isOpen()) {
    	  GallevoLogger.logDebugTagged("CollisionUploadRequestDataStore", "getAllRequests", "Db is closed, returning empty collision requests", new Object[0]);
         List<CollisionUploadRequest> emptyList = Collections.emptyList();
         Intrinsics.checkNotNullExpressionValue(emptyList, "emptyList()");
         return emptyList;
      } else {
         List<CollisionUploadRequest> requestList = new ArrayList<>();
         String selection;
         if (range == null) {
            selection = null;
         } else {
            // BETWEEN includes both ends: a range of 100..200 selects trips at 100 and at 200.
            selection = Intrinsics.stringPlus(this.tripTimestampColumn, " BETWEEN ? AND ?");
         }

         String[] selectionArgs;
         if (range == null) {
            selectionArgs = null;
         } else {
            selectionArgs = new String[] {String.valueOf(range.getFirst()), String.valueOf(range.getLast())};
         }

         // With a null range, both selection and selectionArgs are null, so every row is read.
         Cursor cursor = this.database.query(this.tableName, null, selection, selectionArgs, null, null, null,
        		 null);

         try {
            if (cursor.moveToFirst()) {
               do {
                  long tripTimestamp = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, this.tripTimestampColumn));
                  String dataType = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, this.dataTypeColumn));
                  long uploadWatermark = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, this.uploadWatermarkColumn));
                  Intrinsics.checkNotNullExpressionValue(dataType, "dataType");
                  // A stored name with no matching DataType constant makes valueOf throw; the
                  // cursor is then closed and the error rethrown.
                  requestList.add(new CollisionUploadRequest(tripTimestamp, DataType.valueOf(dataType), uploadWatermark));
               } while(cursor.moveToNext());
            }
         } catch (Throwable e) {
            try {
               throw e;
            } finally {
               CloseableKt.closeFinally(cursor, e);
            }
         }

         CloseableKt.closeFinally(cursor, null);
         return requestList;
      }
   }

   /**
    * Precondition: the table must not exist yet. The statement has no IF NOT EXISTS clause, so
    * execSQL throws on a second call.
    */
   public final void createTable()
  {
      this.database.execSQL(this.createTableSql);
   }

   public final void deleteRequest(long tripTimestamp, DataType type) {
      Intrinsics.checkNotNullParameter(type, "type");
      if (this.database.isOpen()) {
         // delete returns the number of rows removed; 0 means no row matched, and that case is
         // only logged.
         if (this.database.delete(this.tableName, this.tripTimestampColumn + "=? AND " + this.dataTypeColumn + "=?", new String[] {String.valueOf(tripTimestamp), type.name()}) == 0) {
            GallevoLogger.logDebugTagged("CollisionUploadRequestDataStore", "deleteRequest", "Failed deleting collision request: " + tripTimestamp + ", " + type, new Object[0]);
         }
      }
   }

   public final void insertRequest(CollisionUploadRequest request) {
      Intrinsics.checkNotNullParameter(request, "request");
      if (this.database.isOpen()) {
         // Conflict algorithm 2 is SQLiteDatabase.CONFLICT_ABORT, so a duplicate (tripTimestamp,
         // dataType) key aborts the insert instead of replacing the row.
         this.database.insertWithOnConflict(this.tableName, null, this.toContentValues(request.getTripTimestamp(), request.getDataType(), request.getUploadWatermark()), 2);
      }
   }
}
