/*
 * Holds one optional flag, enable_hybrid_upload, and its wire format. ConfigAdapter reads struct
 * fields from a protocol reader into a ConfigBuilder and constructs the config from it. When
 * writing, it emits the flag as field 1 of type 2 only when it is set, then a field stop. A null
 * flag means the field was absent, and equals and hashCode treat null as an ordinary value.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import protocol.ProtocolUtil;

public final class CombinedSensorDataUploadConfig {

    /** Adapter that reads and writes this struct. */
    public static final protocol.MessageAdapter ADAPTER = new ConfigAdapter();

    /**
     * Null when the field was absent from the message or never set on the builder.
     */
    public final Boolean enableHybridUpload;

    private CombinedSensorDataUploadConfig(ConfigBuilder builder) {
        this.enableHybridUpload = ConfigBuilder.getEnableHybridUpload(builder);
    }

    public void write(protocol.MessageReader writer) {
        ((ConfigAdapter) ADAPTER).write(writer, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof CombinedSensorDataUploadConfig)) {
            return false;
        }

        CombinedSensorDataUploadConfig other = (CombinedSensorDataUploadConfig) o;
        // The reference check covers both flags being null; otherwise equals on a non-null flag
        // decides.
        return ((this.enableHybridUpload == other.enableHybridUpload)
                || ((this.enableHybridUpload != null)
                        && (this.enableHybridUpload.equals(other.enableHybridUpload))));
    }

    @Override
    public int hashCode() {
        // Mixes the flag's hash into a fixed seed by XOR and then multiplies. A null flag
        // contributes 0, so every config without the flag hashes the same.
        int hashCode = 16777619;
        hashCode ^= (this.enableHybridUpload == null) ? 0 : this.enableHybridUpload.hashCode();
        hashCode *= -2128831035;
        return hashCode;
    }

    @Override
    public String toString() {
        return Strings.newBuilder("CombinedSensorDataUploadConfig{enable_hybrid_upload=")
                .append(this.enableHybridUpload).append("}").toString();
    }

    /** Adapter for the {@link com.gallevo.sdk.internal.CombinedSensorDataUploadConfig} model. */
    public static final class ConfigAdapter implements protocol.MessageAdapter {
        private ConfigAdapter() {}

        @Override
        public Object read(protocol.MessageReader reader)
                throws EOFException, ProtocolException {
            return readFields(reader, new ConfigBuilder());
        }

        /**
         * Reuses the caller's builder; passing a builder of another type fails with
         * ClassCastException.
         */
        public Object read(protocol.MessageReader reader, protocol.MessageBuilder builder)
                throws EOFException, ProtocolException {
            return readFields(reader, (ConfigBuilder) builder);
        }

        /**
         * Reads field headers until the stop marker. The flag is set only when the field matches
         * what write emits, and any other or mistyped field is skipped, so unknown fields do not
         * break parsing. The builder is not reset first, so a reused builder keeps earlier values
         * for fields absent from this message.
         */
        public CombinedSensorDataUploadConfig readFields(protocol.MessageReader reader,
                                                         ConfigBuilder builder)
                throws EOFException, ProtocolException {
            reader.readStructBegin();
            while (true) {
                protocol.FieldHeader header = reader.readFieldBegin();
                // Type 0 marks the end of the struct
                if (header.a == 0) {
                    break;
                }
                switch (header.b) {
                    case 1:
                        // Type 2 is a boolean
                        if (header.a == 2) {
                            builder.setEnableHybridUpload(Boolean.valueOf(reader.readBool()));
                        } else {
                            ProtocolUtil.skip(reader, header.a);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(reader, header.a);
                }
                reader.readFieldEnd();
            }
            reader.readStructEnd();
            return new CombinedSensorDataUploadConfig(builder);
        }

        /**
         * Leaving out a null flag means reading the output back yields null again.
         */
        public void write(protocol.MessageReader writer, Object value) {
            CombinedSensorDataUploadConfig data = (CombinedSensorDataUploadConfig) value;
            writer.writeStructBegin("CombinedSensorDataUploadConfig");
            if (data.enableHybridUpload != null) {
                writer.writeFieldBegin("enable_hybrid_upload", 1, (byte) 2);
                BooleanSerializer.writeBoolean(data.enableHybridUpload, writer);
            }
            writer.writeFieldStop();
            writer.writeStructEnd();
        }
    }

    /** Builder for {@link com.gallevo.sdk.internal.CombinedSensorDataUploadConfig}. */
    public static final class ConfigBuilder implements protocol.MessageBuilder {
        private Boolean enableHybridUpload;

        public ConfigBuilder setEnableHybridUpload(Boolean enableHybridUpload) {
            this.enableHybridUpload = enableHybridUpload;
            return this;
        }

        /**
         * The private constructor reads the builder's value through this accessor.
         */
        public static Boolean getEnableHybridUpload(ConfigBuilder builder) {
            return builder.enableHybridUpload;
        }

        public Object build() {
            return new CombinedSensorDataUploadConfig(this);
        }

        /**
         * Clears the flag so the builder can be reused for another read.
         */
        public void reset() {
            this.enableHybridUpload = null;
        }
    }
}
