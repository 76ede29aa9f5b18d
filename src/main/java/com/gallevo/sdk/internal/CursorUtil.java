package com.gallevo.sdk.internal;

import android.database.Cursor;
import android.os.Looper;

public final class CursorUtil {

  /**
   * Returns the index of the given column in the cursor. Throws {@link
   * IndexOutOfBoundsException} if the cursor has no such column.
   */
  public static int getColumnIndexOrThrow(Cursor cursor, String columnName) {
    // getColumnIndex returns -1 for a missing column, and that is turned into an exception here.
    int index = cursor.getColumnIndex(columnName);
    if (index < 0) {
      throw new IndexOutOfBoundsException("Column \"" + columnName + "\" does not exist.");
    }
    return index;
  }

  /** True on the SDK looper or on the SDK executor thread. */
  public static boolean isOnSdkThread() {
    // The executor thread is recognised only by its name prefix, so renaming that thread breaks
    // this check.
    return Looper.myLooper() == ThreadHandlers.getLooper()
        || Thread.currentThread().getName().startsWith("ZDExecService1");
  }
}
