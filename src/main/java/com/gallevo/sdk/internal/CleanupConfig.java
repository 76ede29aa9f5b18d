/*
 * Holds one immutable set of log-handling settings: save and upload levels, Wi-Fi and charging
 * check modes, and retention limits for days, files and directory size. Values are gathered in the
 * nested mutable builder, which supplies defaults, and the private constructor copies them once.
 * The nested codec writes each non-null field as a tagged field with an id and a type code.
 * Reading loops over field headers until a type code of 0, fills a builder and calls create, so
 * any field missing from the stream keeps the builder's value.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import protocol.ProtocolUtil;

public final class CleanupConfig {
  /**
   * Single shared codec instance; write() casts it back to SdkLogConfigCodec to reach its typed
   * write method.
   */
  public static final protocol.MessageAdapter CODEC = new SdkLogConfigCodec();

  /**
   * May be null: the builder gives this and uploadLevel no default, and a null field is left out
   * when written.
   */
  public final ClientLogLevel saveLevel;

  public final ClientLogLevel uploadLevel;

  public final WifiCheckMode wifiStateCheck;

  public final ChargingCheckMode chargingStateCheck;

  /**
   * Defaults to 30 from the builder, but the setter accepts null, as do the other boxed limit
   * fields.
   */
  public final Short maxRetentionDays;

  public final Short maxRetentionFiles;

  public final Integer maxDirectorySize;

  /**
   * Reads each value once through the builder's static getters, so later setter calls or a reset
   * on the same builder do not change this instance.
   */
  private CleanupConfig(SdkLogConfigBuilder builder) {
    this.saveLevel = SdkLogConfigBuilder.getSaveLevel(builder);
    this.uploadLevel = SdkLogConfigBuilder.getUploadLevel(builder);
    this.wifiStateCheck = SdkLogConfigBuilder.getWifiStateCheck(builder);
    this.chargingStateCheck = SdkLogConfigBuilder.getChargingStateCheck(builder);
    this.maxRetentionDays = SdkLogConfigBuilder.getMaxRetentionDays(builder);
    this.maxRetentionFiles = SdkLogConfigBuilder.getMaxRetentionFiles(builder);
    this.maxDirectorySize = SdkLogConfigBuilder.getMaxDirectorySize(builder);
  }

  /**
   * Serializes through the shared codec; the parameter is typed MessageReader but is used only for
   * its write calls.
   */
  public void write(protocol.MessageReader writer) {
    ((SdkLogConfigCodec) CODEC).write(writer, this);
  }

  @Override
  public boolean equals(Object o) {
    // Each of the seven fields must match, either as the same reference or by equals. When this
    // side is null and the other is not, the null check fails, so null only matches null; two
    // nulls already pass the == test.
    return this == o
        || !(o == null || !(o instanceof CleanupConfig))
        && (this.saveLevel == ((CleanupConfig) o).saveLevel
            || (this.saveLevel != null && this.saveLevel.equals(((CleanupConfig) o).saveLevel)))
        && (this.uploadLevel == ((CleanupConfig) o).uploadLevel
            || (this.uploadLevel != null && this.uploadLevel.equals(((CleanupConfig) o).uploadLevel)))
        && (this.wifiStateCheck == ((CleanupConfig) o).wifiStateCheck
            || (this.wifiStateCheck != null && this.wifiStateCheck.equals(((CleanupConfig) o).wifiStateCheck)))
        && (this.chargingStateCheck == ((CleanupConfig) o).chargingStateCheck
            || (this.chargingStateCheck != null && this.chargingStateCheck.equals(((CleanupConfig) o).chargingStateCheck)))
        && (this.maxRetentionDays == ((CleanupConfig) o).maxRetentionDays
            || (this.maxRetentionDays != null && this.maxRetentionDays.equals(((CleanupConfig) o).maxRetentionDays)))
        && (this.maxRetentionFiles == ((CleanupConfig) o).maxRetentionFiles
            || (this.maxRetentionFiles != null && this.maxRetentionFiles.equals(((CleanupConfig) o).maxRetentionFiles)))
        && (this.maxDirectorySize == ((CleanupConfig) o).maxDirectorySize
            || (this.maxDirectorySize != null && this.maxDirectorySize.equals(((CleanupConfig) o).maxDirectorySize)))
        ? true
        : false;
  }

  @Override
  public int hashCode() {
    // Folds the same seven fields as equals, in declaration order: XOR in the field's hash (0 for
    // null), then multiply by -2128831035, with int overflow wrapping. Reordering the steps
    // changes every hash value, but equal objects still get equal hashes.
    int result = 16777619;
    result = (result ^ (this.saveLevel == null ? 0 : this.saveLevel.hashCode())) * -2128831035;
    result = (result ^ (this.uploadLevel == null ? 0 : this.uploadLevel.hashCode())) * -2128831035;
    result = (result ^ (this.wifiStateCheck == null ? 0 : this.wifiStateCheck.hashCode())) * -2128831035;
    result = (result ^ (this.chargingStateCheck == null ? 0 : this.chargingStateCheck.hashCode())) * -2128831035;
    result = (result ^ (this.maxRetentionDays == null ? 0 : this.maxRetentionDays.hashCode())) * -2128831035;
    result = (result ^ (this.maxRetentionFiles == null ? 0 : this.maxRetentionFiles.hashCode())) * -2128831035;
    return (result ^ (this.maxDirectorySize == null ? 0 : this.maxDirectorySize.hashCode())) * -2128831035;
  }

  @Override
  public String toString() {
    // Labels use the snake_case wire names; StringBuilder.append(Object) prints a null field as
    // "null".
    StringBuilder builder = Strings.newBuilder("SdkLogConfig{save_level=");
    builder.append(this.saveLevel);
    builder.append(", upload_level=").append(this.uploadLevel);
    builder.append(", wifi_state_check=").append(this.wifiStateCheck);
    builder.append(", charging_state_check=").append(this.chargingStateCheck);
    builder.append(", max_retention_days=").append(this.maxRetentionDays);
    builder.append(", max_retention_files=").append(this.maxRetentionFiles);
    builder.append(", max_directory_size=").append(this.maxDirectorySize);
    return builder.append("}").toString();
  }

  /**
   * Mutable accumulator for CleanupConfig, also used by the codec's decode as the target it fills.
   */
  public static final class SdkLogConfigBuilder implements protocol.MessageBuilder {
    private ClientLogLevel saveLevel;

    private ClientLogLevel uploadLevel;

    private WifiCheckMode wifiStateCheck;

    private ChargingCheckMode chargingStateCheck;

    private Short maxRetentionDays;

    private Short maxRetentionFiles;

    private Integer maxDirectorySize;

    /**
     * Sets every default except the two levels, which stay null; 5242880 equals 5 × 1024 × 1024.
     * reset() repeats these values and must be kept in step.
     */
    public SdkLogConfigBuilder() {
      this.wifiStateCheck = WifiCheckMode.Never;
      this.chargingStateCheck = ChargingCheckMode.Never;
      this.maxRetentionDays = (short)30;
      this.maxRetentionFiles = (short)1000;
      this.maxDirectorySize = 5242880;
    }

    /**
     * All setters store the value as given, null included, and return this so calls can be
     * chained.
     */
    public SdkLogConfigBuilder setSaveLevel(ClientLogLevel value) {
      this.saveLevel = value;
      return this;
    }

    public SdkLogConfigBuilder setUploadLevel(ClientLogLevel value) {
      this.uploadLevel = value;
      return this;
    }

    public SdkLogConfigBuilder setWifiStateCheck(WifiCheckMode value) {
      this.wifiStateCheck = value;
      return this;
    }

    public SdkLogConfigBuilder setChargingStateCheck(ChargingCheckMode value) {
      this.chargingStateCheck = value;
      return this;
    }

    public SdkLogConfigBuilder setMaxRetentionDays(Short value) {
      this.maxRetentionDays = value;
      return this;
    }

    public SdkLogConfigBuilder setMaxRetentionFiles(Short value) {
      this.maxRetentionFiles = value;
      return this;
    }

    public SdkLogConfigBuilder setMaxDirectorySize(Integer value) {
      this.maxDirectorySize = value;
      return this;
    }

    /**
     * Builds a new instance from the current values on each call; the builder stays usable
     * afterwards.
     */
    public CleanupConfig create() {
      return new CleanupConfig(this);
    }

    /**
     * Satisfies MessageBuilder, whose build returns Object.
     */
    public Object build() {
      return create();
    }

    /**
     * Restores the constructor's state, including clearing both levels back to null, so a reused
     * builder starts over.
     */
    public void reset() {
      this.saveLevel = null;
      this.uploadLevel = null;
      this.wifiStateCheck = WifiCheckMode.Never;
      this.chargingStateCheck = ChargingCheckMode.Never;
      this.maxRetentionDays = (short)30;
      this.maxRetentionFiles = (short)1000;
      this.maxDirectorySize = 5242880;
    }

    /**
     * The outer constructor reads builder state only through these static getters.
     */
    public static ClientLogLevel getSaveLevel(SdkLogConfigBuilder builder) {
      return builder.saveLevel;
    }

    public static ClientLogLevel getUploadLevel(SdkLogConfigBuilder builder) {
      return builder.uploadLevel;
    }

    public static WifiCheckMode getWifiStateCheck(SdkLogConfigBuilder builder) {
      return builder.wifiStateCheck;
    }

    public static ChargingCheckMode getChargingStateCheck(SdkLogConfigBuilder builder) {
      return builder.chargingStateCheck;
    }

    public static Short getMaxRetentionDays(SdkLogConfigBuilder builder) {
      return builder.maxRetentionDays;
    }

    public static Short getMaxRetentionFiles(SdkLogConfigBuilder builder) {
      return builder.maxRetentionFiles;
    }

    public static Integer getMaxDirectorySize(SdkLogConfigBuilder builder) {
      return builder.maxDirectorySize;
    }
  }

  public static final class SdkLogConfigCodec implements protocol.MessageAdapter {
    /**
     * Private, so CODEC is the only instance created here.
     */
    private SdkLogConfigCodec() {}

    /**
     * Writes a struct frame, then one field per non-null value with its wire name, field id and
     * type code, then a stop marker. Field ids run 1, 2, 4 to 8, with no 3. Enum-like fields go
     * out as their int value under type code 8, matching what decode accepts.
     */
    public void write(protocol.MessageReader writer, Object value) {
      CleanupConfig struct = (CleanupConfig) value;
      writer.writeStructBegin("SdkLogConfig");
      if (struct.saveLevel != null) {
        writer.writeFieldBegin("save_level", (short)1, (byte)8);
        writer.writeInt(struct.saveLevel.value);
        writer.writeFieldEnd();
      }
      if (struct.uploadLevel != null) {
        writer.writeFieldBegin("upload_level", (short)2, (byte)8);
        writer.writeInt(struct.uploadLevel.value);
        writer.writeFieldEnd();
      }
      if (struct.wifiStateCheck != null) {
        writer.writeFieldBegin("wifi_state_check", (short)4, (byte)8);
        writer.writeInt(struct.wifiStateCheck.value);
        writer.writeFieldEnd();
      }
      if (struct.chargingStateCheck != null) {
        writer.writeFieldBegin("charging_state_check", (short)5, (byte)8);
        writer.writeInt(struct.chargingStateCheck.value);
        writer.writeFieldEnd();
      }
      if (struct.maxRetentionDays != null) {
        // The two Short fields use type code 6, which decode requires for ids 6 and 7.
        writer.writeFieldBegin("max_retention_days", (short)6, (byte)6);
        ShortWriter.writeShort(struct.maxRetentionDays, writer);
      }
      if (struct.maxRetentionFiles != null) {
        writer.writeFieldBegin("max_retention_files", (short)7, (byte)6);
        ShortWriter.writeShort(struct.maxRetentionFiles, writer);
      }
      if (struct.maxDirectorySize != null) {
        writer.writeFieldBegin("max_directory_size", (short)8, (byte)8);
        writer.writeInt(struct.maxDirectorySize);
        writer.writeFieldEnd();
      }
      writer.writeFieldStop();
      writer.writeStructEnd();
    }

    @Override
    public Object read(protocol.MessageReader reader) throws EOFException, ProtocolException {
      // Starts from a fresh builder, so fields absent from the stream get the builder defaults,
      // for example maxRetentionDays 30.
      return decode(reader, new CleanupConfig.SdkLogConfigBuilder());
    }

    /**
     * Fills a caller-supplied builder, which must be an SdkLogConfigBuilder or the cast throws;
     * values already set there survive for fields the stream lacks.
     */
    public Object read(protocol.MessageReader reader, protocol.MessageBuilder builder) throws EOFException, ProtocolException {
      return decode(reader, (CleanupConfig.SdkLogConfigBuilder) builder);
    }

    public CleanupConfig decode(protocol.MessageReader reader, CleanupConfig.SdkLogConfigBuilder builder) throws EOFException, ProtocolException {
      ClientLogLevel ClientLogLevel_tmp;
      WifiCheckMode WifiCheckMode_tmp;
      ChargingCheckMode ChargingCheckMode_tmp;
      // Reads field headers until the stop header, dispatching on field id and checking each type
      // code.
      reader.readStructBegin();
      while (true) {
        protocol.FieldHeader header = reader.readFieldBegin();
        // Type code 0 is the stop marker that writeFieldStop emits, ending the field loop.
        if (header.typeId == 0) {
          break;
        }
        switch (header.fieldId) {
          case (short)1:
            if (header.typeId == 8) {
              // If findByValue gives null for an unrecognised int, the int is still consumed and
              // the builder keeps its earlier value (null or default) instead of failing.
              ClientLogLevel_tmp = ClientLogLevel.findByValue(reader.readInt());
              if (ClientLogLevel_tmp != null) {
                builder.setSaveLevel(ClientLogLevel_tmp);
              }
              break;
            }
            // A known id with an unexpected type code is skipped rather than treated as an error;
            // the same pattern holds for every case below.
            ProtocolUtil.skip(reader, header.typeId);
            break;
          case (short)2:
            if (header.typeId == 8) {
              ClientLogLevel_tmp = ClientLogLevel.findByValue(reader.readInt());
              if (ClientLogLevel_tmp != null) {
                builder.setUploadLevel(ClientLogLevel_tmp);
              }
              break;
            }
            ProtocolUtil.skip(reader, header.typeId);
            break;
          case (short)4:
            if (header.typeId == 8) {
              WifiCheckMode_tmp = WifiCheckMode.findByValue(reader.readInt());
              if (WifiCheckMode_tmp != null) {
                builder.setWifiStateCheck(WifiCheckMode_tmp);
              }
              break;
            }
            ProtocolUtil.skip(reader, header.typeId);
            break;
          case (short)5:
            if (header.typeId == 8) {
              ChargingCheckMode_tmp = ChargingCheckMode.findByValue(reader.readInt());
              if (ChargingCheckMode_tmp != null) {
                builder.setChargingStateCheck(ChargingCheckMode_tmp);
              }
              break;
            }
            ProtocolUtil.skip(reader, header.typeId);
            break;
          case (short)6:
            if (header.typeId == 6) {
              // Stored with no range check, so zero or negative values pass through unchanged.
              builder.setMaxRetentionDays(reader.readShort());
              break;
            }
            ProtocolUtil.skip(reader, header.typeId);
            break;
          case (short)7:
            if (header.typeId == 6) {
              builder.setMaxRetentionFiles(reader.readShort());
              break;
            }
            ProtocolUtil.skip(reader, header.typeId);
            break;
          case (short)8:
            if (header.typeId == 8) {
              builder.setMaxDirectorySize(reader.readInt());
              break;
            }
            ProtocolUtil.skip(reader, header.typeId);
            break;
          default:
            // Unknown field ids are skipped, so streams carrying extra fields still decode.
            ProtocolUtil.skip(reader, header.typeId);
            break;
        }
        // Called after every field, including skipped ones, to keep the reader in step with the
        // stream.
        reader.readFieldEnd();
      }
      reader.readStructEnd();
      // Builds the result from whatever the builder holds after the loop.
      return builder.create();
    }

  }
}
