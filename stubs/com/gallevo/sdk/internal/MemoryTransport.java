package com.gallevo.sdk.internal;

import java.io.IOException;

import okio.Buffer;

/**
 * Stand-in for the Thrift struct runtime's in-memory transport (a buffer transport over an okio
 * Buffer): bytes written are read back by the protocols in the same order.
 */
public final class MemoryTransport implements java.io.Closeable {
    public final Buffer buffer = new Buffer();

    public void write(byte[] bytes) throws IOException {
        buffer.write(bytes);
    }

    @Override
    public void close() {
        buffer.close();
    }
}
