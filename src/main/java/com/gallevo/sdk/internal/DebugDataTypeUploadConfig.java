/*
 * Models a one-field message carrying an optional debug data type string, and converts it to and
 * from a struct-based wire protocol. A builder collects the value and the private constructor
 * copies it out, so an instance is fixed once built. The shared adapter's read loops over field
 * headers until a stop header, keeping only field 1 with type 11. Its write emits that field only
 * when it is non-null, then a stop marker. Equality, hashing and toString all depend on that
 * single field.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import protocol.ProtocolUtil;

public final class DebugDataTypeUploadConfig {
    public static final protocol.MessageAdapter ADAPTER = new DebugDataTypeUploadConfigAdapter();
    public final String debugDataType;

    private DebugDataTypeUploadConfig(final DebugDataTypeUploadConfigBuilder builder) {
        this.debugDataType = DebugDataTypeUploadConfigBuilder.getDebugDataType(builder);
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof DebugDataTypeUploadConfig)) {
            return false;
        }
        final DebugDataTypeUploadConfig that = (DebugDataTypeUploadConfig)other;
        // Null-safe comparison: two configs whose field is null are equal, and a null field never
        // equals a non-null one.
        return (this.debugDataType == that.debugDataType || (this.debugDataType != null && this.debugDataType.equals(that.debugDataType)));
    }

    @Override
    public int hashCode() {
        int hash = 16777619;
        // A null field contributes 0 to the hash, which keeps it consistent with equals treating
        // two nulls as equal.
        hash ^= ((this.debugDataType == null) ? 0 : this.debugDataType.hashCode());
        hash *= -2128831035;
        return hash;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("DebugDataTypeUploadConfig{");
        builder.append("debug_data_type=");
        builder.append(this.debugDataType);
        builder.append("}");
        return builder.toString();
    }

    public void write(final protocol.MessageReader writer) {
        ((DebugDataTypeUploadConfigAdapter) DebugDataTypeUploadConfig.ADAPTER).write(writer, this);
    }

    public static final class DebugDataTypeUploadConfigAdapter implements protocol.MessageAdapter
    {
        private DebugDataTypeUploadConfigAdapter() {
        }

        @Override
        public Object read(final protocol.MessageReader reader) throws EOFException, ProtocolException {
            return this.read(reader, new DebugDataTypeUploadConfigBuilder());
        }

        public DebugDataTypeUploadConfig read(final protocol.MessageReader reader, final DebugDataTypeUploadConfigBuilder builder) throws EOFException, ProtocolException {
            reader.readStructBegin();
            protocol.FieldHeader fieldHeader;
            do {
                fieldHeader = reader.readFieldBegin();
                // A header type of 0 is the stop marker written by writeFieldStop. It ends the
                // struct and builds from whatever the builder holds, so the field stays null if
                // field 1 never appeared.
                if (fieldHeader.a == 0) {
                    reader.readStructEnd();
                    return new DebugDataTypeUploadConfig(builder);
                }
                // Only field id 1 with type 11, the code write uses for the string, is kept.
                // Unknown ids or a mismatched type are skipped, so extra or retyped fields do not
                // fail the read.
                if (fieldHeader.b != 1 || fieldHeader.a != 11) {
                    ProtocolUtil.skip(reader, fieldHeader.a);
                }
                else {
                    builder.setDebugDataType(reader.readString());
                }
                reader.readFieldEnd();
            } while (true);
        }

        public Object read(final protocol.MessageReader reader, final protocol.MessageBuilder builder) throws EOFException, ProtocolException {
            return this.read(reader, (DebugDataTypeUploadConfigBuilder) builder);
        }

        public void write(final protocol.MessageReader writer, final Object value) {
            final DebugDataTypeUploadConfig object = (DebugDataTypeUploadConfig) value;
            writer.writeStructBegin("DebugDataTypeUploadConfig");
            // A null field is omitted entirely, and read turns its absence back into null, so null
            // round-trips.
            if (object.debugDataType != null) {
                writer.writeFieldBegin("debug_data_type", 1, (byte)11);
                writer.writeString(object.debugDataType);
                writer.writeFieldEnd();
            }
            writer.writeFieldStop();
            writer.writeStructEnd();
        }
    }

    public static final class DebugDataTypeUploadConfigBuilder implements protocol.MessageBuilder
    {
        private String debugDataType;

        public DebugDataTypeUploadConfigBuilder setDebugDataType(final String debugDataType) {
            this.debugDataType = debugDataType;
            return this;
        }

        public static String getDebugDataType(final DebugDataTypeUploadConfigBuilder builder) {
            return builder.debugDataType;
        }

        public Object build() {
            return new DebugDataTypeUploadConfig(this);
        }

        /**
         * Clears the stored value so the same builder can be reused for another read.
         */
        public void reset() {
            this.debugDataType = null;
        }
    }
}
