/*
 * Requests fused-location updates at the no-power priority and delivers them as broadcasts to
 * NoPowerLocationUpdateReceiver through a cached PendingIntent. requestLocationUpdates builds a
 * request with the interval given at construction and submits it through the inherited API client.
 * removeLocationUpdates submits a removal for that same intent and drops the cache. The base class
 * lifecycle calls are mapped onto its own start, teardown and stopUpdates helpers.
 */
package com.gallevo.sdk.internal;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.gallevo.sdk.receiver.NoPowerLocationUpdateReceiver;

import java.util.Objects;

import fusedlocation.FusedLocationApi;
import locationcalls.RemoveUpdatesCall;
import locationcalls.RequestUpdatesCall;
import validation.PriorityValidator;

public final class NoPowerLocationManager extends LocationManager2 {
    private PendingIntent pendingIntent;
    private final long updateIntervalMillis;

    @Override
    public final void notifyStateChanged() {
        // notifyAll needs the lock's monitor or it throws IllegalMonitorStateException; it wakes
        // every thread waiting on the tracking lock.
        synchronized (SdkManager.trackingLock) {
            SdkManager.trackingLock.notifyAll();
        }
    }

    @Override
    public final void requestLocationUpdates() {
        GallevoLogger.logDebugTagged("NoPowerLocationUpdateManager", "handleStart", "connected for noPowerLocation updates", new Object[0]);
        FusedLocationApi fusedLocationApi = LocationServices.FusedLocationApi;
        GoogleApiClient apiClient = this.client;
        LocationRequest locationRequest = LocationRequest.e();
        // 105 is the no-power location priority.
        PriorityValidator.check(105);
        locationRequest.a = 105;
        // The interval is the value fixed at construction.
        locationRequest.g(this.updateIntervalMillis);
        PendingIntent intent = getOrCreatePendingIntent();
        Objects.requireNonNull(fusedLocationApi);
        GooglePlayApiHelper.setResultCallback(apiClient.execute(new RequestUpdatesCall(apiClient, intent, locationRequest, 1)), "NoPowerLocationUpdateManager.requestActivityUpdates");
    }

    @Override
    public final void removeLocationUpdates() {
        FusedLocationApi fusedLocationApi = LocationServices.FusedLocationApi;
        GoogleApiClient apiClient = this.client;
        // Removal must name the same PendingIntent the request used, which the cache supplies;
        // clearing the field afterwards makes the next request create a new one.
        PendingIntent intent = getOrCreatePendingIntent();
        Objects.requireNonNull(fusedLocationApi);
        GooglePlayApiHelper.setResultCallback(apiClient.execute(new RemoveUpdatesCall(apiClient, intent, 1)), "NoPowerLocationUpdateManager:removeLocationUpdates");
        this.pendingIntent = null;
        GallevoLogger.logDebugTagged("NoPowerLocationUpdateManager", "handleStop", "Stopped NoPowerLocation updates", new Object[0]);
    }

    @Override
    public final void setInterval(long interval) {
    }

    @Override
    public final void initialize(Context context) {
        teardown();
    }

    @Override
    public final void stop(Context context) {
        stopUpdates();
    }

    public NoPowerLocationManager(Context context, long updateIntervalMillis) {
        super(context);
        this.updateIntervalMillis = updateIntervalMillis;
    }

    private PendingIntent getOrCreatePendingIntent() {
        if (this.pendingIntent == null) {
            // FLAG_UPDATE_CURRENT keeps a matching existing PendingIntent and replaces its extras
            // instead of failing or duplicating it.
            this.pendingIntent = PendingIntents.getBroadcast(this.appContext, NoPowerLocationUpdateReceiver.class, 0, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return this.pendingIntent;
    }

    @Override
    public final boolean start(Context context) {
        return start();
    }
}
