/*
 * Tracks connected Bluetooth devices in two JSON maps held in GallevoSharedPreferences: generated
 * ids keyed by device address, and active devices keyed by that id with the last seen timestamp.
 * updateConnectedBluetoothDevices finds connected devices in two ways. On API 23 and above it
 * queries BluetoothManager for two profiles, and it also requests profile proxies that
 * BluetoothProfileListener handles. updateDevicesInfo records each device found through
 * updateConnectedBluetoothDeviceInfo. findBluetoothDevice maps a stored id back to a device
 * through the adapter.
 */
package com.gallevo.sdk.internal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.gallevo.sdk.GallevoVehicleInfo;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class BluetoothConnectionTracker {
    /**
     * Looks up the address stored for the id, then calls adapter.getRemoteDevice. Returns null
     * when the adapter is absent or off, when the id is unknown, or when the stored JSON cannot be
     * read.
     */
    public static BluetoothDevice findBluetoothDevice(Context context, GallevoSharedPreferences gallevoSharedPreferences, String deviceId) {
        try {
            JSONObject generatedBluetoothDeviceIds = gallevoSharedPreferences.getGeneratedBluetoothDeviceIds();
            BluetoothAdapter adapter = BluetoothUtil.getBluetoothManager(context).getAdapter();

            if (adapter != null && adapter.isEnabled()) {
                String address = findAddress(generatedBluetoothDeviceIds, deviceId);
                if (address != null) {
                    return adapter.getRemoteDevice(address);
                }
            }

            return null;
        } catch (JSONException e) {
            GallevoLogger.logDebugWithThrowable("BluetoothManager", "getBluetoothDeviceFromDeviceId", e, StringHelper.combine("Could not get corresponding bluetooth device for device id: ", deviceId), new Object[0]);
            return null;
        }
    }

    /**
     * Ids take the form driverId-bt-n with n drawn from 0 to 99, so driver d1 with n 42 gives
     * d1-bt-42. A new n is drawn while the id is already assigned to an address. On JSONException
     * the method returns the last id formed, or the empty starting value if reading the map failed
     * first.
     */
    private static String generateDeviceId(Context context) {
        GallevoSharedPreferences gallevoSharedPreferences = GallevoSharedPreferences.getInstance(context);
        String format = "";
        Random random = new Random();
        try {
            JSONObject generatedBluetoothDeviceIds = gallevoSharedPreferences.getGeneratedBluetoothDeviceIds();
            do {
                format = String.format("%1$s-bt-%2$s", gallevoSharedPreferences.getDriverId(), Integer.valueOf(random.nextInt(100)));
            } while (findAddress(generatedBluetoothDeviceIds, format) != null);
            GallevoLogger.logDebugTagged("BluetoothManager", "generateBluetoothDeviceId", "Generated device id for bluetooth device: " + format, new Object[0]);
        } catch (JSONException e) {
            GallevoLogger.logDebugWithThrowable("BluetoothManager", "generateBluetoothDeviceId", e, "Could not generate device id for bluetooth device", new Object[0]);
        }
        return format;
    }

    /**
     * The address whose stored device id is deviceId, or null.
     */
    private static String findAddress(JSONObject generatedBluetoothDeviceIds, String deviceId) throws JSONException {
        // Scans every stored address in turn; the first one whose value equals deviceId wins.
        Iterator<String> keys = generatedBluetoothDeviceIds.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            if (generatedBluetoothDeviceIds.getString(next).equals(deviceId)) {
                return next;
            }
        }
        return null;
    }

    public static void updateConnectedBluetoothDevices(Context context, long timestamp) {
        if (BluetoothUtil.isBluetoothEnabled(context)) {
            if (Build.VERSION.SDK_INT >= 23) {
                // Connection state 2 is the only state requested; profiles 7 and 8 are each
                // queried separately below.
                int[] iArr = {2};
                BluetoothManager bluetoothManager = BluetoothUtil.getBluetoothManager(context);
                for (Integer num : Arrays.asList(7, 8)) {
                    GallevoLogger.logDebugTagged("BluetoothManager", "updateConnectedBluetoothDevices", "Connected for bluetooth profile: %d", new Object[]{num});
                    // The SecurityException is caught per profile, so a failure on one profile
                    // still lets the other be queried and the proxy step run.
                    try {
                        updateDevicesInfo(bluetoothManager.getDevicesMatchingConnectionStates(num.intValue(), iArr), context, timestamp);
                    } catch (SecurityException e) {
                        GallevoLogger.logDebugTagged("BluetoothManager", "updateConnectedBluetoothDevices", "Could not get connected bluetooth devices due to the following error: %s", new Object[]{e.getMessage()});
                    }
                }
            }
            // Profile proxies are requested for 2 and then 1. getProfileProxy answers later
            // through the listener, which carries this same timestamp, so those devices may be
            // recorded after this method returns.
            Integer[] numArr = {2, 1};
            ArrayList arrayList = new ArrayList(Arrays.asList(numArr));
            BluetoothAdapter adapter = BluetoothUtil.getBluetoothManager(context).getAdapter();
            if (adapter != null && adapter.isEnabled()) {
                BluetoothProfileListener bluetoothProfileListener = new BluetoothProfileListener(context, timestamp);
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    adapter.getProfileProxy(context, bluetoothProfileListener, ((Integer) it.next()).intValue());
                }
            }
        }
    }

    /**
     * For each address, an id already stored for it wins; otherwise str is used, and only when str
     * is null is a new id generated. The id map gets the address entry, and the active map stores
     * the timestamp under the id, replacing any earlier time. On JSONException the failure is only
     * logged.
     */
    public static void updateConnectedBluetoothDeviceInfo(Context context, BluetoothDevice bluetoothDevice, long timestamp, String str) {
        String address = bluetoothDevice.getAddress();
        GallevoSharedPreferences gallevoSharedPreferences = GallevoSharedPreferences.getInstance(context);
        try {
            JSONObject activeBluetoothDevices = gallevoSharedPreferences.getActiveBluetoothDevices();
            JSONObject generatedBluetoothDeviceIds = gallevoSharedPreferences.getGeneratedBluetoothDeviceIds();
            String deviceId = generatedBluetoothDeviceIds.has(address) ? generatedBluetoothDeviceIds.getString(address) : str == null ? generateDeviceId(context) : str;
            generatedBluetoothDeviceIds.put(address, deviceId);
            activeBluetoothDevices.put(deviceId, timestamp);
            gallevoSharedPreferences.setActiveBluetoothDevices(activeBluetoothDevices);
            gallevoSharedPreferences.setGeneratedBluetoothDeviceIds(generatedBluetoothDeviceIds);
        } catch (JSONException e) {
            GallevoLogger.logDebugWithThrowable("BluetoothManager", "updateConnectedBluetoothDeviceInfo", e, "Bluetooth connection update failed for " + bluetoothDevice.getName() + " at: " + timestamp, new Object[0]);
        }
    }

    /**
     * Builds a map from Bluetooth address to vehicle id out of the stored vehicle info, so a
     * device whose address matches a vehicle gets that vehicle id when no id is stored for it yet.
     * If two vehicles share an address, the later one in the list wins. Null entries in list are
     * skipped.
     */
    public static void updateDevicesInfo(List<BluetoothDevice> list, Context context, long timestamp) {
        List<GallevoVehicleInfo> vehicleInfoList = GallevoSharedPreferences.getInstance(context).getVehicleInfoList();
        HashMap hashMap = new HashMap();
        for (GallevoVehicleInfo gallevoVehicleInfo : vehicleInfoList) {
            hashMap.put(gallevoVehicleInfo.getBluetoothAddress(), gallevoVehicleInfo.getVehicleId());
        }
        for (BluetoothDevice bluetoothDevice : list) {
            if (bluetoothDevice != null) {
                String address = bluetoothDevice.getAddress();
                updateConnectedBluetoothDeviceInfo(context, bluetoothDevice, timestamp, hashMap.containsKey(address) ? (String) hashMap.get(address) : null);
            }
        }
    }

    /**
     * Queries connected devices only when the config check passes and no active device is stored
     * yet, using TimeSource.now() as the timestamp; otherwise it only logs.
     */
    public static void updateConnectedBluetoothDevicesBeforeTripStart(Context context) {
        GallevoSharedPreferences gallevoSharedPreferences = GallevoSharedPreferences.getInstance(context);
        if (CleanupConfigParser.isLocationEnabled(gallevoSharedPreferences.getSdkConfig())) {
            try {
                if (gallevoSharedPreferences.getActiveBluetoothDevices().length() == 0) {
                    GallevoLogger.logDebugTagged("BluetoothManager", "updateConnectedBluetoothDevicesBeforeTripStart", "Fetching connected bluetooth devices", new Object[0]);
                    updateConnectedBluetoothDevices(context, TimeSource.now());
                }
            } catch (JSONException e) {
                GallevoLogger.logDebugWithThrowable("BluetoothManager", "updateConnectedBluetoothDevicesBeforeTripStart", e, "Unable to fetch connected bluetooth devices", new Object[0]);
            }
        } else {
            GallevoLogger.logDebugTagged("BluetoothManager", "updateConnectedBluetoothDevicesBeforeTripStart", "Bluetooth data collection not enabled.", new Object[0]);
        }
    }
}
