// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the activities recognised at one moment, delivered with an activity update.
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import activity.DetectedActivity;

public final class ActivityRecognitionResult implements Parcelable {
    /** The activities, most probable first. */
    public final List<DetectedActivity> a;
    /** The wall time in ms. */
    public final long b;
    /** The elapsed-realtime time in ms. */
    public final long c;

    public ActivityRecognitionResult(List<DetectedActivity> activities, long timeMillis, long elapsedRealtimeMillis) {
        this.a = activities;
        this.b = timeMillis;
        this.c = elapsedRealtimeMillis;
    }

    /** The results an intent carries as a list of marshalled parcels, null when none. */
    public static List<ActivityRecognitionResult> e(Intent intent) {
        if (intent == null || !intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT_LIST")) {
            return null;
        }
        ArrayList<?> list = (ArrayList<?>) intent.getSerializableExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT_LIST");
        if (list == null) {
            return null;
        }
        List<ActivityRecognitionResult> results = new ArrayList<>(list.size());
        for (Object bytes : list) {
            results.add(parcel.ParcelUtils.unmarshal((byte[]) bytes, CREATOR));
        }
        return results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(a);
        dest.writeLong(b);
        dest.writeLong(c);
    }

    public static final Creator<ActivityRecognitionResult> CREATOR = new Creator<ActivityRecognitionResult>() {
        public ActivityRecognitionResult createFromParcel(Parcel in) {
            List<DetectedActivity> activities = new ArrayList<>();
            in.readTypedList(activities, DetectedActivity.CREATOR);
            return new ActivityRecognitionResult(activities, in.readLong(), in.readLong());
        }

        public ActivityRecognitionResult[] newArray(int size) {
            return new ActivityRecognitionResult[size];
        }
    };
}
