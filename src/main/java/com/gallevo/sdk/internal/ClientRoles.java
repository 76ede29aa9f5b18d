/*
 * Reads the DVP enable mode from a trip detection config and answers three yes/no questions about
 * it. A null config or a null dvpConfig makes every check return false.
 */
package com.gallevo.sdk.internal;

/**
 * Helper methods for checking the DVP enable mode of a trip detection config.
 */
public final class ClientRoles {
    public static final boolean supportsUploads(TripDetectionSdkConfig config) {
        DvpConfig dvpConfig = (config == null ? null : config.dvpConfig);
        if (dvpConfig == null) return false;
        // Uploads are supported in the OnlyUploadFeatures, Server and Client modes; any other
        // enable mode returns false.
        return dvpConfig.enable_mode == DvpEnableMode.OnlyUploadFeatures
            || dvpConfig.enable_mode == DvpEnableMode.Server
            || dvpConfig.enable_mode == DvpEnableMode.Client;
    }

    public static final boolean isClientMode(TripDetectionSdkConfig config) {
        DvpConfig dvpConfig = (config == null ? null : config.dvpConfig);
        return dvpConfig != null && dvpConfig.enable_mode == DvpEnableMode.Client;
    }

    public static final boolean isServerMode(TripDetectionSdkConfig config) {
        DvpConfig dvpConfig = (config == null ? null : config.dvpConfig);
        return dvpConfig != null && dvpConfig.enable_mode == DvpEnableMode.Server;
    }
}
