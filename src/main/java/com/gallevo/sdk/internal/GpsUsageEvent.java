/*
 * Carries one GPS usage record (type, timestamp, detail and count) and is parcelable so it can
 * travel inside an Intent. send wraps a new event in an Intent whose action and extra key are both
 * gps_usage_event and hands it to LocalBroadcastManager. Only receivers registered in this process
 * for that action get it, and delivery is asynchronous.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class GpsUsageEvent implements Parcelable {

    private EventType type;
    private int count;
    private String detail;
    private long timestamp;

    public enum EventType {
        afterTripEnd, inTrip, falseInDetection
    }

    /**
     * Reads fields in the order writeToParcel writes them: type name, timestamp, detail, count.
     * Changing one order without the other misaligns every field after it.
     */
    private GpsUsageEvent(Parcel parcel) {
        this.type = EventType.valueOf(parcel.readString());
        this.timestamp = parcel.readLong();
        this.detail = parcel.readString();
        this.count = parcel.readInt();
    }

    public GpsUsageEvent(EventType type, long timestamp, String detail, int count) {
        this.type = type;
        this.timestamp = timestamp;
        this.detail = detail;
        this.count = count;
    }

    public final String getTypeName() {
        return type.name();
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getCount() {
        return count;
    }

    public final String getDetail() {
        return this.detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        EventType eventType = type;
        // The type is stored by its constant name, which the parcel constructor turns back into a
        // constant with valueOf.
        parcel.writeString(eventType == null ? null : eventType.name());
        parcel.writeLong(timestamp);
        parcel.writeString(detail);
        parcel.writeInt(count);
    }

    public static final Creator<GpsUsageEvent> CREATOR = new Parcelable.Creator<GpsUsageEvent>() {
        @Override
        public GpsUsageEvent createFromParcel(Parcel parcel) {
            return new GpsUsageEvent(parcel);
        }

        @Override
        public GpsUsageEvent[] newArray(int size) {
            return new GpsUsageEvent[size];
        }
    };

    public static void send(Context context, EventType eventType, long timestamp, String detail, int count) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        GpsUsageEvent gpsUsageEvent = new GpsUsageEvent(eventType, timestamp, detail, count);
        Intent intent = new Intent();
        intent.setAction("gps_usage_event");
        intent.putExtra("gps_usage_event", gpsUsageEvent);
        // Returns without waiting for delivery, and whether any receiver matched is ignored.
        broadcastManager.sendBroadcast(intent);
    }
}
