/*
 * Represents the top-level SDK configuration as an immutable value of twelve optional fields, most
 * of them nested configuration structs, and converts it to and from a field-tagged struct stream.
 * The adapter's decode reads headers in a loop until a type-0 header ends the struct. It
 * dispatches each field id to the matching nested codec or primitive read and stores the result in
 * a builder. Write emits the present fields in id order 1 to 12. The heartbeat struct and the trip
 * classification rule list are encoded inline here, though each decoded rule goes through that
 * type's adapter. The builder's fields all start null, and the private constructor copies them,
 * wrapping the rule list in an unmodifiable view.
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

public final class SdkConfig {
    /**
     * Declared as the interface type; write and the instance write method cast it back to
     * SdkConfigAdapter.
     */
    public static final MessageAdapter ADAPTER = new SdkConfigAdapter();

    public final String beaconUuid;

    public final DatastoreConfig datastoreConfig;

    public final EventDetectionConfig eventDetection;

    public final String experimentId;

    public final HeartbeatConfig heartbeatConfig;

    public final MiscSdkConfig misc;

    public final String sdkKey;

    public final Integer schemaVersion;

    public final CleanupConfig sdkLogConfig;

    public final TripDetectionSdkConfig tripDetection;

    /**
     * Null when the field was absent; otherwise an unmodifiable view over the list the builder
     * held.
     */
    public final List<TripClassificationRule> tripClassificationPrecedenceOrder;

    public final UploadSdkConfig upload;

    public static final class SdkConfigAdapter implements MessageAdapter {
        @Override
        public final Object read(MessageReader reader) throws EOFException, ProtocolException {
            return decode(reader, new SdkConfigBuilder());
        }

        /**
         * Writes only the non-null fields, each under its fixed id and type code, to the given
         * MessageReader. The codes match those decode checks: 11 before readString, 12 for nested
         * structs, 8 before readI32 and 15 for the list. A mismatch on either side makes the
         * reader skip the field. The unchecked cast of obj throws ClassCastException for any other
         * type.
         */
        public final void write(MessageReader reader, Object obj) {
            SdkConfig config = (SdkConfig) obj;
            reader.writeStructBegin("SdkConfig");
            if (config.sdkKey != null) {
                reader.writeFieldBegin("sdk_key", 1, (byte) 11);
                reader.writeString(config.sdkKey);
                reader.writeFieldEnd();
            }
            // Each nested struct is written by its own type's codec between the field header and
            // writeFieldEnd. The cast must match the actual class of that type's CODEC, codec or
            // ADAPTER instance, or it throws ClassCastException.
            if (config.tripDetection != null) {
                reader.writeFieldBegin("trip_detection", 2, (byte) 12);
                ((TripDetectionSdkConfig.TripDetectionSdkConfigCodec) TripDetectionSdkConfig.CODEC).write(reader, config.tripDetection);
                reader.writeFieldEnd();
            }
            if (config.eventDetection != null) {
                reader.writeFieldBegin("event_detection", 3, (byte) 12);
                ((EventDetectionConfig.EventDetectionConfigAdapter) EventDetectionConfig.codec).write(reader, config.eventDetection);
                reader.writeFieldEnd();
            }
            if (config.upload != null) {
                reader.writeFieldBegin("upload", 4, (byte) 12);
                ((UploadSdkConfig.UploadSdkConfigAdapter) UploadSdkConfig.ADAPTER).write(reader, config.upload);
                reader.writeFieldEnd();
            }
            if (config.misc != null) {
                reader.writeFieldBegin("misc", 5, (byte) 12);
                ((MiscSdkConfig.MiscSdkConfigCodec) MiscSdkConfig.CODEC).write(reader, config.misc);
                reader.writeFieldEnd();
            }
            if (config.experimentId != null) {
                reader.writeFieldBegin("experiment_id", 6, (byte) 11);
                reader.writeString(config.experimentId);
                reader.writeFieldEnd();
            }
            // The only top-level integer field; it is written under type code 8 and read back with
            // readI32.
            if (config.schemaVersion != null) {
                reader.writeFieldBegin("schema_version", 7, (byte) 8);
                reader.writeI32(config.schemaVersion);
                reader.writeFieldEnd();
            }
            if (config.sdkLogConfig != null) {
                reader.writeFieldBegin("sdk_log_config", 8, (byte) 12);
                ((CleanupConfig.SdkLogConfigCodec) CleanupConfig.CODEC).write(reader, config.sdkLogConfig);
                reader.writeFieldEnd();
            }
            if (config.datastoreConfig != null) {
                reader.writeFieldBegin("datastore_config", 9, (byte) 12);
                ((DatastoreConfig.DatastoreConfigAdapter) DatastoreConfig.ADAPTER).write(reader, config.datastoreConfig);
                reader.writeFieldEnd();
            }
            // The heartbeat struct is serialised inline as an inner struct with its own stop
            // header and struct end, followed by the outer field end. Its three shorts use type
            // code 6, matching the readI16 calls in decode, and take ids 1 to 3 inside the inner
            // struct, separate from the outer ids.
            if (config.heartbeatConfig != null) {
                reader.writeFieldBegin("heartbeat_config", 10, (byte) 12);
                HeartbeatConfig heartbeat = config.heartbeatConfig;
                reader.writeStructBegin("HeartbeatConfig");
                // Each present value goes through ShortWriter.writeShort after its header. An
                // absent value is left out, so on decode that field keeps whatever
                // HeartbeatConfigBuilder starts with.
                if (heartbeat.jobFrequencyMinutesAndroid != null) {
                    reader.writeFieldBegin("job_frequency_minutes_android", 1, (byte) 6);
                    ShortWriter.writeShort(heartbeat.jobFrequencyMinutesAndroid, reader);
                }
                if (heartbeat.jobFrequencyMinutesIos != null) {
                    reader.writeFieldBegin("job_frequency_minutes_ios", 2, (byte) 6);
                    ShortWriter.writeShort(heartbeat.jobFrequencyMinutesIos, reader);
                }
                if (heartbeat.maxRetentionDays != null) {
                    reader.writeFieldBegin("max_retention_days", 3, (byte) 6);
                    ShortWriter.writeShort(heartbeat.maxRetentionDays, reader);
                }
                // Order matters here: inner stop, inner struct end, then the outer field end. This
                // mirrors case 10 of decode, which finishes the inner loop before the outer
                // readFieldEnd.
                reader.writeFieldStop();
                reader.writeStructEnd();
                reader.writeFieldEnd();
            }
            if (config.beaconUuid != null) {
                reader.writeFieldBegin("beacon_uuid", 11, (byte) 11);
                reader.writeString(config.beaconUuid);
                reader.writeFieldEnd();
            }
            // The list is written under type code 15, then a list header with element type 12 and
            // the element count, then each rule as an inline struct. An empty list is still
            // written with a count of 0, while a null list is left out, so the two stay distinct
            // after decoding.
            if (config.tripClassificationPrecedenceOrder != null) {
                reader.writeFieldBegin("trip_classification_precedence_order", 12, (byte) 15);
                reader.writeListBegin((byte) 12, config.tripClassificationPrecedenceOrder.size());
                for (TripClassificationRule rule : config.tripClassificationPrecedenceOrder) {
                    reader.writeStructBegin("TripClassificationRule");
                    // component_id and verdict are written for every rule with no null check.
                    // verdict.value is dereferenced, so a rule with a null verdict throws
                    // NullPointerException here. The two probabilities are optional and are left
                    // out when null.
                    reader.writeFieldBegin("component_id", 1, (byte) 11);
                    reader.writeString(rule.componentId);
                    reader.writeFieldEnd();
                    reader.writeFieldBegin("verdict", 2, (byte) 8);
                    reader.writeI32(rule.verdict.value);
                    reader.writeFieldEnd();
                    if (rule.probabilityStart != null) {
                        reader.writeFieldBegin("probability_start", 3, (byte) 4);
                        reader.writeDouble(rule.probabilityStart);
                        reader.writeFieldEnd();
                    }
                    if (rule.probabilityEnd != null) {
                        reader.writeFieldBegin("probability_end", 4, (byte) 4);
                        reader.writeDouble(rule.probabilityEnd);
                        reader.writeFieldEnd();
                    }
                    reader.writeFieldStop();
                    reader.writeStructEnd();
                }
                reader.writeListEnd();
                reader.writeFieldEnd();
            }
            reader.writeFieldStop();
            reader.writeStructEnd();
        }

        public final Object read(MessageReader reader, MessageBuilder messageBuilder) throws EOFException, ProtocolException {
            return decode(reader, (SdkConfigBuilder) messageBuilder);
        }

        /**
         * Each field header is dispatched by id, and each id accepts only its expected type code;
         * any other value is skipped so the stream stays aligned. Fields never seen stay null, and
         * a repeated id overwrites the earlier value. The result comes from the private
         * constructor directly rather than from build, which gives the same value.
         */
        public final SdkConfig decode(MessageReader reader, SdkConfigBuilder sdkConfigBuilder) throws EOFException, ProtocolException {
            reader.readStructBegin();
            while (true) {
                FieldHeader field = reader.readFieldBegin();
                byte type = field.type;
                // Type 0 marks the stop header, and it is the only normal exit from this loop;
                // otherwise the loop ends only when the reader throws.
                if (type == 0) {
                    reader.readStructEnd();
                    return new SdkConfig(sdkConfigBuilder);
                }
                switch (field.id) {
                    case (short) 1:
                        // String fields use type code 11 and readString; ids 1, 6 and 11 all take
                        // this path.
                        if (type != 11) {
                            UnknownFields.skip(reader, type);
                            break;
                        } else {
                            sdkConfigBuilder.setSdkKey(reader.readString());
                            break;
                        }
                    case (short) 2:
                        if (type != 12) {
                            UnknownFields.skip(reader, type);
                            break;
                        } else {
                            // A nested struct comes back from its codec's read as Object and is
                            // cast to its type.
                            sdkConfigBuilder.setTripDetection((TripDetectionSdkConfig) ((TripDetectionSdkConfig.TripDetectionSdkConfigCodec) TripDetectionSdkConfig.CODEC).read(reader));
                            break;
                        }
                    case (short) 3:
                        if (type != 12) {
                            UnknownFields.skip(reader, type);
                            break;
                        } else {
                            // Unlike the other nested fields, event detection is read through
                            // parse with an explicitly created fresh builder.
                            sdkConfigBuilder.setEventDetection(((EventDetectionConfig.EventDetectionConfigAdapter) EventDetectionConfig.codec).parse(reader, new EventDetectionConfig.EventDetectionConfigBuilder()));
                            break;
                        }
                    case (short) 4:
                        if (type != 12) {
                            UnknownFields.skip(reader, type);
                            break;
                        } else {
                            sdkConfigBuilder.setUpload((UploadSdkConfig) ((UploadSdkConfig.UploadSdkConfigAdapter) UploadSdkConfig.ADAPTER).read(reader));
                            break;
                        }
                    case (short) 5:
                        if (type != 12) {
                            UnknownFields.skip(reader, type);
                            break;
                        } else {
                            sdkConfigBuilder.setMisc((MiscSdkConfig) ((MiscSdkConfig.MiscSdkConfigCodec) MiscSdkConfig.CODEC).read(reader));
                            break;
                        }
                    case (short) 6:
                        if (type != 11) {
                            UnknownFields.skip(reader, type);
                            break;
                        } else {
                            sdkConfigBuilder.setExperimentId(reader.readString());
                            break;
                        }
                    case (short) 7:
                        if (type != 8) {
                            UnknownFields.skip(reader, type);
                            break;
                        } else {
                            sdkConfigBuilder.setSchemaVersion(Integer.valueOf(reader.readI32()));
                            break;
                        }
                    case (short) 8:
                        if (type != 12) {
                            UnknownFields.skip(reader, type);
                            break;
                        } else {
                            sdkConfigBuilder.setSdkLogConfig((CleanupConfig) ((CleanupConfig.SdkLogConfigCodec) CleanupConfig.CODEC).read(reader));
                            break;
                        }
                    case (short) 9:
                        if (type != 12) {
                            UnknownFields.skip(reader, type);
                            break;
                        } else {
                            sdkConfigBuilder.setDatastoreConfig((DatastoreConfig) ((DatastoreConfig.DatastoreConfigAdapter) DatastoreConfig.ADAPTER).read(reader));
                            break;
                        }
                    case (short) 10:
                        if (type != 12) {
                            UnknownFields.skip(reader, type);
                            break;
                        } else {
                            // The heartbeat struct is decoded inline.
                            HeartbeatConfig.HeartbeatConfigBuilder heartbeatBuilder = new HeartbeatConfig.HeartbeatConfigBuilder();
                            // Mirrors the inline write. An inner loop reads heartbeat fields until
                            // its own type-0 header, then builds the HeartbeatConfig and stores
                            // it. Each of ids 1 to 3 must have type code 6 and is read with
                            // readI16; anything else is skipped.
                            reader.readStructBegin();
                            while (true) {
                                FieldHeader heartbeatField = reader.readFieldBegin();
                                byte heartbeatType = heartbeatField.type;
                                if (heartbeatType == 0) {
                                    reader.readStructEnd();
                                    sdkConfigBuilder.setHeartbeatConfig((HeartbeatConfig) heartbeatBuilder.build());
                                    // Exits only the inner while loop; the break after that loop
                                    // then leaves the outer switch.
                                    break;
                                } else {
                                    switch (heartbeatField.id) {
                                        case (short) 1:
                                            if (heartbeatType != 6) {
                                                UnknownFields.skip(reader, heartbeatType);
                                                break;
                                            } else {
                                                heartbeatBuilder.setJobFrequencyMinutesAndroid(Short.valueOf(reader.readI16()));
                                                break;
                                            }
                                        case (short) 2:
                                            if (heartbeatType != 6) {
                                                UnknownFields.skip(reader, heartbeatType);
                                                break;
                                            } else {
                                                heartbeatBuilder.setJobFrequencyMinutesIos(Short.valueOf(reader.readI16()));
                                                break;
                                            }
                                        case (short) 3:
                                            if (heartbeatType != 6) {
                                                UnknownFields.skip(reader, heartbeatType);
                                                break;
                                            } else {
                                                heartbeatBuilder.setMaxRetentionDays(Short.valueOf(reader.readI16()));
                                                break;
                                            }
                                        default:
                                            UnknownFields.skip(reader, heartbeatType);
                                            break;
                                    }
                                    // Closes each inner heartbeat field; the inner stop header is
                                    // not followed by this call.
                                    reader.readFieldEnd();
                                }
                            }
                            // Leaves the outer switch so the readFieldEnd below closes field 10
                            // itself.
                            break;
                        }
                    case (short) 11:
                        if (type != 11) {
                            UnknownFields.skip(reader, type);
                            break;
                        } else {
                            sdkConfigBuilder.setBeaconUuid(reader.readString());
                            break;
                        }
                    case (short) 12:
                        if (type != 15) {
                            UnknownFields.skip(reader, type);
                            break;
                        } else {
                            // The header's count decides how many rules are read, each with a
                            // fresh builder so no values carry over between elements. A negative
                            // count makes the ArrayList constructor throw
                            // IllegalArgumentException, and a count of 0 gives an empty list
                            // rather than null. Example: a header with size 2 reads two rule
                            // structs and then readListEnd.
                            ListHeader listHeader = reader.readListBegin();
                            int size = listHeader.size;
                            List<TripClassificationRule> arrayList = new ArrayList<>(size);
                            for (int i3 = 0; i3 < size; i3++) {
                                arrayList.add(((TripClassificationRule.TripClassificationRuleAdapter) TripClassificationRule.ADAPTER).readFields(reader, new TripClassificationRule.TripClassificationRuleBuilder()));
                            }
                            reader.readListEnd();
                            sdkConfigBuilder.setTripClassificationPrecedenceOrder(arrayList);
                            break;
                        }
                    default:
                        // Unknown ids are skipped by their type code, so a stream that carries
                        // extra fields still decodes.
                        UnknownFields.skip(reader, type);
                        break;
                }
                // Runs after every non-stop top-level field, including the heartbeat and list
                // cases and any skipped field.
                reader.readFieldEnd();
            }
        }

        private SdkConfigAdapter() {
        }
    }

    /**
     * All fields start null, so any field absent from the stream stays null in the result.
     */
    public static final class SdkConfigBuilder implements MessageBuilder {
        private String beaconUuid;

        private DatastoreConfig datastoreConfig;

        private EventDetectionConfig eventDetection;

        private String experimentId;

        private HeartbeatConfig heartbeatConfig;

        private MiscSdkConfig misc;

        private String sdkKey;

        private Integer schemaVersion;

        private CleanupConfig sdkLogConfig;

        private TripDetectionSdkConfig tripDetection;

        private List<TripClassificationRule> tripClassificationPrecedenceOrder;

        private UploadSdkConfig upload;

        /**
         * Clears every field so the builder can be reused. The list reference is dropped, not
         * cleared, so an instance already built from it keeps its contents.
         */
        public final void reset() {
            this.sdkKey = null;
            this.tripDetection = null;
            this.eventDetection = null;
            this.upload = null;
            this.misc = null;
            this.experimentId = null;
            this.schemaVersion = null;
            this.sdkLogConfig = null;
            this.datastoreConfig = null;
            this.heartbeatConfig = null;
            this.beaconUuid = null;
            this.tripClassificationPrecedenceOrder = null;
        }

        public final Object build() {
            return new SdkConfig(this);
        }

        public final SdkConfigBuilder setSdkKey(String sdkKey) {
            this.sdkKey = sdkKey;
            return this;
        }

        public final SdkConfigBuilder setTripDetection(TripDetectionSdkConfig tripDetection) {
            this.tripDetection = tripDetection;
            return this;
        }

        public final SdkConfigBuilder setEventDetection(EventDetectionConfig eventDetection) {
            this.eventDetection = eventDetection;
            return this;
        }

        public final SdkConfigBuilder setUpload(UploadSdkConfig upload) {
            this.upload = upload;
            return this;
        }

        public final SdkConfigBuilder setMisc(MiscSdkConfig misc) {
            this.misc = misc;
            return this;
        }

        public final SdkConfigBuilder setExperimentId(String experimentId) {
            this.experimentId = experimentId;
            return this;
        }

        public final SdkConfigBuilder setSchemaVersion(Integer schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public final SdkConfigBuilder setSdkLogConfig(CleanupConfig sdkLogConfig) {
            this.sdkLogConfig = sdkLogConfig;
            return this;
        }

        public final SdkConfigBuilder setDatastoreConfig(DatastoreConfig datastoreConfig) {
            this.datastoreConfig = datastoreConfig;
            return this;
        }

        public final SdkConfigBuilder setHeartbeatConfig(HeartbeatConfig heartbeatConfig) {
            this.heartbeatConfig = heartbeatConfig;
            return this;
        }

        public final SdkConfigBuilder setBeaconUuid(String beaconUuid) {
            this.beaconUuid = beaconUuid;
            return this;
        }

        /**
         * Stores the reference as given. The built instance wraps this same list in an
         * unmodifiable view, so later changes made through this reference show up in the built
         * config.
         */
        public final SdkConfigBuilder setTripClassificationPrecedenceOrder(List<TripClassificationRule> tripClassificationPrecedenceOrder) {
            this.tripClassificationPrecedenceOrder = tripClassificationPrecedenceOrder;
            return this;
        }
    }

    private SdkConfig(SdkConfigBuilder sdkConfigBuilder) {
        this.sdkKey = sdkConfigBuilder.sdkKey;
        this.tripDetection = sdkConfigBuilder.tripDetection;
        this.eventDetection = sdkConfigBuilder.eventDetection;
        this.upload = sdkConfigBuilder.upload;
        this.misc = sdkConfigBuilder.misc;
        this.experimentId = sdkConfigBuilder.experimentId;
        this.schemaVersion = sdkConfigBuilder.schemaVersion;
        this.sdkLogConfig = sdkConfigBuilder.sdkLogConfig;
        this.datastoreConfig = sdkConfigBuilder.datastoreConfig;
        this.heartbeatConfig = sdkConfigBuilder.heartbeatConfig;
        this.beaconUuid = sdkConfigBuilder.beaconUuid;
        // Collections.unmodifiableList returns a read-only view rather than a copy. Null stays
        // null, so equals still tells an absent list from an empty one.
        this.tripClassificationPrecedenceOrder = sdkConfigBuilder.tripClassificationPrecedenceOrder == null ? null : Collections.unmodifiableList(sdkConfigBuilder.tripClassificationPrecedenceOrder);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SdkConfig)) {
            return false;
        }
        SdkConfig sdkConfig = (SdkConfig) obj;
        String str = this.sdkKey;
        String str2 = sdkConfig.sdkKey;
        // A field matches when both references are equal, including both null, or when equals
        // holds. The rule list is compared element by element through List.equals, so order
        // matters.
        if ((str == str2 || (str != null && str.equals(str2)))
                && (this.tripDetection == sdkConfig.tripDetection || (this.tripDetection != null && this.tripDetection.equals(sdkConfig.tripDetection)))
                && (this.eventDetection == sdkConfig.eventDetection || (this.eventDetection != null && this.eventDetection.equals(sdkConfig.eventDetection)))
                && (this.upload == sdkConfig.upload || (this.upload != null && this.upload.equals(sdkConfig.upload)))
                && (this.misc == sdkConfig.misc || (this.misc != null && this.misc.equals(sdkConfig.misc)))
                && (this.experimentId == sdkConfig.experimentId || (this.experimentId != null && this.experimentId.equals(sdkConfig.experimentId)))
                && (this.schemaVersion == sdkConfig.schemaVersion || (this.schemaVersion != null && this.schemaVersion.equals(sdkConfig.schemaVersion)))
                && (this.sdkLogConfig == sdkConfig.sdkLogConfig || (this.sdkLogConfig != null && this.sdkLogConfig.equals(sdkConfig.sdkLogConfig)))
                && (this.datastoreConfig == sdkConfig.datastoreConfig || (this.datastoreConfig != null && this.datastoreConfig.equals(sdkConfig.datastoreConfig)))
                && (this.heartbeatConfig == sdkConfig.heartbeatConfig || (this.heartbeatConfig != null && this.heartbeatConfig.equals(sdkConfig.heartbeatConfig)))
                && (this.beaconUuid == sdkConfig.beaconUuid || (this.beaconUuid != null && this.beaconUuid.equals(sdkConfig.beaconUuid)))
                && (this.tripClassificationPrecedenceOrder == sdkConfig.tripClassificationPrecedenceOrder || (this.tripClassificationPrecedenceOrder != null && this.tripClassificationPrecedenceOrder.equals(sdkConfig.tripClassificationPrecedenceOrder)))) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String str = this.sdkKey;
        // Uses the same mix as ActivityTransition: seed XOR field hash (0 for null), times the
        // constant, repeated for each field in id order with wrapping int arithmetic.
        int hashCode = (((16777619 ^ (str == null ? 0 : str.hashCode())) * -2128831035) ^ (this.tripDetection == null ? 0 : this.tripDetection.hashCode())) * -2128831035;
        EventDetectionConfig eventDetectionConfig = this.eventDetection;
        int hashCode2 = (hashCode ^ (eventDetectionConfig == null ? 0 : eventDetectionConfig.hashCode())) * -2128831035;
        UploadSdkConfig uploadSdkConfig = this.upload;
        int hashCode3 = (hashCode2 ^ (uploadSdkConfig == null ? 0 : uploadSdkConfig.hashCode())) * -2128831035;
        MiscSdkConfig miscSdkConfig = this.misc;
        int hashCode4 = (hashCode3 ^ (miscSdkConfig == null ? 0 : miscSdkConfig.hashCode())) * -2128831035;
        String str2 = this.experimentId;
        int hashCode5 = (hashCode4 ^ (str2 == null ? 0 : str2.hashCode())) * -2128831035;
        Integer num = this.schemaVersion;
        int hashCode6 = (hashCode5 ^ (num == null ? 0 : num.hashCode())) * -2128831035;
        CleanupConfig sdkLogConfig2 = this.sdkLogConfig;
        int hashCode7 = (hashCode6 ^ (sdkLogConfig2 == null ? 0 : sdkLogConfig2.hashCode())) * -2128831035;
        DatastoreConfig datastoreConfig2 = this.datastoreConfig;
        int hashCode8 = (hashCode7 ^ (datastoreConfig2 == null ? 0 : datastoreConfig2.hashCode())) * -2128831035;
        HeartbeatConfig heartbeatConfig2 = this.heartbeatConfig;
        int hashCode9 = (hashCode8 ^ (heartbeatConfig2 == null ? 0 : heartbeatConfig2.hashCode())) * -2128831035;
        String str3 = this.beaconUuid;
        int hashCode10 = (hashCode9 ^ (str3 == null ? 0 : str3.hashCode())) * -2128831035;
        List<TripClassificationRule> list = this.tripClassificationPrecedenceOrder;
        return (hashCode10 ^ (list != null ? list.hashCode() : 0)) * -2128831035;
    }

    @Override
    public final String toString() {
        // Labels match the wire field names, and nested values print through their own toString.
        StringBuilder sb = new StringBuilder("SdkConfig{sdk_key=");
        sb.append(this.sdkKey);
        sb.append(", trip_detection=");
        sb.append(this.tripDetection);
        sb.append(", event_detection=");
        sb.append(this.eventDetection);
        sb.append(", upload=");
        sb.append(this.upload);
        sb.append(", misc=");
        sb.append(this.misc);
        sb.append(", experiment_id=");
        sb.append(this.experimentId);
        sb.append(", schema_version=");
        sb.append(this.schemaVersion);
        sb.append(", sdk_log_config=");
        sb.append(this.sdkLogConfig);
        sb.append(", datastore_config=");
        sb.append(this.datastoreConfig);
        sb.append(", heartbeat_config=");
        sb.append(this.heartbeatConfig);
        sb.append(", beacon_uuid=");
        sb.append(this.beaconUuid);
        sb.append(", trip_classification_precedence_order=");
        sb.append(this.tripClassificationPrecedenceOrder);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Delegates to the shared adapter's write.
     */
    public final void write(MessageReader reader) {
        ((SdkConfigAdapter) ADAPTER).write(reader, this);
    }
}
