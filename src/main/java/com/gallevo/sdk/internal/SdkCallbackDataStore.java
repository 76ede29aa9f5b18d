/*
 * Persists CallbackEvent records in one SQLite table keyed by trip timestamp plus type name, with
 * the event data stored as text. createTable must run once before the other methods can use the
 * table. saveCallback inserts or replaces by key, deleteCallback removes one key, and
 * loadCallbacks reads every row back in ascending timestamp order. Each of these three first
 * checks that the database is open, and when it is not it does nothing or returns an empty list.
 */
package com.gallevo.sdk.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;

import java.util.ArrayList;
import java.util.List;
import kotlin.io.CloseableKt;

public final class SdkCallbackDataStore {
    private final SQLiteDatabase database;
    private final String tableName = "SdkCallback";
    private final String timestampColumn = "tripTimestamp";
    private final String typeColumn = "type";
    private final String dataColumn = "data";
    /**
     * The composite primary key allows one row per timestamp and type pair, so saving the same
     * pair again replaces that row.
     */
    private final String createTableSql =
            "CREATE TABLE " + tableName + " (" +
                    timestampColumn + " INTEGER, " +
                    typeColumn + " TEXT, " +
                    dataColumn + " TEXT, " +
                    "PRIMARY KEY (" + timestampColumn + ", " + typeColumn + ")" +
                    ")";
    private final String selectAllSql =
            "SELECT * FROM " + tableName + " ORDER BY " + timestampColumn + " ASC";

    public SdkCallbackDataStore(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        database = db;
    }

    /**
     * A plain CREATE TABLE, so calling it when the table already exists throws an SQLException.
     */
    public final void createTable() {
        database.execSQL(createTableSql);
    }

    public final void saveCallback(CallbackEvent callback) {
        if (!database.isOpen()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(timestampColumn, callback.getTimestamp());
        // The enum name is what gets stored, so renaming a CallbackEventType constant makes older rows
        // fail to load.
        values.put(typeColumn, callback.getType().name());
        values.put(dataColumn, callback.getData());
        log("saveCallback",
                "Saving callback with tripTimestamp: " + callback.getTimestamp() +
                        ", type: " + callback.getType().name()
        );
        // CONFLICT_REPLACE overwrites any row with the same key; a failed insert returns -1, which
        // is only logged, not thrown.
        if (database.insertWithOnConflict(
                tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE
        ) == -1L) {
            log("saveCallback", "Failed saving callback");
        }
    }

    public final void deleteCallback(long tripTimestamp, CallbackEventType type) {
        // A null type returns early instead of deleting anything.
        if (!database.isOpen() || type == null) {
            return;
        }
        log("deleteCallback", "deleting callback with tripTimestamp: " + tripTimestamp + ", type: " + type);
        // DELETE FROM {tableName} WHERE {timestampColumn}=? AND {typeColumn}=?
        String query = timestampColumn + "=? AND " + typeColumn + "=?";
        // Both values are bound as strings, and since they form the key, at most one row can
        // match.
        int affectedRows = database.delete(tableName, query, new String[]{
                String.valueOf(tripTimestamp),
                type.name()
        });
        // Zero rows means no row had this key; it is logged but not reported to the caller.
        if (affectedRows == 0) {
            log("deleteCallback", "Failed deleting callback");
        }
    }

    private void log(String method, String message) {
        GallevoLogger.logDebugTagged("SdkCallbackDataStore", method, message);
    }

    public final List<CallbackEvent> loadCallbacks() {
        if (!database.isOpen()) {
            // The shared immutable empty list, so callers cannot add to it.
            return EmptyList.INSTANCE;
        }
        Cursor cursor = database.rawQuery(selectAllSql, null);
        ArrayList<CallbackEvent> callbacks;
        try {
            callbacks = new ArrayList<>();
            while (cursor.moveToNext()) {
                long tripTimestamp =
                        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, timestampColumn));
                String callbackType =
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, typeColumn));
                String data =
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, dataColumn));
                // Throws if a stored data or type column is null, which also aborts the whole
                // load.
                Intrinsics.checkNotNullExpressionValue(data, "data");
                Intrinsics.checkNotNullExpressionValue(callbackType, "callbackType");
                // valueOf throws on a stored type name that CallbackEventType does not have, which
                // aborts the whole load.
                callbacks.add(
                        new CallbackEvent(tripTimestamp, data, CallbackEventType.valueOf(callbackType))
                );
            }
        } catch (Throwable e) {
            // Closes the cursor while passing the failure along and then rethrows it, so a failed
            // load never leaves the cursor open.
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(cursor, e);
            }
        }
        // Closes the cursor on the normal path.
        CloseableKt.closeFinally(cursor, null);
        return callbacks;
    }
}
