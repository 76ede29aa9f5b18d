/*
 * Adapts the generic grid store to stop-sign data: it supplies a grid factory that tags each grid
 * with a fixed driver id, a blob name prefix and a table name.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class StopSignStorage extends BaseGridDataStore {

    private final String driverId;
    public StopSignStorage(Context context, SQLiteDatabase database, String driverId) {
        super(context, database);
        // These null checks run after super(), so the base constructor receives the arguments
        // before they are checked.
        kotlinsupport.KotlinIntrinsics.checkNotNullParameter(context, "context");
        kotlinsupport.KotlinIntrinsics.checkNotNullParameter(database, "database");
        kotlinsupport.KotlinIntrinsics.checkNotNullParameter(driverId, "driverId");
        this.driverId = driverId;
    }

    @Override
    public Grid createPoint(long lat, long lng) {
        // Every grid created here carries the driver id fixed at construction.
        return new StopSignsGrid(lat, lng, this.driverId);
    }

    @Override
    public String getBlobPrefix() {
        return "gallevo_stop_sign_";
    }

    @Override
    public String getTableName() {
        return "stop_sign";
    }
}
