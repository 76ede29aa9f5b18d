/*
 * Defines one constant per client log level, each holding its own buffer size, file limit,
 * in-memory entry list, lock object and current file header. Because enum constants are
 * process-wide singletons, this mutable state is shared by every caller using that level. The file
 * limit is capped by the remote log config, and the size budget for a level is derived from that
 * capped count.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public enum LogFileType {
    /**
     * Arguments are level, buffer size, then file count: ERROR has buffer size 1, VERBOSE 75, and
     * every level allows 1000 files.
     */
    ERROR(ClientLogLevel.Error, 1, 1000),
    WARN(ClientLogLevel.Warn, 50, 1000),
    INFO(ClientLogLevel.Info, 50, 1000),
    DEBUG(ClientLogLevel.Debug, 50, 1000),
    VERBOSE(ClientLogLevel.Verbose, 75, 1000);

    private final ClientLogLevel zdrClientLogLevel;
    private final int maxFileCount;
    private final List<SdkLogEntry> logList;
    private final Object currentFileLock;
    private final int maxBufferSize;
    /**
     * Mutable and unsynchronised here; callers share it through the getter and setter.
     */
    private LogHeader currentFileLogHeader;

    LogFileType(ClientLogLevel zdrClientLogLevel, int maxBufferSize, int maxFileCount) {
        this.zdrClientLogLevel = zdrClientLogLevel;
        this.maxBufferSize = maxBufferSize;
        this.maxFileCount = maxFileCount;
        this.logList = new ArrayList<>();
        this.currentFileLock = new Object();
        this.currentFileLogHeader = null;
    }

    public Object getCurrentFileLock() {
        return currentFileLock;
    }

    public LogHeader getCurrentFileLogHeader() {
        return currentFileLogHeader;
    }

    public List<SdkLogEntry> getLogList() {
        return logList;
    }

    public int getMaxBufferSize() {
        return maxBufferSize;
    }

    public int getMaxFileCount(Context context) {
        // The smaller of the local and remote limits wins, e.g. a remote value of 200 gives 200,
        // while 5000 gives 1000.
        int filesLimitRemote = CleanupConfigParser.getLogConfig(GallevoSharedPreferences.getInstance(context).getSdkConfig()).maxRetentionFiles.shortValue();
        return maxFileCount < filesLimitRemote ? maxFileCount : filesLimitRemote;
    }

    public long getMaxLevelSize(Context context) {
        // With 1000 files this is 1000 * 256000 / 50 = 5,120,000; the long literal keeps the
        // product from overflowing int.
        return getMaxFileCount(context) * 256000L / 50L;
    }

    public int getValue() {
        return zdrClientLogLevel.value;
    }

    public ClientLogLevel getZdrClientLogLevel() {
        return zdrClientLogLevel;
    }

    public void setCurrentFileLogHeader(LogHeader currentFileLogHeader) {
        this.currentFileLogHeader = currentFileLogHeader;
    }
}
