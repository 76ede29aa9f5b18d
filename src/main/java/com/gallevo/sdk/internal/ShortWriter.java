package com.gallevo.sdk.internal;

import protocol.MessageReader;

public final class ShortWriter {
  /**
   * Writes the level as an i16, then ends the field.
   */
  public static void writeShort(Short level, MessageReader reader) {
    reader.writeI16(level);
    reader.writeFieldEnd();
  }
}
