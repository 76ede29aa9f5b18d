/*
 * Writes a boolean value through the given message writer, then ends the current field.
 */
package com.gallevo.sdk.internal;

import protocol.MessageReader;

public final class BooleanSerializer {
  public static void writeBoolean(Boolean boolValue,
      MessageReader eventSerializer)
      {
    eventSerializer.writeBool(boolValue);
    eventSerializer.writeFieldEnd();
  }
}
