package com.gallevo.sdk.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Grid store kept in the table "grids". Its blobs are files in the app files directory named with
 * the "gallevo_transit_" prefix.
 */
public final class TransitGridStorage extends BaseGridDataStore {

   public static final int VERSION;

   static {
      VERSION = 0;
   }

   @Override
   public final Grid createPoint(long first, long second) {
      // Both longs are passed through in the same order.
      return new RailwayTransitRequest(first, second);
   }

   @Override
   public final File getBlobDirectory() {
      Context context = this.context;
      File filesDir = context.getFilesDir();
      return filesDir;
   }

   @Override
   public final String getBlobPrefix() {
      return "gallevo_transit_";
   }

   @Override
   public final String getTableName() {
      return "grids";
   }

   public TransitGridStorage(Context context, SQLiteDatabase db) {
      super(context, db);
   }
}
