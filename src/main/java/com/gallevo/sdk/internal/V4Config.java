/*
 * Holds an immutable configuration: two lists of enabled event detectors, one for cars and one for
 * motorcycles, plus an optional accident configuration, and converts it to and from a tagged
 * binary message. V4ConfigBuilder collects the fields, and the private constructor wraps the lists
 * read-only. V4ConfigSerializer reads a struct field by field into a builder, decoding the nested
 * EnabledEventDetector and AccidentConfigV2 structs inline. It writes each non-null field with the
 * same ids and type codes it checks on read. Absent fields stay null, and equals, hashCode and
 * toString all treat null as a value of its own.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.internal.AccidentConfigV2.AccidentConfigV2Builder;
import com.gallevo.sdk.internal.EnabledEventDetector.EnabledEventDetectorBuilder;
import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.ProtocolUtil;
import protocol.FieldHeader;
import protocol.ListHeader;
import protocol.MessageReader;

import java.io.EOFException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class V4Config {
    /**
     * Shared adapter with no state of its own; write(MessageReader) casts it back to
     * V4ConfigSerializer.
     */
    public static final MessageAdapter serializer = new V4ConfigSerializer();
    /**
     * Null when field 3 was absent or was skipped for having the wrong type.
     */
    public final AccidentConfigV2 accidentConfig;
    /**
     * Null when the field was absent, otherwise a read-only view of the builder's list; an empty
     * list is written as a field with zero elements while null is not written at all, and the two
     * are not equal.
     */
    public final List<EnabledEventDetector> carEventDetectors;
    public final List<EnabledEventDetector> motorcycleEventDetectors;

    /**
     * Mutable collector of the three fields with no locking; setters return the builder for
     * chaining and keep the list references passed in without copying them.
     */
    public static final class V4ConfigBuilder implements MessageBuilder {
        private AccidentConfigV2 accidentConfig;
        private List<EnabledEventDetector> carEventDetectors;
        private List<EnabledEventDetector> motorcycleEventDetectors;

        public final V4ConfigBuilder carEventDetectors(List<EnabledEventDetector> carEventDetectors) {
            this.carEventDetectors = carEventDetectors;
            return this;
        }

        public final V4ConfigBuilder motorcycleEventDetectors(List<EnabledEventDetector> motorcycleEventDetectors) {
            this.motorcycleEventDetectors = motorcycleEventDetectors;
            return this;
        }

        public final V4ConfigBuilder accidentConfig(AccidentConfigV2 accidentConfig) {
            this.accidentConfig = accidentConfig;
            return this;
        }

        /**
         * Returns Object to satisfy MessageBuilder, so callers must cast the result to V4Config.
         */
        public final Object build() {
            return new V4Config(this);
        }

        /**
         * Only drops the references; a V4Config built earlier keeps its lists, since the
         * constructor wraps them instead of clearing or copying them.
         */
        public final void reset() {
            carEventDetectors = null;
            motorcycleEventDetectors = null;
            accidentConfig = null;
        }
    }

    /**
     * Private, so instances are created only inside V4Config, here once for the static serializer
     * field.
     */
    public static final class V4ConfigSerializer implements MessageAdapter {
        private V4ConfigSerializer() {
        }

        /**
         * Reads into a fresh builder, so nothing from earlier reads carries over.
         */
        @Override
        public final Object read(MessageReader messageReader) throws EOFException, ProtocolException {
            return readInto(messageReader, new V4ConfigBuilder());
        }

        /**
         * The builder must be a V4ConfigBuilder or the cast throws ClassCastException; values
         * already set on it and absent from the message are kept in the result.
         */
        public final Object read(MessageReader messageReader, MessageBuilder builder) throws EOFException, ProtocolException {
            return readInto(messageReader, (V4ConfigBuilder) builder);
        }

        /**
         * Reads field headers until one has type id 0, which ends the struct, and dispatches on
         * the field id; a field with an unknown id, or with a type id other than the expected one,
         * is passed to ProtocolUtil.skip instead of stopping the read. A field that appears twice
         * is read twice, and the later value replaces the earlier one in the builder. Reader
         * errors surface as EOFException or ProtocolException.
         */
        public final V4Config readInto(MessageReader reader, V4ConfigBuilder builder) throws EOFException, ProtocolException {
            reader.readStructBegin();
            while (true) {
                FieldHeader fieldHeader = reader.readFieldBegin();
                if (fieldHeader.typeId == 0) {
                    reader.readStructEnd();
                    // Built from the builder directly rather than through build(), which calls the
                    // same constructor.
                    return new V4Config(builder);
                }
                switch (fieldHeader.fieldId) {
                    case 1:
                        // Type id 15 is the one this code reads with readListBegin; each element
                        // is then read as a struct without checking the list's element type.
                        if (fieldHeader.typeId == 15) {
                            ListHeader listHeader = reader.readListBegin();
                            // Presized from the header's count, so a negative size makes the
                            // ArrayList constructor throw IllegalArgumentException; the loop reads
                            // exactly that many struct elements.
                            List<EnabledEventDetector> arrayList = new ArrayList<>(listHeader.size);
                            for (int i = 0; i < listHeader.size; i++) {
                                // A fresh builder per element keeps the values of one detector out
                                // of the next.
                                EnabledEventDetectorBuilder enabledEventDetectorBuilder = new EnabledEventDetectorBuilder();
                                reader.readStructBegin();
                                while (true) {
                                    FieldHeader fieldHeader2 = reader.readFieldBegin();
                                    // Type id 0 marks the end of the element's fields; any other
                                    // header is one field to decode.
                                    if (fieldHeader2.typeId != (byte) 0) {
                                        switch (fieldHeader2.fieldId) {
                                            case 1:
                                                if (fieldHeader2.typeId != (byte) 11) {
                                                    ProtocolUtil.skip(reader, fieldHeader2.typeId);
                                                    break;
                                                }
                                                enabledEventDetectorBuilder.setEventDetectorId(reader.readString());
                                                break;
                                            case 2:
                                                if (fieldHeader2.typeId != (byte) 8) {
                                                    ProtocolUtil.skip(reader, fieldHeader2.typeId);
                                                    break;
                                                }
                                                // When findByValue gives null, the event type is
                                                // left unset and reading goes on.
                                                EventType eventType = EventType.findByValue(reader.readI32());
                                                if (eventType == null) {
                                                    break;
                                                }
                                                enabledEventDetectorBuilder.setEventType(eventType);
                                                break;
                                            case 3:
                                                if (fieldHeader2.typeId != (byte) 2) {
                                                    ProtocolUtil.skip(reader, fieldHeader2.typeId);
                                                    break;
                                                }
                                                // Boxed so that an absent flag stays null in the
                                                // detector instead of defaulting to false.
                                                enabledEventDetectorBuilder.setIsProd(Boolean.valueOf(reader.readBool()));
                                                break;
                                            case 4:
                                                if (fieldHeader2.typeId != (byte) 11) {
                                                    ProtocolUtil.skip(reader, fieldHeader2.typeId);
                                                    break;
                                                }
                                                enabledEventDetectorBuilder.setConfig(reader.readString());
                                                break;
                                            default:
                                                ProtocolUtil.skip(reader, fieldHeader2.typeId);
                                                break;
                                        }
                                        // Each decoded or skipped field is closed before the next
                                        // header is read.
                                        reader.readFieldEnd();
                                    } else {
                                        reader.readStructEnd();
                                        // The element is added only after its struct end has been
                                        // read; break then leaves the field loop for the next list
                                        // element.
                                        arrayList.add(enabledEventDetectorBuilder.buildDetector());
                                        break;
                                    }
                                }
                            }
                            reader.readListEnd();
                            // Replaces any list set earlier, including one from a repeated field
                            // 1.
                            builder.carEventDetectors(arrayList);
                            break;
                        }
                        // Reached when field 1 has a type other than 15.
                        ProtocolUtil.skip(reader, fieldHeader.typeId);
                        break;
                    case 2:
                        // Same element decoding as field 1, into the motorcycle list.
                        if (fieldHeader.typeId == 15) {
                            ListHeader listHeader = reader.readListBegin();
                            List<EnabledEventDetector> arrayList = new ArrayList<>(listHeader.size);
                            for (int i = 0; i < listHeader.size; i++) {
                                EnabledEventDetectorBuilder enabledEventDetectorBuilder = new EnabledEventDetectorBuilder();
                                reader.readStructBegin();
                                while (true) {
                                    FieldHeader fieldHeader3 = reader.readFieldBegin();
                                    if (fieldHeader3.typeId != (byte) 0) {
                                        switch (fieldHeader3.fieldId) {
                                            case 1:
                                                if (fieldHeader3.typeId != (byte) 11) {
                                                    ProtocolUtil.skip(reader, fieldHeader3.typeId);
                                                    break;
                                                }
                                                enabledEventDetectorBuilder.setEventDetectorId(reader.readString());
                                                break;
                                            case 2:
                                                if (fieldHeader3.typeId != (byte) 8) {
                                                    ProtocolUtil.skip(reader, fieldHeader3.typeId);
                                                    break;
                                                }
                                                EventType eventType = EventType.findByValue(reader.readI32());
                                                if (eventType == null) {
                                                    break;
                                                }
                                                enabledEventDetectorBuilder.setEventType(eventType);
                                                break;
                                            case 3:
                                                if (fieldHeader3.typeId != (byte) 2) {
                                                    ProtocolUtil.skip(reader, fieldHeader3.typeId);
                                                    break;
                                                }
                                                enabledEventDetectorBuilder.setIsProd(Boolean.valueOf(reader.readBool()));
                                                break;
                                            case 4:
                                                if (fieldHeader3.typeId != (byte) 11) {
                                                    ProtocolUtil.skip(reader, fieldHeader3.typeId);
                                                    break;
                                                }
                                                enabledEventDetectorBuilder.setConfig(reader.readString());
                                                break;
                                            default:
                                                ProtocolUtil.skip(reader, fieldHeader3.typeId);
                                                break;
                                        }
                                        reader.readFieldEnd();
                                    } else {
                                        reader.readStructEnd();
                                        arrayList.add(enabledEventDetectorBuilder.buildDetector());
                                        break;
                                    }
                                }
                            }
                            reader.readListEnd();
                            builder.motorcycleEventDetectors(arrayList);
                            break;
                        }
                        ProtocolUtil.skip(reader, fieldHeader.typeId);
                        break;
                    case 3:
                        // Type id 12 is read here as a nested AccidentConfigV2 struct; any other
                        // type for field 3 is skipped.
                        if (fieldHeader.typeId == 12) {
                            AccidentConfigV2Builder accidentConfigV2Builder = new AccidentConfigV2Builder();
                            reader.readStructBegin();
                            while (true) {
                                FieldHeader fieldHeader4 = reader.readFieldBegin();
                                if (fieldHeader4.typeId != (byte) 0) {
                                    switch (fieldHeader4.fieldId) {
                                        case 1:
                                            // Fields 1, 2 and 4 must have type id 2 and are read
                                            // as booleans; field 3 must have type id 8 and is read
                                            // as a 32-bit number.
                                            if (fieldHeader4.typeId != (byte) 2) {
                                                ProtocolUtil.skip(reader, fieldHeader4.typeId);
                                                break;
                                            }
                                            accidentConfigV2Builder.setSendIntermediateCallback(Boolean.valueOf(reader.readBool()));
                                            break;
                                        case 2:
                                            if (fieldHeader4.typeId != (byte) 2) {
                                                ProtocolUtil.skip(reader, fieldHeader4.typeId);
                                                break;
                                            }
                                            accidentConfigV2Builder.setSendConfidenceNumber(Boolean.valueOf(reader.readBool()));
                                            break;
                                        case 3:
                                            if (fieldHeader4.typeId != (byte) 8) {
                                                ProtocolUtil.skip(reader, fieldHeader4.typeId);
                                                break;
                                            }
                                            // A null result leaves accidentLevelForRawDataUpload
                                            // unset, as with the event type above.
                                            EventFilter accidentLevel = EventFilter.findByValue(reader.readI32());
                                            if (accidentLevel == null) {
                                                break;
                                            }
                                            accidentConfigV2Builder.setAccidentLevelForRawDataUpload(accidentLevel);
                                            break;
                                        case 4:
                                            if (fieldHeader4.typeId != (byte) 2) {
                                                ProtocolUtil.skip(reader, fieldHeader4.typeId);
                                                break;
                                            }
                                            accidentConfigV2Builder.setSendMaxAccuracyConfirmationCallback(Boolean.valueOf(reader.readBool()));
                                            break;
                                        default:
                                            ProtocolUtil.skip(reader, fieldHeader4.typeId);
                                            break;
                                    }
                                    reader.readFieldEnd();
                                } else {
                                    reader.readStructEnd();
                                    // The accident config reaches the outer builder only once its
                                    // whole struct has been read.
                                    builder.accidentConfig((AccidentConfigV2) accidentConfigV2Builder.build());
                                    break;
                                }
                            }
                        } else {
                            ProtocolUtil.skip(reader, fieldHeader.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(reader, fieldHeader.typeId);
                        break;
                }
                // Closes the outer field after every case, including the skipped ones.
                reader.readFieldEnd();
            }
        }

        /**
         * Writes the fields in id order 1, 2, 3 and leaves out any null field or null nested
         * value; the field ids and type codes match the ones readInto checks, and each nested
         * struct ends with writeFieldStop and writeStructEnd before its enclosing field is closed.
         */
        public final void write(MessageReader messageWriter, Object message) {
            // A message of any other class makes this cast throw ClassCastException.
            V4Config v4Config = (V4Config) message;
            messageWriter.writeStructBegin("V4Config");
            if (v4Config.carEventDetectors != null) {
                messageWriter.writeFieldBegin("car_event_detectors", 1, (byte) 15);
                // The list header carries element type 12 and the element count, so an empty list
                // is still written as a field with zero elements.
                messageWriter.writeListBegin((byte) 12, v4Config.carEventDetectors.size());
                for (EnabledEventDetector enabledEventDetector : v4Config.carEventDetectors) {
                    messageWriter.writeStructBegin("EnabledEventDetector");
                    if (enabledEventDetector.eventDetectorId != null) {
                        messageWriter.writeFieldBegin("event_detector_id", 1, (byte) 11);
                        messageWriter.writeString(enabledEventDetector.eventDetectorId);
                        messageWriter.writeFieldEnd();
                    }
                    if (enabledEventDetector.eventType != null) {
                        messageWriter.writeFieldBegin("event_type", 2, (byte) 8);
                        // Written as the enum's value field, the number that findByValue is given
                        // on read.
                        messageWriter.writeI32(enabledEventDetector.eventType.value);
                        messageWriter.writeFieldEnd();
                    }
                    if (enabledEventDetector.isProd != null) {
                        messageWriter.writeFieldBegin("is_prod", 3, (byte) 2);
                        BooleanSerializer.writeBoolean(enabledEventDetector.isProd, messageWriter);
                    }
                    if (enabledEventDetector.config != null) {
                        messageWriter.writeFieldBegin("config", 4, (byte) 11);
                        messageWriter.writeString(enabledEventDetector.config);
                        messageWriter.writeFieldEnd();
                    }
                    // Stop marker ending this detector's fields, matching the type id 0 check on
                    // read.
                    messageWriter.writeFieldStop();
                    messageWriter.writeStructEnd();
                }
                messageWriter.writeListEnd();
                messageWriter.writeFieldEnd();
            }
            if (v4Config.motorcycleEventDetectors != null) {
                messageWriter.writeFieldBegin("motorcycle_event_detectors", 2, (byte) 15);
                messageWriter.writeListBegin((byte) 12, v4Config.motorcycleEventDetectors.size());
                for (EnabledEventDetector enabledEventDetector2 : v4Config.motorcycleEventDetectors) {
                    messageWriter.writeStructBegin("EnabledEventDetector");
                    if (enabledEventDetector2.eventDetectorId != null) {
                        messageWriter.writeFieldBegin("event_detector_id", 1, (byte) 11);
                        messageWriter.writeString(enabledEventDetector2.eventDetectorId);
                        messageWriter.writeFieldEnd();
                    }
                    if (enabledEventDetector2.eventType != null) {
                        messageWriter.writeFieldBegin("event_type", 2, (byte) 8);
                        messageWriter.writeI32(enabledEventDetector2.eventType.value);
                        messageWriter.writeFieldEnd();
                    }
                    if (enabledEventDetector2.isProd != null) {
                        messageWriter.writeFieldBegin("is_prod", 3, (byte) 2);
                        BooleanSerializer.writeBoolean(enabledEventDetector2.isProd, messageWriter);
                    }
                    if (enabledEventDetector2.config != null) {
                        messageWriter.writeFieldBegin("config", 4, (byte) 11);
                        messageWriter.writeString(enabledEventDetector2.config);
                        messageWriter.writeFieldEnd();
                    }
                    messageWriter.writeFieldStop();
                    messageWriter.writeStructEnd();
                }
                messageWriter.writeListEnd();
                messageWriter.writeFieldEnd();
            }
            if (v4Config.accidentConfig != null) {
                // Field 3 is written as a single struct of type 12, not as a list.
                messageWriter.writeFieldBegin("accident_config_v2", 3, (byte) 12);
                AccidentConfigV2 accidentConfigV2 = v4Config.accidentConfig;
                messageWriter.writeStructBegin("AccidentConfigV2");
                // Each flag is written only when it is set, so false and absent stay distinct in
                // the message.
                if (accidentConfigV2.sendIntermediateCallback != null) {
                    messageWriter.writeFieldBegin("send_intermediate_callback", 1, (byte) 2);
                    BooleanSerializer.writeBoolean(accidentConfigV2.sendIntermediateCallback, messageWriter);
                }
                if (accidentConfigV2.sendConfidenceNumber != null) {
                    messageWriter.writeFieldBegin("send_confidence_number", 2, (byte) 2);
                    BooleanSerializer.writeBoolean(accidentConfigV2.sendConfidenceNumber, messageWriter);
                }
                if (accidentConfigV2.accidentLevelForRawDataUpload != null) {
                    messageWriter.writeFieldBegin("accident_level_for_raw_data_upload", 3, (byte) 8);
                    messageWriter.writeI32(accidentConfigV2.accidentLevelForRawDataUpload.value);
                    messageWriter.writeFieldEnd();
                }
                if (accidentConfigV2.sendMaxAccuracyConfirmationCallback != null) {
                    messageWriter.writeFieldBegin("send_max_accuracy_confirmation_callback", 4, (byte) 2);
                    BooleanSerializer.writeBoolean(accidentConfigV2.sendMaxAccuracyConfirmationCallback, messageWriter);
                }
                messageWriter.writeFieldStop();
                messageWriter.writeStructEnd();
                messageWriter.writeFieldEnd();
            }
            // Ends the top-level struct; readInto stops on this marker.
            messageWriter.writeFieldStop();
            messageWriter.writeStructEnd();
        }
    }

    /**
     * Wraps each non-null list with Collections.unmodifiableList, a read-only view rather than a
     * copy, so later changes made through the builder's list show up in this object;
     * accidentConfig is kept by reference.
     */
    private V4Config(V4ConfigBuilder builder) {
        List<EnabledEventDetector> list;
        if (builder.carEventDetectors == null) {
            list = null;
        } else {
            list = Collections.unmodifiableList(builder.carEventDetectors);
        }
        this.carEventDetectors = list;
        if (builder.motorcycleEventDetectors != null) {
            list = Collections.unmodifiableList(builder.motorcycleEventDetectors);
        } else {
            list = null;
        }
        this.motorcycleEventDetectors = list;
        this.accidentConfig = builder.accidentConfig;
    }

    public final void write(MessageReader messageWriter) {
        ((V4ConfigSerializer) serializer).write(messageWriter, this);
    }

    /**
     * Two configs are equal when each pair of fields is both null or equal by equals; list
     * equality compares elements in order, so the same detectors in a different order are not
     * equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof V4Config)) {
            return false;
        }
        V4Config v4Config = (V4Config) o;
        if (this.carEventDetectors == v4Config.carEventDetectors
                || (this.carEventDetectors != null && this.carEventDetectors.equals(v4Config.carEventDetectors))) {
            if (this.motorcycleEventDetectors == v4Config.motorcycleEventDetectors
                    || (this.motorcycleEventDetectors != null && this.motorcycleEventDetectors.equals(v4Config.motorcycleEventDetectors))) {
                if (this.accidentConfig == v4Config.accidentConfig
                        || (this.accidentConfig != null && this.accidentConfig.equals(v4Config.accidentConfig))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A null field adds 0. The car list hash is XORed with 16777619, and each step multiplies
        // by -2128831035 before the next field hash is XORed in. Int overflow wraps silently, the
        // fields are mixed in a fixed order, and equal configs give equal hashes.
        int hashCode3 = 0;
        int hashCode = this.carEventDetectors == null ? 0 : this.carEventDetectors.hashCode();
        int hashCode2 = this.motorcycleEventDetectors == null ? 0 : this.motorcycleEventDetectors.hashCode();
        if (this.accidentConfig != null) {
            hashCode3 = this.accidentConfig.hashCode();
        }
        return (((((hashCode ^ 16777619) * -2128831035) ^ hashCode2) * -2128831035) ^ hashCode3) * -2128831035;
    }

    @Override
    public final String toString() {
        // Uses the wire field names; a null field prints as null, and lists print through their
        // own toString.
        StringBuilder sb = new StringBuilder("V4Config{");
        sb.append("car_event_detectors=");
        sb.append(this.carEventDetectors);
        sb.append(", ");
        sb.append("motorcycle_event_detectors=");
        sb.append(this.motorcycleEventDetectors);
        sb.append(", ");
        sb.append("accident_config_v2=");
        sb.append(this.accidentConfig);
        sb.append("}");
        return sb.toString();
    }
}
