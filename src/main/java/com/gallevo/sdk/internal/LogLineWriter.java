/*
 * Adapts one SdkLogEntry to WriterCallback, so a buffered writer can ask the entry to write
 * itself.
 */
package com.gallevo.sdk.internal;

import java.io.IOException;
import java.io.Writer;

final class LogLineWriter implements WriterCallback {
    final SdkLogEntry logEntry;

    public LogLineWriter(SdkLogEntry logEntry) {
        this.logEntry = logEntry;
    }

    @Override
    public final void write(Writer writer) throws IOException {
        this.logEntry.writeTo(writer);
    }
}
