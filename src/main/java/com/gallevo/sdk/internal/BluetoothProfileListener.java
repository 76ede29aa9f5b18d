/*
 * Receives a Bluetooth profile proxy and reads the devices currently connected on that profile. It
 * hands that list, with the stored context and detection time, to
 * BluetoothConnectionTracker.updateDevicesInfo through a task given to ThreadHandlers.post.
 * onServiceConnected closes the proxy in every outcome, and a disconnection does nothing.
 */
package com.gallevo.sdk.internal;

import app.sdk.mapping.TaskRunnable;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class BluetoothProfileListener
  implements BluetoothProfile.ServiceListener {
    private final Context context;
    private final long detectionTimeMs;
    /**
     * Only the connected state is queried, so devices that are connecting or disconnecting are
     * left out.
     */
    private static final int[] CONNECTED_STATES = {BluetoothProfile.STATE_CONNECTED};

    public static void runProcessDevices(
      final List deviceList, final BluetoothProfileListener listener) {
        processDevices(deviceList, listener);
    }

    public BluetoothProfileListener(Context context, long detectionTimeMs) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.detectionTimeMs = detectionTimeMs;
    }

    private static final void processDevices(
      final List deviceList, final BluetoothProfileListener this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        BluetoothConnectionTracker.updateDevicesInfo(deviceList, this$0.context, this$0.detectionTimeMs);
    }

    @Override
    public final void onServiceConnected(
      final int profile, final BluetoothProfile proxy) {
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        GallevoLogger.logDebugTagged(
          "BluetoothProfileListener",
          "onServiceConnected",
          Intrinsics.stringPlus("Connected for bluetooth profile: ", Integer.valueOf(profile)));

        try {
            Iterable bluetoothDevices = proxy.getDevicesMatchingConnectionStates(
              CONNECTED_STATES
            );

            for (BluetoothDevice device : (Iterable<BluetoothDevice>)bluetoothDevices) {
                GallevoLogger.logDebugTagged("BluetoothProfileListener", "onServiceConnected", "%s: %s", device.getName(), device.getAddress());
            }

            Intrinsics.checkNotNullExpressionValue(bluetoothDevices, "bluetoothDevices");
            ThreadHandlers.post(this.context, new TaskRunnable(bluetoothDevices, this, 13));
        } catch (SecurityException e) {
            GallevoLogger.logDebugTagged(
              "BluetoothProfileListener",
              "onServiceConnected",
              Intrinsics.stringPlus("Could not get connected devices due to the following error: ", e.getMessage()));
        } finally {
            // Closing in finally releases the proxy whether or not the query failed. When there is
            // no adapter, the close is skipped.
            final BluetoothAdapter bluetoothAdapter =
              BluetoothUtil.getBluetoothManager(this.context).getAdapter();
            if (bluetoothAdapter != null) {
                bluetoothAdapter.closeProfileProxy(profile, proxy);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(final int i) {}
}
