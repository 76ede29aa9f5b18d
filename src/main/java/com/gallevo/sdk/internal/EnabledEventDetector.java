/*
 * Holds one immutable record of four optional fields (an id, an EventType, a Boolean and a config
 * string) and converts it to and from a field-tagged message stream. Decoding runs through the
 * adapter, which fills a mutable builder field by field and then hands it to the private
 * constructor. Encoding goes the other way and writes only the non-null fields. Any field can be
 * null, and equals and hashCode treat null as a value of its own, so two records with the same
 * nulls compare equal.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;

import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.FieldHeader;
import protocol.MessageReader;
import protocol.ProtocolUtil;

public final class EnabledEventDetector {
    /**
     * A single shared codec; the instance write method casts it back to reach the typed write.
     */
    public static final MessageAdapter ADAPTER = new EnabledEventDetectorAdapter();
    public final String eventDetectorId;
    public final EventType eventType;
    public final Boolean isProd;
    public final String config;

    /**
     * Reachable only through the builder, whose current values are copied here once, so later
     * builder changes do not alter an already built record.
     */
    private EnabledEventDetector(final EnabledEventDetectorBuilder builder) {
        eventDetectorId = EnabledEventDetectorBuilder.getEventDetectorId(builder);
        eventType = EnabledEventDetectorBuilder.getEventType(builder);
        isProd = EnabledEventDetectorBuilder.getIsProd(builder);
        config = EnabledEventDetectorBuilder.getConfig(builder);
    }

    @Override
    public String toString() {
        // Uses the wire field names rather than the Java names, and null fields appear as the text
        // null.
        return new
            StringBuilder("EnabledEventDetector")
            .append('{')
            .append("event_detector_id")
            .append('=')
            .append(eventDetectorId)
            .append(", ")
            .append("event_type")
            .append('=')
            .append(eventType)
            .append(", ")
            .append("is_prod")
            .append('=')
            .append(isProd)
            .append(", ")
            .append("config")
            .append('=')
            .append(config)
            .append('}')
            .toString();
    }

    /**
     * Encodes this record into the given MessageReader through the adapter's typed write.
     */
    public void write(final MessageReader writer) {
        ((EnabledEventDetectorAdapter) ADAPTER).write(writer, this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof EnabledEventDetector)) {
            return false;
        }
        final EnabledEventDetector other = (EnabledEventDetector) obj;
        // Each field matches when both references are the same, including both null, or when this
        // side is non-null and equal to the other.
        return
            (
                (this.eventDetectorId == other.eventDetectorId) ||
                (
                    (this.eventDetectorId != null) && (this.eventDetectorId.equals(other.eventDetectorId))
                )
            ) && (
                (this.eventType == other.eventType) ||
                (
                    (this.eventType != null) && (this.eventType.equals(other.eventType))
                )
            ) && (
                (this.isProd == other.isProd) ||
                (
                    (this.isProd != null) && (this.isProd.equals(other.isProd))
                )
            ) && (
                (this.config == other.config) ||
                (
                    (this.config != null) && (this.config.equals(other.config))
                )
            );
    }

    @Override
    public int hashCode() {
        // Mixes each field's hash in declaration order by xor and then multiply, with a null field
        // contributing 0, so records that are equal by equals get the same hash.
        int h = 16777619;
        int h$ = this.eventDetectorId == null ? 0 : this.eventDetectorId.hashCode();
        h = (h ^ h$) * -2128831035;
        h$ = this.eventType == null ? 0 : this.eventType.hashCode();
        h = (h ^ h$) * -2128831035;
        h$ = this.isProd == null ? 0 : this.isProd.hashCode();
        h = (h ^ h$) * -2128831035;
        h$ = this.config == null ? 0 : this.config.hashCode();
        h = (h ^ h$) * -2128831035;
        return h;
    }

    /**
     * Its constructor is private, so ADAPTER is the only instance.
     */
    public static final class EnabledEventDetectorAdapter implements MessageAdapter {
        @Override
        public Object read(final MessageReader reader) throws EOFException, ProtocolException {
            // Starts from a fresh builder, so any field missing from the stream ends up null.
            return read(reader, new EnabledEventDetectorBuilder());
        }

        /**
         * Reads fields until a header with type id 0 and dispatches on the field id. A known id
         * that arrives with an unexpected type id is skipped, as is any unknown id, so the rest of
         * the struct still decodes. A repeated field id overwrites the earlier value. A reused
         * builder keeps its old values for any field the stream lacks.
         */
        public EnabledEventDetector read(final MessageReader reader, final EnabledEventDetectorBuilder builder) throws EOFException, ProtocolException {
            reader.readStructBegin();
            for (;;) {
                final FieldHeader f = reader.readFieldBegin();
                if (f.typeId != 0) {
                    switch (f.fieldId) {
                    case 1:
                        if (f.typeId != 11) {
                            ProtocolUtil.skip(reader, f.typeId);
                            break;
                        }
                        builder.setEventDetectorId(reader.readString());
                        break;

                    case 2:
                        if (f.typeId != 8) {
                            ProtocolUtil.skip(reader, f.typeId);
                            break;
                        }
                        // An integer that EventType.findByValue does not recognise yields null,
                        // which leaves event_type unset instead of throwing.
                        final EventType event_type = EventType.findByValue(reader.readInt());
                        if (event_type != null) {
                            builder.setEventType(event_type);
                        }
                        break;

                    case 3:
                        if (f.typeId != 2) {
                            ProtocolUtil.skip(reader, f.typeId);
                            break;
                        }
                        builder.setIsProd(Boolean.valueOf(reader.readBool()));
                        break;

                    case 4:
                        if (f.typeId != 11) {
                            ProtocolUtil.skip(reader, f.typeId);
                            break;
                        }
                        builder.setConfig(reader.readString());
                        break;

                    default:
                        ProtocolUtil.skip(reader, f.typeId);
                        break;
                    }
                    // Closes every non-stop field, including skipped ones, before the next header
                    // is read.
                    reader.readFieldEnd();
                } else {
                    break;
                }
            }
            // Consumed only after the stop header, pairing with readStructBegin above.
            reader.readStructEnd();
            return builder.buildDetector();
        }

        /**
         * Writes fields in id order 1 to 4 with the type ids the reader checks: 11 for both
         * strings, 8 for event_type and 2 for is_prod. Null fields are left out entirely, and the
         * reader turns them back into null. The trailing field stop is what ends the reader's
         * loop.
         */
        public void write(final MessageReader writer, final Object value) {
            final EnabledEventDetector o = (EnabledEventDetector) value;
            writer.writeStructBegin("EnabledEventDetector");
            if (o.eventDetectorId != null) {
                writer.writeFieldBegin("event_detector_id", 1, (byte) 11);
                writer.writeString(o.eventDetectorId);
                writer.writeFieldEnd();
            }
            if (o.eventType != null) {
                writer.writeFieldBegin("event_type", 2, (byte) 8);
                // Encodes the enum by its numeric value, the same number findByValue maps back on
                // read.
                writer.writeInt(o.eventType.value);
                writer.writeFieldEnd();
            }
            if (o.isProd != null) {
                writer.writeFieldBegin("is_prod", 3, (byte) 2);
                BooleanSerializer.writeBoolean(o.isProd, writer);
            }
            if (o.config != null) {
                writer.writeFieldBegin("config", 4, (byte) 11);
                writer.writeString(o.config);
                writer.writeFieldEnd();
            }
            writer.writeFieldStop();
            writer.writeStructEnd();
        }

        /**
         * Generic entry point; passing any builder other than EnabledEventDetectorBuilder throws
         * ClassCastException.
         */
        public Object read(final MessageReader reader, final MessageBuilder builder) throws EOFException, ProtocolException {
            return read(reader, (EnabledEventDetectorBuilder) builder);
        }

        private EnabledEventDetectorAdapter() {
        }
    }

    /**
     * Mutable and unsynchronized, so one builder serves one reader at a time; reset lets it be
     * reused between messages.
     */
    public static final class EnabledEventDetectorBuilder implements MessageBuilder {
        private String eventDetectorId;
        private EventType eventType;
        private Boolean isProd;
        private String config;

        public EnabledEventDetectorBuilder() {
            super();
        }

        public EnabledEventDetectorBuilder setEventDetectorId(final String val) {
            eventDetectorId = val;
            return this;
        }

        /**
         * These static accessors let the enclosing class's private constructor read the builder's
         * private fields.
         */
        public static String getEventDetectorId(final EnabledEventDetectorBuilder builder) {
            return builder.eventDetectorId;
        }

        public EnabledEventDetectorBuilder setEventType(final EventType val) {
            eventType = val;
            return this;
        }

        public static EventType getEventType(final EnabledEventDetectorBuilder builder) {
            return builder.eventType;
        }

        public EnabledEventDetectorBuilder setIsProd(final Boolean val) {
            isProd = val;
            return this;
        }

        public static Boolean getIsProd(final EnabledEventDetectorBuilder builder) {
            return builder.isProd;
        }

        public EnabledEventDetectorBuilder setConfig(final String val) {
            config = val;
            return this;
        }

        public static String getConfig(final EnabledEventDetectorBuilder builder) {
            return builder.config;
        }

        /**
         * Satisfies MessageBuilder with an untyped result; buildDetector is the typed form.
         */
        public Object build() {
            return buildDetector();
        }

        public EnabledEventDetector buildDetector() {
            return new EnabledEventDetector(this);
        }

        /**
         * Returns every field to null, so the next read starts as if from a new builder.
         */
        public void reset() {
            eventDetectorId = null;
            eventType = null;
            isProd = null;
            config = null;
        }
    }
}
