package com.gallevo.sdk.utilities;

import com.gallevo.sdk.cdetectorlib.CLoggerSinkIf;
import com.gallevo.sdk.internal.GallevoLogger;

/**
 * The native library's log sink: each message goes to GallevoLogger at the same level, under the
 * native tag, with "native" as the method.
 */
public final class JLoggerSink extends CLoggerSinkIf {
    public static final JLoggerSink instance = new JLoggerSink();

    private JLoggerSink() {
    }

    @Override
    public void logDebug(String tag, String msg) {
        GallevoLogger.logDebugTagged(tag, "native", msg);
    }

    @Override
    public void logInfo(String tag, String msg) {
        GallevoLogger.logInfo(tag, "native", msg);
    }

    @Override
    public void logWarn(String tag, String msg) {
        GallevoLogger.logWarn(tag, "native", msg);
    }

    @Override
    public void logError(String tag, String msg) {
        GallevoLogger.logError(tag, "native", msg);
    }
}
