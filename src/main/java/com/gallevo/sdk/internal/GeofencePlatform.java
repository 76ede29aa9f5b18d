package com.gallevo.sdk.internal;

/** The mobile services that register geofences: Google's, Huawei's, or both together. */
public enum GeofencePlatform {
    GMS,
    HMS,
    HYBRID
}
