/*
 * Holds a set of upload settings with final fields and converts it to and from a field-tagged
 * binary message. The nested adapter's decode reads field headers until a stop header, routes each
 * known field id that has the expected wire type into a Builder, skips anything else, and then
 * builds the config; write emits only the non-null fields. Builder starts with defaults, so when a
 * message is read with a fresh Builder, fields missing from it come out as those defaults rather
 * than null. equals and hashCode cover the same thirteen fields, and toString labels them with
 * their wire names.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import protocol.ProtocolUtil;

public final class UploadSdkConfig {
   /**
    * Shared adapter instance whose constructor is private; callers cast it to
    * UploadSdkConfigAdapter to reach write, as this class's own write does.
    */
   public static final protocol.MessageAdapter ADAPTER = new UploadSdkConfig.UploadSdkConfigAdapter();
   /**
    * Every field may be null; null means the field was absent from the message or never set, and
    * write then leaves it out of the output.
    */
   public final List<DataType> enabledTypes;
   public final Boolean uploadAtEndOfTrip;
   public final Integer uploadFrequencyMinutes;
   public final Boolean summaryOnly;
   public final Boolean fullUploadOnAccident;
   public final Boolean uploadOnlyOnWifi;
   /**
    * Per-type settings keyed by DataType (wire field 7), while enabledTypesUploadConfig carries
    * the same struct layout as a plain list with no key (wire field 8).
    */
   public final Map<DataType, DataTypeUploadConfig> enabledTypesConfig;
   public final List<DataTypeUploadConfig> enabledTypesUploadConfig;
   public final Boolean uploadRawDataOnFeedback;
   public final List<DebugDataTypeUploadConfig> enabledDebugDataTypesUploadConfig;
   public final EventDataUploadConfig eventDataUploadConfig;
   public final Boolean shouldUploadTripSummarySensorJoin;
   public final CombinedSensorDataUploadConfig combinedSensorDataUploadConfig;

   /**
    * Takes the builder's values; the three lists and the map are wrapped in read-only views rather
    * than copied, so later changes made through the builder's own references still show through
    * this config. A null collection stays null instead of becoming empty.
    */
   private UploadSdkConfig(UploadSdkConfig.Builder builder) {
      List<DataType> types;
      if(builder.enabledTypes == null) {
         types = null;
      } else {
         types = Collections.unmodifiableList(builder.enabledTypes);
      }

      this.enabledTypes = types;
      this.uploadAtEndOfTrip = builder.uploadAtEndOfTrip;
      this.uploadFrequencyMinutes = builder.uploadFrequencyMinutes;
      this.summaryOnly = builder.summaryOnly;
      this.fullUploadOnAccident = builder.fullUploadOnAccident;
      this.uploadOnlyOnWifi = builder.uploadOnlyOnWifi;
      Map<DataType, DataTypeUploadConfig> typesConfig;
      if(builder.enabledTypesConfig == null) {
         typesConfig = null;
      } else {
         typesConfig = Collections.unmodifiableMap(builder.enabledTypesConfig);
      }

      this.enabledTypesConfig = typesConfig;
      List<DataTypeUploadConfig> typesUploadConfig;
      if(builder.enabledTypesUploadConfig == null) {
         typesUploadConfig = null;
      } else {
         typesUploadConfig = Collections.unmodifiableList(builder.enabledTypesUploadConfig);
      }

      this.enabledTypesUploadConfig = typesUploadConfig;
      this.uploadRawDataOnFeedback = builder.uploadRawDataOnFeedback;
      List<DebugDataTypeUploadConfig> debugTypesUploadConfig = null;
      if(builder.enabledDebugDataTypesUploadConfig != null) {
         debugTypesUploadConfig = Collections.unmodifiableList(builder.enabledDebugDataTypesUploadConfig);
      }

      this.enabledDebugDataTypesUploadConfig = debugTypesUploadConfig;
      this.eventDataUploadConfig = builder.eventDataUploadConfig;
      this.shouldUploadTripSummarySensorJoin = builder.shouldUploadTripSummarySensorJoin;
      this.combinedSensorDataUploadConfig = builder.combinedSensorDataUploadConfig;
   }

   /**
    * Two configs are equal when each field pair is the same reference or equal by equals; a null
    * on only one side makes them unequal. The first mismatch returns false at once.
    */
   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      // The same reference, including a config compared with itself, skips every field check and
      // returns true.
      if(this != other) {
         if(other == null) {
            return false;
         }

         if(!(other instanceof UploadSdkConfig)) {
            return false;
         }

         UploadSdkConfig that = (UploadSdkConfig)other;
         // For example, this side null and that side an empty list: the references differ and this
         // side is null, so false; both null: the references match and the check passes.
         if(this.enabledTypes != that.enabledTypes && (this.enabledTypes == null || !this.enabledTypes.equals(that.enabledTypes))) {
            return false;
         }

         if(this.uploadAtEndOfTrip != that.uploadAtEndOfTrip && (this.uploadAtEndOfTrip == null || !this.uploadAtEndOfTrip.equals(that.uploadAtEndOfTrip))) {
            return false;
         }

         // Two Integer objects both holding 60 can be distinct instances, so != alone would
         // wrongly report a mismatch; equals then decides.
         if(this.uploadFrequencyMinutes != that.uploadFrequencyMinutes && (this.uploadFrequencyMinutes == null || !this.uploadFrequencyMinutes.equals(that.uploadFrequencyMinutes))) {
            return false;
         }

         if(this.summaryOnly != that.summaryOnly && (this.summaryOnly == null || !this.summaryOnly.equals(that.summaryOnly))) {
            return false;
         }

         if(this.fullUploadOnAccident != that.fullUploadOnAccident && (this.fullUploadOnAccident == null || !this.fullUploadOnAccident.equals(that.fullUploadOnAccident))) {
            return false;
         }

         if(this.uploadOnlyOnWifi != that.uploadOnlyOnWifi && (this.uploadOnlyOnWifi == null || !this.uploadOnlyOnWifi.equals(that.uploadOnlyOnWifi))) {
            return false;
         }

         if(this.enabledTypesConfig != that.enabledTypesConfig && (this.enabledTypesConfig == null || !this.enabledTypesConfig.equals(that.enabledTypesConfig))) {
            return false;
         }

         if(this.enabledTypesUploadConfig != that.enabledTypesUploadConfig && (this.enabledTypesUploadConfig == null || !this.enabledTypesUploadConfig.equals(that.enabledTypesUploadConfig))) {
            return false;
         }

         if(this.uploadRawDataOnFeedback != that.uploadRawDataOnFeedback && (this.uploadRawDataOnFeedback == null || !this.uploadRawDataOnFeedback.equals(that.uploadRawDataOnFeedback))) {
            return false;
         }

         if(this.enabledDebugDataTypesUploadConfig != that.enabledDebugDataTypesUploadConfig && (this.enabledDebugDataTypesUploadConfig == null || !this.enabledDebugDataTypesUploadConfig.equals(that.enabledDebugDataTypesUploadConfig))) {
            return false;
         }

         if(this.eventDataUploadConfig != that.eventDataUploadConfig && (this.eventDataUploadConfig == null || !this.eventDataUploadConfig.equals(that.eventDataUploadConfig))) {
            return false;
         }

         if(this.shouldUploadTripSummarySensorJoin != that.shouldUploadTripSummarySensorJoin && (this.shouldUploadTripSummarySensorJoin == null || !this.shouldUploadTripSummarySensorJoin.equals(that.shouldUploadTripSummarySensorJoin))) {
            return false;
         }

         if(this.combinedSensorDataUploadConfig != that.combinedSensorDataUploadConfig && (this.combinedSensorDataUploadConfig == null || !this.combinedSensorDataUploadConfig.equals(that.combinedSensorDataUploadConfig))) {
            // The last check sets result instead of returning, which has the same effect because
            // result is returned right after.
            result = false;
         }
      }

      return result;
   }

   /**
    * Uses the same thirteen fields as equals, so equal configs hash alike. Each step XORs one
    * field's hash into code and multiplies, with int overflow wrapping; a null field XORs 0 but
    * still multiplies, so field order changes the result.
    */
   @Override
   public final int hashCode() {
      // FNV-1a style combination of all fields
      int code = 16777619;
      // With enabledTypes null the XOR leaves 16777619 unchanged, so this step is just 16777619 *
      // -2128831035 wrapped to 32 bits.
      code = (code ^ (this.enabledTypes == null ? 0 : this.enabledTypes.hashCode())) * -2128831035;
      code = (code ^ (this.uploadAtEndOfTrip == null ? 0 : this.uploadAtEndOfTrip.hashCode())) * -2128831035;
      code = (code ^ (this.uploadFrequencyMinutes == null ? 0 : this.uploadFrequencyMinutes.hashCode())) * -2128831035;
      code = (code ^ (this.summaryOnly == null ? 0 : this.summaryOnly.hashCode())) * -2128831035;
      code = (code ^ (this.fullUploadOnAccident == null ? 0 : this.fullUploadOnAccident.hashCode())) * -2128831035;
      code = (code ^ (this.uploadOnlyOnWifi == null ? 0 : this.uploadOnlyOnWifi.hashCode())) * -2128831035;
      code = (code ^ (this.enabledTypesConfig == null ? 0 : this.enabledTypesConfig.hashCode())) * -2128831035;
      code = (code ^ (this.enabledTypesUploadConfig == null ? 0 : this.enabledTypesUploadConfig.hashCode())) * -2128831035;
      code = (code ^ (this.uploadRawDataOnFeedback == null ? 0 : this.uploadRawDataOnFeedback.hashCode())) * -2128831035;
      code = (code ^ (this.enabledDebugDataTypesUploadConfig == null ? 0 : this.enabledDebugDataTypesUploadConfig.hashCode())) * -2128831035;
      code = (code ^ (this.eventDataUploadConfig == null ? 0 : this.eventDataUploadConfig.hashCode())) * -2128831035;
      code = (code ^ (this.shouldUploadTripSummarySensorJoin == null ? 0 : this.shouldUploadTripSummarySensorJoin.hashCode())) * -2128831035;
      code = (code ^ (this.combinedSensorDataUploadConfig == null ? 0 : this.combinedSensorDataUploadConfig.hashCode())) * -2128831035;
      return code;
   }

   /**
    * Labels use the wire field names that write emits, not the Java field names; collections and
    * nested configs print through their own toString.
    */
   @Override
   public final String toString() {
      return Strings.newBuilder("UploadSdkConfig{enabled_types=").append(this.enabledTypes)
            .append(", upload_at_end_of_trip=").append(this.uploadAtEndOfTrip)
            .append(", upload_frequency_minutes=").append(this.uploadFrequencyMinutes)
            .append(", summary_only=").append(this.summaryOnly)
            .append(", full_upload_on_accident=").append(this.fullUploadOnAccident)
            .append(", upload_only_on_wifi=").append(this.uploadOnlyOnWifi)
            .append(", enabled_types_config=").append(this.enabledTypesConfig)
            .append(", enabled_types_upload_config=").append(this.enabledTypesUploadConfig)
            .append(", upload_raw_data_on_feedback=").append(this.uploadRawDataOnFeedback)
            .append(", enabled_debug_data_types_upload_config=").append(this.enabledDebugDataTypesUploadConfig)
            .append(", event_data_upload_config=").append(this.eventDataUploadConfig)
            .append(", should_upload_trip_summary_sensor_join=").append(this.shouldUploadTripSummarySensorJoin)
            .append(", combined_sensor_data_upload_config=").append(this.combinedSensorDataUploadConfig)
            .append("}").toString();
   }

   /**
    * Serialises this config by handing it to the shared adapter's write on the given protocol
    * object.
    */
   public final void write(protocol.MessageReader protocol) {
      ((UploadSdkConfig.UploadSdkConfigAdapter)ADAPTER).write(protocol, this);
   }

   /**
    * Stateless codec between UploadSdkConfig and the protocol stream; decode and write must agree
    * on every field id and wire type code, including those of the nested structs written inline.
    */
   public static final class UploadSdkConfigAdapter implements protocol.MessageAdapter {
      private UploadSdkConfigAdapter() {
      }

      /**
       * Reads one struct from protocol into builder and returns the built config. Fields may
       * arrive in any order; each header's type code must match the one expected for its id (2
       * before readBool, 8 before readInt32, 15 before a list, 13 before a map, 12 before a nested
       * struct), otherwise the value is skipped and the builder keeps its earlier value. A field
       * id seen twice leaves the later value, since each setter replaces the previous one. Reader
       * exceptions propagate and leave the builder partly filled.
       */
      public final UploadSdkConfig decode(protocol.MessageReader protocol, UploadSdkConfig.Builder builder) throws EOFException, ProtocolException {
         protocol.readStructBegin();

         while(true) {
            protocol.FieldHeader field = protocol.readFieldBegin();
            byte type = field.typeId;
            // Type code 0 is the stop marker: the struct is closed and the config is built from
            // whatever the builder holds, including its defaults for fields never seen.
            if(type == 0) {
               protocol.readStructEnd();
               return new UploadSdkConfig(builder);
            }

            switch(field.fieldId) {
            case 1:
               // List of 32-bit enum values; each value is consumed by readInt32 even when
               // findByValue returns null, and those values are dropped, so a 3-element wire list
               // with one unmapped value yields a 2-element list.
               if(type == 15) {
                  protocol.ListHeader listHeader = protocol.readListBegin();
                  int size = listHeader.size;
                  ArrayList<DataType> types = new ArrayList<>(size);

                  for(int index = 0; index < size; ++index) {
                     DataType dataType = DataType.findByValue(protocol.readInt32());
                     if(dataType != null) {
                        types.add(dataType);
                     }
                  }

                  protocol.readListEnd();
                  // Replaces any earlier list; an empty wire list gives an empty list, not null.
                  builder.enabledTypes(types);
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            case 2:
               // A boolean field arriving with another type code, say 8, is skipped, and the
               // builder keeps its default of true for this field.
               if(type == 2) {
                  builder.uploadAtEndOfTrip(Boolean.valueOf(protocol.readBool()));
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            case 3:
               // Minutes are taken as sent with no range check, so zero or negative values pass
               // straight into the config.
               if(type == 8) {
                  builder.uploadFrequencyMinutes(Integer.valueOf(protocol.readInt32()));
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            case 4:
               if(type == 2) {
                  builder.summaryOnly(Boolean.valueOf(protocol.readBool()));
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            case 5:
               if(type == 2) {
                  builder.fullUploadOnAccident(Boolean.valueOf(protocol.readBool()));
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            case 6:
               if(type == 2) {
                  builder.uploadOnlyOnWifi(Boolean.valueOf(protocol.readBool()));
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            case 7:
               // Map from enum key to a DataTypeUploadConfig struct decoded inline. Each value
               // struct is read up to its stop marker even when the key is unmapped, which keeps
               // the stream aligned, but such an entry is not stored. A repeated key keeps the
               // last value because HashMap.put replaces the earlier one.
               if(type == 13) {
                  protocol.MapHeader mapHeader = protocol.readMapBegin();
                  int size = mapHeader.size;
                  HashMap<DataType, DataTypeUploadConfig> configs = new HashMap<>(size);

                  for(int index = 0; index < size; ++index) {
                     DataType key = DataType.findByValue(protocol.readInt32());
                     DataTypeUploadConfig.Builder configBuilder = new DataTypeUploadConfig.Builder();
                     protocol.readStructBegin();

                     while(true) {
                        protocol.FieldHeader nestedField = protocol.readFieldBegin();
                        byte nestedType = nestedField.typeId;
                        if(nestedType == 0) {
                           protocol.readStructEnd();
                           if(key != null) {
                              configs.put(key, (DataTypeUploadConfig) configBuilder.build());
                           }
                           break;
                        }

                        // Nested ids: 1 only-on-wifi, 2 only-when-charging and 3
                        // only-on-debug-upload, all booleans with type 2, and 4 dataType as an
                        // int32 with type 8; any other id or type pair is skipped.
                        short nestedId = nestedField.fieldId;
                        if(nestedId == 1 && nestedType == 2) {
                           configBuilder.setOnlyOnWifi(Boolean.valueOf(protocol.readBool()));
                        } else if(nestedId == 2 && nestedType == 2) {
                           configBuilder.setOnlyWhenCharging(Boolean.valueOf(protocol.readBool()));
                        } else if(nestedId == 3 && nestedType == 2) {
                           configBuilder.setOnlyOnDebugUpload(Boolean.valueOf(protocol.readBool()));
                        } else if(nestedId == 4 && nestedType == 8) {
                           // An unmapped dataType value leaves the builder's dataType unset
                           // instead of storing null.
                           DataType dataType = DataType.findByValue(protocol.readInt32());
                           if(dataType != null) {
                              configBuilder.setDataType(dataType);
                           }
                        } else {
                           ProtocolUtil.skipField(protocol, nestedType);
                        }

                        protocol.readFieldEnd();
                     }
                  }

                  protocol.readMapEnd();
                  builder.enabledTypesConfig(configs);
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            case 8:
               // Same struct layout as the map values of field 7, but in a keyless list, so every
               // element is kept, including ones whose dataType stayed unset.
               if(type == 15) {
                  protocol.ListHeader listHeader = protocol.readListBegin();
                  int size = listHeader.size;
                  ArrayList<DataTypeUploadConfig> configs = new ArrayList<>(size);

                  for(int index = 0; index < size; ++index) {
                     DataTypeUploadConfig.Builder configBuilder = new DataTypeUploadConfig.Builder();
                     protocol.readStructBegin();

                     while(true) {
                        protocol.FieldHeader nestedField = protocol.readFieldBegin();
                        byte nestedType = nestedField.typeId;
                        if(nestedType == 0) {
                           protocol.readStructEnd();
                           configs.add((DataTypeUploadConfig) configBuilder.build());
                           break;
                        }

                        short nestedId = nestedField.fieldId;
                        if(nestedId == 1 && nestedType == 2) {
                           configBuilder.setOnlyOnWifi(Boolean.valueOf(protocol.readBool()));
                        } else if(nestedId == 2 && nestedType == 2) {
                           configBuilder.setOnlyWhenCharging(Boolean.valueOf(protocol.readBool()));
                        } else if(nestedId == 3 && nestedType == 2) {
                           configBuilder.setOnlyOnDebugUpload(Boolean.valueOf(protocol.readBool()));
                        } else if(nestedId == 4 && nestedType == 8) {
                           DataType dataType = DataType.findByValue(protocol.readInt32());
                           if(dataType != null) {
                              configBuilder.setDataType(dataType);
                           }
                        } else {
                           ProtocolUtil.skipField(protocol, nestedType);
                        }

                        protocol.readFieldEnd();
                     }
                  }

                  protocol.readListEnd();
                  builder.enabledTypesUploadConfig(configs);
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            case 9:
               if(type == 2) {
                  builder.uploadRawDataOnFeedback(Boolean.valueOf(protocol.readBool()));
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            case 10:
               // List of structs whose only known field is id 1, a string with type 11; an element
               // without that field is still added, with no debug data type set by this loop.
               if(type == 15) {
                  protocol.ListHeader listHeader = protocol.readListBegin();
                  int size = listHeader.size;
                  ArrayList<DebugDataTypeUploadConfig> configs = new ArrayList<>(size);

                  for(int index = 0; index < size; ++index) {
                     DebugDataTypeUploadConfig.DebugDataTypeUploadConfigBuilder configBuilder = new DebugDataTypeUploadConfig.DebugDataTypeUploadConfigBuilder();
                     protocol.readStructBegin();

                     while(true) {
                        protocol.FieldHeader nestedField = protocol.readFieldBegin();
                        byte nestedType = nestedField.typeId;
                        if(nestedType == 0) {
                           protocol.readStructEnd();
                           configs.add((DebugDataTypeUploadConfig) configBuilder.build());
                           break;
                        }

                        // Anything other than field 1 with type 11 is skipped; only that exact
                        // pair reads a string.
                        if(nestedField.fieldId != 1 || nestedType != 11) {
                           ProtocolUtil.skipField(protocol, nestedType);
                        } else {
                           configBuilder.setDebugDataType(protocol.readString());
                        }

                        protocol.readFieldEnd();
                     }
                  }

                  protocol.readListEnd();
                  builder.enabledDebugDataTypesUploadConfig(configs);
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            case 11:
               // The nested struct is decoded by EventDataUploadConfig's own adapter with a fresh
               // builder, so its unset fields take that builder's defaults, not values from this
               // config.
               if(type == 12) {
                  builder.eventDataUploadConfig(((EventDataUploadConfig.EventDataUploadConfigAdapter)EventDataUploadConfig.ADAPTER).read(protocol, new EventDataUploadConfig.EventDataUploadConfigBuilder()));
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            case 12:
               if(type == 2) {
                  builder.shouldUploadTripSummarySensorJoin(Boolean.valueOf(protocol.readBool()));
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            case 13:
               // Inline nested struct with one known field, id 1 boolean, passed to
               // setEnableHybridUpload; the built value replaces any earlier combined config.
               if(type == 12) {
                  CombinedSensorDataUploadConfig.ConfigBuilder configBuilder = new CombinedSensorDataUploadConfig.ConfigBuilder();
                  protocol.readStructBegin();

                  while(true) {
                     protocol.FieldHeader nestedField = protocol.readFieldBegin();
                     byte nestedType = nestedField.typeId;
                     if(nestedType == 0) {
                        protocol.readStructEnd();
                        builder.combinedSensorDataUploadConfig((CombinedSensorDataUploadConfig) configBuilder.build());
                        break;
                     }

                     if(nestedField.fieldId != 1 || nestedType != 2) {
                        ProtocolUtil.skipField(protocol, nestedType);
                     } else {
                        configBuilder.setEnableHybridUpload(Boolean.valueOf(protocol.readBool()));
                     }

                     protocol.readFieldEnd();
                  }
               } else {
                  ProtocolUtil.skipField(protocol, type);
               }
               break;
            // Unknown field ids are skipped by their header type, so the loop lands on the next
            // header.
            default:
               ProtocolUtil.skipField(protocol, type);
               break;
            }

            // Closes every field, whether read or skipped, before the next header is read; the
            // stop header returns earlier and is never closed here.
            protocol.readFieldEnd();
         }
      }

      /**
       * Starts from a fresh Builder, so a struct holding only a stop marker decodes to
       * uploadAtEndOfTrip true, uploadFrequencyMinutes 60, the four other defaulted booleans false
       * and the remaining seven fields null.
       */
      @Override
      public final Object read(protocol.MessageReader protocol) throws EOFException, ProtocolException {
         return this.decode(protocol, new UploadSdkConfig.Builder());
      }

      /**
       * Decodes into a caller-supplied builder, which must be an UploadSdkConfig.Builder or the
       * cast throws ClassCastException. Fields absent from the message keep whatever the builder
       * already holds, so reset() is needed before reusing a builder across messages.
       */
      public final Object read(protocol.MessageReader protocol, protocol.MessageBuilder builder) throws EOFException, ProtocolException {
         return this.decode(protocol, (UploadSdkConfig.Builder)builder);
      }

      /**
       * Writes only non-null fields, in ascending field-id order at top level, then a stop marker
       * and the struct end. Every list element and every map key and value must be non-null,
       * because their members are read without a null check.
       */
      public final void write(protocol.MessageReader protocol, Object value) {
         UploadSdkConfig config = (UploadSdkConfig)value;
         protocol.writeStructBegin("UploadSdkConfig");
         if(config.enabledTypes != null) {
            protocol.writeFieldBegin("enabled_types", 1, (byte)15);
            // Element type 8 matches the int32 each DataType is written as through its value;
            // decode reads them back with readInt32 and findByValue.
            protocol.writeListBegin((byte)8, config.enabledTypes.size());

            for(DataType dataType : config.enabledTypes) {
               protocol.writeInt32(dataType.value);
            }

            protocol.writeListEnd();
            protocol.writeFieldEnd();
         }

         if(config.uploadAtEndOfTrip != null) {
            protocol.writeFieldBegin("upload_at_end_of_trip", 2, (byte)2);
            BooleanSerializer.writeBoolean(config.uploadAtEndOfTrip, protocol);
         }

         if(config.uploadFrequencyMinutes != null) {
            protocol.writeFieldBegin("upload_frequency_minutes", 3, (byte)8);
            protocol.writeInt32(config.uploadFrequencyMinutes.intValue());
            protocol.writeFieldEnd();
         }

         if(config.summaryOnly != null) {
            protocol.writeFieldBegin("summary_only", 4, (byte)2);
            BooleanSerializer.writeBoolean(config.summaryOnly, protocol);
         }

         if(config.fullUploadOnAccident != null) {
            protocol.writeFieldBegin("full_upload_on_accident", 5, (byte)2);
            BooleanSerializer.writeBoolean(config.fullUploadOnAccident, protocol);
         }

         if(config.uploadOnlyOnWifi != null) {
            protocol.writeFieldBegin("upload_only_on_wifi", 6, (byte)2);
            BooleanSerializer.writeBoolean(config.uploadOnlyOnWifi, protocol);
         }

         if(config.enabledTypesConfig != null) {
            protocol.writeFieldBegin("enabled_types_config", 7, (byte)13);
            // Key type 8 for the int32 DataType value and value type 12 for a struct; the count
            // comes from the map's size, so each entry is written exactly once by the loop below.
            protocol.writeMapBegin((byte)8, (byte)12, config.enabledTypesConfig.size());

            for(Map.Entry<DataType, DataTypeUploadConfig> entry : config.enabledTypesConfig.entrySet()) {
               DataType key = entry.getKey();
               DataTypeUploadConfig typeConfig = entry.getValue();
               protocol.writeInt32(key.value);
               protocol.writeStructBegin("DataTypeUploadConfig");
               // Inside the struct, dataType (id 4) goes out before ids 1 to 3; decode matches
               // nested fields by id, not by position, so this order reads back correctly.
               if(typeConfig.dataType != null) {
                  protocol.writeFieldBegin("dataType", 4, (byte)8);
                  protocol.writeInt32(typeConfig.dataType.value);
                  protocol.writeFieldEnd();
               }

               if(typeConfig.onlyOnWifi != null) {
                  protocol.writeFieldBegin("only_on_wifi", 1, (byte)2);
                  BooleanSerializer.writeBoolean(typeConfig.onlyOnWifi, protocol);
               }

               if(typeConfig.onlyWhenCharging != null) {
                  protocol.writeFieldBegin("only_when_charging", 2, (byte)2);
                  BooleanSerializer.writeBoolean(typeConfig.onlyWhenCharging, protocol);
               }

               if(typeConfig.onlyOnDebugUpload != null) {
                  protocol.writeFieldBegin("only_on_debug_upload", 3, (byte)2);
                  BooleanSerializer.writeBoolean(typeConfig.onlyOnDebugUpload, protocol);
               }

               // The stop marker ends this value struct; without it decode's nested loop would
               // read the next map key as a field header.
               protocol.writeFieldStop();
               protocol.writeStructEnd();
            }

            protocol.writeMapEnd();
            protocol.writeFieldEnd();
         }

         if(config.enabledTypesUploadConfig != null) {
            protocol.writeFieldBegin("enabled_types_upload_config", 8, (byte)15);
            // Element type 12: each element is a DataTypeUploadConfig struct with the same layout
            // as the map values above.
            protocol.writeListBegin((byte)12, config.enabledTypesUploadConfig.size());

            for(DataTypeUploadConfig typeConfig : config.enabledTypesUploadConfig) {
               protocol.writeStructBegin("DataTypeUploadConfig");
               if(typeConfig.dataType != null) {
                  protocol.writeFieldBegin("dataType", 4, (byte)8);
                  protocol.writeInt32(typeConfig.dataType.value);
                  protocol.writeFieldEnd();
               }

               if(typeConfig.onlyOnWifi != null) {
                  protocol.writeFieldBegin("only_on_wifi", 1, (byte)2);
                  BooleanSerializer.writeBoolean(typeConfig.onlyOnWifi, protocol);
               }

               if(typeConfig.onlyWhenCharging != null) {
                  protocol.writeFieldBegin("only_when_charging", 2, (byte)2);
                  BooleanSerializer.writeBoolean(typeConfig.onlyWhenCharging, protocol);
               }

               if(typeConfig.onlyOnDebugUpload != null) {
                  protocol.writeFieldBegin("only_on_debug_upload", 3, (byte)2);
                  BooleanSerializer.writeBoolean(typeConfig.onlyOnDebugUpload, protocol);
               }

               protocol.writeFieldStop();
               protocol.writeStructEnd();
            }

            protocol.writeListEnd();
            protocol.writeFieldEnd();
         }

         if(config.uploadRawDataOnFeedback != null) {
            protocol.writeFieldBegin("upload_raw_data_on_feedback", 9, (byte)2);
            BooleanSerializer.writeBoolean(config.uploadRawDataOnFeedback, protocol);
         }

         if(config.enabledDebugDataTypesUploadConfig != null) {
            protocol.writeFieldBegin("enabled_debug_data_types_upload_config", 10, (byte)15);
            // Each debug config is a struct holding at most field 1, a string; a null
            // debugDataType writes an empty struct, which decodes back to an element with that
            // field unset.
            protocol.writeListBegin((byte)12, config.enabledDebugDataTypesUploadConfig.size());

            for(DebugDataTypeUploadConfig debugConfig : config.enabledDebugDataTypesUploadConfig) {
               protocol.writeStructBegin("DebugDataTypeUploadConfig");
               if(debugConfig.debugDataType != null) {
                  protocol.writeFieldBegin("debug_data_type", 1, (byte)11);
                  protocol.writeString(debugConfig.debugDataType);
                  protocol.writeFieldEnd();
               }

               protocol.writeFieldStop();
               protocol.writeStructEnd();
            }

            protocol.writeListEnd();
            protocol.writeFieldEnd();
         }

         // Only the field header and field end are written here; the nested struct's contents come
         // from EventDataUploadConfig's adapter, matching decode, which hands the whole struct to
         // that adapter's read.
         if(config.eventDataUploadConfig != null) {
            protocol.writeFieldBegin("event_data_upload_config", 11, (byte)12);
            ((EventDataUploadConfig.EventDataUploadConfigAdapter)EventDataUploadConfig.ADAPTER).write(protocol, config.eventDataUploadConfig);
            protocol.writeFieldEnd();
         }

         if(config.shouldUploadTripSummarySensorJoin != null) {
            protocol.writeFieldBegin("should_upload_trip_summary_sensor_join", 12, (byte)2);
            BooleanSerializer.writeBoolean(config.shouldUploadTripSummarySensorJoin, protocol);
         }

         // Written inline with its single field, mirroring the inline decode of field 13; the
         // nested stop and struct end must come before this field's writeFieldEnd.
         if(config.combinedSensorDataUploadConfig != null) {
            protocol.writeFieldBegin("combined_sensor_data_upload_config", 13, (byte)12);
            CombinedSensorDataUploadConfig combinedConfig = config.combinedSensorDataUploadConfig;
            protocol.writeStructBegin("CombinedSensorDataUploadConfig");
            if(combinedConfig.enableHybridUpload != null) {
               protocol.writeFieldBegin("enable_hybrid_upload", 1, (byte)2);
               BooleanSerializer.writeBoolean(combinedConfig.enableHybridUpload, protocol);
            }

            protocol.writeFieldStop();
            protocol.writeStructEnd();
            protocol.writeFieldEnd();
         }

         // Top-level stop marker that ends decode's loop; it is written even when every field is
         // null, giving an empty struct.
         protocol.writeFieldStop();
         protocol.writeStructEnd();
      }
   }

   /**
    * Mutable holder filled by decode or by hand, then turned into a config with final fields by
    * build. Setters store references without copying and return this for chaining; build returns
    * Object, so callers cast the result to UploadSdkConfig.
    */
   public static final class Builder implements protocol.MessageBuilder {
      private List<DataType> enabledTypes;
      private Boolean uploadAtEndOfTrip;
      private Integer uploadFrequencyMinutes;
      private Boolean summaryOnly;
      private Boolean fullUploadOnAccident;
      private Boolean uploadOnlyOnWifi;
      private Map<DataType, DataTypeUploadConfig> enabledTypesConfig;
      private List<DataTypeUploadConfig> enabledTypesUploadConfig;
      private Boolean uploadRawDataOnFeedback;
      private List<DebugDataTypeUploadConfig> enabledDebugDataTypesUploadConfig;
      private EventDataUploadConfig eventDataUploadConfig;
      private Boolean shouldUploadTripSummarySensorJoin;
      private CombinedSensorDataUploadConfig combinedSensorDataUploadConfig;

      /**
       * Defaults: uploadAtEndOfTrip true, uploadFrequencyMinutes 60, and summaryOnly,
       * fullUploadOnAccident, uploadOnlyOnWifi and uploadRawDataOnFeedback false; every other
       * field starts null, shouldUploadTripSummarySensorJoin included.
       */
      public Builder() {
         this.uploadAtEndOfTrip = Boolean.TRUE;
         this.uploadFrequencyMinutes = 60;
         Boolean disabled = Boolean.FALSE;
         this.summaryOnly = disabled;
         this.fullUploadOnAccident = disabled;
         this.uploadOnlyOnWifi = disabled;
         this.uploadRawDataOnFeedback = disabled;
      }

      public final UploadSdkConfig.Builder fullUploadOnAccident(Boolean fullUploadOnAccident) {
         this.fullUploadOnAccident = fullUploadOnAccident;
         return this;
      }

      public final UploadSdkConfig.Builder eventDataUploadConfig(EventDataUploadConfig eventDataUploadConfig) {
         this.eventDataUploadConfig = eventDataUploadConfig;
         return this;
      }

      /**
       * The list is kept by reference and the built config only wraps it, so changes made to it
       * after build stay visible through the config's enabledTypes.
       */
      public final UploadSdkConfig.Builder enabledTypes(List<DataType> enabledTypes) {
         this.enabledTypes = enabledTypes;
         return this;
      }

      /**
       * Also kept by reference; decode passes a HashMap, whose iteration order decides the entry
       * order write later produces.
       */
      public final UploadSdkConfig.Builder enabledTypesConfig(Map<DataType, DataTypeUploadConfig> enabledTypesConfig) {
         this.enabledTypesConfig = enabledTypesConfig;
         return this;
      }

      public final UploadSdkConfig.Builder uploadOnlyOnWifi(Boolean uploadOnlyOnWifi) {
         this.uploadOnlyOnWifi = uploadOnlyOnWifi;
         return this;
      }

      public final UploadSdkConfig.Builder summaryOnly(Boolean summaryOnly) {
         this.summaryOnly = summaryOnly;
         return this;
      }

      public final UploadSdkConfig.Builder uploadAtEndOfTrip(Boolean uploadAtEndOfTrip) {
         this.uploadAtEndOfTrip = uploadAtEndOfTrip;
         return this;
      }

      public final UploadSdkConfig.Builder shouldUploadTripSummarySensorJoin(Boolean shouldUploadTripSummarySensorJoin) {
         this.shouldUploadTripSummarySensorJoin = shouldUploadTripSummarySensorJoin;
         return this;
      }

      public final UploadSdkConfig.Builder uploadRawDataOnFeedback(Boolean uploadRawDataOnFeedback) {
         this.uploadRawDataOnFeedback = uploadRawDataOnFeedback;
         return this;
      }

      public final UploadSdkConfig.Builder combinedSensorDataUploadConfig(CombinedSensorDataUploadConfig combinedSensorDataUploadConfig) {
         this.combinedSensorDataUploadConfig = combinedSensorDataUploadConfig;
         return this;
      }

      /**
       * Each call creates a new config from the current values; the builder can still be changed
       * afterwards, but collections set on it are shared with every config built from them.
       */
      public final Object build() {
         return new UploadSdkConfig(this);
      }

      public final UploadSdkConfig.Builder uploadFrequencyMinutes(Integer uploadFrequencyMinutes) {
         this.uploadFrequencyMinutes = uploadFrequencyMinutes;
         return this;
      }

      public final UploadSdkConfig.Builder enabledDebugDataTypesUploadConfig(List<DebugDataTypeUploadConfig> enabledDebugDataTypesUploadConfig) {
         this.enabledDebugDataTypesUploadConfig = enabledDebugDataTypesUploadConfig;
         return this;
      }

      public final UploadSdkConfig.Builder enabledTypesUploadConfig(List<DataTypeUploadConfig> enabledTypesUploadConfig) {
         this.enabledTypesUploadConfig = enabledTypesUploadConfig;
         return this;
      }

      /**
       * Restores exactly the constructor's defaults and nulls the rest, so a reused builder
       * behaves like a new one; this is what read(protocol, builder) needs when given a builder
       * that held an earlier message.
       */
      public final void reset() {
         this.enabledTypes = null;
         this.uploadAtEndOfTrip = Boolean.TRUE;
         this.uploadFrequencyMinutes = 60;
         Boolean disabled = Boolean.FALSE;
         this.summaryOnly = disabled;
         this.fullUploadOnAccident = disabled;
         this.uploadOnlyOnWifi = disabled;
         this.enabledTypesConfig = null;
         this.enabledTypesUploadConfig = null;
         this.uploadRawDataOnFeedback = disabled;
         this.enabledDebugDataTypesUploadConfig = null;
         this.eventDataUploadConfig = null;
         this.shouldUploadTripSummarySensorJoin = null;
         this.combinedSensorDataUploadConfig = null;
      }
   }
}
