package com.gallevo.sdk.internal;

import f5.k_2;

public final class ShortWriter {
  /**
   * Z is called with the level before f0 on the same object.
   */
  public static void writeShort(Short level, k_2 reader) {
    reader.Z(level);
    reader.f0();
  }
}
