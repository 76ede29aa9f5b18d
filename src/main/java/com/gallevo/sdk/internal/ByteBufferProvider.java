package com.gallevo.sdk.internal;

import java.nio.ByteBuffer;

/**
 * Implemented by classes interested in exposing a ByteBuffer.
 */
public interface ByteBufferProvider {
  /**
   * Get ByteBuffer representation for the current data
   *
   * @return the {@link ByteBuffer} representation of the implementing class.
   */
  ByteBuffer asByteBuffer();
}
