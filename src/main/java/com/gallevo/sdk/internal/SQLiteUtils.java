package com.gallevo.sdk.internal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SQLiteUtils {

    public static void dropTable(
            final SQLiteDatabase db, final String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    public static void addColumnIfNotExists(
        final SQLiteDatabase db, final String tableName,
        final String columnName, final String columnType) {
      // On a closed database it logs and returns, without changing the schema and without
      // throwing.
      if (!db.isOpen()) {
        String message = "DB is not open. Cannot execute addColumnIfNotExists for "
            + tableName + "," + columnName;
        String TAG = "SQLiteUtility";
        String METHOD = "addColumnIfNotExists";
        new IllegalStateException(message);
        GallevoLogger.logDebugTagged(TAG, METHOD, message);
        return;
      }
      if (!columnExists(db, tableName, columnName)) {
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " +
                columnName + " " + columnType + ";");
      }
    }

    /**
     * For example, O'Brien becomes 'O''Brien' before it is passed on as the SQL default.
     */
    public static void addColumnWithQuotedDefault(
        final SQLiteDatabase db, final String tableName,
        final String columnName, final String columnType,
        final String defaultValue) {
      // Single quotes are doubled so the value stays one SQL string literal.
      addColumnWithDefault(db, tableName, columnName, columnType,
          text.Strings.concat("'",
              defaultValue == null ? null : defaultValue.replace("'", "''"), "'"));
    }

    public static void addColumnWithDefault(
        final SQLiteDatabase db, final String tableName,
        final String columnName, final String columnType,
        final String defaultValue) {

      // The check must come before the add; afterwards it would see the column that was just
      // added.
      final boolean existed = columnExists(db, tableName, columnName);
      addColumnIfNotExists(db, tableName, columnName, columnType);
      // This UPDATE has no WHERE clause and runs only when the column was just added, so every
      // row is set to defaultValue once and stored values are kept on later calls.
      if (!existed) {
        db.execSQL("UPDATE " + tableName + " SET " + columnName + " = " + defaultValue);
      }
    }

    public static boolean columnExists(
        final SQLiteDatabase db, final String tableName,
        final String columnName) {
      Cursor c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
      try {
        c.moveToFirst();
        while (!c.isAfterLast()) {
          if (columnName.equals(c.getString(1))) {
            return true;
          }
          c.moveToNext();
        }
        return false;
      } finally {
        // The finally block closes the cursor on both the found and the not-found returns.
        c.close();
      }
    }
}
