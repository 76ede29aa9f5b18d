/*
 * Reads stored data points of one data type from the store, either over a single time range or
 * over a list of time windows. Trip and trip summary requests become trip summaries built from
 * analyzed trips and stamped with upload and experiment settings from the config. GPS requests are
 * served from high frequency GPS only when the config enables it. Other types map to their
 * registered data class, and unknown types yield an empty list.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataPointFetcher {
    private final DataStore store;
    private final SdkConfig config;

    /**
     * For trips the result can be shorter than what the query returned: if the third of five
     * queried trips is not analyzed, only two summaries come back.
     */
    public List<? extends DataPoint> fetchDataPoints(DataType eventCategory, long startTimestampInMilli, long endTimestampInMilli, int maxCount) {
        if (eventCategory == DataType.TripSummary || eventCategory == DataType.Trip) {
            // Analyzed trips are turned into trip summaries, stopping at the first trip
            // that is not analyzed yet.
            List<TripSummary> tripSummaries = new ArrayList<>();
            for (Trip trip : store.query(Trip.class, startTimestampInMilli, endTimestampInMilli, maxCount)) {
                if (trip.state == Trip.State.ANALYZED) {
                    TripSummary tripSummary = TripUtil.buildTripSummary(trip, store);
                    // Every summary carries the current config's upload mode and experiment id.
                    tripSummary.summaryOnly = config.upload.summaryOnly;
                    tripSummary.experimentId = config.experimentId;
                    tripSummaries.add(tripSummary);
                } else {
                    break;
                }
            }
            return tripSummaries;
        } else if (isGpsType(eventCategory)) {
            // GPS points are read as high frequency GPS.
            return store.query(HighFreqGps.class, startTimestampInMilli, endTimestampInMilli, maxCount);
        } else if (DataTypeRegistry.toDataClass(eventCategory) != null) {
            return store.query(DataTypeRegistry.toDataClass(eventCategory), startTimestampInMilli, endTimestampInMilli, maxCount);
        } else {
            new IllegalStateException("Unable to fetch data points of unknown type: " + eventCategory.name());
            return Collections.emptyList();
        }
    }

    public List<? extends DataPoint> fetchForItems(DataType eventCategory, List<TimeWindow> itemList) {
        Class<? extends DataPoint> dataPointClass = DataTypeRegistry.toDataClass(eventCategory);
        if (isGpsType(eventCategory)) {
            // GPS points are read as high frequency GPS.
            dataPointClass = HighFreqGps.class;
        }
        if (dataPointClass != null) {
            List<DataPoint> dataPointList = new ArrayList<DataPoint>();
            int itemFetchCount = 0;
            for (TimeWindow item : itemList) {
                // Thread.interrupted also clears the thread's interrupt flag, and an interruption
                // discards any points already collected.
                if (Thread.interrupted()) {
                    return Collections.emptyList();
                }
                // The limit passed is what remains of the 10000 total: if the first window returns
                // 6000 points, the second is asked for 4000, and reaching 10000 ends the loop.
                List<? extends DataPoint> dataPoints = store.query(dataPointClass, item.start, item.end, 10000 - itemFetchCount);
                dataPointList.addAll(dataPoints);
                itemFetchCount += dataPoints.size();
                if (itemFetchCount >= 10000) {
                    break;
                }
            }
            return dataPointList;
        } else {
            return Collections.emptyList();
        }
    }

    private boolean isGpsType(DataType eventCategory) {
        // Boolean.TRUE.equals treats a null flag as off, so GPS then goes through the registry
        // mapping like any other type.
        return DataType.GPS.equals(eventCategory) && Boolean.TRUE.equals(config.eventDetection.highFreqGpsEnabled);
    }

    public DataPointFetcher(DataStore store, SdkConfig sdkConfig) {
        this.store = store;
        this.config = sdkConfig;
    }
}
