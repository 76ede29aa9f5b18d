/*
 * Buffers log entries per log file type and writes them to files through LogFileWriter once a
 * buffer fills or a flush runs. DEBUG entries get a rolling sequence number that is persisted in
 * shared preferences, so numbering continues from the stored counter. Loading the class fetches
 * the context, the preferences and that stored counter.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.os.Looper;

import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.utilities.GallevoContentProvider;

import java.util.List;

public final class SdkLogger {
    public static final int VERSION = 0;
    private static final GallevoSharedPreferences database;
    private static int sequenceNumber;

    static {
        Context context = getContext();
        database = GallevoSharedPreferences.getInstance(context);
        sequenceNumber = database.getLogGeneratedIdCounter();
    }

    public static void flushAll() {
        LogFileType[] logTypes = LogFileType.values();
        for (LogFileType logType : logTypes) {
            flush(logType);
        }
    }

    public static void flush(LogFileType logType) {
        // Called off the SDK thread this does nothing, leaving entries buffered for a later flush.
        if (!CursorUtil.isOnSdkThread()) {
            return;
        }
        if (logType.getLogList().size() > 0) {
            new LogFileWriter().appendLogs(getContext(), logType);
        }
    }

    public static void log(LogFileType logType, String logTag, String logMethod, String logMessage) {
        int sequence = 0;

        if (logType == LogFileType.DEBUG) {
            synchronized (SdkLogger.class) {
                // Wrapping resets to 0 before the increment, so after Integer.MAX_VALUE the next
                // number is 1, and 0 stays the value for non-DEBUG entries.
                if (Integer.MAX_VALUE == sequenceNumber) {
                    sequenceNumber = 0;
                }
                sequenceNumber++;
                sequence = sequenceNumber;
                // Persisting inside the lock keeps the stored counter in step with the last number
                // issued.
                database.setLogGeneratedIdCounter(sequenceNumber);
            }
        }

        SdkLogEntry sdkLogEntry = new SdkLogEntry(logMessage, logTag, logMethod, sequence);
        LogFileWriter logFiles = new LogFileWriter();
        List<SdkLogEntry> logEntries = logType.getLogList();
        synchronized (logEntries) {
            logEntries.add(sdkLogEntry);
        }

        // The size check runs outside the list lock; on the main thread a full buffer is left as
        // is and keeps growing until a write or flush happens off the main thread.
        if (logEntries.size() >= logType.getMaxBufferSize()) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                logFiles.appendLogs(getContext(), logType);
            }
        }
    }

    private static Context getContext() {
        // Prefers the content provider's context, then the current GallevoImpl's; returns null if
        // neither exists.
        Context contentProviderContext = GallevoContentProvider.getAppContext();

        if (contentProviderContext != null) {
            return contentProviderContext;
        }
        new RuntimeException("ContentProvider context is null");

        // fall back on the context from gallevo impl
        SdkManager gallevoImpl = SdkManager.currentInstance();
        if (gallevoImpl != null) {
            return gallevoImpl.getContext();
        }

        return null;
    }
}
