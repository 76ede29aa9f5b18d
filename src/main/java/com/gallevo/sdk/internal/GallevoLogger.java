/*
 * Logs each message to logcat and to SdkLogger's file log, using the android.util.Log priorities
 * (2 verbose through 7 assert) as levels. Every public method fixes a level and forwards to
 * writeLog. writeLog formats the text, prints it to logcat unless it is verbose or debug, and
 * appends any stack trace. It then files the text only if its level reaches the logLevel
 * threshold. The threshold starts at 4 (info) and is changed through setLogLevel.
 */
package com.gallevo.sdk.internal;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public final class GallevoLogger {
    private static int logLevel = 4;

    /**
     * Unrecognised stored values report as Debug.
     */
    public static ClientLogLevel getLogLevel() {
        int i = logLevel;
        return i != 2 ? i != 3 ? i != 4 ? i != 5 ? i != 6 ? ClientLogLevel.Debug : ClientLogLevel.Error : ClientLogLevel.Warn : ClientLogLevel.Info : ClientLogLevel.Debug : ClientLogLevel.Verbose;
    }

    /**
     * Info and any level without a case store 4.
     */
    public static void setLogLevel(ClientLogLevel logLevel2) {
        int i;
        switch (logLevel2) {
            case Error:
                i = 6;
                break;
            case Warn:
                i = 5;
                break;
            case Debug:
                i = 3;
                break;
            case Verbose:
                i = 2;
                break;
            default:
                i = 4;
                break;
        }
        logLevel = i;
    }

    private static void writeLog(String str, String str2, int i, Throwable th, String str3, Object... objArr) {
        LogFileType logFileType3;
        // A message is dropped entirely if its tag or method name is empty, or if it has neither a
        // throwable nor text.
        if (str.isEmpty() || str2.isEmpty() || (th == null && (str3 == null || str3.isEmpty()))) {
            return;
        }
        // Formatting with Locale.US happens only when arguments are given, so text containing a
        // literal % and no arguments is kept as is.
        if (objArr.length > 0) {
            str3 = String.format(Locale.US, str3, objArr);
        }
        // Verbose and debug messages are not printed to logcat.
        if (i != 2 && i != 3) {
            if (i == 4) {
                Log.i(str, str3, th);
            } else if (i == 5) {
                Log.w(str, str3, th);
            } else if (i != 6) {
                Log.println(i, str, str3);
            } else {
                Log.e(str, str3, th);
            }
        }
        // For the file log, the stack trace replaces an empty message or follows a non-empty one
        // on a new line.
        if (th != null) {
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            if (str3 == null || str3.isEmpty()) {
                str3 = stringWriter.toString();
            } else {
                str3 = str3.concat(Strings.newBuilder("\n").append(stringWriter.toString()).toString());
            }
        }
        // Example: with the default threshold 4, logDebug (level 3) reaches neither logcat nor the
        // file, while logWarn (level 5) reaches both.
        if (i < logLevel) {
            return;
        }
        if (i == 2) {
            logFileType3 = LogFileType.VERBOSE;
        } else if (i == 4) {
            logFileType3 = LogFileType.INFO;
        } else if (i != 5) {
            // Level 3, and any level other than 2, 4, 5, 6 or 7, is filed as DEBUG.
            logFileType3 = (i == 6 || i == 7) ? LogFileType.ERROR : LogFileType.DEBUG;
        } else {
            logFileType3 = LogFileType.WARN;
        }
        SdkLogger.log(logFileType3, str, str2, str3);
    }

    public static void logDebug(String str, Object... objArr) {
        writeLog("GallevoSDKDebug", "GallevoLogger", 3, null, str, objArr);
    }

    public static void logDebugTagged(String str, String str2, String str3, Object... objArr) {
        writeLog(str, str2, 3, null, str3, objArr);
    }

    public static void logDebugWithThrowable(String str, String str2, Throwable th, String str3, Object... objArr) {
        writeLog(str, str2, 3, th, str3, objArr);
    }

    /**
     * Uses the fixed tag "DebugDataManager" and takes the caller's first argument as the method
     * name.
     */
    public static void logErrorWithThrowable(String str, Throwable th, String str2, Object... objArr) {
        writeLog("DebugDataManager", str, 6, th, str2, objArr);
    }

    public static void logErrorWithThrowable(String str, String str2, Throwable th, String str3, Object... objArr) {
        writeLog(str, str2, 6, th, str3, objArr);
    }

    public static void logError(String str, String str2, String str3, Object... objArr) {
        writeLog(str, str2, 6, null, str3, objArr);
    }

    public static void logInfo(String str, String str2, String str3, Object... objArr) {
        writeLog(str, str2, 4, null, str3, objArr);
    }

    public static void logVerbose(String str, String str2, String str3, Object... objArr) {
        writeLog(str, str2, 2, null, str3, objArr);
    }

    public static void logWarn(String str, String str2, String str3, Object... objArr) {
        writeLog(str, str2, 5, null, str3, objArr);
    }
}
