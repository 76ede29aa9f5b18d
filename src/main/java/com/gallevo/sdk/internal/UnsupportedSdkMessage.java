/*
 * Error text, built once at class initialisation, that names the running Android API level and
 * says only level 21 and above is supported.
 */
package com.gallevo.sdk.internal;

import android.os.Build;

public final class UnsupportedSdkMessage {
    public static final String unsupportedMessage = Strings.newBuilder("Gallevo SDK does not support Android SDK version ").append(Build.VERSION.SDK_INT).append(". Only Android versions 21 (LOLLIPOP / 5.0) and above are supported.").toString();
}
