package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import java.util.Objects;

import protocol.FieldHeader;
import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.MessageReader;
import protocol.UnknownFields;

/**
 * Struct "EventDetectionConfig", SdkConfig's event_detection: the V3 and V4 detector configs (ids 1
 * and 2, structs) and whether high-frequency GPS is collected for event detection (3, bool). Every
 * field is optional; a null field is left out when written.
 */
public final class EventDetectionConfig {
    public static final MessageAdapter codec = new EventDetectionConfigAdapter();

    public final V3Config v3Config;
    public final V4Config v4Config;
    public final Boolean highFreqGpsEnabled;

    private EventDetectionConfig(EventDetectionConfigBuilder builder) {
        this.v3Config = builder.v3Config;
        this.v4Config = builder.v4Config;
        this.highFreqGpsEnabled = builder.highFreqGpsEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EventDetectionConfig)) {
            return false;
        }
        EventDetectionConfig other = (EventDetectionConfig) o;
        return Objects.equals(v3Config, other.v3Config) && Objects.equals(v4Config, other.v4Config)
                && Objects.equals(highFreqGpsEnabled, other.highFreqGpsEnabled);
    }

    @Override
    public int hashCode() {
        return Objects.hash(v3Config, v4Config, highFreqGpsEnabled);
    }

    @Override
    public String toString() {
        return "EventDetectionConfig{v3_config=" + v3Config + ", v4_config=" + v4Config
                + ", high_freq_gps_enabled=" + highFreqGpsEnabled + "}";
    }

    public static final class EventDetectionConfigBuilder implements MessageBuilder {
        private V3Config v3Config;
        private V4Config v4Config;
        private Boolean highFreqGpsEnabled;

        public EventDetectionConfigBuilder setV3Config(V3Config value) {
            this.v3Config = value;
            return this;
        }

        public EventDetectionConfigBuilder setV4Config(V4Config value) {
            this.v4Config = value;
            return this;
        }

        public EventDetectionConfigBuilder setHighFreqGpsEnabled(Boolean value) {
            this.highFreqGpsEnabled = value;
            return this;
        }

        @Override
        public Object build() {
            return new EventDetectionConfig(this);
        }

        @Override
        public void reset() {
            v3Config = null;
            v4Config = null;
            highFreqGpsEnabled = null;
        }
    }

    public static final class EventDetectionConfigAdapter implements MessageAdapter {
        private EventDetectionConfigAdapter() {
        }

        /** Reads fields up to the stop marker; unknown ids and wrong types are skipped. */
        public EventDetectionConfig parse(MessageReader reader, EventDetectionConfigBuilder builder) throws EOFException, ProtocolException {
            reader.readStructBegin();
            for (FieldHeader field = reader.readFieldBegin(); field.type != 0; field = reader.readFieldBegin()) {
                if (field.id == 1 && field.type == 12) {
                    builder.setV3Config((V3Config) V3Config.ADAPTER.read(reader));
                } else if (field.id == 2 && field.type == 12) {
                    builder.setV4Config((V4Config) V4Config.serializer.read(reader));
                } else if (field.id == 3 && field.type == 2) {
                    builder.setHighFreqGpsEnabled(reader.readBool());
                } else {
                    UnknownFields.skip(reader, field.type);
                }
                reader.readFieldEnd();
            }
            reader.readStructEnd();
            return (EventDetectionConfig) builder.build();
        }

        @Override
        public Object read(MessageReader reader) throws EOFException, ProtocolException {
            return parse(reader, new EventDetectionConfigBuilder());
        }

        @Override
        public Object read(MessageReader reader, MessageBuilder builder) throws EOFException, ProtocolException {
            return parse(reader, (EventDetectionConfigBuilder) builder);
        }

        @Override
        public void write(MessageReader writer, Object struct) {
            EventDetectionConfig config = (EventDetectionConfig) struct;
            writer.writeStructBegin("EventDetectionConfig");
            if (config.v3Config != null) {
                writer.writeFieldBegin("v3_config", 1, (byte) 12);
                V3Config.ADAPTER.write(writer, config.v3Config);
                writer.writeFieldEnd();
            }
            if (config.v4Config != null) {
                writer.writeFieldBegin("v4_config", 2, (byte) 12);
                V4Config.serializer.write(writer, config.v4Config);
                writer.writeFieldEnd();
            }
            if (config.highFreqGpsEnabled != null) {
                writer.writeFieldBegin("high_freq_gps_enabled", 3, (byte) 2);
                BooleanSerializer.writeBoolean(config.highFreqGpsEnabled, writer);
            }
            writer.writeFieldStop();
            writer.writeStructEnd();
        }
    }
}
