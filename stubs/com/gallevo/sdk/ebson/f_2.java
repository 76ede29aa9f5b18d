// Stand-in for the embedded-document type of the ebson BSON library (not served by a registry):
// EMBEDDED.writer().writeTo(buffer, map) writes a Map as a BSON document into a little-endian buffer.
package com.gallevo.sdk.ebson;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public enum f_2 {
  EMBEDDED;

  /** Writes one value of this type at the buffer's position. */
  public interface Writer {
    void writeTo(ByteBuffer buffer, Object value);
  }

  public Writer writer() {
    return (buffer, value) -> writeDocument(buffer, (Map<?, ?>) value);
  }

  private static void writeDocument(ByteBuffer buffer, Map<?, ?> document) {
    int start = buffer.position();
    buffer.putInt(0);
    for (Map.Entry<?, ?> entry : document.entrySet()) {
      writeElement(buffer, String.valueOf(entry.getKey()), entry.getValue());
    }
    buffer.put((byte) 0);
    buffer.putInt(start, buffer.position() - start);
  }

  private static void writeElement(ByteBuffer buffer, String name, Object value) {
    if (value == null) {
      writeName(buffer, 0x0A, name);
    } else if (value instanceof Double || value instanceof Float) {
      writeName(buffer, 0x01, name);
      buffer.putDouble(((Number) value).doubleValue());
    } else if (value instanceof CharSequence || value instanceof Character || value instanceof Enum) {
      writeName(buffer, 0x02, name);
      byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
      buffer.putInt(bytes.length + 1);
      buffer.put(bytes);
      buffer.put((byte) 0);
    } else if (value instanceof Map) {
      writeName(buffer, 0x03, name);
      writeDocument(buffer, (Map<?, ?>) value);
    } else if (value instanceof Collection || value instanceof Object[]) {
      writeName(buffer, 0x04, name);
      Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : (Object[]) value;
      int start = buffer.position();
      buffer.putInt(0);
      for (int i = 0; i < items.length; i++) {
        writeElement(buffer, Integer.toString(i), items[i]);
      }
      buffer.put((byte) 0);
      buffer.putInt(start, buffer.position() - start);
    } else if (value instanceof byte[]) {
      writeName(buffer, 0x05, name);
      buffer.putInt(((byte[]) value).length);
      buffer.put((byte) 0);
      buffer.put((byte[]) value);
    } else if (value instanceof Boolean) {
      writeName(buffer, 0x08, name);
      buffer.put((byte) ((Boolean) value ? 1 : 0));
    } else if (value instanceof Long) {
      writeName(buffer, 0x12, name);
      buffer.putLong((Long) value);
    } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
      writeName(buffer, 0x10, name);
      buffer.putInt(((Number) value).intValue());
    } else {
      throw new IllegalArgumentException("no BSON type for " + value.getClass().getName());
    }
  }

  private static void writeName(ByteBuffer buffer, int type, String name) {
    buffer.put((byte) type);
    buffer.put(name.getBytes(StandardCharsets.UTF_8));
    buffer.put((byte) 0);
  }
}
