package com.gallevo.sdk.internal;

import android.os.Build;

public final class UnsupportedSdkMessage {
    /**
     * Built once when the class loads, using the SDK_INT of the running device.
     */
    public static final String unsupportedMessage = io.flutter.plugins.googlemaps.z_2.o(Strings.newBuilder("Gallevo SDK does not support Android SDK version "), Build.VERSION.SDK_INT, ". Only Android versions 21 (LOLLIPOP / 5.0) and above are supported.");
}
