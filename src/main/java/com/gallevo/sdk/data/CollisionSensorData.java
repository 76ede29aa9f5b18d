/*
 * Bundles the GPS, accident motion and raw accelerometer samples captured around an impact. Upload
 * turns each list into an ordered list of per-sample maps under fixed keys. The size estimate
 * multiplies each list's first element size by its length. All three lists must be non-null for
 * either method.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CollisionSensorData extends DataPoint {
    private List<? extends GPS> gpsList;
    private List<? extends AccidentMotion> accidentMotionList;
    private List<? extends AccidentRawAccelerometer> rawAccelerometerList;

    @Override
    public Map<String, Object> asMapForUpload() {
        // LinkedHashMap keeps the keys in insertion order: gpsList, accidentMotionList,
        // rawAccelerometerList.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("gpsList", getAsMapForUpload((List<? extends DataPoint>) this.getGpsList()));
        map.put("accidentMotionList", getAsMapForUpload((List<? extends DataPoint>) this.getAccidentMotionList()));
        map.put("rawAccelerometerList", getAsMapForUpload((List<? extends DataPoint>) this.getRawAccelerometerList()));
        return map;
    }

    @Override
    public int uploadSizeBytes() {
        return getUploadSize(this.gpsList) + getUploadSize(this.accidentMotionList) + getUploadSize(this.rawAccelerometerList);
    }

    public CollisionSensorData(List<? extends GPS> gpsList, List<? extends AccidentMotion> accidentMotionList, List<? extends AccidentRawAccelerometer> rawAccelerometerList) {
        super();
        this.gpsList = gpsList;
        this.accidentMotionList = accidentMotionList;
        this.rawAccelerometerList = rawAccelerometerList;
    }

    @SuppressWarnings("unchecked")
    public final List<GPS> getGpsList() {
        return (List<GPS>) this.gpsList;
    }

    /**
     * Setters replace the list reference and keep the caller's list without copying it.
     */
    public final void setGpsList(List<? extends GPS> list) {
        this.gpsList = list;
    }

    @SuppressWarnings("unchecked")
    public final List<AccidentMotion> getAccidentMotionList() {
        return (List<AccidentMotion>) this.accidentMotionList;
    }

    public final void setAccidentMotionList(List<? extends AccidentMotion> list) {
        this.accidentMotionList = list;
    }

    @SuppressWarnings("unchecked")
    public final List<AccidentRawAccelerometer> getRawAccelerometerList() {
        return (List<AccidentRawAccelerometer>) this.rawAccelerometerList;
    }

    public final void setRawAccelerometerList(List<? extends AccidentRawAccelerometer> list) {
        this.rawAccelerometerList = list;
    }

    private ArrayList<Map<String, Object>> getAsMapForUpload(List<? extends DataPoint> list) {
        ArrayList<Map<String, Object>> arrayList = new ArrayList<>();
        // Converts each element with its own asMapForUpload, preserving list order. An empty list
        // yields an empty result.
        Iterator<? extends DataPoint> it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().asMapForUpload());
        }
        return arrayList;
    }

    private int getUploadSize(List<? extends DataPoint> list) {
        if (!list.isEmpty()) {
            // Assumes every element has the first one's size. For example, 40 raw accelerometer
            // readings at 28 bytes each give 1,120, and an empty list adds 0.
            return list.get(0).uploadSizeBytes() * list.size();
        }
        return 0;
    }
}
