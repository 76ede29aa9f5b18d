/*
 * Adapts the SDK's DataStore to the native detector library's data-source interface. Each callback
 * turns a time range, sort flag and sample cap into a DataStore query and copies the results into
 * a native list: GPS requests read HighFreqGps records wrapped as GpsSample, and motion requests
 * read Motion records wrapped as MotionSample. Both callbacks share the one DataStore passed in at
 * construction.
 */
package com.gallevo.sdk.cpp;

import com.gallevo.sdk.cdetectorlib.CDataSourceIf;
import com.gallevo.sdk.cdetectorlib.CGpsList;
import com.gallevo.sdk.cdetectorlib.CMotionList;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.internal.DataStore;
import com.gallevo.sdk.internal.GpsSample;
import com.gallevo.sdk.internal.MotionSample;

import java.util.ArrayList;

public class JDataSource extends CDataSourceIf {

  private DataStore dataStore;

  public JDataSource(DataStore dataStore) {
    this.dataStore = dataStore;
  }

  @Override
  public CGpsList getGps(long fromTimestamp, long toTimestamp, boolean sortAscending,
      int maxSamples) {
    // The flag picks the store's sort order: true gives ASC and false gives DESC.
    DataStore.SortOrder order = sortAscending ? DataStore.SortOrder.ASC : DataStore.SortOrder.DESC;
    ArrayList<HighFreqGps> gpsList =
        dataStore.query(HighFreqGps.class, fromTimestamp, toTimestamp, maxSamples, order);
    CGpsList retval = new CGpsList();
    // Reserving the result size first lets the loop append without regrowing the native list. An
    // empty query yields an empty list.
    retval.reserve(gpsList.size());
    for (HighFreqGps gps : gpsList) {
      retval.addGps(new GpsSample(gps));
    }
    return retval;
  }

  @Override
  public CMotionList getMotion(long fromTimestamp, long toTimestamp, boolean sortAscending,
      int maxSamples) {
    DataStore.SortOrder order = sortAscending ? DataStore.SortOrder.ASC : DataStore.SortOrder.DESC;
    ArrayList<Motion> motionList =
        dataStore.query(Motion.class, fromTimestamp, toTimestamp, maxSamples, order);
    CMotionList retval = new CMotionList();
    // Same reserve-then-copy pattern as getGps, with each Motion wrapped as a MotionSample.
    retval.reserve(motionList.size());
    for (Motion motion : motionList) {
      retval.addMotion(new MotionSample(motion));
    }
    return retval;
  }
}
