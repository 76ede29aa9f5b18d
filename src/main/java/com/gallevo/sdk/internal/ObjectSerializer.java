/*
 * Reports how many bytes an object serializes to and writes it into a ByteBuffer.
 */
package com.gallevo.sdk.internal;

import java.nio.ByteBuffer;

public interface ObjectSerializer {

  int getSize(Object object);

  void writeTo(ByteBuffer buffer, Object object);
}
