/*
 * Holds an immutable speeding configuration: whether to use the posted speed limit, a speed margin
 * in metres per second and an overspeeding duration in seconds. SpeedingConfigBuilder collects the
 * values, starting with usePostedSpeedLimit false and the other two null. The adapter's decode
 * fills a builder from a message by field id and type tag and constructs the config directly. Its
 * write emits each non-null field back.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import protocol.MessageReader;
import protocol.FieldHeader;
import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.UnknownFields;

/**
 *This is the thrift model class for speeding config.
 */
public final class SpeedingConfig {
  /**
   * Shared stateless adapter instance; write casts it back to reach the typed method.
   */
  public static final MessageAdapter ADAPTER = new SpeedingConfigAdapter();

  public final Boolean usePostedSpeedLimit;

  /**
   * Null unless set, because the builder has no default for it.
   */
  public final Double speedMarginInMps;

  public final Short overspeedingDurationInSeconds;

  private SpeedingConfig(SpeedingConfigBuilder builder) {
    this.usePostedSpeedLimit = SpeedingConfigBuilder.getUsePostedSpeedLimit(builder);
    this.speedMarginInMps = SpeedingConfigBuilder.getSpeedMarginInMps(builder);
    this.overspeedingDurationInSeconds = SpeedingConfigBuilder.getOverspeedingDurationInSeconds(builder);
  }

  public void write(MessageReader oprot) {
    ((SpeedingConfigAdapter) ADAPTER).write(oprot, this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof SpeedingConfig)) return false;
    SpeedingConfig that = (SpeedingConfig) o;
    // Each field is compared null-safely: same reference, or non-null and equal. Double.equals
    // compares bit patterns, so 0.0 and -0.0 differ while NaN equals NaN.
    return (this.usePostedSpeedLimit == that.usePostedSpeedLimit || (this.usePostedSpeedLimit != null && this.usePostedSpeedLimit.equals(that.usePostedSpeedLimit)))
          && (this.speedMarginInMps == that.speedMarginInMps || (this.speedMarginInMps != null && this.speedMarginInMps.equals(that.speedMarginInMps)))
          && (this.overspeedingDurationInSeconds == that.overspeedingDurationInSeconds || (this.overspeedingDurationInSeconds != null && this.overspeedingDurationInSeconds.equals(that.overspeedingDurationInSeconds)));
  }

  @Override
  public int hashCode() {
    // Same seed, XOR and multiply scheme as DatastoreConfig, over three fields in declaration
    // order, with null contributing 0.
    int code = 16777619;
    code ^= (usePostedSpeedLimit == null) ? 0 : this.usePostedSpeedLimit.hashCode();
    code *= 0x811c9dc5;
    code ^= (speedMarginInMps == null) ? 0 : this.speedMarginInMps.hashCode();
    code *= 0x811c9dc5;
    code ^= (overspeedingDurationInSeconds == null) ? 0 : this.overspeedingDurationInSeconds.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return Strings.newBuilder("SpeedingConfig{").append("use_posted_speed_limit=").append(usePostedSpeedLimit)
            .append(", ").append("speed_margin_in_mps=").append(speedMarginInMps)
            .append(", ").append("overspeeding_duration_in_seconds=").append(overspeedingDurationInSeconds)
            .append("}").toString();
  }

  public static final class SpeedingConfigAdapter implements MessageAdapter {
    private SpeedingConfigAdapter() {
    }

    /**
     * Loops until a type-0 header. Id 1 is read as a boolean only with tag 2, id 2 as a double
     * only with tag 4, and id 3 as a short only with tag 6. Other ids and mismatched tags are
     * skipped, keeping what the builder held, and a repeated id keeps the last value.
     */
    public SpeedingConfig decode(MessageReader iprot, SpeedingConfigBuilder builder) throws EOFException, ProtocolException{
      iprot.beginMessage();
      while (true) {
        FieldHeader fh = iprot.readFieldHeader();
        if (fh.type == 0) {
          break;
        }
        switch (fh.id) {
          case 1:
            if (fh.type == 2) {
              builder.setUsePostedSpeedLimit(iprot.readBoolean());
            } else {
              UnknownFields.skipField(iprot, fh.type);
            }
            break;
          case 2:
            if (fh.type == 4) {
              builder.setSpeedMarginInMps(iprot.readDouble());
            } else {
              UnknownFields.skipField(iprot, fh.type);
            }
            break;
          case 3:
            if (fh.type == 6) {
              builder.setOverspeedingDurationInSeconds(iprot.readShort());
            } else {
              UnknownFields.skipField(iprot, fh.type);
            }
            break;
          default:
            UnknownFields.skipField(iprot, fh.type);
            break;
        }

        iprot.endField();
      }
      iprot.endMessage();
      // Constructs directly instead of going through build(), which gives a typed result.
      return new SpeedingConfig(builder);
    }

    /**
     * With a fresh builder, an omitted use_posted_speed_limit decodes as false and the other two
     * fields as null.
     */
    public Object read(MessageReader iprot) throws EOFException, ProtocolException{
      return decode(iprot, new SpeedingConfigBuilder());
    }

    /**
     * Only non-null fields are written, in id order, with the tags decode checks for. A null
     * usePostedSpeedLimit is left out and so decodes back as false, not null.
     */
    public void write(MessageReader oprot, Object struct) {
      SpeedingConfig oo = (SpeedingConfig) struct;
      oprot.beginStruct("SpeedingConfig");
      if (oo.usePostedSpeedLimit != null) {
        oprot.writeFieldBegin("use_posted_speed_limit", 1, (byte) 2);
        BooleanSerializer.writeBoolean(oo.usePostedSpeedLimit, oprot);
      }
      if (oo.speedMarginInMps != null) {
        oprot.writeFieldBegin("speed_margin_in_mps", 2, (byte) 4);
        oprot.writeDouble(oo.speedMarginInMps);
        oprot.writeFieldEnd();
      }
      if (oo.overspeedingDurationInSeconds != null) {
        oprot.writeFieldBegin("overspeeding_duration_in_seconds", 3, (byte) 6);
        ShortWriter.writeShort(oo.overspeedingDurationInSeconds, oprot);
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
      oprot.close();
    }

    /**
     * Reuses the caller's builder, so values from an earlier decode stay unless reset was called.
     */
    public final Object read(MessageReader iprot, MessageBuilder builder) throws EOFException, ProtocolException {
      return decode(iprot, (SpeedingConfigBuilder)builder);
    }

  } // Adapter

  public static final class SpeedingConfigBuilder implements MessageBuilder {

    /**
     * False here and in reset; the two must stay in step.
     */
    private Boolean usePostedSpeedLimit = false;

    private Double speedMarginInMps;

    private Short overspeedingDurationInSeconds;

    public SpeedingConfigBuilder() {

    }

    public SpeedingConfigBuilder setUsePostedSpeedLimit(Boolean usePostedSpeedLimit) {
      this.usePostedSpeedLimit = usePostedSpeedLimit;
      return this;
    }

    public SpeedingConfigBuilder setSpeedMarginInMps(Double speedMarginInMps) {
      this.speedMarginInMps = speedMarginInMps;
      return this;
    }

    public SpeedingConfigBuilder setOverspeedingDurationInSeconds(Short overspeedingDurationInSeconds) {
      this.overspeedingDurationInSeconds = overspeedingDurationInSeconds;
      return this;
    }

    public static Boolean getUsePostedSpeedLimit(SpeedingConfigBuilder builder) {
      return builder.usePostedSpeedLimit;
    }

    public static Double getSpeedMarginInMps(SpeedingConfigBuilder builder) {
      return builder.speedMarginInMps;
    }

    public static Short getOverspeedingDurationInSeconds(SpeedingConfigBuilder builder) {
      return builder.overspeedingDurationInSeconds;
    }

    /**
     * Each call creates a new instance from the current values, so the builder can still be
     * changed afterwards.
     */
    public Object build() {
      return new SpeedingConfig(this);
    }

    /**
     * Restores the constructed state: false, null, null.
     */
    public void reset() {
      this.usePostedSpeedLimit = false;
      this.speedMarginInMps = null;
      this.overspeedingDurationInSeconds = null;
    }
  } // Builder

}
