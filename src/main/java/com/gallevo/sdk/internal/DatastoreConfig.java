/*
 * Holds an immutable data-store cleanup configuration: two lists of per-data-type cleanup
 * settings, one per platform, and five Short retention and limit values. Instances come only from
 * DatastoreConfigBuilder, whose fields start at fixed defaults. The adapter's decode reads a
 * message field by field into a builder and then builds. Its write emits each non-null field with
 * its numeric id and type tag. Because absent fields keep the builder's defaults, a message with
 * no fields decodes to the defaults rather than to nulls.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import protocol.MessageReader;
import protocol.FieldHeader;
import protocol.ListHeader;
import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.UnknownFields;

/**
 *This is the thrift model class for data store config.
 */
public final class DatastoreConfig {
  /**
   * Shared stateless adapter; write casts it back to DatastoreConfigAdapter to reach the typed
   * method.
   */
  public static final MessageAdapter ADAPTER = new DatastoreConfigAdapter();

  /**
   * Null when the field was never set; otherwise an unmodifiable view of the builder's list, with
   * elements in wire order.
   */
  public final List<DataTypeCleanupConfig> customDataTypesCleanupConfigAndroid;

  /**
   * Follows the same rules as the Android list, and is decoded from field id 2.
   */
  public final List<DataTypeCleanupConfig> customDataTypesCleanupConfigIos;

  /**
   * Starts at 3 through the builder, but is still null if a caller sets it to null.
   */
  public final Short maxDefaultNonTripRetentionDays;

  public final Short maxDefaultTripDataRetentionHours;

  public final Short defaultMinRetentionHours;

  public final Short defaultExpirationHours;

  public final Short defaultDrivingDurationLimitHours;

  /**
   * Collections.unmodifiableList wraps rather than copies, so later changes to the list the
   * builder was given show through this instance; null lists stay null.
   */
  private DatastoreConfig(DatastoreConfigBuilder builder) {
    this.customDataTypesCleanupConfigAndroid = DatastoreConfigBuilder.getCustomDataTypesCleanupConfigAndroid(builder) == null ? null : Collections.unmodifiableList(DatastoreConfigBuilder.getCustomDataTypesCleanupConfigAndroid(builder));
    this.customDataTypesCleanupConfigIos = DatastoreConfigBuilder.getCustomDataTypesCleanupConfigIos(builder) == null ? null : Collections.unmodifiableList(DatastoreConfigBuilder.getCustomDataTypesCleanupConfigIos(builder));
    this.maxDefaultNonTripRetentionDays = DatastoreConfigBuilder.getMaxDefaultNonTripRetentionDays(builder);
    this.maxDefaultTripDataRetentionHours = DatastoreConfigBuilder.getMaxDefaultTripDataRetentionHours(builder);
    this.defaultMinRetentionHours = DatastoreConfigBuilder.getDefaultMinRetentionHours(builder);
    this.defaultExpirationHours = DatastoreConfigBuilder.getDefaultExpirationHours(builder);
    this.defaultDrivingDurationLimitHours = DatastoreConfigBuilder.getDefaultDrivingDurationLimitHours(builder);
  }

  public void write(MessageReader oprot) {
    ((DatastoreConfigAdapter) ADAPTER).write(oprot, this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof DatastoreConfig)) return false;
    DatastoreConfig that = (DatastoreConfig) o;
    // Each field matches when both are the same reference or both are non-null and equal, so two
    // nulls match. Lists compare element by element, in order.
    return (this.customDataTypesCleanupConfigAndroid == that.customDataTypesCleanupConfigAndroid || (this.customDataTypesCleanupConfigAndroid != null && this.customDataTypesCleanupConfigAndroid.equals(that.customDataTypesCleanupConfigAndroid)))
          && (this.customDataTypesCleanupConfigIos == that.customDataTypesCleanupConfigIos || (this.customDataTypesCleanupConfigIos != null && this.customDataTypesCleanupConfigIos.equals(that.customDataTypesCleanupConfigIos)))
          && (this.maxDefaultNonTripRetentionDays == that.maxDefaultNonTripRetentionDays || (this.maxDefaultNonTripRetentionDays != null && this.maxDefaultNonTripRetentionDays.equals(that.maxDefaultNonTripRetentionDays)))
          && (this.maxDefaultTripDataRetentionHours == that.maxDefaultTripDataRetentionHours || (this.maxDefaultTripDataRetentionHours != null && this.maxDefaultTripDataRetentionHours.equals(that.maxDefaultTripDataRetentionHours)))
          && (this.defaultMinRetentionHours == that.defaultMinRetentionHours || (this.defaultMinRetentionHours != null && this.defaultMinRetentionHours.equals(that.defaultMinRetentionHours)))
          && (this.defaultExpirationHours == that.defaultExpirationHours || (this.defaultExpirationHours != null && this.defaultExpirationHours.equals(that.defaultExpirationHours)))
          && (this.defaultDrivingDurationLimitHours == that.defaultDrivingDurationLimitHours || (this.defaultDrivingDurationLimitHours != null && this.defaultDrivingDurationLimitHours.equals(that.defaultDrivingDurationLimitHours)));
  }

  @Override
  public int hashCode() {
    // Starts from a seed, then for each field in declaration order XORs in its hash (0 for null)
    // and multiplies by a constant, with int overflow wrapping. Reordering the fields changes
    // every hash, and equal objects still hash alike because equals compares the same fields.
    int code = 16777619;
    code ^= (customDataTypesCleanupConfigAndroid == null) ? 0 : this.customDataTypesCleanupConfigAndroid.hashCode();
    code *= 0x811c9dc5;
    code ^= (customDataTypesCleanupConfigIos == null) ? 0 : this.customDataTypesCleanupConfigIos.hashCode();
    code *= 0x811c9dc5;
    code ^= (maxDefaultNonTripRetentionDays == null) ? 0 : this.maxDefaultNonTripRetentionDays.hashCode();
    code *= 0x811c9dc5;
    code ^= (maxDefaultTripDataRetentionHours == null) ? 0 : this.maxDefaultTripDataRetentionHours.hashCode();
    code *= 0x811c9dc5;
    code ^= (defaultMinRetentionHours == null) ? 0 : this.defaultMinRetentionHours.hashCode();
    code *= 0x811c9dc5;
    code ^= (defaultExpirationHours == null) ? 0 : this.defaultExpirationHours.hashCode();
    code *= 0x811c9dc5;
    code ^= (defaultDrivingDurationLimitHours == null) ? 0 : this.defaultDrivingDurationLimitHours.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    // Labels use the wire field names, not the Java field names.
    return Strings.newBuilder("DatastoreConfig{").append("custom_data_types_cleanup_config_android=").append(customDataTypesCleanupConfigAndroid)
            .append(", ").append("custom_data_types_cleanup_config_ios=").append(customDataTypesCleanupConfigIos)
            .append(", ").append("max_default_non_trip_retention_days=").append(maxDefaultNonTripRetentionDays)
            .append(", ").append("max_default_trip_data_retention_hours=").append(maxDefaultTripDataRetentionHours)
            .append(", ").append("default_min_retention_hours=").append(defaultMinRetentionHours)
            .append(", ").append("default_expiration_hours=").append(defaultExpirationHours)
            .append(", ").append("default_driving_duration_limit_hours=").append(defaultDrivingDurationLimitHours)
            .append("}").toString();
  }

  public static final class DatastoreConfigAdapter implements MessageAdapter {
    private DatastoreConfigAdapter() {
    }

    /**
     * Reads fields until a header with type 0 ends the message. Each known id is accepted only
     * with the type tag its reader expects, and anything else is skipped, so unknown or mismatched
     * fields don't stop decoding. A repeated id overwrites the earlier value through the setter.
     */
    public DatastoreConfig decode(MessageReader iprot, DatastoreConfigBuilder builder) throws EOFException, ProtocolException{
      iprot.beginMessage();
      while (true) {
        FieldHeader fh = iprot.readFieldHeader();
        if (fh.type == 0) {
          break;
        }
        // Ids 1 and 2 are the Android and iOS lists, and ids 3 to 7 are the Short settings in
        // declaration order.
        switch (fh.id) {
          case 1:
            if (fh.type == 15) {
              // The list header's size sets the list's starting capacity and bounds the loop. Each
              // element is decoded with a fresh DataTypeCleanupConfig builder, so values from one
              // element can't carry into the next.
              ListHeader l = iprot.readListHeader();
              List<DataTypeCleanupConfig> list = new ArrayList<DataTypeCleanupConfig>(l.size);
              for (int i = 0; i < l.size; ++i) {
                list.add(((DataTypeCleanupConfig.DataTypeCleanupConfigSerializer) DataTypeCleanupConfig.ADAPTER).read(iprot, new DataTypeCleanupConfig.DataTypeCleanupConfigBuilder()));
              }
              iprot.endList();
              builder.setCustomDataTypesCleanupConfigAndroid(list);
            } else {
              // A wrong type for a known id is handled like an unknown field and leaves the
              // builder's current value in place.
              UnknownFields.skipField(iprot, fh.type);
            }
            break;
          case 2:
            if (fh.type == 15) {
              ListHeader l = iprot.readListHeader();
              List<DataTypeCleanupConfig> list = new ArrayList<DataTypeCleanupConfig>(l.size);
              for (int i = 0; i < l.size; ++i) {
                list.add(((DataTypeCleanupConfig.DataTypeCleanupConfigSerializer) DataTypeCleanupConfig.ADAPTER).read(iprot, new DataTypeCleanupConfig.DataTypeCleanupConfigBuilder()));
              }
              iprot.endList();
              builder.setCustomDataTypesCleanupConfigIos(list);
            } else {
              UnknownFields.skipField(iprot, fh.type);
            }
            break;
          case 3:
            if (fh.type == 6) {
              builder.setMaxDefaultNonTripRetentionDays(iprot.readShort());
            } else {
              UnknownFields.skipField(iprot, fh.type);
            }
            break;
          case 4:
            if (fh.type == 6) {
              builder.setMaxDefaultTripDataRetentionHours(iprot.readShort());
            } else {
              UnknownFields.skipField(iprot, fh.type);
            }
            break;
          case 5:
            if (fh.type == 6) {
              builder.setDefaultMinRetentionHours(iprot.readShort());
            } else {
              UnknownFields.skipField(iprot, fh.type);
            }
            break;
          case 6:
            if (fh.type == 6) {
              builder.setDefaultExpirationHours(iprot.readShort());
            } else {
              UnknownFields.skipField(iprot, fh.type);
            }
            break;
          case 7:
            if (fh.type == 6) {
              builder.setDefaultDrivingDurationLimitHours(iprot.readShort());
            } else {
              UnknownFields.skipField(iprot, fh.type);
            }
            break;
          default:
            UnknownFields.skipField(iprot, fh.type);
            break;
        }

        // Every field, including skipped ones, is closed before the next header is read.
        iprot.endField();
      }
      iprot.endMessage();
      return builder.buildDatastoreConfig();
    }

    /**
     * Starts from a fresh builder, so omitted fields take the defaults set in the builder's
     * constructor.
     */
    public Object read(MessageReader iprot) throws EOFException, ProtocolException{
      return decode(iprot, new DatastoreConfigBuilder());
    }

    /**
     * Fields are written in id order and only when non-null, each with the id and type tag decode
     * checks for. A null Short is therefore left out and comes back as the builder default; for
     * example, a null maxDefaultNonTripRetentionDays decodes as 3.
     */
    public void write(MessageReader oprot, Object struct) {
      DatastoreConfig oo = (DatastoreConfig) struct;
      oprot.beginStruct("DatastoreConfig");
      if (oo.customDataTypesCleanupConfigAndroid != null) {
        oprot.writeFieldBegin("custom_data_types_cleanup_config_android", 1, (byte) 15);
        // Elements are tagged 12 and written by the DataTypeCleanupConfig adapter, the same
        // adapter decode uses to read them back.
        oprot.writeListBegin((byte) 12, oo.customDataTypesCleanupConfigAndroid.size());
        for (DataTypeCleanupConfig x : oo.customDataTypesCleanupConfigAndroid) {
          ((DataTypeCleanupConfig.DataTypeCleanupConfigSerializer) DataTypeCleanupConfig.ADAPTER).write(oprot, x);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      if (oo.customDataTypesCleanupConfigIos != null) {
        oprot.writeFieldBegin("custom_data_types_cleanup_config_ios", 2, (byte) 15);
        oprot.writeListBegin((byte) 12, oo.customDataTypesCleanupConfigIos.size());
        for (DataTypeCleanupConfig x : oo.customDataTypesCleanupConfigIos) {
          ((DataTypeCleanupConfig.DataTypeCleanupConfigSerializer) DataTypeCleanupConfig.ADAPTER).write(oprot, x);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      // Short values go out through ShortWriter with tag 6, the tag decode requires for ids 3 to
      // 7.
      if (oo.maxDefaultNonTripRetentionDays != null) {
        oprot.writeFieldBegin("max_default_non_trip_retention_days", 3, (byte) 6);
        ShortWriter.writeShort(oo.maxDefaultNonTripRetentionDays, oprot);
      }
      if (oo.maxDefaultTripDataRetentionHours != null) {
        oprot.writeFieldBegin("max_default_trip_data_retention_hours", 4, (byte) 6);
        ShortWriter.writeShort(oo.maxDefaultTripDataRetentionHours, oprot);
      }
      if (oo.defaultMinRetentionHours != null) {
        oprot.writeFieldBegin("default_min_retention_hours", 5, (byte) 6);
        ShortWriter.writeShort(oo.defaultMinRetentionHours, oprot);
      }
      if (oo.defaultExpirationHours != null) {
        oprot.writeFieldBegin("default_expiration_hours", 6, (byte) 6);
        ShortWriter.writeShort(oo.defaultExpirationHours, oprot);
      }
      if (oo.defaultDrivingDurationLimitHours != null) {
        oprot.writeFieldBegin("default_driving_duration_limit_hours", 7, (byte) 6);
        ShortWriter.writeShort(oo.defaultDrivingDurationLimitHours, oprot);
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    /**
     * Decodes into a builder the caller supplies. Fields the message omits keep whatever that
     * builder already holds, so call reset first when reusing one.
     */
    public final Object read(MessageReader iprot, MessageBuilder builder) throws EOFException, ProtocolException {
      return decode(iprot, (DatastoreConfigBuilder)builder);
    }

  } // Adapter

  /**
   * Mutable collector for DatastoreConfig values. Setters return the builder for chaining, and
   * each build call makes a new instance from the current values.
   */
  public static final class DatastoreConfigBuilder implements MessageBuilder {

    private List<DataTypeCleanupConfig> customDataTypesCleanupConfigAndroid;

    private List<DataTypeCleanupConfig> customDataTypesCleanupConfigIos;

    /**
     * The defaults set here and in the constructor must match reset, which restores 3, 30, 72, 720
     * and 30.
     */
    private Short maxDefaultNonTripRetentionDays = 3;

    private Short maxDefaultTripDataRetentionHours;

    private Short defaultMinRetentionHours;

    private Short defaultExpirationHours;

    private Short defaultDrivingDurationLimitHours;

    public DatastoreConfigBuilder() {
      this.maxDefaultTripDataRetentionHours = 30;
      this.defaultMinRetentionHours = 72;
      this.defaultExpirationHours = 720;
      this.defaultDrivingDurationLimitHours = 30;
    }

    public DatastoreConfigBuilder setCustomDataTypesCleanupConfigAndroid(List<DataTypeCleanupConfig> customDataTypesCleanupConfigAndroid) {
      this.customDataTypesCleanupConfigAndroid = customDataTypesCleanupConfigAndroid;
      return this;
    }

    public DatastoreConfigBuilder setCustomDataTypesCleanupConfigIos(List<DataTypeCleanupConfig> customDataTypesCleanupConfigIos) {
      this.customDataTypesCleanupConfigIos = customDataTypesCleanupConfigIos;
      return this;
    }

    public DatastoreConfigBuilder setMaxDefaultNonTripRetentionDays(Short maxDefaultNonTripRetentionDays) {
      this.maxDefaultNonTripRetentionDays = maxDefaultNonTripRetentionDays;
      return this;
    }

    public DatastoreConfigBuilder setMaxDefaultTripDataRetentionHours(Short maxDefaultTripDataRetentionHours) {
      this.maxDefaultTripDataRetentionHours = maxDefaultTripDataRetentionHours;
      return this;
    }

    public DatastoreConfigBuilder setDefaultMinRetentionHours(Short defaultMinRetentionHours) {
      this.defaultMinRetentionHours = defaultMinRetentionHours;
      return this;
    }

    public DatastoreConfigBuilder setDefaultExpirationHours(Short defaultExpirationHours) {
      this.defaultExpirationHours = defaultExpirationHours;
      return this;
    }

    public DatastoreConfigBuilder setDefaultDrivingDurationLimitHours(Short defaultDrivingDurationLimitHours) {
      this.defaultDrivingDurationLimitHours = defaultDrivingDurationLimitHours;
      return this;
    }

    /**
     * These static accessors let the private DatastoreConfig constructor read the builder's
     * private fields.
     */
    public static List<DataTypeCleanupConfig> getCustomDataTypesCleanupConfigAndroid(DatastoreConfigBuilder builder) {
      return builder.customDataTypesCleanupConfigAndroid;
    }

    public static List<DataTypeCleanupConfig> getCustomDataTypesCleanupConfigIos(DatastoreConfigBuilder builder) {
      return builder.customDataTypesCleanupConfigIos;
    }

    public static Short getMaxDefaultNonTripRetentionDays(DatastoreConfigBuilder builder) {
      return builder.maxDefaultNonTripRetentionDays;
    }

    public static Short getMaxDefaultTripDataRetentionHours(DatastoreConfigBuilder builder) {
      return builder.maxDefaultTripDataRetentionHours;
    }

    public static Short getDefaultMinRetentionHours(DatastoreConfigBuilder builder) {
      return builder.defaultMinRetentionHours;
    }

    public static Short getDefaultExpirationHours(DatastoreConfigBuilder builder) {
      return builder.defaultExpirationHours;
    }

    public static Short getDefaultDrivingDurationLimitHours(DatastoreConfigBuilder builder) {
      return builder.defaultDrivingDurationLimitHours;
    }

    public DatastoreConfig buildDatastoreConfig() {
      return new DatastoreConfig(this);
    }

    /**
     * Untyped entry point required by MessageBuilder; it gives the same result as
     * buildDatastoreConfig.
     */
    public Object build() {
      return buildDatastoreConfig();
    }

    /**
     * Returns the builder to its just-constructed state: both lists null and each Short back to
     * its default.
     */
    public void reset() {
      this.customDataTypesCleanupConfigAndroid = null;
      this.customDataTypesCleanupConfigIos = null;
      this.maxDefaultNonTripRetentionDays = 3;
      this.maxDefaultTripDataRetentionHours = 30;
      this.defaultMinRetentionHours = 72;
      this.defaultExpirationHours = 720;
      this.defaultDrivingDurationLimitHours = 30;
    }
  } // Builder

}
