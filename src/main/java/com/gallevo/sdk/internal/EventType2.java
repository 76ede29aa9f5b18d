/*
 * Wraps one optional EventType in a struct that a tagged binary protocol can read and write.
 * EventTypeCodec.readStruct loops over field headers until a type byte of 0. It keeps field 1 only
 * when its type byte is 8, reads it as a 32-bit int and maps it through EventType.findByValue, and
 * skips every other field. write emits field 1 only when a value is set, then a stop marker.
 * Instances come from the private constructor, which copies the value out of an EventTypeBuilder.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import protocol.ProtocolUtil;

final public class EventType2 {

  public final EventType eventType;
  /**
   * One shared codec instance; the instance write method casts it back to EventTypeCodec to reach
   * the two-argument write.
   */
  public static final protocol.MessageAdapter codec = new EventTypeCodec();

  private EventType2(EventTypeBuilder eventTypeBuilder) {
    this.eventType = eventTypeBuilder.eventType;
  }

  public static final class EventTypeCodec implements protocol.MessageAdapter {

    private EventTypeCodec() {
    }

    @Override
    public Object read(protocol.MessageReader protocol) throws EOFException, ProtocolException {
      EventTypeBuilder builder = new EventTypeBuilder();
      return readStruct(protocol, builder);
    }

    public Object read(protocol.MessageReader protocol, protocol.MessageBuilder builder) throws EOFException, ProtocolException {
      return readStruct(protocol, (EventTypeBuilder) builder);
    }

    public EventType2 readStruct(protocol.MessageReader protocol,
                                 EventTypeBuilder builder) throws EOFException, ProtocolException {
      protocol.readStructBegin();
      while (true) {
        protocol.FieldHeader readFieldBegin = protocol.readFieldBegin();
        // A type byte of 0 ends the struct, so the object is built from whatever fields were seen;
        // a struct without field 1 yields a null eventType.
        if (readFieldBegin.a == (byte) 0) {
          protocol.readStructEnd();
          return new EventType2(builder);
        }
        // Field 1 is accepted only with type byte 8, the same tag write uses; a field 1 carrying
        // any other type is skipped rather than read as an int.
        if (readFieldBegin.b == 1 && readFieldBegin.a == (byte) 8) {
          EventType findByValue = EventType.findByValue(protocol.readI32());
          // When findByValue gives null for an unrecognised number, the value is dropped and
          // eventType stays as the builder had it.
          if (findByValue != null) {
            builder.setEventType(findByValue);
          }
        } else {
          ProtocolUtil.skip(protocol, readFieldBegin.a);
        }
        protocol.readFieldEnd();
      }
    }

    public void write(protocol.MessageReader protocol, Object obj) {
      EventType2 eventType2 = (EventType2) obj;
      protocol.writeStructBegin("ZDREventTypeStruct");
      // A null eventType writes no field at all, so reading the output back gives null again.
      if (eventType2.eventType != null) {
        protocol.writeFieldBegin("eventType", 1, (byte) 8);
        protocol.writeI32(eventType2.eventType.value);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

  }

  public void write(protocol.MessageReader protocol) {
    ((EventTypeCodec) codec).write(protocol, this);
  }

  @Override
  public String toString() {
    return "ZDREventTypeStruct{" +
        "eventType=" + this.eventType + "}";
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (!(other instanceof EventType2)) {
      return false;
    }
    EventType2 that = (EventType2) other;

    // Equal when both values are null or when equals holds on the enum values.
    return (this.eventType == that.eventType ||
        (this.eventType != null && this.eventType.equals(that.eventType)));
  }

  @Override
  public int hashCode() {
    int result = 16777619;
    // Mixes the field hash, or 0 when null, into the fixed seed with xor and then a multiply; the
    // int multiply wraps on overflow.
    result = (result ^ ((this.eventType == null) ? 0 : this.eventType.hashCode())) * -2128831035;
    return result;
  }

  public static final class EventTypeBuilder implements protocol.MessageBuilder {

    private EventType eventType;

    public EventTypeBuilder setEventType(EventType eventType) {
      this.eventType = eventType;
      return this;
    }

    public Object build() {
      return new EventType2(this);
    }

    /**
     * Clearing the value lets one builder be reused for another read without carrying over the old
     * field.
     */
    public void reset() {
      this.eventType = null;
    }
  }
}
