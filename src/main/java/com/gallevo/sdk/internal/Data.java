/*
 * Holds one immutable record with four required fields (versionId, dataType, driverId, payload)
 * and five optional ones, and converts it to and from a protocol stream. Builder collects values:
 * its required setters reject null at once, and build() rejects a missing required field before
 * the private constructor copies the values. Codec.readFields loops over field headers until
 * header.a is 0, dispatches on header.b, and skips any field whose header.a is not the value that
 * case expects. Codec.write emits the required fields, then each optional field that is non-null,
 * then a stop marker. The static adapter is the one Codec instance, and write() delegates to it.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import protocol.ProtocolUtil;

/**
 * Serializable data record. versionId, dataType, driverId and payload are required; the other fields are optional.
 */
public final class Data {

    /**
     * Required; never null on a built instance, because build() throws when it is missing.
     */
    public final Short versionId;
    public final DataType dataType;
    /**
     * Identifies the driver.
     */
    public final String driverId;
    public final okio.ByteString payload;
    /**
     * Optional fields start here and may be null, so equals, hashCode and Codec.write check them
     * for null before use.
     */
    public final Short dataVersionId;
    /**
     * @see Platform
     */
    public final Platform clientType;
    public final String applicationId;
    public final String userId;
    public final Double payloadSensedFrequency;
    /**
     * The only Codec instance, since Codec's constructor is private; instance write() casts it
     * back to Codec.
     */
    public static final protocol.MessageAdapter adapter = new Codec();

    /**
     * Private, so instances come only from Builder.build(), after all four required fields have
     * been checked.
     */
    private Data(Builder builder) {
      this.versionId = builder.versionId;
      this.dataType = builder.dataType;
      this.driverId = builder.driverId;
      this.payload = builder.payload;
      this.dataVersionId = builder.dataVersionId;
      this.clientType = builder.clientType;
      this.applicationId = builder.applicationId;
      this.userId = builder.userId;
      this.payloadSensedFrequency = builder.payloadSensedFrequency;
    }

    @Override
    public final boolean equals(Object other) {
      // Identity short-circuit; an object is always equal to itself without comparing fields.
      if (this == other) {
        return true;
      } else if (other == null) {
        return false;
      } else if (!(other instanceof Data)) {
        return false;
      } else {
        Data that = (Data) other;
        // Required fields are dereferenced without a null check, which relies on build() having
        // rejected nulls; an optional field matches when both sides are null (the == branch) or
        // when equals holds.
        return (this.versionId == that.versionId || this.versionId.equals(that.versionId))
            && (this.dataType == that.dataType || this.dataType.equals(that.dataType))
            && (this.driverId == that.driverId || this.driverId.equals(that.driverId))
            && (this.payload == that.payload || this.payload.equals(that.payload))
            && (this.dataVersionId == that.dataVersionId
            || (this.dataVersionId != null && this.dataVersionId.equals(that.dataVersionId)))
            && (this.clientType == that.clientType
            || (this.clientType != null && this.clientType.equals(that.clientType)))
            && (this.applicationId == that.applicationId
            || (this.applicationId != null && this.applicationId.equals(that.applicationId)))
            && (this.userId == that.userId
            || (this.userId != null && this.userId.equals(that.userId)))
            && (this.payloadSensedFrequency == that.payloadSensedFrequency
            || (this.payloadSensedFrequency != null
            && this.payloadSensedFrequency.equals(that.payloadSensedFrequency)));
      }
    }

    // Mixes each field's hash in turn; optional fields count as 0 when null.
    @Override
    public final int hashCode() {
      // Integer.valueOf is unboxed straight back to int; each field's hash is XORed in and then
      // multiplied by the fixed constant, so field order changes the result.
      int result = Integer.valueOf(16777619);
      result ^= this.versionId.hashCode();
      result *= -2128831035;
      result ^= this.dataType.hashCode();
      result *= -2128831035;
      result ^= this.driverId.hashCode();
      result *= -2128831035;
      result ^= this.payload.hashCode();
      result *= -2128831035;
      result ^= (this.dataVersionId == null) ? 0 : this.dataVersionId.hashCode();
      result *= -2128831035;
      result ^= (this.clientType == null) ? 0 : this.clientType.hashCode();
      result *= -2128831035;
      result ^= (this.applicationId == null) ? 0 : this.applicationId.hashCode();
      result *= -2128831035;
      result ^= (this.userId == null) ? 0 : this.userId.hashCode();
      result *= -2128831035;
      result ^= (this.payloadSensedFrequency == null) ? 0 : this.payloadSensedFrequency.hashCode();
      result *= -2128831035;
      return result;
    }

    @Override
    public final String toString() {
      // Prints every field in declaration order; unset optional fields appear as "null".
      StringBuilder sb = Strings.newBuilder("Data");
      sb.append("{");
      sb.append("versionId=").append(this.versionId);
      sb.append(", ");
      sb.append("dataType=").append(this.dataType);
      sb.append(", ");
      sb.append("driverId=").append(this.driverId);
      sb.append(", ");
      sb.append("payload=").append(this.payload);
      sb.append(", ");
      sb.append("dataVersionId=").append(this.dataVersionId);
      sb.append(", ");
      sb.append("clientType=").append(this.clientType);
      sb.append(", ");
      sb.append("applicationId=").append(this.applicationId);
      sb.append(", ");
      sb.append("userId=").append(this.userId);
      sb.append(", ");
      sb.append("payloadSensedFrequency=").append(this.payloadSensedFrequency);
      sb.append("}");
      return sb.toString();
    }

    /**
     * Serialization goes through the shared adapter so the field layout is defined only in
     * Codec.write.
     */
    public final void write(protocol.MessageReader stream) {
      ((Codec) adapter).write(stream, this);
    }

    /**
     * Mutable and reusable: setters return this for chaining, and reset() clears every value
     * between uses.
     */
    public static final class Builder implements protocol.MessageBuilder {
      private Short versionId;

      private DataType dataType;

      private String driverId;

      private okio.ByteString payload;

      private Short dataVersionId;

      private Platform clientType;

      private String applicationId;

      private String userId;

      private Double payloadSensedFrequency;

      /**
       * Required setters throw NullPointerException on null, so once set a required field can only
       * be cleared through reset().
       */
      public final Builder setVersionId(Short versionId) {
        if (versionId == null) {
          throw new NullPointerException("Required field 'versionId' cannot be null");
        }
        this.versionId = versionId;
        return this;
      }

      public final Builder setDataType(DataType dataType) {
        if (dataType == null) {
          throw new NullPointerException("Required field 'dataType' cannot be null");
        }
        this.dataType = dataType;
        return this;
      }

      public final Builder setDriverId(String driverId) {
        if (driverId == null) {
          throw new NullPointerException("Required field 'driverId' cannot be null");
        }
        this.driverId = driverId;
        return this;
      }

      public final Builder setPayload(okio.ByteString payload) {
        if (payload == null) {
          throw new NullPointerException("Required field 'payload' cannot be null");
        }
        this.payload = payload;
        return this;
      }

      /**
       * Optional setters accept null, which clears a value set earlier.
       */
      public final Builder setDataVersionId(Short dataVersionId) {
        this.dataVersionId = dataVersionId;
        return this;
      }

      public final Builder setClientType(Platform clientType) {
        this.clientType = clientType;
        return this;
      }

      public final Builder setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
      }

      public final Builder setUserId(String userId) {
        this.userId = userId;
        return this;
      }

      public final Builder setPayloadSensedFrequency(Double payloadSensedFrequency) {
        this.payloadSensedFrequency = payloadSensedFrequency;
        return this;
      }

      /**
       * Checks run in the order versionId, dataType, driverId, payload, and only the first missing
       * one is reported; for example, a builder with only versionId and payload set throws for
       * 'dataType'.
       */
      public final Data build() {
        if (versionId == null) {
          throw new IllegalStateException("Required field 'versionId' is missing");
        }
        if (dataType == null) {
          throw new IllegalStateException("Required field 'dataType' is missing");
        }
        if (driverId == null) {
          throw new IllegalStateException("Required field 'driverId' is missing");
        }
        if (payload == null) {
          throw new IllegalStateException("Required field 'payload' is missing");
        }
        return new Data(this);
      }

      /**
       * Clears all nine fields; afterwards build() throws until the four required fields are set
       * again.
       */
      public final void reset() {
        versionId = null;

        dataType = null;

        driverId = null;

        payload = null;

        dataVersionId = null;

        clientType = null;

        applicationId = null;

        userId = null;

        payloadSensedFrequency = null;

      }
    }

    public static final class Codec implements protocol.MessageAdapter {
      private Codec() {
      }

      @Override
      public final Object read(protocol.MessageReader stream) throws EOFException, ProtocolException {
        // Decodes into a fresh Builder, so no earlier values can leak into the result.
        return this.readFields(stream, new Builder());
      }

      public final Object read(protocol.MessageReader stream, protocol.MessageBuilder builder) throws EOFException, ProtocolException {
        // The cast throws ClassCastException for a builder of another type; values already in the
        // builder survive unless the stream overwrites them.
        return this.readFields(stream, (Builder) builder);
      }

      public final Data readFields(protocol.MessageReader stream, Builder builder) throws EOFException, ProtocolException {
        stream.readStructBegin();
        while (true) {
          protocol.FieldHeader header = stream.readFieldBegin();
          // A header with a equal to 0 ends the field list; any other header is handled and then
          // closed with readFieldEnd.
          if (header.a == 0) {
            break;
          }
          // Fields may arrive in any order; a later occurrence of the same id overwrites the
          // earlier value in the builder.
          switch (header.b) {
            case 1:
              if (header.a == 6) {
                builder.setVersionId(stream.readI16());
              } else {
                ProtocolUtil.skip(stream, header.a);
              }
              break;
            case 2:
              if (header.a == 8) {
                int value = stream.readI32();
                // An unknown dataType value rejects the whole record, whereas an unknown
                // clientType in case 6 is dropped.
                DataType dataType = DataType.findByValue(value);
                if (dataType == null) {
                  throw new errors.InvalidEnumException("Unexpected value for enum-type ZDRDataType: " + value);
                }
                builder.setDataType(dataType);
              } else {
                ProtocolUtil.skip(stream, header.a);
              }
              break;
            case 3:
              if (header.a == 11) {
                builder.setDriverId(stream.readString());
              } else {
                ProtocolUtil.skip(stream, header.a);
              }
              break;
            case 4:
              if (header.a == 11) {
                builder.setPayload(stream.readBinary());
              } else {
                ProtocolUtil.skip(stream, header.a);
              }
              break;
            case 5:
              if (header.a == 6) {
                builder.setDataVersionId(stream.readI16());
              } else {
                ProtocolUtil.skip(stream, header.a);
              }
              break;
            case 6:
              if (header.a == 8) {
                int value = stream.readI32();
                Platform clientType = Platform.findByValue(value);
                // Unknown client types are skipped rather than rejected.
                if (clientType != null) {
                  builder.setClientType(clientType);
                }
              } else {
                ProtocolUtil.skip(stream, header.a);
              }
              break;
            case 7:
              if (header.a == 11) {
                builder.setApplicationId(stream.readString());
              } else {
                ProtocolUtil.skip(stream, header.a);
              }
              break;
            case 8:
              if (header.a == 11) {
                builder.setUserId(stream.readString());
              } else {
                ProtocolUtil.skip(stream, header.a);
              }
              break;
            case 9:
              if (header.a == 4) {
                builder.setPayloadSensedFrequency(stream.readDouble());
              } else {
                ProtocolUtil.skip(stream, header.a);
              }
              break;
            default:
              // Unknown field ids are skipped, so extra fields in the stream do not stop decoding.
              ProtocolUtil.skip(stream, header.a);
          }
          // Runs after every field, including skipped ones, keeping reads paired with each
          // readFieldBegin.
          stream.readFieldEnd();
        }
        stream.readStructEnd();
        // Only now are the required fields enforced; a stream without, say, field 3 is read to its
        // end and then build() throws IllegalStateException.
        return builder.build();
      }

      /**
       * Required fields 1 to 4 are written unconditionally; fields 5 to 9 only when non-null, all
       * in ascending id order.
       */
      public final void write(protocol.MessageReader stream, Object value) {
        Data struct = (Data) value;
        stream.writeStructBegin("Data");
        stream.writeFieldBegin("versionId", 1, (byte) 6);
        stream.writeI16(struct.versionId);
        stream.writeFieldEnd();
        stream.writeFieldBegin("dataType", 2, (byte) 8);
        // Writes the enum's value field, the same number DataType.findByValue maps back to on
        // read.
        stream.writeI32(struct.dataType.value);
        stream.writeFieldEnd();
        stream.writeFieldBegin("driverId", 3, (byte) 11);
        stream.writeString(struct.driverId);
        stream.writeFieldEnd();
        stream.writeFieldBegin("payload", 4, (byte) 11);
        stream.writeBinary(struct.payload);
        stream.writeFieldEnd();
        if (struct.dataVersionId != null) {
          stream.writeFieldBegin("dataVersionId", 5, (byte) 6);
          ShortWriter.writeShort(struct.dataVersionId, stream);
        }
        if (struct.clientType != null) {
          stream.writeFieldBegin("clientType", 6, (byte) 8);
          stream.writeI32(struct.clientType.value);
          stream.writeFieldEnd();
        }
        if (struct.applicationId != null) {
          stream.writeFieldBegin("applicationId", 7, (byte) 11);
          stream.writeString(struct.applicationId);
          stream.writeFieldEnd();
        }
        if (struct.userId != null) {
          stream.writeFieldBegin("userId", 8, (byte) 11);
          stream.writeString(struct.userId);
          stream.writeFieldEnd();
        }
        if (struct.payloadSensedFrequency != null) {
          stream.writeFieldBegin("payloadSensedFrequency", 9, (byte) 4);
          stream.writeDouble(struct.payloadSensedFrequency);
          stream.writeFieldEnd();
        }
        // Ends the field list before the struct is closed.
        stream.writeFieldStop();
        stream.writeStructEnd();
      }
    }
  }
