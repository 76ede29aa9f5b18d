/*
 * Acts as a Bluetooth profile service listener: once the system connects the profile proxy, it
 * logs each connected device and passes the device list to onComplete. A finally block closes the
 * proxy through the adapter whether or not the list could be read. If reading devices throws a
 * SecurityException, the error is logged and onComplete is not called. Disconnection only logs.
 */
package com.gallevo.sdk.internal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class BluetoothProfileProxy implements BluetoothProfile.ServiceListener {
    private final Context context;
    /**
     * Receives the connected device list, at most once per onServiceConnected call.
     */
    private final kotlin.jvm.functions.Function1 onComplete;

    public BluetoothProfileProxy(Context context, kotlin.jvm.functions.Function1 onComplete) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onComplete, "onComplete");
        this.context = context;
        this.onComplete = onComplete;
    }

    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        // fromValue can return null for a profile value it does not map, and the log then shows
        // null as the name.
        BluetoothProfileType profileType = BluetoothProfileType.Companion.fromValue(profile);
        GallevoLogger.logDebugTagged("BluetoothProfileProxy", "onServiceConnected", Intrinsics.stringPlus("Connected for profile: ", profileType == null ? null : profileType.name()), new Object[0]);

        try {
            List<BluetoothDevice> connectedDeviceList = proxy.getConnectedDevices();

            // A null list throws here, so onComplete never sees null, and the finally block still
            // closes the proxy.
            Intrinsics.checkNotNullExpressionValue(connectedDeviceList, "connectedDeviceList");
            for (BluetoothDevice bluetoothDevice : connectedDeviceList) {
                GallevoLogger.logDebugTagged("BluetoothProfileProxy", "onServiceConnected", "%s: %s", new Object[]{bluetoothDevice.getName(), bluetoothDevice.getAddress()});
            }

            onComplete.invoke(connectedDeviceList);
        } catch (SecurityException e) {
            GallevoLogger.logDebugTagged("BluetoothProfileProxy", "onServiceConnected", Intrinsics.stringPlus("Could not get connected devices from profile proxy due to the following error: ", e.getMessage()), new Object[0]);
        } finally {
            // Runs on success and on failure, so the proxy is released even when
            // getConnectedDevices throws. With no adapter the close is skipped.
            BluetoothAdapter adapter = BluetoothUtil.getBluetoothManager(this.context).getAdapter();
            if (adapter != null) {
                adapter.closeProfileProxy(profile, proxy);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(int profile) {
        BluetoothProfileType profileType = BluetoothProfileType.Companion.fromValue(profile);
        GallevoLogger.logDebugTagged("BluetoothProfileProxy", "onServiceDisconnected", Intrinsics.stringPlus("Disconnected for profile: ", profileType == null ? null : profileType.name()), new Object[0]);
    }
}
