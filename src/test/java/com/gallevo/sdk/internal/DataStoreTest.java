/*
 * Tests DataStore opened for one driver id on the Robolectric application: a trip saved with its
 * GPS points and events and read back by time range, ordered and limited queries, and a GPS point
 * written to and read from a Parcel. Each test opens the store before it runs, then closes it and
 * calls DataStore.release after.
 */
package com.gallevo.sdk.internal;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.utilities.SdkBase;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The per-driver store keeps a trip with its points and events; points travel in Parcels. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
  private DataStore store;

  @Before
  public void open() {
    store = DataStore.open(RuntimeEnvironment.getApplication(), "driver000001");
  }

  @After
  public void close() {
    store.close();
    DataStore.release();
  }

  private static GPS gps(long timestamp, double latitude) {
    return new GPS.Builder().setTimestamp(timestamp).setLatitude(latitude).setLongitude(-122.4).setRawSpeed(12.5).build();
  }

  @Test
  public void tripIsSavedAndReadBackWithItsPointsAndEvents() {
    Trip trip = new Trip();
    trip.timestamp = 1000;
    trip.timestampEnd = 5000;
    trip.trackingId = "t-1";
    trip.tripTypeV2 = TripType.Drive;
    trip.distance = 1234.5;
    store.save(trip);
    store.saveGps(gps(2000, 37.1), false);
    store.saveGps(gps(3000, 37.2), false);
    // This point at 6000 lies after the trip's end at 5000, so only the two earlier points fall in
    // the trip's range.
    store.saveGps(gps(6000, 37.3), false);
    store.save(new Event.Builder(EventType.HardBrake, "hb", 2500, true).setSeverity(2).setData("{\"g\":0.4}").build());
    // Saved with false as the builder's last argument; reading with false returns only the hard
    // brake (1 event), reading with true returns both (2).
    store.save(new Event.Builder(EventType.PhoneUse, "pu-eval", 2600, false).build());

    // The range 0 to Long.MAX_VALUE covers any timestamp, so the one saved trip is found.
    Trip read = store.getTrip(0, Long.MAX_VALUE);
    assertEquals("t-1", read.trackingId);
    assertEquals(TripType.Drive, read.tripTypeV2);
    assertEquals(1234.5, read.distance, 0);
    List<GPS> points = store.getGpsPoints(read.timestamp, read.timestampEnd);
    assertEquals(2, points.size());
    assertEquals(37.2, points.get(1).latitude, 0);
    assertEquals(12.5, points.get(1).rawSpeed, 0);
    List<Event> events = store.getEvents(read.timestamp, read.timestampEnd, false);
    assertEquals(1, events.size());
    assertEquals(EventType.HardBrake, events.get(0).eventType);
    assertEquals("{\"g\":0.4}", events.get(0).data);
    assertEquals(2, store.getEvents(read.timestamp, read.timestampEnd, true).size());
  }

  @Test
  public void queryKeepsOrderAndLimit() {
    for (long t = 1; t <= 5; t++) {
      store.saveGps(gps(t * 100, t), false);
    }
    // Descending with limit 2 over timestamps 100 to 500 gives 500, then 400.
    List<GPS> newest = store.query(GPS.class, 0, 1000, 2, DataStore.SortOrder.DESC);
    assertEquals(500, newest.get(0).timestamp);
    assertEquals(400, newest.get(1).timestamp);
    assertEquals(2, newest.size());
    // Without a sort order the first point at or after 150 comes back as 200, so the default runs
    // oldest first.
    assertEquals(200, store.query(GPS.class, 150, 1000, 3).get(0).timestamp);
  }

  @Test
  public void gpsPointSurvivesParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(gps(700, 37.77), 0);
    // Rewinds to the start so reading begins where writing began.
    parcel.setDataPosition(0);
    // The class loader is passed so the Parcel can resolve the GPS class when reading it back.
    GPS read = (GPS) parcel.readParcelable(SdkBase.class.getClassLoader());
    parcel.recycle();
    assertEquals(700, read.timestamp);
    assertEquals(37.77, read.latitude, 0);
    assertEquals(-122.4, read.longitude, 0);
  }
}
