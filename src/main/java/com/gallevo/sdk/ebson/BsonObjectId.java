package com.gallevo.sdk.ebson;

import com.gallevo.sdk.internal.ByteBufferProvider;
import org.apache.commons.codec.binary.Hex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Holds the 12 bytes of a BSON ObjectId, copied out of a larger buffer.
 */
final class BsonObjectId implements ByteBufferProvider {

  private final ByteBuffer buffer;

  public BsonObjectId(ByteBuffer buffer) {
    // The copy is exactly 12 bytes, so the source must have at least 12 bytes from its position.
    this.buffer = ByteBuffer.allocate(12).order(ByteOrder.BIG_ENDIAN);

    final int initialPosition = buffer.position();
    final int initialLimit = buffer.limit();

    // first let's extract the intended slice of the full buffer
    buffer.limit(buffer.position() + 12);
    // Copies the slice and moves the source position forward by 12. The limit is restored below so
    // the caller can keep reading after it.
    this.buffer.put(buffer);
    this.buffer.flip();

    // now we can reset the original buffer to have the full contents and appropriate
    // limit and position set
    buffer.limit(initialLimit);
    assert buffer.position() == (initialPosition + 12);

    // now that the original buffer has been parsed as we wanted to, lets parse our slice
    final ByteBuffer timeStamp =
        ByteBuffer.wrap(this.buffer.array(), 0, 4).order(ByteOrder.BIG_ENDIAN);
    final ByteBuffer ranValue =
        ByteBuffer.wrap(this.buffer.array(), 4, 3).order(ByteOrder.LITTLE_ENDIAN);
    final ByteBuffer processId =
        ByteBuffer.wrap(this.buffer.array(), 3, 2).order(ByteOrder.LITTLE_ENDIAN);
    final ByteBuffer increment =
        ByteBuffer.wrap(this.buffer.array(), 2, 3).order(ByteOrder.BIG_ENDIAN);
  }

  @Override
  public final ByteBuffer asByteBuffer() {
    // Read-only view, so callers cannot change the stored bytes or this object's position.
    return this.buffer.asReadOnlyBuffer();
  }

  @Override
  public final boolean equals(Object otherObject) {
    // Check all expected fields
    if (otherObject instanceof ByteBufferProvider) {
      final ByteBufferProvider other = (ByteBufferProvider) otherObject;
      // Compares the remaining bytes, so any provider holding the same bytes is equal, whatever
      // its class.
      return this.buffer.equals(other.asByteBuffer());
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
