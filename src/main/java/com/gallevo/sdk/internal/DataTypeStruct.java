/*
 * Wraps one optional DataType value as a message that reads and writes itself through a
 * field-tagged protocol reader and writer. Reading goes through the codec, which loops over field
 * headers until a stop header arrives, fills a builder, and then builds the struct with the
 * private constructor. Writing emits field 1 only when dataType is non-null, and always closes
 * with a stop field. Equality and hash depend on dataType alone.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import protocol.ProtocolUtil;

public final class DataTypeStruct {

    /**
     * A single shared codec instance; write() casts it back to DataTypeStructCodec, so it must
     * keep that type.
     */
    public static final protocol.MessageAdapter CODEC = new DataTypeStructCodec();

    public final DataType dataType;

    private DataTypeStruct(DataTypeStructBuilder builder) {
        // Takes whatever the builder holds, which is null if setDataType was never called.
        dataType = DataTypeStructBuilder.getDataType(builder);
    }

    public final void write(protocol.MessageReader writer) {
        ((DataTypeStructCodec) CODEC).write(writer, this);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!(o instanceof DataTypeStruct)) {
            return false;
        }

        DataTypeStruct zequal = (DataTypeStruct) o;
        return (
                (dataType == zequal.dataType || (dataType != null && dataType.equals(zequal.dataType))));
    }

    @Override
    public final int hashCode() {
        // A null dataType hashes as 0 before mixing, so all instances with a null value share one
        // hash, which fits equals treating two nulls as equal.
        return ((dataType == null ? 0 : dataType.hashCode()) ^ 0x1000193) * -2128831035;
    }

    @Override
    public final String toString() {
        StringBuilder ret = Strings.newBuilder("ZDRDataTypeStruct");
        ret.append("{dataType=").append(dataType).append("}");
        return ret.toString();
    }

    public static final class DataTypeStructCodec implements protocol.MessageAdapter {
        private DataTypeStructCodec() {}

        public final DataTypeStruct readStruct(protocol.MessageReader reader, DataTypeStructBuilder builder) throws EOFException, ProtocolException {
            reader.readStructBegin();
            while (true) {
                protocol.FieldHeader field = reader.readFieldBegin();
                byte typeId = field.typeId;
                // Type id 0 is the stop marker written by write(); the builder's current value
                // becomes the struct.
                if (typeId == 0) {
                    reader.readStructEnd();
                    return new DataTypeStruct(builder);
                }
                // Only field 1 with type id 8, the pair write() emits for the int, is decoded; any
                // other id or type is skipped so unknown fields do not break parsing.
                if (field.fieldId != 1 || typeId != 8) {
                    ProtocolUtil.skipField(reader, typeId);
                } else {
                    // findByValue yields null for an unknown int, and the builder is then left as
                    // it was, so an unrecognised value reads back as null unless set earlier.
                    DataType item = DataType.findByValue(reader.readI32());
                    if (item != null) {
                        builder.setDataType(item);
                    }
                }
                reader.readFieldEnd();
            }
        }

        @Override
        public final Object read(protocol.MessageReader reader) throws EOFException, ProtocolException {
            return readStruct(reader, new DataTypeStructBuilder());
        }

        public final void write(protocol.MessageReader writer, Object message) {
            DataTypeStruct struct = (DataTypeStruct) message;
            writer.writeStructBegin("ZDRDataTypeStruct");
            // A null value is omitted entirely, and a reader then rebuilds it as null.
            if (struct.dataType != null) {
                writer.writeFieldBegin("dataType", 1, (byte) 8);
                writer.writeI32(struct.dataType.value);
                writer.writeFieldEnd();
            }

            writer.writeFieldStop();
            writer.writeStructEnd();
        }

        public final Object read(protocol.MessageReader reader, protocol.MessageBuilder builder) throws EOFException, ProtocolException {
            // The builder must be a DataTypeStructBuilder, or the cast throws ClassCastException.
            return readStruct(reader, (DataTypeStructBuilder) builder);
        }
    }

    public static final class DataTypeStructBuilder implements protocol.MessageBuilder {
        private DataType dataType;

        public final DataTypeStructBuilder setDataType(DataType value) {
            this.dataType = value;
            return this;
        }

        public final Object build() {
            return new DataTypeStruct(this);
        }

        /**
         * Clearing the value lets one builder be reused for a new read without carrying over the
         * previous dataType.
         */
        public final void reset() {
            this.dataType = null;
        }

        public static final DataType getDataType(DataTypeStructBuilder builder) {
            return builder.dataType;
        }
    }
}
