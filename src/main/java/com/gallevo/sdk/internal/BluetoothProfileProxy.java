package com.gallevo.sdk.internal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.List;

/**
 * One-shot listener. On connect it hands the connected devices to onComplete, then closes the
 * proxy.
 */
public final class BluetoothProfileProxy implements BluetoothProfile.ServiceListener {
    private final Context context;
    private final kotlin.jvm.functions.Function1 onComplete;

    public BluetoothProfileProxy(Context context, kotlin.jvm.functions.Function1 onComplete) {
        L5.a_2.k(context, "context");
        L5.a_2.k(onComplete, "onComplete");
        this.context = context;
        this.onComplete = onComplete;
    }

    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        L5.a_2.k(proxy, "proxy");
        BluetoothProfileType profileType = BluetoothProfileType.Companion.fromValue(profile);
        // fromValue yields null for an unrecognized profile value, and the log then shows null.
        GallevoLogger.logDebugTagged("BluetoothProfileProxy", "onServiceConnected", L5.a_2.t0(profileType == null ? null : profileType.name(), "Connected for profile: "), new Object[0]);

        try {
            List<BluetoothDevice> connectedDeviceList = proxy.getConnectedDevices();

            L5.a_2.j(connectedDeviceList, "connectedDeviceList");
            for (BluetoothDevice bluetoothDevice : connectedDeviceList) {
                GallevoLogger.logDebugTagged("BluetoothProfileProxy", "onServiceConnected", "%s: %s", new Object[]{bluetoothDevice.getName(), bluetoothDevice.getAddress()});
            }

            // If getConnectedDevices throws SecurityException, onComplete is never invoked for
            // this connection.
            onComplete.invoke(connectedDeviceList);
        } catch (SecurityException e) {
            GallevoLogger.logDebugTagged("BluetoothProfileProxy", "onServiceConnected", L5.a_2.t0(e.getMessage(), "Could not get connected devices from profile proxy due to the following error: "), new Object[0]);
        } finally {
            // Closes the proxy whether or not the device list was read. This is skipped when there
            // is no adapter.
            BluetoothAdapter adapter = BluetoothUtil.getBluetoothManager(this.context).getAdapter();
            if (adapter != null) {
                adapter.closeProfileProxy(profile, proxy);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(int profile) {
        BluetoothProfileType profileType = BluetoothProfileType.Companion.fromValue(profile);
        GallevoLogger.logDebugTagged("BluetoothProfileProxy", "onServiceDisconnected", L5.a_2.t0(profileType == null ? null : profileType.name(), "Disconnected for profile: "), new Object[0]);
    }
}
