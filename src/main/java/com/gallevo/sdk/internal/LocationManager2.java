package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Base for GoogleApiClient location managers. A non-null client means a connection is in progress
 * or up. connected becomes true only after onConnected has requested updates. stopPending
 * records a stopUpdates call made while connecting.
 */
public abstract class LocationManager2 implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, SensorComponent {

  protected boolean connected;

  protected GoogleApiClient client;
  protected Context appContext;
  private boolean stopPending;

  /**
   * Main looper only. Returns false if a client already exists or permission is missing. True
   * means connect was begun, not finished.
   */
  private boolean startClient() {
    LooperAssertions.assertOnMainLooper();
    if (client != null) {
      return false;
    }

    boolean hasPermissionInPermissionManager = AndroidApi.hasLocationPermission(appContext);

    Intent intent = new Intent("com.gallevo.sdk.LOCATION_PERMISSION");
    intent.putExtra(
            "LOCATION_PERMISSION_STATE_EXTRA_KEY",
            hasPermissionInPermissionManager);
    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

    if (!hasPermissionInPermissionManager) {
      GallevoLogger.logDebugTagged(
              "LocationManager",
              "doStart",
              "Location permission denied, not requesting location updates");
      return false;
    }

    GoogleApiClient.Builder builder = new GoogleApiClient.Builder(appContext);
    builder.addApi(LocationServices.API);
    builder.addConnectionCallbacks(this);
    builder.addOnConnectionFailedListener(this);
    client = builder.build();
    client.connect();
    GallevoLogger.logDebugTagged("LocationManager", "doStart", "Connecting for Location Updates.");
    return true;
  }

  private void stopClient() {
    LooperAssertions.assertOnMainLooper();
    if (client == null) {
      return;
    }

    // Updates can only be removed from a connected client.
    if (client.isConnected()) {
      removeLocationUpdates();
    }
    client.disconnect();
    client = null;
    connected = false;
  }

  // Connects the existing client, or starts a new one
  public static void reconnect(LocationManager2 manager) {
    GoogleApiClient client = manager.client;
    if (client != null) {
      client.connect();
    } else {
      manager.startClient();
    }
  }

  @Override
  public final void onConnectionFailed(final ConnectionResult googlePlayConnectionResult) {
    // State changes run in the posted task, while notifyStateChanged is called directly on the
    // callback thread.
    ThreadHandlers.post(appContext, new Runnable() {
      @Override
      public void run() {
        GallevoLogger.logDebugTagged("LocationManager$3", "run", "Connection to Location client failed: %s", googlePlayConnectionResult.toString());
        new RuntimeException(getClass().getName() + ":LocationClient Connection Failed : " + googlePlayConnectionResult);
        stopClient();
        // A pending stopUpdates request absorbs this failure and no retry is scheduled. Otherwise
        // a reconnect is posted after 60000 ms.
        if (stopPending) {
          stopPending = false;
        } else {
          ThreadHandlers.postDelayed(appContext, () -> reconnect(LocationManager2.this), 60000L);
        }
      }
    });
    notifyStateChanged();
  }

  /*LocationManager2 uses this method to request for location updates*/
  public abstract void requestLocationUpdates();

  /*LocationManager2 uses this method to remove/stop location updates*/
  public abstract void removeLocationUpdates();

  /*LocationManager2 calls this method after each connect or connection failure callback*/
  public abstract void notifyStateChanged();

  public LocationManager2(Context context) {
    appContext = context.getApplicationContext();
  }

  public final boolean start() {
    stopPending = false;
    return startClient();
  }

  /**
   * Three cases: while connecting, it defers via stopPending. With no client, it starts one
   * and, if connect began, calls itself again, which then defers because start cleared the flag.
   * When connected, it calls stopClient.
   */
  public final void stopUpdates() {
    if (client != null && !connected) {
      stopPending = true;
    } else if (client == null) {
      if (start()) {
        stopUpdates();
      }
    } else {
      stopClient();
    }
  }

  /**
   * Connects blocking first, so that stopClient removes updates from a connected client. Without
   * location permission it returns before stopping.
   */
  public final void teardown() {
    if (client == null || !connected) {
      if (!AndroidApi.hasLocationPermission(appContext)) {
        return;
      }

      GallevoLogger.logDebugTagged(
              "LocationManager",
              "teardown",
              "Blocking connect for Location Updates");

      if (client == null) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(appContext);
        builder.addApi(LocationServices.API);
        // This client registers no callbacks, so onConnected never fires for it.
        client = builder.build();
      }
      // Blocking connect
      client.blockingConnect();
    }
    stopClient();
  }

  @Override
  public final void onConnected(Bundle bundle) {
    ThreadHandlers.post(appContext,
        new Runnable() {
          @Override
          public void run() {
            // The callback may arrive after stopClient has disconnected or cleared the client.
            if (client == null || !client.isConnected()) {
              return;
            }
            GallevoLogger.logDebugTagged(
                    "LocationManager$1",
                    "run",
                    "connected for location updates");

            requestLocationUpdates();

            connected = true;
            // A stopUpdates made during the connect is replayed now that connected is true.
            if (stopPending) {
              stopPending = false;
              stopUpdates();
            }
          }
        });
    notifyStateChanged();
  }

  @Override
  public final void onConnectionSuspended(final int cause) {
    ThreadHandlers.post(appContext,
        new Runnable() {
          @Override
          public void run() {
            GooglePlayApiHelper.broadcastConnectionSuspended(
                appContext,
                "LocationClient",
                TimeSource.now(),
                cause);
          }
        }
    );
  }
}
