/*
 * Polls the power, keyguard and audio managers on a scheduled executor every 200 ms. Each poll
 * records screen, unlock, call and hands-free status in a shared state builder. A snapshot is
 * posted to the DataStore listener on the main thread when any status changed since the previous
 * poll, or when more than the report interval has passed since the last periodic report.
 * stopUpdates depends on the task created by startUpdates, so it must follow it.
 */
package com.gallevo.sdk.internal;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

import com.gallevo.sdk.data.DistractedDrivingPhoneState;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Maintains the state of the device for detecting distracted driving events.
 * This is achieved via:
 * 1) running a polling task that checks for state changes in the device that may signify
 *  important events, and updating the state object timestamp periodically
 * 2) publishing the state to the listener when it changes or periodically.
 */
public final class DistractedDrivingPhoneStateManager {

  /**
   * Receives each snapshot through save, always on the main thread.
   */
  private DataStore listener;

  private PowerManager powerManager;
  private KeyguardManager keyguardManager;
  private AudioManager audioManager;

  // Executor to run updates on
  private LoggingScheduledExecutor executor;

  // Interval and reference to schedule the updates
  private long intervalMillis;
  /**
   * Assigned by startUpdates and null before it.
   */
  private ScheduledFuture<?> scheduledTask;

  // The current state that is updated by the executor task
  private DistractedDrivingPhoneState.Builder stateBuilder;
  // Time after which the state is posted to the listener even if it has not changed
  private long clock;
  // The timestamp up to which the last update was posted to listeners
  long lastReportTimestamp = -1;

  // Used to track state changes
  boolean lastInteractive = false;
  boolean lastUnlocked = false;
  boolean lastCallActive = false;
  boolean lastHandsFree = false;

  /**
   * Set on every poll: true when any tracked status differs from the previous poll. Against the
   * initial false values, the first poll reports a change if any status is true.
   */
  boolean stateChanged = false;

  private Context context;

  public static DistractedDrivingPhoneStateManager create(Context context, DataStore listener) {
    return new DistractedDrivingPhoneStateManager(context, listener,
        PhoneStateReportConfig.getReportIntervalMillis());
  }

  private DistractedDrivingPhoneStateManager(Context context, DataStore listener, long clock) {
    this.stateBuilder = new DistractedDrivingPhoneState.Builder();
    // Keeps the application context, which is later used to post snapshots to the main thread.
    this.context = context.getApplicationContext();
    this.listener = listener;
    this.intervalMillis = 200L;
    this.clock = clock;
    // These strings are the standard names of the power, keyguard and audio system services.
    this.powerManager = (PowerManager) context.getSystemService("power");
    this.keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
    this.audioManager = (AudioManager) context.getSystemService("audio");
    this.executor = new LoggingScheduledExecutor(new NamedThreadFactory("ZDExecService3"));
  }

  /**
   * Takes the snapshot while holding the manager's monitor.
   */
  public static final DistractedDrivingPhoneState buildState(DistractedDrivingPhoneStateManager manager) {
    synchronized (manager) {
      return manager.stateBuilder.build();
    }
  }

  public static final void publishState(DistractedDrivingPhoneStateManager manager,
                                        DistractedDrivingPhoneState state) {
    // Must be called on the main looper. The snapshot gets a received-at time before the listener
    // saves it.
    LooperAssertions.assertOnMainLooper();
    DistractedDrivingPhoneState receivedState = new DistractedDrivingPhoneState.Builder(state)
        .setReceivedAtTimestamp(TimeSource.now()).build();
    manager.listener.save(receivedState);
  }

  public final void startUpdates() {
    // Starting the report clock now means the first periodic report comes only after a full
    // interval.
    this.lastReportTimestamp = TimeSource.now();
    LoggingScheduledExecutor executor = this.executor;
    UpdateTask task = new UpdateTask();
    long interval = this.intervalMillis;
    // Fixed delay: each run starts 200 ms after the previous one ends, and the first run comes 200
    // ms after start.
    this.scheduledTask = executor.scheduleWithFixedDelay(task, interval, interval, TimeUnit.MILLISECONDS);
    GallevoLogger.logDebugTagged("DistractedDrivingPhoneStateManager", "start",
        "Started DistractedDrivingPhoneState updates", new Object[0]);
  }

  public final void stopUpdates() {
    // The first cancel does not interrupt a run already in progress.
    this.scheduledTask.cancel(false);

    // Give a running update a moment to finish
    try {
      // Any exception from this wait is ignored. If the task is still not done afterwards, it is
      // cancelled with interruption.
      this.scheduledTask.get(5, TimeUnit.SECONDS);
    } catch (CancellationException | ExecutionException | InterruptedException | TimeoutException e) {
    }

    if (!this.scheduledTask.isDone()) {
      this.scheduledTask.cancel(true);
    }

    this.executor.shutdown();
    GallevoLogger.logDebugTagged("DistractedDrivingPhoneStateManager", "stop",
        "Stopped DistractedDrivingPhoneState updates", new Object[0]);
  }

  public final void refreshState() {
    this.stateBuilder.setTimestamp(TimeSource.now());
    boolean interactive = this.powerManager.isInteractive();
    this.stateBuilder.setScreenActiveStatus(interactive);
    boolean unlocked = !this.keyguardManager.isKeyguardLocked();
    this.stateBuilder.setUnlockStatus(unlocked);
    boolean callActive = false;
    int callState = this.audioManager.getMode();

    // Audio modes 2 and 3 are the platform's in-call and in-communication modes, and both count as
    // an active call.
    if (callState == 2) {
      callActive = true;
    } else if (callState == 3) {
      callActive = true;
    }

    this.stateBuilder.setCallStatus(callActive);

    // Hands-free is re-evaluated only during a call. Otherwise the previous value is kept and the
    // builder's hands-free status is left as it was.
    boolean handsFree = this.lastHandsFree;
    if (callActive) {
      // Bluetooth SCO audio or the speakerphone counts as hands-free.
      if (this.audioManager.isBluetoothScoOn()) {
        handsFree = true;
      } else if (this.audioManager.isSpeakerphoneOn()) {
        handsFree = true;
      } else {
        handsFree = false;
      }

      this.stateBuilder.setHandsFreeStatus(handsFree);
    }

    if ((this.lastUnlocked != unlocked) || (this.lastInteractive != interactive) ||
            (this.lastCallActive != callActive) || (this.lastHandsFree != handsFree)) {
      this.stateChanged = true;
    } else {
      this.stateChanged = false;
    }

    this.lastUnlocked = unlocked;
    this.lastInteractive = interactive;
    this.lastCallActive = callActive;
    this.lastHandsFree = handsFree;
  }

  /**
   * Runs on the executor thread. It refreshes state, decides whether to report, and hands the
   * snapshot to the main thread for publishing.
   */
  public final class UpdateTask implements Runnable {

    @Override
    public void run() {
      DistractedDrivingPhoneStateManager.this.refreshState();
      long timestamp = DistractedDrivingPhoneStateManager.getStateBuilder(DistractedDrivingPhoneStateManager.this).timestamp;
      long period = DistractedDrivingPhoneStateManager.getClock(DistractedDrivingPhoneStateManager.this);
      // Strictly greater. With an interval of 60000 and the last report at 1000, a poll at 61000
      // does not report and one at 61001 does.
      boolean periodicReportRequired = timestamp - lastReportTimestamp > period ? true : false;

      if (DistractedDrivingPhoneStateManager.this.stateChanged || periodicReportRequired) {
        final DistractedDrivingPhoneState state = buildState(DistractedDrivingPhoneStateManager.this);
        Context appContext = DistractedDrivingPhoneStateManager.getContext(DistractedDrivingPhoneStateManager.this);
        ThreadHandlers.post(appContext, new Runnable() {
          @Override
          public final void run() {
            publishState(DistractedDrivingPhoneStateManager.this, state);
          }
        });
      }

      // Only periodic reports move the report clock; reports triggered by a change leave it where
      // it was.
      if (periodicReportRequired) {
        long reportedTimestamp = DistractedDrivingPhoneStateManager.getStateBuilder(DistractedDrivingPhoneStateManager.this).timestamp;
        DistractedDrivingPhoneStateManager.this.lastReportTimestamp = reportedTimestamp;
      }
    }

    private UpdateTask() {

    }
  }

  public static final Context getContext(DistractedDrivingPhoneStateManager manager) {
    return manager.context;
  }

  public static final DistractedDrivingPhoneState.Builder getStateBuilder(DistractedDrivingPhoneStateManager manager) {
    return manager.stateBuilder;
  }

  public static final long getClock(DistractedDrivingPhoneStateManager manager) {
    return manager.clock;
  }
}
