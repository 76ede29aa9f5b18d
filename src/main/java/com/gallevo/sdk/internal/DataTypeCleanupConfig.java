/*
 * Holds an immutable set of cleanup settings for one DataType, made of five optional Short limits,
 * and converts it to and from a field-tagged message stream. A DataTypeCleanupConfigBuilder
 * collects the values, and build() copies them into the final fields. The shared ADAPTER reads a
 * stream field by field into a builder and writes an instance back out, emitting only non-null
 * fields. Any field may stay null, either because it was never set or because the stream omitted
 * it. equals, hashCode and toString treat null as a value of its own rather than as a default.
 */
package com.gallevo.sdk.internal;

import protocol.FieldHeader;
import protocol.MessageReader;
import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.ProtocolUtil;

public final class DataTypeCleanupConfig {
  /**
   * Null when never set, or when the stream's integer matched no DataType in findByValue.
   */
  public final DataType dataType;
  /**
   * Each Short here is null unless it was set on the builder or read with type id 6; no range is
   * checked, so any 16-bit value, including a negative one, is kept.
   */
  public final Short maxNonTripRetentionDays;
  public final Short maxTripDataRetentionHours;
  public final Short minRetentionHours;
  public final Short expirationHours;
  public final Short drivingDurationLimitHours;

  /**
   * Only the builder calls this; values are copied once, so later changes to the builder do not
   * affect an instance already built.
   */
  private DataTypeCleanupConfig(DataTypeCleanupConfigBuilder builder) {
    dataType = builder.getDataType();
    maxNonTripRetentionDays = builder.getMaxNonTripRetentionDays();
    maxTripDataRetentionHours = builder.getMaxTripDataRetentionHours();
    minRetentionHours = builder.getMinRetentionHours();
    expirationHours = builder.getExpirationHours();
    drivingDurationLimitHours = builder.getDrivingDurationLimitHours();
  }

  /**
   * Single serializer with no state, shared by every instance; write(MessageReader) casts it back
   * to DataTypeCleanupConfigSerializer.
   */
  public static final MessageAdapter ADAPTER = new DataTypeCleanupConfigSerializer();

  public static final class DataTypeCleanupConfigSerializer implements MessageAdapter {
    private DataTypeCleanupConfigSerializer() {}

    public Object read(MessageReader protocol, MessageBuilder builder)
        throws java.io.EOFException, java.net.ProtocolException {
      // The cast throws ClassCastException when the builder is of any other type.
      return read(protocol, (DataTypeCleanupConfigBuilder) builder);
    }

    @Override
    public Object read(MessageReader protocol) throws java.io.EOFException, java.net.ProtocolException {
      // Starts from an empty builder, so any field absent from the stream stays null.
      return read(protocol, new DataTypeCleanupConfigBuilder());
    }

    /**
     * Loops over field headers until a header has type id 0, dispatching on field id. A known id
     * with the wrong type id, and any unknown id, is passed to ProtocolUtil.skip, and reading
     * continues with the next header. Values read here overwrite the passed builder's values, and
     * fields the stream omits keep what the builder already held, so call reset() before reusing a
     * builder. Example: field 2 with type 6 and value 30, then field 9 of any type, then type 0
     * builds maxNonTripRetentionDays=30 with every other field null.
     */
    public DataTypeCleanupConfig read(MessageReader protocol, DataTypeCleanupConfigBuilder builder)
        throws java.io.EOFException, java.net.ProtocolException {
      protocol.readStructBegin();
      while (true) {
        FieldHeader schemeField = protocol.readFieldBegin();
        // A header with type id 0 ends the field list.
        if (schemeField.typeId == 0) {
          break;
        }
        switch (schemeField.fieldId) {
          case 1:
            if (schemeField.typeId == 8) {
              // An integer with no matching DataType leaves the builder's dataType untouched
              // instead of failing.
              DataType value = DataType.findByValue(protocol.readInt());
              if (value != null) {
                builder.setDataType(value);
              }
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 2:
            if (schemeField.typeId == 6) {
              Short value = protocol.readShort();
              builder.setMaxNonTripRetentionDays(value);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 3:
            if (schemeField.typeId == 6) {
              Short value = protocol.readShort();
              builder.setMaxTripDataRetentionHours(value);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 4:
            if (schemeField.typeId == 6) {
              Short value = protocol.readShort();
              builder.setMinRetentionHours(value);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 5:
            if (schemeField.typeId == 6) {
              Short value = protocol.readShort();
              builder.setExpirationHours(value);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 6:
            if (schemeField.typeId == 6) {
              Short value = protocol.readShort();
              builder.setDrivingDurationLimitHours(value);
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
      // build() does not check for missing fields, so a config with every field null is a valid
      // result.
      return builder.build();
    }

    /**
     * Writes only the non-null fields, in id order 1 to 6, each with the id and type id that
     * read() accepts, followed by the stop marker.
     */
    public void write(MessageReader protocol, Object structObj) {
      final DataTypeCleanupConfig struct = (DataTypeCleanupConfig) structObj;
      protocol.writeStructBegin("DataTypeCleanupConfig");
      // dataType is written as its integer value with type id 8, the pairing read() handles with
      // readInt for field 1.
      if (struct.dataType != null) {
        protocol.writeFieldBegin("data_type", 1, (byte) 8);
        protocol.writeInt(struct.dataType.value);
        protocol.writeFieldEnd();
      }
      if (struct.maxNonTripRetentionDays != null) {
        protocol.writeFieldBegin("max_non_trip_retention_days", 2, (byte) 6);
        // Short fields are written through ShortWriter rather than directly on the protocol.
        ShortWriter.writeShort(struct.maxNonTripRetentionDays, protocol);
      }
      if (struct.maxTripDataRetentionHours != null) {
        protocol.writeFieldBegin("max_trip_data_retention_hours", 3, (byte) 6);
        ShortWriter.writeShort(struct.maxTripDataRetentionHours, protocol);
      }
      if (struct.minRetentionHours != null) {
        protocol.writeFieldBegin("min_retention_hours", 4, (byte) 6);
        ShortWriter.writeShort(struct.minRetentionHours, protocol);
      }
      if (struct.expirationHours != null) {
        protocol.writeFieldBegin("expiration_hours", 5, (byte) 6);
        ShortWriter.writeShort(struct.expirationHours, protocol);
      }
      if (struct.drivingDurationLimitHours != null) {
        protocol.writeFieldBegin("driving_duration_limit_hours", 6, (byte) 6);
        ShortWriter.writeShort(struct.drivingDurationLimitHours, protocol);
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }


  @Override
  public String toString() {
    // Unset fields print as null, e.g. DataTypeCleanupConfig{data_type=null,
    // max_non_trip_retention_days=30, ...}.
    StringBuilder sb = new StringBuilder("DataTypeCleanupConfig");
    sb.append("{");
    sb.append("data_type=");
    sb.append(this.dataType);
    sb.append(", ");
    sb.append("max_non_trip_retention_days=");
    sb.append(this.maxNonTripRetentionDays);
    sb.append(", ");
    sb.append("max_trip_data_retention_hours=");
    sb.append(this.maxTripDataRetentionHours);
    sb.append(", ");
    sb.append("min_retention_hours=");
    sb.append(this.minRetentionHours);
    sb.append(", ");
    sb.append("expiration_hours=");
    sb.append(this.expirationHours);
    sb.append(", ");
    sb.append("driving_duration_limit_hours=");
    sb.append(this.drivingDurationLimitHours);
    sb.append("}");
    return sb.toString();
  }

  /**
   * Mutable, unsynchronized holder for values before build(); each setter returns this for
   * chaining, and one builder can build several instances.
   */
  public static final class DataTypeCleanupConfigBuilder implements MessageBuilder {
    private DataType dataType;
    private Short maxNonTripRetentionDays;
    private Short maxTripDataRetentionHours;
    private Short minRetentionHours;
    private Short expirationHours;
    private Short drivingDurationLimitHours;

    // dataType
    public DataTypeCleanupConfigBuilder setDataType(DataType dataType) {
      this.dataType = dataType;
      return this;
    }

    public DataType getDataType() {
      return this.dataType;
    }

    // maxNonTripRetentionDays
    public DataTypeCleanupConfigBuilder setMaxNonTripRetentionDays(Short maxNonTripRetentionDays) {
      this.maxNonTripRetentionDays = maxNonTripRetentionDays;
      return this;
    }

    public Short getMaxNonTripRetentionDays() {
      return this.maxNonTripRetentionDays;
    }

    // maxTripDataRetentionHours
    public DataTypeCleanupConfigBuilder setMaxTripDataRetentionHours(Short maxTripDataRetentionHours) {
      this.maxTripDataRetentionHours = maxTripDataRetentionHours;
      return this;
    }

    public Short getMaxTripDataRetentionHours() {
      return this.maxTripDataRetentionHours;
    }

    // minRetentionHours
    public DataTypeCleanupConfigBuilder setMinRetentionHours(Short minRetentionHours) {
      this.minRetentionHours = minRetentionHours;
      return this;
    }

    public Short getMinRetentionHours() {
      return this.minRetentionHours;
    }

    // expirationHours
    public DataTypeCleanupConfigBuilder setExpirationHours(Short expirationHours) {
      this.expirationHours = expirationHours;
      return this;
    }

    public Short getExpirationHours() {
      return this.expirationHours;
    }

    // drivingDurationLimitHours
    public DataTypeCleanupConfigBuilder setDrivingDurationLimitHours(Short drivingDurationLimitHours) {
      this.drivingDurationLimitHours = drivingDurationLimitHours;
      return this;
    }

    public Short getDrivingDurationLimitHours() {
      return this.drivingDurationLimitHours;
    }

    public DataTypeCleanupConfig build() {
      DataTypeCleanupConfig result = new DataTypeCleanupConfig(this);
      return result;
    }

    /**
     * Clears every field to null so the builder can be reused for another read without carrying
     * old values over.
     */
    public void reset() {
      this.dataType = null;
      this.maxNonTripRetentionDays = null;
      this.maxTripDataRetentionHours = null;
      this.minRetentionHours = null;
      this.expirationHours = null;
      this.drivingDurationLimitHours = null;
    }
  }


  /**
   * Serializes this instance to the given protocol through the shared ADAPTER.
   */
  public void write(MessageReader oprot) {
    ((DataTypeCleanupConfigSerializer) ADAPTER).write(oprot, this);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof DataTypeCleanupConfig)) return false;
    DataTypeCleanupConfig that = (DataTypeCleanupConfig) other;
    // A field matches when both values are null or equal. The terms are joined with the
    // non-short-circuit &, so all six comparisons run, and any single mismatch gives false.
    return (this.dataType == that.dataType || (this.dataType != null && this.dataType.equals(that.dataType)))
    & (this.maxNonTripRetentionDays == that.maxNonTripRetentionDays || (this.maxNonTripRetentionDays != null && this.maxNonTripRetentionDays.equals(that.maxNonTripRetentionDays)))
    & (this.maxTripDataRetentionHours == that.maxTripDataRetentionHours || (this.maxTripDataRetentionHours != null && this.maxTripDataRetentionHours.equals(that.maxTripDataRetentionHours)))
    & (this.minRetentionHours == that.minRetentionHours || (this.minRetentionHours != null && this.minRetentionHours.equals(that.minRetentionHours)))
    & (this.expirationHours == that.expirationHours || (this.expirationHours != null && this.expirationHours.equals(that.expirationHours)))
    & (this.drivingDurationLimitHours == that.drivingDurationLimitHours || (this.drivingDurationLimitHours != null && this.drivingDurationLimitHours.equals(that.drivingDurationLimitHours)));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed. For each field in declaration order, it XORs in that field's hash
    // (0 for null) and then multiplies by a fixed constant, with int overflow wrapping. Field
    // order changes the result, and equal configs give equal hashes, as equals requires.
    int hashCode = 16777619;
    hashCode = (hashCode ^ (this.dataType==null ? 0 : this.dataType.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.maxNonTripRetentionDays==null ? 0 : this.maxNonTripRetentionDays.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.maxTripDataRetentionHours==null ? 0 : this.maxTripDataRetentionHours.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.minRetentionHours==null ? 0 : this.minRetentionHours.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.expirationHours==null ? 0 : this.expirationHours.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.drivingDurationLimitHours==null ? 0 : this.drivingDurationLimitHours.hashCode())) * -2128831035;
    return hashCode;
  }
}
