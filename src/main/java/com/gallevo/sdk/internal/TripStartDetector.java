/*
 * Wraps a single optional string detector id and converts it to and from a field-tagged message
 * stream. TripStartDetectorBuilder collects the id, and build() copies it into the final field.
 * The shared ADAPTER reads a stream into a builder and writes an instance back, leaving the field
 * out when it is null. equals, hashCode and toString treat a null id as a value of its own.
 */
package com.gallevo.sdk.internal;

import protocol.FieldHeader;
import protocol.MessageReader;
import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.ProtocolUtil;

public final class TripStartDetector {
  /**
   * Null when never set, or when the stream had no field 1 with type id 11.
   */
  public final String detectorId;

  private TripStartDetector(TripStartDetectorBuilder builder) {
    detectorId = builder.getDetectorId();
  }

  /**
   * One serializer with no state, shared by all instances.
   */
  public static final MessageAdapter ADAPTER = new TripStartDetectorSerializer();

  public static final class TripStartDetectorSerializer implements MessageAdapter {
    private TripStartDetectorSerializer() {}

    public Object read(MessageReader protocol, MessageBuilder builder)
        throws java.io.EOFException, java.net.ProtocolException {
      // The cast throws ClassCastException for any other builder type.
      return read(protocol, (TripStartDetectorBuilder) builder);
    }

    @Override
    public Object read(MessageReader protocol) throws java.io.EOFException, java.net.ProtocolException {
      return read(protocol, new TripStartDetectorBuilder());
    }

    /**
     * Reads headers until one has type id 0. Field 1 with type id 11 is read as a string, while a
     * wrong type id or any other field id goes to ProtocolUtil.skip. The builder is filled in
     * place and not reset first, so a reused builder keeps its old id if the stream omits field 1.
     * Example: field 1 with type 11 "abc", then field 4, then the stop header gives detectorId
     * "abc".
     */
    public TripStartDetector read(MessageReader protocol, TripStartDetectorBuilder builder)
        throws java.io.EOFException, java.net.ProtocolException {
      protocol.readStructBegin();
      while (true) {
        FieldHeader schemeField = protocol.readFieldBegin();
        if (schemeField.typeId == 0) {
          break;
        }
        switch (schemeField.fieldId) {
          case 1:
            if (schemeField.typeId == 11) {
              java.lang.String value = protocol.readString();
              builder.setDetectorId(value);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, schemeField.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    public void write(MessageReader protocol, Object structObj) {
      final TripStartDetector struct = (TripStartDetector) structObj;
      protocol.writeStructBegin("TripStartDetector");
      // A null id writes nothing between the struct begin and the stop marker.
      if (struct.detectorId != null) {
        protocol.writeFieldBegin("detector_id", 1, (byte) 11);
        protocol.writeString(struct.detectorId);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("TripStartDetector");
    sb.append("{");
    sb.append("detector_id=");
    // A null id prints as TripStartDetector{detector_id=null}.
    sb.append(this.detectorId);
    sb.append("}");
    return sb.toString();
  }

  /**
   * The setter returns this for chaining, and reset() clears the id so the builder can be reused
   * for another read.
   */
  public static final class TripStartDetectorBuilder implements MessageBuilder {
    private String detectorId;

    // detectorId
    public TripStartDetectorBuilder setDetectorId(String detectorId) {
      this.detectorId = detectorId;
      return this;
    }

    public String getDetectorId() {
      return this.detectorId;
    }

    public TripStartDetector build() {
      TripStartDetector result = new TripStartDetector(this);
      return result;
    }

    public void reset() {
      this.detectorId = null;
    }
  }


  /**
   * Delegates to the shared ADAPTER, cast to TripStartDetectorSerializer.
   */
  public void write(MessageReader oprot) {
    ((TripStartDetectorSerializer) ADAPTER).write(oprot, this);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof TripStartDetector)) return false;
    TripStartDetector that = (TripStartDetector) other;
    // Equal when both ids are null or when the strings are equal.
    return (this.detectorId == that.detectorId || (this.detectorId != null && this.detectorId.equals(that.detectorId)));
  }

  @Override
  public int hashCode() {
    // The seed is XORed with the id's hash (0 for null) and then multiplied by a constant,
    // wrapping on overflow; equal ids give equal hashes.
    int hashCode = 16777619;
    hashCode = (hashCode ^ (this.detectorId==null ? 0 : this.detectorId.hashCode())) * -2128831035;
    return hashCode;
  }
}
