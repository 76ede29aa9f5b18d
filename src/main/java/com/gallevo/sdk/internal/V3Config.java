/*
 * Decodes and encodes a configuration message made of two string-keyed maps (event detectors and
 * accident settings) and two optional AccidentConfigV2 structs, using a field-tagged reader and
 * writer. V3ConfigAdapter.read walks the outer struct field by field, parses each nested struct
 * inline into its own builder, stores the results on a V3ConfigBuilder, and finally builds a
 * V3Config holding unmodifiable map views. write emits the same layout and omits null fields.
 * Field ids 1 to 4 map to the same four V3Config fields in both directions, so a written config
 * reads back with the same fields present and absent.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.internal.AccidentConfig.AccidentConfigBuilder;
import com.gallevo.sdk.internal.AccidentConfigV2.AccidentConfigV2Builder;
import com.gallevo.sdk.internal.EnabledEventDetector.EnabledEventDetectorBuilder;
import protocol.UnknownFields;
import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.FieldHeader;
import protocol.MapHeader;
import protocol.MessageReader;

import java.io.EOFException;
import java.net.ProtocolException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class V3Config {
    /**
     * The single shared adapter. V3Config.write casts it back to V3ConfigAdapter, so it must stay
     * of that type.
     */
    public static final MessageAdapter ADAPTER = new V3ConfigAdapter();
    /**
     * Each of the four fields is null when its field was absent from the decoded message or never
     * set on the builder. The maps are unmodifiable views created in the private constructor.
     */
    public final Map<String, EnabledEventDetector> detectors;
    public final Map<String, AccidentConfig> accidentConfigs;
    public final AccidentConfigV2 obsoleteAccidentConfigV2;
    public final AccidentConfigV2 accidentConfigV2;

    public static final class V3ConfigAdapter implements MessageAdapter {
        /**
         * Private, so ADAPTER is the only instance.
         */
        private V3ConfigAdapter() {
        }

        /**
         * The MessageAdapter entry point returns Object, so callers cast the result to V3Config.
         * Because the builder is fresh, fields missing from the message end up null.
         */
        @Override
        public final Object read(MessageReader messageReader) throws EOFException, ProtocolException {
            V3ConfigBuilder builder = new V3ConfigBuilder();
            return read(messageReader, builder);
        }

        /**
         * Reads one struct. Fields arrive as header, value, end, in any order, until a header with
         * type id 0. The passed builder is never reset here, so fields absent from the message
         * keep whatever it already holds. A field repeated in the message is parsed again, and the
         * later value replaces the earlier one. For example, with a fresh builder, a message
         * holding only field 4 and then the stop header yields a config whose other three fields
         * are null.
         */
        public final V3Config read(MessageReader messageReader, V3ConfigBuilder builder) throws EOFException, ProtocolException {
            messageReader.readStructBegin();
            int i;
            while (true) {
                // fieldId selects which V3Config member the value belongs to, and typeId says how
                // the value is encoded.
                FieldHeader field = messageReader.readFieldBegin();
                // Type id 0 is the stop marker that write() emits through writeFieldStop, and it
                // ends this struct.
                if (field.typeId == 0) {
                    break;
                }
                // Each known field id is read only when its type id matches the one write() uses
                // for it. Otherwise, and for any unknown id, UnknownFields.skip consumes the value
                // so the reader stays lined up on the next field header.
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == (byte) 13) {
                            MapHeader startMap = messageReader.readMapBegin();
                            // Presizes the map with the declared entry count. A negative count
                            // makes the HashMap constructor throw IllegalArgumentException before
                            // any entry is read.
                            HashMap<String, EnabledEventDetector> detectorMap = new HashMap<>(startMap.size);
                            for (i = 0; i < startMap.size; i++) {
                                // The key and value types in the map header are not checked. Each
                                // entry is read as a string key followed by an
                                // EnabledEventDetector struct, the layout write() produces after
                                // writeMapBegin.
                                String key = messageReader.readString();
                                EnabledEventDetectorBuilder enabledEventDetectorBuilder = new EnabledEventDetectorBuilder();
                                // The nested struct uses the same header, value, end loop as the
                                // outer one, with its own field ids 1 to 4.
                                messageReader.readStructBegin();
                                while (true) {
                                    FieldHeader detectorField = messageReader.readFieldBegin();
                                    if (detectorField.typeId == 0) {
                                        break;
                                    }
                                    switch (detectorField.fieldId) {
                                        case 1:
                                            // Fields 1 and 4 of a detector are read with
                                            // readString, matching the type id write() gives
                                            // string fields.
                                            if (detectorField.typeId == (byte) 11) {
                                                enabledEventDetectorBuilder.setEventDetectorId(messageReader.readString());
                                                break;
                                            }
                                            UnknownFields.skip(messageReader, detectorField.typeId);
                                            break;
                                        case 2:
                                            if (detectorField.typeId == (byte) 8) {
                                                // An i32 with no matching EventType, such as 999,
                                                // gives null. The value is already consumed, the
                                                // break leaves the switch, and eventType stays unset
                                                // on this detector while parsing continues normally.
                                                EventType eventType = EventType.findByValue(messageReader.readI32());
                                                if (eventType == null) {
                                                    break;
                                                }
                                                enabledEventDetectorBuilder.setEventType(eventType);
                                                break;
                                            }
                                            UnknownFields.skip(messageReader, detectorField.typeId);
                                            break;
                                        case 3:
                                            if (detectorField.typeId == (byte) 2) {
                                                // Boxed for the Boolean setter; write() later tests
                                                // these Booleans against null to decide whether to
                                                // emit them.
                                                enabledEventDetectorBuilder.setIsProd(Boolean.valueOf(messageReader.readBool()));
                                                break;
                                            }
                                            UnknownFields.skip(messageReader, detectorField.typeId);
                                            break;
                                        case 4:
                                            if (detectorField.typeId == (byte) 11) {
                                                enabledEventDetectorBuilder.setConfig(messageReader.readString());
                                                break;
                                            }
                                            UnknownFields.skip(messageReader, detectorField.typeId);
                                            break;
                                        default:
                                            UnknownFields.skip(messageReader, detectorField.typeId);
                                            break;
                                    }
                                    messageReader.readFieldEnd();
                                }
                                messageReader.readStructEnd();
                                // HashMap.put means a key repeated in the message keeps only its
                                // last detector.
                                detectorMap.put(key, enabledEventDetectorBuilder.buildDetector());
                            }
                            messageReader.readMapEnd();
                            // Set only after the whole map is read. A read exception thrown
                            // mid-map propagates before this point and leaves the builder's
                            // detectors as they were.
                            builder.setDetectors(detectorMap);
                            break;
                        }
                        UnknownFields.skip(messageReader, field.typeId);
                        break;
                    case 2:
                        if (field.typeId == (byte) 13) {
                            MapHeader startMap2 = messageReader.readMapBegin();
                            // Same map layout as field 1, but each value is an AccidentConfig
                            // struct holding two optional booleans.
                            HashMap<String, AccidentConfig> accidentConfigMap = new HashMap<>(startMap2.size);
                            for (i = 0; i < startMap2.size; i++) {
                                String key2 = messageReader.readString();
                                AccidentConfigBuilder accidentConfigBuilder = new AccidentConfigBuilder();
                                messageReader.readStructBegin();
                                while (true) {
                                    FieldHeader accidentField = messageReader.readFieldBegin();
                                    if (accidentField.typeId == 0) {
                                        break;
                                    }
                                    switch (accidentField.fieldId) {
                                        case 1:
                                            if (accidentField.typeId == (byte) 2) {
                                                // Both AccidentConfig fields are booleans. One sent
                                                // with another type id is skipped, so that setting
                                                // stays unset.
                                                accidentConfigBuilder.setSaveNearAccident(Boolean.valueOf(messageReader.readBool()));
                                                break;
                                            }
                                            UnknownFields.skip(messageReader, accidentField.typeId);
                                            break;
                                        case 2:
                                            if (accidentField.typeId == (byte) 2) {
                                                accidentConfigBuilder.setUploadRawDataOnHighImpulseNearAccident(Boolean.valueOf(messageReader.readBool()));
                                                break;
                                            }
                                            UnknownFields.skip(messageReader, accidentField.typeId);
                                            break;
                                        default:
                                            UnknownFields.skip(messageReader, accidentField.typeId);
                                            break;
                                    }
                                    messageReader.readFieldEnd();
                                }
                                messageReader.readStructEnd();
                                // build() returns Object, hence the cast. A duplicate key again
                                // keeps the last value.
                                accidentConfigMap.put(key2, (AccidentConfig) accidentConfigBuilder.build());
                            }
                            messageReader.readMapEnd();
                            builder.setAccidentConfigs(accidentConfigMap);
                            break;
                        }
                        UnknownFields.skip(messageReader, field.typeId);
                        break;
                    case 3:
                        // Field 3 is a single struct rather than a map. Its contents are parsed
                        // into a fresh AccidentConfigV2Builder and stored as
                        // obsoleteAccidentConfigV2.
                        if (field.typeId == (byte) 12) {
                            AccidentConfigV2Builder accidentConfigV2Builder = new AccidentConfigV2Builder();
                            messageReader.readStructBegin();
                            while (true) {
                                FieldHeader configField = messageReader.readFieldBegin();
                                if (configField.typeId == 0) {
                                    break;
                                }
                                switch (configField.fieldId) {
                                    case 1:
                                        if (configField.typeId == (byte) 2) {
                                            // In AccidentConfigV2, fields 1, 2 and 4 are booleans
                                            // and field 3 is an i32 enum. The same four cases
                                            // repeat below for outer field 4.
                                            accidentConfigV2Builder.setSendIntermediateCallback(Boolean.valueOf(messageReader.readBool()));
                                            break;
                                        }
                                        UnknownFields.skip(messageReader, configField.typeId);
                                        break;
                                    case 2:
                                        if (configField.typeId == (byte) 2) {
                                            accidentConfigV2Builder.setSendConfidenceNumber(Boolean.valueOf(messageReader.readBool()));
                                            break;
                                        }
                                        UnknownFields.skip(messageReader, configField.typeId);
                                        break;
                                    case 3:
                                        if (configField.typeId == (byte) 8) {
                                            // Same rule as for event types: an unrecognized i32
                                            // leaves accidentLevelForRawDataUpload unset without
                                            // failing the read.
                                            EventFilter eventFilter = EventFilter.findByValue(messageReader.readI32());
                                            if (eventFilter == null) {
                                                break;
                                            }
                                            accidentConfigV2Builder.setAccidentLevelForRawDataUpload(eventFilter);
                                            break;
                                        }
                                        UnknownFields.skip(messageReader, configField.typeId);
                                        break;
                                    case 4:
                                        if (configField.typeId == (byte) 2) {
                                            accidentConfigV2Builder.setSendMaxAccuracyConfirmationCallback(Boolean.valueOf(messageReader.readBool()));
                                            break;
                                        }
                                        UnknownFields.skip(messageReader, configField.typeId);
                                        break;
                                    default:
                                        UnknownFields.skip(messageReader, configField.typeId);
                                        break;
                                }
                                messageReader.readFieldEnd();
                            }
                            messageReader.readStructEnd();
                            builder.setObsoleteAccidentConfigV2((AccidentConfigV2) accidentConfigV2Builder.build());
                            break;
                        }
                        UnknownFields.skip(messageReader, field.typeId);
                        break;
                    case 4:
                        // Field 4 has the same AccidentConfigV2 layout as field 3 but its own
                        // builder, so the two structs are read and stored independently.
                        if (field.typeId == (byte) 12) {
                            AccidentConfigV2Builder accidentConfigV2Builder2 = new AccidentConfigV2Builder();
                            messageReader.readStructBegin();
                            while (true) {
                                FieldHeader configField2 = messageReader.readFieldBegin();
                                if (configField2.typeId == 0) {
                                    break;
                                }
                                switch (configField2.fieldId) {
                                    case 1:
                                        if (configField2.typeId == (byte) 2) {
                                            accidentConfigV2Builder2.setSendIntermediateCallback(Boolean.valueOf(messageReader.readBool()));
                                            break;
                                        }
                                        UnknownFields.skip(messageReader, configField2.typeId);
                                        break;
                                    case 2:
                                        if (configField2.typeId == (byte) 2) {
                                            accidentConfigV2Builder2.setSendConfidenceNumber(Boolean.valueOf(messageReader.readBool()));
                                            break;
                                        }
                                        UnknownFields.skip(messageReader, configField2.typeId);
                                        break;
                                    case 3:
                                        if (configField2.typeId == (byte) 8) {
                                            EventFilter eventFilter2 = EventFilter.findByValue(messageReader.readI32());
                                            if (eventFilter2 == null) {
                                                break;
                                            }
                                            accidentConfigV2Builder2.setAccidentLevelForRawDataUpload(eventFilter2);
                                            break;
                                        }
                                        UnknownFields.skip(messageReader, configField2.typeId);
                                        break;
                                    case 4:
                                        if (configField2.typeId == (byte) 2) {
                                            accidentConfigV2Builder2.setSendMaxAccuracyConfirmationCallback(Boolean.valueOf(messageReader.readBool()));
                                            break;
                                        }
                                        UnknownFields.skip(messageReader, configField2.typeId);
                                        break;
                                    default:
                                        UnknownFields.skip(messageReader, configField2.typeId);
                                        break;
                                }
                                messageReader.readFieldEnd();
                            }
                            messageReader.readStructEnd();
                            builder.setAccidentConfigV2((AccidentConfigV2) accidentConfigV2Builder2.build());
                            break;
                        }
                        UnknownFields.skip(messageReader, field.typeId);
                        break;
                    // Unknown outer field ids are skipped whole, including any nested content.
                    default:
                        UnknownFields.skip(messageReader, field.typeId);
                        break;
                }
                // Called after every field, including skipped and type-mismatched ones, so the
                // reader's begin and end calls stay paired.
                messageReader.readFieldEnd();
            }
            messageReader.readStructEnd();
            // The constructor wraps the builder's maps without copying them, so the returned
            // config shares those maps with the builder.
            return new V3Config(builder);
        }

        /**
         * Generic entry point. A builder of any other type fails with ClassCastException at the
         * cast.
         */
        public final Object read(MessageReader messageReader, MessageBuilder messageBuilder) throws EOFException, ProtocolException {
            return read(messageReader, (V3ConfigBuilder) messageBuilder);
        }

        /**
         * Mirror of read. Each non-null field is written to messageReader with the id and type id
         * read expects, and nested structs are written field by field. Null fields are left out
         * entirely, so reading the output restores them as null.
         */
        public final void write(MessageReader messageReader, Object obj) {
            V3Config v3Config = (V3Config) obj;
            messageReader.writeStructBegin("V3Config");
            if (v3Config.detectors != null) {
                messageReader.writeFieldBegin("enabled_detectors_map", 1, (byte) 13);
                // Declares string keys, struct values and the current entry count; the entries
                // follow as key and struct pairs.
                messageReader.writeMapBegin((byte) 11, (byte) 12, v3Config.detectors.size());
                for (Map.Entry entry : v3Config.detectors.entrySet()) {
                    String str = (String) entry.getKey();
                    EnabledEventDetector enabledEventDetector = (EnabledEventDetector) entry.getValue();
                    messageReader.writeString(str);
                    messageReader.writeStructBegin("EnabledEventDetector");
                    // Inner fields are optional as well. A detector whose fields are all null is
                    // written as an empty struct containing only the stop marker.
                    if (enabledEventDetector.eventDetectorId != null) {
                        messageReader.writeFieldBegin("event_detector_id", 1, (byte) 11);
                        messageReader.writeString(enabledEventDetector.eventDetectorId);
                        messageReader.writeFieldEnd();
                    }
                    if (enabledEventDetector.eventType != null) {
                        messageReader.writeFieldBegin("event_type", 2, (byte) 8);
                        // Writes the enum's numeric value, which read() turns back into an
                        // EventType through findByValue.
                        messageReader.writeI32(enabledEventDetector.eventType.value);
                        messageReader.writeFieldEnd();
                    }
                    if (enabledEventDetector.isProd != null) {
                        messageReader.writeFieldBegin("is_prod", 3, (byte) 2);
                        BooleanSerializer.writeBoolean(enabledEventDetector.isProd, messageReader);
                    }
                    if (enabledEventDetector.config != null) {
                        messageReader.writeFieldBegin("config", 4, (byte) 11);
                        messageReader.writeString(enabledEventDetector.config);
                        messageReader.writeFieldEnd();
                    }
                    // Every nested struct ends with a stop marker, and that marker is what breaks
                    // read()'s inner loop.
                    messageReader.writeFieldStop();
                    messageReader.writeStructEnd();
                }
                messageReader.writeMapEnd();
                messageReader.writeFieldEnd();
            }
            if (v3Config.accidentConfigs != null) {
                // Same map header shape as the detectors map: string keys and struct values.
                messageReader.writeFieldBegin("accident_config_map", 2, (byte) 13);
                messageReader.writeMapBegin((byte) 11, (byte) 12, v3Config.accidentConfigs.size());
                for (Map.Entry entry2 : v3Config.accidentConfigs.entrySet()) {
                    String str2 = (String) entry2.getKey();
                    AccidentConfig accidentConfig = (AccidentConfig) entry2.getValue();
                    messageReader.writeString(str2);
                    messageReader.writeStructBegin("AccidentConfig");
                    if (accidentConfig.saveNearAccident != null) {
                        messageReader.writeFieldBegin("save_near_accident", 1, (byte) 2);
                        BooleanSerializer.writeBoolean(accidentConfig.saveNearAccident, messageReader);
                    }
                    if (accidentConfig.uploadRawDataOnHighImpulseNearAccident != null) {
                        messageReader.writeFieldBegin("upload_raw_data_on_high_impulse_near_accident", 2, (byte) 2);
                        BooleanSerializer.writeBoolean(accidentConfig.uploadRawDataOnHighImpulseNearAccident, messageReader);
                    }
                    messageReader.writeFieldStop();
                    messageReader.writeStructEnd();
                }
                messageReader.writeMapEnd();
                messageReader.writeFieldEnd();
            }
            if (v3Config.obsoleteAccidentConfigV2 != null) {
                messageReader.writeFieldBegin("obsolete_accident_config_v2", 3, (byte) 12);
                // Fields 3 and 4 share the AccidentConfigV2 layout; the two blocks differ only in
                // the outer field name and id.
                AccidentConfigV2 accidentConfigV2 = v3Config.obsoleteAccidentConfigV2;
                messageReader.writeStructBegin("AccidentConfigV2");
                if (accidentConfigV2.sendIntermediateCallback != null) {
                    messageReader.writeFieldBegin("send_intermediate_callback", 1, (byte) 2);
                    BooleanSerializer.writeBoolean(accidentConfigV2.sendIntermediateCallback, messageReader);
                }
                if (accidentConfigV2.sendConfidenceNumber != null) {
                    messageReader.writeFieldBegin("send_confidence_number", 2, (byte) 2);
                    BooleanSerializer.writeBoolean(accidentConfigV2.sendConfidenceNumber, messageReader);
                }
                if (accidentConfigV2.accidentLevelForRawDataUpload != null) {
                    messageReader.writeFieldBegin("accident_level_for_raw_data_upload", 3, (byte) 8);
                    messageReader.writeI32(accidentConfigV2.accidentLevelForRawDataUpload.value);
                    messageReader.writeFieldEnd();
                }
                if (accidentConfigV2.sendMaxAccuracyConfirmationCallback != null) {
                    messageReader.writeFieldBegin("send_max_accuracy_confirmation_callback", 4, (byte) 2);
                    BooleanSerializer.writeBoolean(accidentConfigV2.sendMaxAccuracyConfirmationCallback, messageReader);
                }
                messageReader.writeFieldStop();
                messageReader.writeStructEnd();
                messageReader.writeFieldEnd();
            }
            if (v3Config.accidentConfigV2 != null) {
                messageReader.writeFieldBegin("accident_config_v2", 4, (byte) 12);
                AccidentConfigV2 accidentConfigV22 = v3Config.accidentConfigV2;
                messageReader.writeStructBegin("AccidentConfigV2");
                if (accidentConfigV22.sendIntermediateCallback != null) {
                    messageReader.writeFieldBegin("send_intermediate_callback", 1, (byte) 2);
                    BooleanSerializer.writeBoolean(accidentConfigV22.sendIntermediateCallback, messageReader);
                }
                if (accidentConfigV22.sendConfidenceNumber != null) {
                    messageReader.writeFieldBegin("send_confidence_number", 2, (byte) 2);
                    BooleanSerializer.writeBoolean(accidentConfigV22.sendConfidenceNumber, messageReader);
                }
                if (accidentConfigV22.accidentLevelForRawDataUpload != null) {
                    messageReader.writeFieldBegin("accident_level_for_raw_data_upload", 3, (byte) 8);
                    messageReader.writeI32(accidentConfigV22.accidentLevelForRawDataUpload.value);
                    messageReader.writeFieldEnd();
                }
                if (accidentConfigV22.sendMaxAccuracyConfirmationCallback != null) {
                    messageReader.writeFieldBegin("send_max_accuracy_confirmation_callback", 4, (byte) 2);
                    BooleanSerializer.writeBoolean(accidentConfigV22.sendMaxAccuracyConfirmationCallback, messageReader);
                }
                messageReader.writeFieldStop();
                messageReader.writeStructEnd();
                messageReader.writeFieldEnd();
            }
            // Stop marker for the outer struct, written even when all four fields are null.
            messageReader.writeFieldStop();
            messageReader.writeStructEnd();
        }
    }

    /**
     * Mutable holder filled by read() or by callers. Setters return the builder for chaining, and
     * reset() lets one builder serve another message.
     */
    public static final class V3ConfigBuilder implements MessageBuilder {
        private Map<String, EnabledEventDetector> detectors;
        private Map<String, AccidentConfig> accidentConfigs;
        private AccidentConfigV2 obsoleteAccidentConfigV2;
        private AccidentConfigV2 accidentConfigV2;

        /**
         * Stores the given map reference as is; the V3Config constructor wraps it later.
         */
        public final V3ConfigBuilder setDetectors(Map<String, EnabledEventDetector> map) {
            this.detectors = map;
            return this;
        }

        public final V3ConfigBuilder setAccidentConfigs(Map<String, AccidentConfig> map) {
            this.accidentConfigs = map;
            return this;
        }

        public final V3ConfigBuilder setObsoleteAccidentConfigV2(AccidentConfigV2 accidentConfigV2) {
            this.obsoleteAccidentConfigV2 = accidentConfigV2;
            return this;
        }

        public final V3ConfigBuilder setAccidentConfigV2(AccidentConfigV2 accidentConfigV2) {
            this.accidentConfigV2 = accidentConfigV2;
            return this;
        }

        /**
         * Returns every field to null, the same state a new builder starts in.
         */
        public final void reset() {
            this.detectors = null;
            this.accidentConfigs = null;
            this.obsoleteAccidentConfigV2 = null;
            this.accidentConfigV2 = null;
        }

        /**
         * Returns Object to satisfy MessageBuilder. The new config wraps the builder's current
         * maps.
         */
        public final Object build() {
            return new V3Config(this);
        }
    }

    private V3Config(V3ConfigBuilder v3ConfigBuilder) {
        // unmodifiableMap gives a read-only view, not a copy, so later changes to the map handed
        // to the builder still show through this config.
        this.detectors = v3ConfigBuilder.detectors == null ? null : Collections.unmodifiableMap(v3ConfigBuilder.detectors);
        this.accidentConfigs = v3ConfigBuilder.accidentConfigs == null ? null : Collections.unmodifiableMap(v3ConfigBuilder.accidentConfigs);
        this.obsoleteAccidentConfigV2 = v3ConfigBuilder.obsoleteAccidentConfigV2;
        this.accidentConfigV2 = v3ConfigBuilder.accidentConfigV2;
    }

    /**
     * Delegates to the shared adapter, writing this config in the same layout read() parses.
     */
    public final void write(MessageReader messageReader) {
        ((V3ConfigAdapter) ADAPTER).write(messageReader, this);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof V3Config)) {
            return false;
        }
        V3Config v3Config = (V3Config) obj;
        // A field pair counts as equal when both are the same reference, both are null, or
        // equals() holds. All four pairs must match.
        if ((this.detectors == v3Config.detectors || (this.detectors != null && this.detectors.equals(v3Config.detectors))) && (this.accidentConfigs == v3Config.accidentConfigs || (this.accidentConfigs != null && this.accidentConfigs.equals(v3Config.accidentConfigs)))) {
            return (this.obsoleteAccidentConfigV2 == v3Config.obsoleteAccidentConfigV2 || (this.obsoleteAccidentConfigV2 != null && this.obsoleteAccidentConfigV2.equals(v3Config.obsoleteAccidentConfigV2))) && (this.accidentConfigV2 == v3Config.accidentConfigV2 || (this.accidentConfigV2 != null && this.accidentConfigV2.equals(v3Config.accidentConfigV2)));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the four field hashes, using 0 for null, into one int. The first hash is xored
        // with 16777619, then each step multiplies by -2128831035 and xors in the next hash, with
        // a final multiply at the end; int overflow wraps. Equal configs hash alike because equals
        // compares the same four fields.
        return ((((((((this.detectors == null ? 0 : this.detectors.hashCode()) ^ 16777619) * -2128831035) ^ (this.accidentConfigs == null ? 0 : this.accidentConfigs.hashCode())) * -2128831035) ^ (this.obsoleteAccidentConfigV2 == null ? 0 : this.obsoleteAccidentConfigV2.hashCode())) * -2128831035) ^ (this.accidentConfigV2 == null ? 0 : this.accidentConfigV2.hashCode())) * -2128831035;
    }

    @Override
    public final String toString() {
        // Labels each field with its wire field name rather than its Java field name.
        return Strings.newBuilder("V3Config{enabled_detectors_map=").append(this.detectors).append(", accident_config_map=").append(this.accidentConfigs).append(", obsolete_accident_config_v2=").append(this.obsoleteAccidentConfigV2).append(", accident_config_v2=").append(this.accidentConfigV2).append("}").toString();
    }
}
