/*
 * Starts and stops Google Play activity recognition updates aimed at UserActivityReceiver through
 * a PendingIntent, and separately adds and removes activity transition updates. Activity updates
 * need an asynchronous GoogleApiClient connection. connect builds the client, and onConnected then
 * posts a main-thread step that executes the update request and sets updatesConfirmed. disconnect
 * removes the updates when connected and drops the client. The flags updatesRequested, stopPending
 * and updatesConfirmed let a stop that arrives before the connection completes be deferred until
 * onConnected or onConnectionFailed runs. Transition calls build a fresh API client for each call
 * and report through StartTransitionCallback or StopTransitionCallback.
 */
package com.gallevo.sdk.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallevo.sdk.receiver.UserActivityReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import calls.TaskBuilder;
import googleapi.Api;
import googleapi.ApiClient;
import googleapi.ApiOptions;
import googleapi.ApiOptionsDefaults;
import googleapi.Settings;
import k3.J_2;
import tasks.Task;

final public class UserActivityManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ActivityManager2 {

  private static final String TAG = "UserActivityManager";
  /**
   * Set when a connection is started for updates or for a deferred stop. Cleared by stop, by the
   * no-permission cleanup and when onConnected finds no connected client; reconnectIfRequested
   * reconnects only while it is set.
   */
  private boolean updatesRequested = false;
  private GoogleApiClient client;
  /**
   * A stop asked for while a connection is still pending; onConnected or onConnectionFailed
   * consumes it.
   */
  private boolean stopPending;
  /**
   * True only once updates were requested on a connected client, so stop can
   * disconnect directly.
   */
  private boolean updatesConfirmed;
  private Context appContext;
  /**
   * Cached by getPendingIntent, and cleared by disconnect and by the no-permission cleanup paths.
   */
  private PendingIntent pendingIntent;

  public UserActivityManager(Context context) {
    appContext = context.getApplicationContext();
  }

  @Override
  public boolean startActivityUpdates(Context context) {
    if (!AndroidApi.hasActivityRecognitionPermission(context)) {
      GallevoLogger.logDebugTagged(TAG, "startActivityUpdates",
          "Activity permission denied, cannot start updates",
          new Object[0]);
      return false;
    }

    // An existing client means a connection is already underway or up. If a stop is pending, this
    // start cancels it so the connection keeps its updates, yet it still returns false. Trace:
    // start, then stop before connecting sets stopPending, then start again clears it, and
    // onConnected registers without stopping.
    if (client != null) {
      if (!stopPending) {
        GallevoLogger.logDebugTagged(TAG, "startActivityUpdates",
            "START_ACTIVITY_RECOGNITION Cannot start activity updates without stopping them.",
            new Object[0]);
      } else {
        stopPending = false;
      }
      return false;
    }

    updatesRequested = true;
    stopPending = false;
    connect();
    return true;
  }

  @Override
  public boolean startTransitionUpdates(Context context) {
    if (!AndroidApi.hasActivityRecognitionPermission(context)) {
      GallevoLogger.logDebugTagged(TAG, "startActivityTransitionUpdates",
          "Activity permission denied, cannot start updates",
          new Object[0]);
      return false;
    }

    GallevoLogger.logDebugTagged(TAG, "startActivityTransitionUpdates",
        "START_ACTIVITY_TRANSITION Starting ActivityTransition updates",
        new Object[0]);

    Api api = E3.a_2.a;
    ApiOptions options = ApiOptionsDefaults.DEFAULT;
    Settings settings = Settings.DEFAULT;
    Api clientApi = B3.d_2.k;
    ApiClient mClient = new B3.d_2(context, null, clientApi, options, settings);

    List<E3.b_2> transitions = new ArrayList<E3.b_2>();

    E3.b_2.e(0);
    transitions.add(new E3.b_2(0, 0));

    E3.b_2.e(1);
    transitions.add(new E3.b_2(0, 1));

    E3.d_2 request = new E3.d_2(null, null, transitions, null);

    // The receiver intent is created or updated with FLAG_UPDATE_CURRENT and handed to the request
    // call.
    PendingIntent pendingIntent = createReceiverIntent();

    request.d = mClient.b;

    TaskBuilder builder = TaskBuilder.create();
    builder.method = new fused.GeofenceCall(request, pendingIntent, 0);
    builder.featureId = 2405;
    Task task = mClient.enqueue(1, builder.build());
    task.addOnCompleteListener(new StartTransitionCallback());

    // Returns true as soon as the task is enqueued; success or failure is only logged by
    // StartTransitionCallback.
    return true;
  }

  @Override
  public boolean stopTransitionUpdates(Context context) {
    if (!AndroidApi.hasActivityRecognitionPermission(context)) {
      GallevoLogger.logDebugTagged(TAG, "stopActivityTransitionUpdates",
          "Activity permission denied, cannot stop updates",
          new Object[0]);

      // Without permission, no removal call is sent; the receiver PendingIntent is cancelled
      // locally instead.
      createReceiverIntent().cancel();

      return false;
    }

    Intent intent = new Intent(appContext, UserActivityReceiver.class);

    // FLAG_NO_CREATE returns null when no matching PendingIntent exists, and then no removal is
    // sent.
    PendingIntent pendingIntent =
        PendingIntents.getBroadcast(
            appContext,
            intent,
            PendingIntent.FLAG_NO_CREATE);

    if (pendingIntent != null) {
      GallevoLogger.logDebugTagged(TAG, "stopActivityTransitionUpdates",
          "Stopping ActivityTransition updates", new Object[0]);

      Api api = E3.a_2.a;
      ApiOptions options = ApiOptionsDefaults.DEFAULT;
      Settings settings = Settings.DEFAULT;
      Api clientApi = B3.d_2.k;
      ApiClient mClient = new B3.d_2(context, null, clientApi, options, settings);

      PendingIntent activityPendingIntent = createReceiverIntent();

      TaskBuilder builder = TaskBuilder.create();
      builder.method = new fused.PendingIntentCall(0, activityPendingIntent);
      builder.featureId = 2406;

      Task task = mClient.enqueue(1, builder.build());
      task.addOnCompleteListener(new StopTransitionCallback());
    } else {
      GallevoLogger.logDebugTagged(TAG, "stopActivityTransitionUpdates",
          "Pending Intent Unavailable to stop activity transition updates",
          new Object[0]);
    }

    // True also when no PendingIntent was found and nothing was sent.
    return true;
  }

  @Override
  public void stop(Context context) {
    // Stop while connecting: only the flag is set, and onConnected calls stop again after setting
    // updatesConfirmed, so that second call gets past this check.
    if (updatesRequested && !updatesConfirmed) {
      stopPending = true;
      return;
    }

    // With a client present, disconnect removes the updates if the client is connected, then
    // releases it.
    if (client != null) {
      updatesRequested = false;
      disconnect();
    } else {
      // No client and no permission: the receiver PendingIntent is cancelled locally and all state
      // is reset, with no connection made.
      if (!AndroidApi.hasActivityRecognitionPermission(context)) {
        GallevoLogger.logDebugTagged(TAG, "stopActivityUpdates",
            "Activity permission denied, cancelling pending intent to stop updates.",
            new Object[0]);

        PendingIntent pendingIntent = PendingIntents.getBroadcast(
            appContext, UserActivityReceiver.class, 0,
            PendingIntent.FLAG_NO_CREATE);

        if (pendingIntent != null) {
          pendingIntent.cancel();
        } else {
          GallevoLogger.logDebugTagged(TAG, "stopActivityUpdates",
              "No pending intent found for cancelling updates.",
              new Object[0]);
        }
        updatesRequested = false;
        this.pendingIntent = null;
        updatesConfirmed = false;
        return;
      }
      // No client but permission granted: connect purely to stop. onConnected registers, sets
      // updatesConfirmed, sees stopPending and calls stop, which now reaches disconnect and
      // removes the updates.
      stopPending = true;
      updatesRequested = true;
      connect();
    }
  }

  @Override
  public void teardownActivityUpdates(Context context) {
    // Unless a connected client already has confirmed updates, the client is connected
    // synchronously first so disconnect can send the removal.
    if (client == null || !updatesConfirmed) {
      if (!AndroidApi.hasActivityRecognitionPermission(appContext)) {
        GallevoLogger.logDebugTagged(TAG, "teardownActivityUpdates",
            "Activity permission denied, cancelling pending intent.",
            new Object[0]);

        PendingIntent pendingIntent = PendingIntents.getBroadcast(
            appContext, UserActivityReceiver.class, 0,
            PendingIntent.FLAG_NO_CREATE);

        if (pendingIntent != null) {
          pendingIntent.cancel();
        } else {
          GallevoLogger.logDebugTagged(TAG, "teardownActivityUpdates",
              "No pending intent found for cancelling updates.",
              new Object[0]);
        }

        updatesRequested = false;
        updatesConfirmed = false;
        this.pendingIntent = null;
        client = null;
        return;
      }
      // This client is built without callbacks, so no onConnected step runs for it and no new
      // update request is made before disconnect.
      if (client == null) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(appContext);
        builder.addApi(E3.a_2.a);
        client = builder.build();
      }
      GallevoLogger.logDebugTagged(TAG, "teardownActivityUpdates",
          "Blocking connect for Activity Updates", new Object[0]);
      client.blockingConnect();
    }
    disconnect();
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    // The body runs later on the main thread; if the client was dropped or is not connected by
    // then, the request is abandoned and updatesRequested is cleared.
    ThreadHandlers.post(appContext, new Runnable() {
      @Override
      public void run() {
        if (client == null || !client.isConnected()) {
          updatesRequested = false;
          return;
        }
        GallevoLogger.logDebugTagged("UserActivityManager$3", "run",
            "START_ACTIVITY_RECOGNITION Connected for ActivityRecognition updates",
            new Object[0]);
        y2.i_2 proxy = E3.a_2.b;
        GoogleApiClient client = UserActivityManager.this.client;
        PendingIntent pIntent = getPendingIntent();

        GooglePlayApiHelper.setResultCallback(
            client.execute(new B3.b_2(client, 60000, pIntent)),
            "START_ACTIVITY_RECOGNITION UserActivityManager.requestActivityUpdates");

        // Must be set before the deferred stop so stop passes its first check and
        // disconnects.
        updatesConfirmed = true;
        if (stopPending) {
          stopPending = false;
          stop(appContext);
        }
      }
    });
    // Waiters on SdkManager.driveLock are woken right after posting, so the update request may not
    // have run yet.
    synchronized (SdkManager.driveLock) {
      SdkManager.driveLock.notifyAll();
    }
  }

  @Override
  public void onConnectionSuspended(final int cause) {
    ThreadHandlers.post(appContext, new Runnable() {
      @Override
      public void run() {
        // A suspension is only broadcast; nothing here reconnects or changes the flags.
        GooglePlayApiHelper.broadcastConnectionSuspended(appContext, "UserActivityClient",
            TimeSource.now(), cause);
      }
    });
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    final ConnectionResult cResult = result;
    ThreadHandlers.post(appContext, new Runnable() {
      @Override
      public void run() {
        GallevoLogger.logDebugTagged(
            "UserActivityManager$5", "run",
            this.getClass().getName() + ": Connection to UserActivity services failed: " +
                cResult.toString(),
            new Object[0]);
        RuntimeException exception =
                new RuntimeException("Activity Detector Connection Failed - " + cResult.toString());
        // The failed client is released. A pending stop is then satisfied without retrying;
        // otherwise an OwnerRunnable for this manager is posted to run after 60000 ms.
        disconnect();
        if (stopPending) {
          stopPending = false;
        } else {
          ThreadHandlers.postDelayed(
              appContext,
              new OwnerRunnable(UserActivityManager.this),
              60000L);
        }
      }
    });
    synchronized (SdkManager.driveLock) {
      SdkManager.driveLock.notifyAll();
    }
  }

  // Reconnects only while activity updates are still requested.
  public static void reconnectIfRequested(UserActivityManager manager) {
    if (manager.updatesRequested) {
      manager.connect();
    }
  }

  private void connect() {
    // Each call builds a new client with this manager as both callback listener, so the result
    // arrives in onConnected or onConnectionFailed; any earlier client reference is replaced.
    LooperAssertions.assertOnMainLooper();
    GoogleApiClient.Builder builder = new GoogleApiClient.Builder(appContext);
    builder.addApi(E3.a_2.a);
    builder.addConnectionCallbacks(this);
    builder.addOnConnectionFailedListener(this);
    J_2 client = builder.build();
    this.client = client;
    client.connect();
    GallevoLogger
        .logDebugTagged(TAG, "doStartActivityUpdates",
            "START_ACTIVITY_RECOGNITION Connecting for ActivityRecognition Updates",
            new Object[0]);
  }

  private void disconnect() {
    if (client == null) {
      return;
    }
    LooperAssertions.assertOnMainLooper();

    // Removal is sent only over a connected client. Resetting the client, pendingIntent and
    // updatesConfirmed afterwards lets the next start build everything anew.
    if (client.isConnected()) {
      y2.i_2 proxy = E3.a_2.b;
      GoogleApiClient client = this.client;
      PendingIntent pIntent = getPendingIntent();
      GooglePlayApiHelper.setResultCallback(
          client.execute(new B3.c_2(client, pIntent)),
          "UserActivityManager.removeActivityUpdates");
    }
    client.disconnect();
    client = null;
    pendingIntent = null;
    updatesConfirmed = false;

    GallevoLogger.logDebugTagged(TAG, "doStopActivityUpdates",
        "Stopped ActivityRecognition Updates",
        new Object[0]);
  }

  /**
   * Builds the receiver PendingIntent from an explicit Intent with FLAG_UPDATE_CURRENT; used by
   * the transition paths.
   */
  private PendingIntent createReceiverIntent() {
    Intent intent = new Intent(appContext, UserActivityReceiver.class);
    return PendingIntents.getBroadcast(
        appContext,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Created lazily with request code 0 and reused until disconnect or the cleanup paths clear it,
   * so registration and removal on one client pass the same object.
   */
  private PendingIntent getPendingIntent() {
    if (pendingIntent == null) {
      pendingIntent = PendingIntents.getBroadcast(
          appContext, UserActivityReceiver.class, 0,
          PendingIntent.FLAG_UPDATE_CURRENT);
    }
    return pendingIntent;
  }
}
