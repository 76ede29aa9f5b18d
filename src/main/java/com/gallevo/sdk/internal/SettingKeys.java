/*
 * Read-only map from SettingKey to a string name, with entries for just two keys; get returns null
 * for any other key.
 */
package com.gallevo.sdk.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SettingKeys {
    public static final Map<SettingKey, String> keyNames;

    static {
        HashMap hashMap = new HashMap();
        hashMap.put(SettingKey.LocationManager, "locationManager");
        hashMap.put(SettingKey.CollisionCallbackDelay, "CollisionCallbackDelay");
        keyNames = Collections.unmodifiableMap(hashMap);
    }
}
