package com.gallevo.sdk.internal;

import protocol.MessageReader;

public final class ShortWriter {
  /**
   * Z is called with the level before f0 on the same object.
   */
  public static void writeShort(Short level, MessageReader reader) {
    reader.Z(level);
    reader.f0();
  }
}
