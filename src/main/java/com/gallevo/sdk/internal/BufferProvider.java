package com.gallevo.sdk.internal;

import java.nio.ByteBuffer;

/**
 * Implementations decide whether each call returns a new buffer or a shared one.
 */
public interface BufferProvider {

    /**
     * Returns a byte buffer.
     */
    ByteBuffer getBuffer();
}
