package com.gallevo.sdk.internal;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.DistractedDrivingPhoneState;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PhoneScreenTap;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripAdditionalInfo;
import com.gallevo.sdk.utilities.SdkBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's store of data points, one SQLite database per driver (files com.gallevo.sdk.db.*), one
 * table per data point class (DataTypeRegistry) holding each point's timestamp and record. Saves
 * are buffered and written together on commit; every read commits first. Live sensor points are
 * also sent as local broadcasts ("com.gallevo.sdk.<kind>", extra DATA_POINT_EXTRA_KEY) to the
 * drive processors, except while recorded data is being replayed.
 */
public class DataStore implements LocationSource {
  /** The database schema version. */
  public static final int version = 1;

  private static final String DATABASE_PREFIX = "com.gallevo.sdk.db.";
  /** A commit(false) writes the buffer only once it holds this many points. */
  private static final int MAX_PENDING = 500;

  public enum SortOrder {
    ASC,
    DESC
  }

  private static DataStore instance;

  private final Context context;
  private final String name;
  private final String driverId;
  private final SQLiteOpenHelper helper;
  private final List<DataPoint> pending = new ArrayList<>();
  private boolean replaying;
  private RecognizedActivity currentActivity;
  private SdkCallbackDataStore callbackDataStore;
  private DebugDataStore debugDataStore;
  private CollisionUploadRequestDataStore collisionUploadRequestDataStore;
  private TransitGridStorage transitGridStorage;
  private StopSignStorage stopSignStorage;

  private DataStore(Context context, String driverId) {
    this.context = context.getApplicationContext();
    this.driverId = driverId;
    this.name = getDatabaseName(driverId);
    this.helper =
        new SQLiteOpenHelper(this.context, name, null, version) {
          @Override
          public void onCreate(SQLiteDatabase db) {
            for (Class<? extends DataPoint> dataClass : DataTypeRegistry.getDataClasses()) {
              String table = tableName(dataClass);
              db.execSQL("CREATE TABLE " + table + " (timestamp INTEGER NOT NULL, record TEXT NOT NULL)");
              db.execSQL("CREATE INDEX " + table + "_timestamp ON " + table + " (timestamp)");
            }
            new SdkCallbackDataStore(db).createTable();
            new DebugDataStore(db).createTable();
            new CollisionUploadRequestDataStore(db).createTable();
            new TransitGridStorage(DataStore.this.context, db).createTable();
            new StopSignStorage(DataStore.this.context, db, DataStore.this.driverId).createTable();
          }

          @Override
          public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };
  }

  /** Opens the store of the driver and makes it the current one. */
  public static synchronized DataStore open(Context context, String driverId) {
    if (instance == null || !instance.name.equals(getDatabaseName(driverId))) {
      instance = forDriver(context, driverId);
    }
    return instance;
  }

  /** The store opened last, or null. */
  public static synchronized DataStore getInstance() {
    return instance;
  }

  /** Forgets the current store; close it first. */
  public static synchronized void release() {
    instance = null;
  }

  /** A store of the driver that is not made the current one (for example to clean it up). */
  public static DataStore forDriver(Context context, String driverId) {
    return new DataStore(context, driverId);
  }

  public static String getDatabaseName(String driverId) {
    return DATABASE_PREFIX + driverId;
  }

  public String getName() {
    return name;
  }

  private static String tableName(Class<?> dataClass) {
    return dataClass.getSimpleName();
  }

  private SQLiteDatabase db() {
    return helper.getWritableDatabase();
  }

  public synchronized void close() {
    commit(true);
    helper.close();
    // The per-type stores hold the closed handle: a late caller gets new ones on a reopened database.
    callbackDataStore = null;
    debugDataStore = null;
    collisionUploadRequestDataStore = null;
    transitGridStorage = null;
    stopSignStorage = null;
  }

  /** Buffers the point for the next commit and hands live sensor points to the processors. */
  public synchronized void save(DataPoint point) {
    pending.add(point);
    if (point instanceof RecognizedActivity) {
      currentActivity = (RecognizedActivity) point;
    }
    String action = broadcastAction(point);
    if (action != null) {
      broadcast(action, point);
    }
  }

  /** Saves a GPS point; only a live point (live true) goes on to the processors. */
  public synchronized void saveGps(GPS gps, boolean live) {
    pending.add(gps);
    if (live) {
      broadcast("com.gallevo.sdk.GPS", gps);
    }
  }

  /**
   * Saves a geofence breach's fix as a GPS point. The raw fix has no smoothed position or
   * estimated speed, so these are filled from the raw values.
   */
  public synchronized void saveBreachLocation(GPS gps, boolean live) {
    saveGps(new GPS.Builder(gps).setSmoothedLatitude(gps.latitude).setSmoothedLongitude(gps.longitude)
        .setEstimatedSpeed(gps.rawSpeed).build(), live);
  }

  private static String broadcastAction(DataPoint point) {
    Class<?> type = point.getClass();
    if (type == HighFreqGps.class) {
      return "com.gallevo.sdk.HighFreqGps";
    } else if (type == Motion.class) {
      return "com.gallevo.sdk.Motion";
    } else if (type == DistractedDrivingPhoneState.class) {
      return "com.gallevo.sdk.DistractedDrivingPhoneState";
    } else if (type == PhoneScreenTap.class) {
      return "com.gallevo.sdk.PhoneTap";
    }
    return null;
  }

  private void broadcast(String action, DataPoint point) {
    if (replaying) {
      return;
    }
    Intent intent = new Intent(action).putExtra("DATA_POINT_EXTRA_KEY", point);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /** While recorded points are replayed into the store they are not sent to the processors again. */
  public synchronized void setReplaying(boolean replaying) {
    this.replaying = replaying;
  }

  public synchronized RecognizedActivity getCurrentActivity() {
    return currentActivity;
  }

  public synchronized void setCurrentActivity(RecognizedActivity activity) {
    save(activity);
  }

  /** Writes the buffered points in one transaction; without force only once the buffer is full. */
  public synchronized void commit(boolean force) {
    if (pending.isEmpty() || (!force && pending.size() < MAX_PENDING)) {
      return;
    }
    SQLiteDatabase db = db();
    db.beginTransaction();
    try {
      for (DataPoint point : pending) {
        db.insert(tableName(point.getClass()), null, values(point));
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    pending.clear();
  }

  private static ContentValues values(DataPoint point) {
    ContentValues values = new ContentValues();
    values.put("timestamp", point.timestamp);
    values.put("record", point.toRecord());
    return values;
  }

  /** Replaces the stored points of the point's class and timestamp with it, or adds it. */
  public synchronized void update(DataPoint point) {
    commit(true);
    String table = tableName(point.getClass());
    String[] args = {String.valueOf(point.timestamp)};
    if (db().update(table, values(point), "timestamp = ?", args) == 0) {
      db().insert(table, null, values(point));
    }
  }

  /** Points of the class with from <= timestamp <= to, oldest first; limit -1 = all. */
  public <T extends DataPoint> ArrayList<T> query(Class<T> type, long from, long to, int limit) {
    return query(type, from, to, limit, SortOrder.ASC);
  }

  public synchronized <T extends DataPoint> ArrayList<T> query(
      Class<T> type, long from, long to, int limit, SortOrder order) {
    commit(true);
    ArrayList<T> points = new ArrayList<>();
    if (limit == 0) {
      return points;
    }
    try (Cursor cursor =
        db().query(
            tableName(type),
            new String[] {"record"},
            "timestamp >= ? AND timestamp <= ?",
            new String[] {String.valueOf(from), String.valueOf(to)},
            null,
            null,
            "timestamp " + order.name() + ", rowid " + order.name(),
            limit < 0 ? null : String.valueOf(limit))) {
      while (cursor.moveToNext()) {
        points.add(SdkBase.fromRecord(type, cursor.getString(0)));
      }
    }
    return points;
  }

  /** The point of the class stored at the timestamp, or null. */
  public <T extends DataPoint> T find(Class<T> type, long timestamp) {
    List<T> points = query(type, timestamp, timestamp, 1);
    return points.isEmpty() ? null : points.get(0);
  }

  /** Deletes at most limit (-1 = all) of the oldest points in the range; returns how many. */
  public synchronized long deleteDataPoints(Class<? extends DataPoint> type, long from, long to, int limit) {
    commit(true);
    String table = tableName(type);
    String range = "timestamp >= ? AND timestamp <= ?";
    String[] args = {String.valueOf(from), String.valueOf(to)};
    if (limit < 0) {
      return db().delete(table, range, args);
    }
    return db().delete(
        table,
        "rowid IN (SELECT rowid FROM " + table + " WHERE " + range + " ORDER BY timestamp LIMIT ?)",
        new String[] {args[0], args[1], String.valueOf(limit)});
  }

  /** Events in the range, oldest first; events of non-production detectors only if asked for. */
  public List<Event> getEvents(long from, long to, boolean includeNonProd) {
    List<Event> events = new ArrayList<>();
    for (Event event : query(Event.class, from, to, -1)) {
      if (includeNonProd || event.prod) {
        events.add(event);
      }
    }
    return events;
  }

  public List<Event> getEventsOfType(long from, long to, EventType type) {
    List<Event> events = new ArrayList<>();
    for (Event event : query(Event.class, from, to, -1)) {
      if (event.eventType == type) {
        events.add(event);
      }
    }
    return events;
  }

  public ArrayList<GPS> getGpsPoints(long from, long to) {
    return query(GPS.class, from, to, -1);
  }

  /** The newest trip in the range, or null. */
  public Trip getTrip(long from, long to) {
    List<Trip> trips = query(Trip.class, from, to, 1, SortOrder.DESC);
    return trips.isEmpty() ? null : trips.get(0);
  }

  /**
   * The trip classifier's detector info at a trip's start: saved there once the trip is
   * classified, or at its end when its features are only uploaded (not to be classified).
   */
  public List<DetectorInfo> findByTimestamp(long timestamp) {
    List<DetectorInfo> found = new ArrayList<>();
    for (DetectorInfo info : query(DetectorInfo.class, timestamp, timestamp, -1)) {
      if (cdetectorlibJNI.sc07df83().equals(info.detectorId)) {
        found.add(info);
      }
    }
    return found;
  }

  /** The driver/passenger features saved for the trip in the range, or null. */
  public String getDvpFeatures(long from, long to) {
    List<TripAdditionalInfo> infos = query(TripAdditionalInfo.class, from, to, 1);
    return infos.isEmpty() ? null : infos.get(0).tripFeaturesForDvp;
  }

  /** The newest snapshot, or a new one when none is stored. */
  public ClientSnapshot getClientSnapshot() {
    List<ClientSnapshot> snapshots = query(ClientSnapshot.class, Long.MIN_VALUE, Long.MAX_VALUE, 1, SortOrder.DESC);
    return snapshots.isEmpty() ? new ClientSnapshot() : snapshots.get(0);
  }

  public synchronized SdkCallbackDataStore getCallbackDataStore() {
    if (callbackDataStore == null) {
      callbackDataStore = new SdkCallbackDataStore(db());
    }
    return callbackDataStore;
  }

  public synchronized DebugDataStore getDebugDataStore() {
    if (debugDataStore == null) {
      debugDataStore = new DebugDataStore(db());
    }
    return debugDataStore;
  }

  public synchronized CollisionUploadRequestDataStore getCollisionUploadRequestDataStore() {
    if (collisionUploadRequestDataStore == null) {
      collisionUploadRequestDataStore = new CollisionUploadRequestDataStore(db());
    }
    return collisionUploadRequestDataStore;
  }

  /** The cache of railway transit grids. */
  public synchronized TransitGridStorage getSettings() {
    if (transitGridStorage == null) {
      transitGridStorage = new TransitGridStorage(context, db());
    }
    return transitGridStorage;
  }

  /** The cache of stop-sign grids. */
  public synchronized StopSignStorage getApiClient() {
    if (stopSignStorage == null) {
      stopSignStorage = new StopSignStorage(context, db(), driverId);
    }
    return stopSignStorage;
  }
}
