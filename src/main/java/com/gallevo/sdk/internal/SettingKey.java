package com.gallevo.sdk.internal;

/** Sub-types of debug-data records; SettingKeys.keyNames gives each its name in the record. */
public enum SettingKey {
    LocationManager,
    CollisionCallbackDelay
}
