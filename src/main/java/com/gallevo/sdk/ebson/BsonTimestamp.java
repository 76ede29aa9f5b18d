package com.gallevo.sdk.ebson;

import com.gallevo.sdk.internal.BufferProvider;
import org.apache.commons.codec.binary.Hex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Holds the 8 bytes of a BSON timestamp, copied from a larger buffer.
 */
final class BsonTimestamp implements BufferProvider {

  private final ByteBuffer buffer;

  public BsonTimestamp(final ByteBuffer buffer) {
    // Little-endian order only affects reads from this buffer. equals and hashCode see raw bytes.
    this.buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);

    final int initialPosition = buffer.position();
    final int initialLimit = buffer.limit();

    // first let's extract the intended slice of the full buffer
    buffer.limit(buffer.position() + 8);
    // Takes exactly 8 bytes and moves the source position forward by 8, so the source needs 8
    // bytes remaining.
    this.buffer.put(buffer);
    this.buffer.flip();

    // now we can reset the original buffer to have the full contents and appropriate
    // limit and position set
    buffer.limit(initialLimit);
    assert buffer.position() == (initialPosition + 8);

    final ByteBuffer increment =
        ByteBuffer.wrap(this.buffer.array(), 0, 4).order(ByteOrder.LITTLE_ENDIAN);
    final ByteBuffer timestamp =
        ByteBuffer.wrap(this.buffer.array(), 4, 4).order(ByteOrder.LITTLE_ENDIAN);
  }

  @Override
  public final ByteBuffer getBuffer() {
    return this.buffer.asReadOnlyBuffer();
  }

  @Override
  public final boolean equals(Object otherObject) {
    // Check all expected fields
    if (otherObject instanceof BufferProvider) {
      final BufferProvider other = (BufferProvider) otherObject;
      // Equal to any BufferProvider whose remaining bytes match, whatever its class.
      return this.buffer.equals(other.getBuffer());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[]{buffer});
  }

  @Override
  public final String toString() {
    return new String(Hex.encodeHex(this.buffer.array()));
  }
}
