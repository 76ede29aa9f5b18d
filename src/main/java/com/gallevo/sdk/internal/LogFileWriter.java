/*
 * Moves log entries queued on a LogFileType into that type's current.txt. The file is rolled into
 * a compressed, time-named archive when it would pass the size cap or when its header no longer
 * matches the current LogHeader. appendLogs drains the in-memory list under the list's lock, then
 * does all file work under the type's file lock. cleanupCurrentFile takes the same lock, so within
 * this class the two never write current.txt at once.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Writes buffered entries for a LogFileType to
 * <filesDir>/com.gallevo.sdk/<driverId>/log/<type>/current.txt. When the file fills or the header
 * changes, it is compressed and renamed to <TimeSource.now()>.txt.
 */
public final class LogFileWriter {

    /**
     * Does nothing for a null context, when the directory cannot be created, or when no entries
     * are queued.
     */
    public final void appendLogs(Context context, LogFileType type) {
        if (context == null) {
            return;
        }
        File logDir = getLogFile(
                context,
                GallevoSharedPreferences.getInstance(context).getDriverId(),
                type);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        if (!logDir.exists()) {
            return;
        }

        File logFile = new File(logDir, "current.txt");
        final LogHeader logHeader = new LogHeader(context);

        List<SdkLogEntry> logList = null;
        // Copies and clears the queue while holding its lock, so entries added afterwards wait for
        // the next call and none is written twice.
        synchronized (type.getLogList()) {
            if (type.getLogList().size() > 0) {
                logList = new ArrayList<>(type.getLogList());
                type.getLogList().clear();
            }
        }
        if (logList == null) {
            return;
        }

        synchronized (type.getCurrentFileLock()) {
            long fileSize = logFile.length();

            // first check if the current log file is compatible with our current log information.
            if (type.getCurrentFileLogHeader() == null
                    || !logHeader.equals(type.getCurrentFileLogHeader())) {
                try {
                    if (fileSize > 0) {
                        // If the stored header cannot be read, readCurrentFileHeader deletes the
                        // file and returns null. The exists check then keeps a file that is
                        // already gone from being archived.
                        if (!logHeader.equals(readCurrentFileHeader(logFile)) && logFile.exists()) {
                            archiveCurrentFile(logFile);
                        }
                    }
                } catch (IOException e) {
                    return;
                }
                // Cached only after the file was found matching or was archived; an IOException
                // above returns first, leaving the header unset so the next call checks again.
                type.setCurrentFileLogHeader(logHeader);
            }

            // Each pass writes as many entries as fit, archives the full file and goes round
            // again; nextIndex becomes -1 only after an IOException.
            int nextIndex = 0;
            while (nextIndex < logList.size()) {
                final int batchStart = nextIndex;
                boolean freshFile = false;
                try {
                    // An empty file, whether new or just archived away by rename, first gets the
                    // cached header written at its start.
                    if (logFile.length() == 0) {
                        freshFile = true;
                        final LogHeader currentFileHeader = type.getCurrentFileLogHeader();
                        try {
                            try (OutputStreamWriter outputStream = new OutputStreamWriter(
                                    new FileOutputStream(logFile), StandardCharsets.UTF_8)) {
                                StorageUtil.withBufferedWriter(outputStream, new WritableAdapter(currentFileHeader));
                            }
                        } catch (IOException e) {
                            return;
                        }
                    }
                    nextIndex = writeLogBatch(logFile, nextIndex, logList);
                } catch (IOException ignore) {
                    nextIndex = -1;
                }
                if (nextIndex == -1) {
                    return;
                }
                if (freshFile && nextIndex == batchStart) {
                    // The entry does not fit even in a file holding only the header, so it is skipped.
                    nextIndex++;
                    continue;
                }
                // Entries remain, so the file is full; archiving renames current.txt away and the
                // next pass starts a fresh one.
                if (nextIndex < logList.size()) {
                    try {
                        archiveCurrentFile(logFile);
                    } catch (IOException ignore) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Overwrites current.txt with its compressed text, then renames it to the current time plus
     * .txt in the same directory. If the rename fails, the compressed bytes stay under current.txt
     * and an IOException is thrown.
     */
    private static void archiveCurrentFile(File logFile) throws IOException {
        File archiveFile = new File(logFile.getParent(), TimeSource.now() + ".txt");
        try (FileInputStream inputStream = new FileInputStream(logFile)) {
            String logs = StorageUtil.readText(inputStream);
            byte[] compressedLogs = new DataPointCompressor().compressString(logs);
            StorageUtil.writeBytes(logFile, compressedLogs);
            if (!logFile.renameTo(archiveFile)) {
                throw new IOException(
                        "Unable to rename current file to " + archiveFile.getName());
            }
        }
    }

    /**
     * Returns the parsed first line of the file. It deletes the file and returns null when the
     * file is empty, has no newline, parses to null or throws JSONException.
     */
    private LogHeader readCurrentFileHeader(File logFile) throws IOException {
        String header;
        try (FileInputStream inputStream = new FileInputStream(logFile)) {
            header = StorageUtil.readText(inputStream);
        }
        if (header.length() <= 0) {
            logFile.delete();
            return null;
        }
        int endIndex = header.indexOf('\n');
        if (endIndex == -1) {
            logFile.delete();
            return null;
        }
        header = header.substring(0, endIndex);

        try {
            LogHeader headerObj = LogHeader.fromJson(header);
            if (headerObj == null) {
                logFile.delete();
            }
            return headerObj;
        } catch (JSONException e) {
            logFile.delete();
            return null;
        }
    }

    /**
     * Appends entries from startIdx until the running total (file length plus each entry's
     * getSizeInBytes) would pass 256000 bytes, and returns the index of the first entry not
     * written. For example, a 255000-byte file and a 1200-byte entry give 256200, so it stops at
     * once and returns startIdx.
     */
    private int writeLogBatch(File logFile, int startIdx, List<SdkLogEntry> logEntries) throws IOException {
        long fileSize = logFile.length();
        int idx = startIdx;
        while (idx < logEntries.size()) {
            SdkLogEntry logEntry = logEntries.get(idx);
            long entrySize = logEntry.getSizeInBytes();
            fileSize = fileSize + entrySize;
            if (fileSize > 256000L) {
                break;
            }
            try (OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
                StorageUtil.withBufferedWriter(outputStream, new LogLineWriter(logEntry));
            }
            idx++;
        }
        return idx;
    }

    public static File getLogDirectory(Context context, String driverId) {
        return new File(new File(context.getFilesDir(), "com.gallevo.sdk") + File.separator + driverId);
    }

    public static File getLogFile(Context context, String driverId, LogFileType type) {
        return new File(new File(getLogDirectory(context, driverId), "log"), type.name());
    }

    /**
     * Archives current.txt only when it holds at least two newline characters, counting stops at
     * the second. Read and archive errors are dropped.
     */
    public static void cleanupCurrentFile(Context context, String driverId, LogFileType type) {
        File logDir = getLogFile(context, driverId, type);
        if (!logDir.exists()) {
            return;
        }
        File logFile = new File(logDir, "current.txt");
        synchronized (type.getCurrentFileLock()) {
            if (!logFile.exists()) {
                return;
            }
            try (FileInputStream inputStream = new FileInputStream(logFile)) {
                String logs = StorageUtil.readText(inputStream);
                int lines = 0;
                int i = 0;
                while (true) {
                    if (i < logs.length()) {
                        char ch = logs.charAt(i);
                        if (ch == '\n' && (++lines) > 1) {
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                if (lines > 1) {
                    archiveCurrentFile(logFile);
                }
            } catch (IOException ignore) {
            }
        }
    }
}
