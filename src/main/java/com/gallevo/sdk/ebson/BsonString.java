package com.gallevo.sdk.ebson;

import com.gallevo.sdk.internal.ByteBufferProvider2;
import org.apache.commons.codec.binary.Hex;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Holds a BSON string's bytes without its length prefix.
 */
final class BsonString implements ByteBufferProvider2 {
  // The null terminating byte is not kept in the buffer.

  private final ByteBuffer buffer;

  public BsonString(ByteBuffer buffer) {
    final int initialPosition = buffer.position();
    // The length prefix counts the terminating null. A size of 6 keeps 5 bytes and moves the
    // source forward 4 + 6 = 10 bytes. A size below 1 fails allocation.
    final int size = buffer.getInt();
    this.buffer = ByteBuffer.allocate(size - 1);

    // first let's extract the intended slice of the full buffer
    final int initialLimit = buffer.limit();
    buffer.limit(buffer.position() + size - 1);
    this.buffer.put(buffer);
    this.buffer.flip();

    // lets skip the null character for simplicity
    buffer.limit(buffer.limit() + 1);
    buffer.get();

    // now we can reset the original buffer to have the full contents and appropriate
    // limit and position set
    buffer.limit(initialLimit);
    assert buffer.position() == (initialPosition + 4 + size);
  }

  @Override
  public final ByteBuffer getByteBuffer() {
    return this.buffer.asReadOnlyBuffer();
  }

  @Override
  public final boolean equals(Object otherObject) {
    // Check all expected fields
    if (otherObject instanceof BsonString) {
      final BsonString other = (BsonString) otherObject;
      // Only another BsonString can be equal, and byte contents are compared rather than identity.
      return this.buffer.equals(other.buffer.asReadOnlyBuffer());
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
