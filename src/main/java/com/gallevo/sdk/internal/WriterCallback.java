package com.gallevo.sdk.internal;

import java.io.IOException;
import java.io.Writer;

/** Writes content to the writer StorageUtil.withBufferedWriter hands it (a log header or a log line). */
interface WriterCallback {
    void write(Writer writer) throws IOException;
}
