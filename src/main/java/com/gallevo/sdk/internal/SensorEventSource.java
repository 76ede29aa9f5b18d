package com.gallevo.sdk.internal;

import android.content.Intent;

import java.util.List;

import org.json.JSONObject;

/**
 * A metric generator. ModuleBroadcastReceiver registers the intent actions it lists, hands it every
 * intent it receives, and once a day queues its JSON under its metric type.
 */
public abstract class SensorEventSource {
    public abstract void handleIntent(Intent intent);

    /** Deletes the generator's metric file. */
    public abstract void stop();

    public abstract MetricType getState();

    /** The intent actions the generator handles. */
    public abstract List<String> getRequiredPermissions();

    /** The metrics since the previous call, or null; the counts restart after each call. */
    public abstract JSONObject toJson();
}
