/*
 * Declares one method that hands a ByteBuffer to its caller.
 */
package com.gallevo.sdk.internal;

import java.nio.ByteBuffer;

public interface ByteBufferProvider2 {
  ByteBuffer getByteBuffer();
}
