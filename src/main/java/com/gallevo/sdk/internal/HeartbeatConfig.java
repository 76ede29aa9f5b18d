/*
 * Holds three optional 16-bit settings, two job frequencies in minutes and a retention period in
 * days, as an immutable value and converts it to and from a field-tagged struct encoding. The
 * adapter reads field headers until a stop header, storing each recognised field in a builder, and
 * then constructs the value. Writing emits each non-null field followed by a stop marker. The
 * builder starts with a retention of 15 and reset restores it. A message without field 3 therefore
 * still yields 15, while the two frequencies stay null.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;

import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.FieldHeader;
import protocol.MessageReader;
import protocol.UnknownFields;

public final class HeartbeatConfig {
  /**
   * Private adapter constructor means this is the instance the shown code uses, so the cast in
   * write always succeeds.
   */
  public static final MessageAdapter ADAPTER =
      new HeartbeatConfigAdapter();

  public final Short jobFrequencyMinutesAndroid;

  public final Short jobFrequencyMinutesIos;

  /**
   * Null only when explicitly set to null through the builder; decoding a message that lacks field
   * 3 keeps the builder default of 15.
   */
  public final Short maxRetentionDays;

  private HeartbeatConfig(HeartbeatConfigBuilder builder) {
    this.jobFrequencyMinutesAndroid = builder.jobFrequencyMinutesAndroid;
    this.jobFrequencyMinutesIos = builder.jobFrequencyMinutesIos;
    this.maxRetentionDays = builder.maxRetentionDays;
  }

  public final void write(MessageReader protocol) {
    ((HeartbeatConfigAdapter) ADAPTER).write(protocol, this);
  }

  @Override
  public final boolean equals(Object that) {
    if (this == that) return true;
    if (that == null) return false;
    if (!(that instanceof HeartbeatConfig)) return false;
    HeartbeatConfig thatHeartbeatConfig = (HeartbeatConfig)that;
    // Short.equals compares values, so two separately boxed values of 30 are equal even when == on
    // them is false.
    return (this.jobFrequencyMinutesAndroid == thatHeartbeatConfig.jobFrequencyMinutesAndroid || (this.jobFrequencyMinutesAndroid != null && this.jobFrequencyMinutesAndroid.equals(thatHeartbeatConfig.jobFrequencyMinutesAndroid))) && (this.jobFrequencyMinutesIos == thatHeartbeatConfig.jobFrequencyMinutesIos || (this.jobFrequencyMinutesIos != null && this.jobFrequencyMinutesIos.equals(thatHeartbeatConfig.jobFrequencyMinutesIos))) && (this.maxRetentionDays == thatHeartbeatConfig.maxRetentionDays || (this.maxRetentionDays != null && this.maxRetentionDays.equals(thatHeartbeatConfig.maxRetentionDays)));
  }

  @Override
  public final int hashCode() {
    // Same mixing as the other configs: start at 16777619, then for each field XOR its hash and
    // multiply by 0x811C9DC5. A Short's hash is its numeric value, so a retention of 15 is XORed
    // in as 15 at the third step, and a null field contributes 0.
    int code = 16777619;
    code ^= (this.jobFrequencyMinutesAndroid == null ? 0 : this.jobFrequencyMinutesAndroid.hashCode());
    code *= 0x811C9DC5;
    code ^= (this.jobFrequencyMinutesIos == null ? 0 : this.jobFrequencyMinutesIos.hashCode());
    code *= 0x811C9DC5;
    code ^= (this.maxRetentionDays == null ? 0 : this.maxRetentionDays.hashCode());
    code *= 0x811C9DC5;
    return code;
  }

  @Override
  public final String toString() {
    StringBuilder sb = Strings.newBuilder("HeartbeatConfig{");
    sb.append("job_frequency_minutes_android=").append((Object)this.jobFrequencyMinutesAndroid);
    sb.append(", ").append("job_frequency_minutes_ios=").append((Object)this.jobFrequencyMinutesIos);
    sb.append(", ").append("max_retention_days=").append((Object)this.maxRetentionDays);
    sb.append("}");
    return sb.toString();
  }

  public static final class HeartbeatConfigBuilder implements MessageBuilder {
    private Short jobFrequencyMinutesAndroid;

    private Short jobFrequencyMinutesIos;

    /**
     * Used when field 3 is missing from a decoded message or never set; an explicit
     * setMaxRetentionDays(null) overrides it, and write then omits the field.
     */
    private Short maxRetentionDays = (short)15;

    public final HeartbeatConfigBuilder setJobFrequencyMinutesAndroid(Short jobFrequencyMinutesAndroid) {
      this.jobFrequencyMinutesAndroid = jobFrequencyMinutesAndroid;
      return this;
    }

    public final HeartbeatConfigBuilder setJobFrequencyMinutesIos(Short jobFrequencyMinutesIos) {
      this.jobFrequencyMinutesIos = jobFrequencyMinutesIos;
      return this;
    }

    public final HeartbeatConfigBuilder setMaxRetentionDays(Short maxRetentionDays) {
      this.maxRetentionDays = maxRetentionDays;
      return this;
    }

    public final Object build() {
      return new HeartbeatConfig(this);
    }

    /**
     * Restores exactly the fresh-builder state, including the retention default, so a reused
     * builder carries no values from the previous message.
     */
    public final void reset() {
      this.jobFrequencyMinutesAndroid = null;
      this.jobFrequencyMinutesIos = null;
      this.maxRetentionDays = (short)15;
    }
  }

  public static final class HeartbeatConfigAdapter implements MessageAdapter {
    private HeartbeatConfigAdapter() {
    }

    @Override
    public final Object read(MessageReader protocol) throws EOFException, ProtocolException {
      return read(protocol, new HeartbeatConfigBuilder());
    }

    public final Object read(MessageReader protocol, MessageBuilder builder) throws EOFException, ProtocolException {
      return read(protocol, (HeartbeatConfigBuilder)builder);
    }

    public final HeartbeatConfig read(MessageReader protocol, HeartbeatConfigBuilder structBuilder) throws EOFException, ProtocolException {
      protocol.readStructBegin();
      // Loop ends only at a header with type id 0; each known field must carry type id 6, and a
      // mismatch or unknown id is skipped, leaving the builder's previous or default value for
      // that field.
      while (true) {
        FieldHeader field = protocol.readFieldBegin();
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId != 6) {
              UnknownFields.skip(protocol, field.typeId);
              break;
            }
            {
              // The value is boxed into a Short, so every setting is limited to -32768..32767.
              Short elem = protocol.readI16();
              structBuilder.setJobFrequencyMinutesAndroid(elem);
            }
            break;
          }
          case 2: {
            if (field.typeId != 6) {
              UnknownFields.skip(protocol, field.typeId);
              break;
            }
            {
              Short elem = protocol.readI16();
              structBuilder.setJobFrequencyMinutesIos(elem);
            }
            break;
          }
          case 3: {
            if (field.typeId != 6) {
              UnknownFields.skip(protocol, field.typeId);
              break;
            }
            {
              Short elem = protocol.readI16();
              structBuilder.setMaxRetentionDays(elem);
            }
            break;
          }
          default: {
            UnknownFields.skip(protocol, field.typeId);
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // When the caller supplies a builder that was not reset, any field absent from this message
      // keeps the value from earlier use.
      return new HeartbeatConfig(structBuilder);
    }

    public final void write(MessageReader protocol, Object structData) {
      HeartbeatConfig data = (HeartbeatConfig)structData;
      protocol.writeStructBegin("HeartbeatConfig");
      // Null fields are omitted; each present value goes out as a 16-bit field through
      // ShortWriter.
      if (data.jobFrequencyMinutesAndroid != null) {
        protocol.writeFieldBegin("job_frequency_minutes_android", 1, (byte)6);
        ShortWriter.writeShort(data.jobFrequencyMinutesAndroid, protocol);
      }
      if (data.jobFrequencyMinutesIos != null) {
        protocol.writeFieldBegin("job_frequency_minutes_ios", 2, (byte)6);
        ShortWriter.writeShort(data.jobFrequencyMinutesIos, protocol);
      }
      if (data.maxRetentionDays != null) {
        protocol.writeFieldBegin("max_retention_days", 3, (byte)6);
        ShortWriter.writeShort(data.maxRetentionDays, protocol);
      }
      // Without this stop marker the reader would keep consuming field headers past the struct.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
