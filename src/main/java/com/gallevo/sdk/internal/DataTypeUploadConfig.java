/*
 * Holds upload settings for one data type: the data type plus three optional Boolean flags for
 * Wi-Fi only, charging only and debug upload only, all in final fields. Builder collects the
 * values, with the flags starting at false. Adapter converts between the object and a field-tagged
 * stream: readFields fills a builder field by field and then constructs the config, and write
 * emits only the non-null fields followed by a stop marker. equals, hashCode and toString treat
 * every field as possibly null.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import protocol.ProtocolUtil;

public final class DataTypeUploadConfig {
    /**
     * Shared adapter that the instance write method casts and delegates to.
     */
    public static final protocol.MessageAdapter ADAPTER = new Adapter();

    /**
     * Null when it was never set or when a value read from the stream matched no DataType; write
     * then omits the field.
     */
    public final DataType dataType;

    public final Boolean onlyOnWifi;

    public final Boolean onlyWhenCharging;

    public final Boolean onlyOnDebugUpload;

    private DataTypeUploadConfig(Builder builder) {
        this.dataType = Builder.getDataType(builder);
        this.onlyOnWifi = Builder.getOnlyOnWifi(builder);
        this.onlyWhenCharging = Builder.getOnlyWhenCharging(builder);
        this.onlyOnDebugUpload = Builder.getOnlyOnDebugUpload(builder);
    }

    /**
     * Delegates to the shared adapter, which writes every non-null field to the given stream.
     */
    public void write(protocol.MessageReader instanceReader) {
        ((Adapter) ADAPTER).write(instanceReader, this);
    }

    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof DataTypeUploadConfig)) return false;
        DataTypeUploadConfig o = (DataTypeUploadConfig) other;
        // Each field matches when both sides are the same reference (which covers both being
        // null), or when the left side is non-null and equal to the right.
        return (this.dataType == o.dataType || (this.dataType != null && this.dataType.equals(o.dataType)))
              && (this.onlyOnWifi == o.onlyOnWifi || (this.onlyOnWifi != null && this.onlyOnWifi.equals(o.onlyOnWifi)))
              && (this.onlyWhenCharging == o.onlyWhenCharging || (this.onlyWhenCharging != null && this.onlyWhenCharging.equals(o.onlyWhenCharging)))
              && (this.onlyOnDebugUpload == o.onlyOnDebugUpload || (this.onlyOnDebugUpload != null && this.onlyOnDebugUpload.equals(o.onlyOnDebugUpload)));
    }

    @Override public int hashCode() {
        // Starts from a fixed seed, then for each field in declaration order XORs in its hash (0
        // for null) and multiplies by a fixed constant. Int overflow wraps, and reordering these
        // lines changes every hash value.
        int hash = 0x01000193;
        hash = (hash ^ (dataType == null ? 0 : dataType.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (onlyOnWifi == null ? 0 : onlyOnWifi.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (onlyWhenCharging == null ? 0 : onlyWhenCharging.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (onlyOnDebugUpload == null ? 0 : onlyOnDebugUpload.hashCode())) * 0x811c9dc5;
        return hash;
    }

    @Override public String toString() {
        StringBuilder result = new StringBuilder("DataTypeUploadConfig{");
        result.append("dataType=").append(dataType);
        result.append(", only_on_wifi=").append(onlyOnWifi);
        result.append(", only_when_charging=").append(onlyWhenCharging);
        result.append(", only_on_debug_upload=").append(onlyOnDebugUpload);
        return result.append("}").toString();
    }

    public static final class Builder implements protocol.MessageBuilder {
        private DataType dataType;
        private Boolean onlyOnWifi;
        private Boolean onlyWhenCharging;
        private Boolean onlyOnDebugUpload;

        /**
         * The flags default to false, not null, so a built config writes all three flags unless a
         * setter stores null. dataType starts null.
         */
        public Builder() { 
            this.onlyOnWifi = false;
            this.onlyWhenCharging = false;
            this.onlyOnDebugUpload = false;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        /**
         * Accepts null, which leaves this flag out of the written output.
         */
        public Builder setOnlyOnWifi(Boolean boxedValue) {
            this.onlyOnWifi = boxedValue;
            return this;
        }

        public Builder setOnlyWhenCharging(Boolean boxedValue) {
            this.onlyWhenCharging = boxedValue;
            return this;
        }

        public Builder setOnlyOnDebugUpload(Boolean boxedValue) {
            this.onlyOnDebugUpload = boxedValue;
            return this;
        }

        /**
         * Restores the same defaults as the constructor, so the builder can be reused.
         */
        public void reset() {
            this.dataType = null;
            this.onlyOnWifi = false;
            this.onlyWhenCharging = false;
            this.onlyOnDebugUpload = false;
        }

        public Object build() {
            return new DataTypeUploadConfig(this);
        }

        public static DataType getDataType(Builder builder) {
            return builder.dataType;
        }

        public static Boolean getOnlyOnWifi(Builder builder) {
            return builder.onlyOnWifi;
        }

        public static Boolean getOnlyWhenCharging(Builder builder) {
            return builder.onlyWhenCharging;
        }

        public static Boolean getOnlyOnDebugUpload(Builder builder) {
            return builder.onlyOnDebugUpload;
        }
    }

    public static final class Adapter implements protocol.MessageAdapter {
        private Adapter() {
        }

        @Override public Object read(protocol.MessageReader reader) throws EOFException, ProtocolException {
            // With a fresh builder, fields absent from the stream keep the false defaults and a
            // null dataType.
            return this.readFields(reader, new Builder());
        }

        public Object read(protocol.MessageReader reader, protocol.MessageBuilder otherBuilder) throws
                EOFException, ProtocolException {
            // Fields absent from the stream keep whatever this builder already held, because
            // readFields never clears it.
            return this.readFields(reader, (Builder) otherBuilder);
        }

        public DataTypeUploadConfig readFields(protocol.MessageReader reader, Builder builder) throws EOFException,
                ProtocolException {
            // Reads field headers until one has header.a equal to 0. Each known id in header.b is
            // read only when header.a is 8 (for the int data type) or 2 (for the booleans). Any
            // other header goes to ProtocolUtil.skip, so reading continues with the next field.
            reader.readStructBegin();
            while (true) {
                final protocol.FieldHeader header = reader.readFieldBegin();
                if (header.a == (byte) 0) {
                    break;
                }
                switch (header.b) {
                    case 4: { // dataType
                        if (header.a != (byte) 8) { // type mismatch
                            ProtocolUtil.skip(reader, header.a);
                            break;
                        }
                        // An int that findByValue does not map leaves the builder's dataType as it
                        // was, rather than clearing it.
                        DataType val = DataType.findByValue(reader.readI32());
                        if (val != null) {
                            builder.setDataType(val);
                        }
                        break;
                    }
                    case 1: { // onlyOnWifi
                        if (header.a != (byte) 2) { // type mismatch
                            ProtocolUtil.skip(reader, header.a);
                            break;
                        }
                        builder.setOnlyOnWifi(reader.readBool());
                        break;
                    }
                    case 2: { // onlyWhenCharging
                        if (header.a != (byte) 2) { // type mismatch
                            ProtocolUtil.skip(reader, header.a);
                            break;
                        }
                        builder.setOnlyWhenCharging(reader.readBool());
                        break;
                    }
                    case 3: { // onlyOnDebugUpload
                        if (header.a != (byte) 2) { // type mismatch
                            ProtocolUtil.skip(reader, header.a);
                            break;
                        }
                        builder.setOnlyOnDebugUpload(reader.readBool());
                        break;
                    }
                    // Unknown ids are skipped, so streams that carry extra fields still parse.
                    default: {
                        ProtocolUtil.skip(reader, header.a);
                    }
                }
                reader.readFieldEnd();
            }
            reader.readStructEnd();
            // Constructs directly from the builder and leaves the builder unchanged, so it can be
            // reused or reset.
            return new DataTypeUploadConfig(builder);
        }

        /**
         * The reader argument receives the output. dataType goes first under id 4, then the flags
         * under ids 1 to 3, and each is omitted when null.
         */
        public void write(protocol.MessageReader reader, Object untypedInstance) {
            DataTypeUploadConfig instance = (DataTypeUploadConfig) untypedInstance;
            reader.writeStructBegin("DataTypeUploadConfig");
            if (instance.dataType != null) {
                reader.writeFieldBegin("dataType", 4, (byte) 8);
                reader.writeI32(instance.dataType.value);
                reader.writeFieldEnd();
            }
            if (instance.onlyOnWifi != null) {
                reader.writeFieldBegin("only_on_wifi", 1, (byte) 2);
                BooleanSerializer.writeBoolean(instance.onlyOnWifi, reader);
            }
            if (instance.onlyWhenCharging != null) {
                reader.writeFieldBegin("only_when_charging", 2, (byte) 2);
                BooleanSerializer.writeBoolean(instance.onlyWhenCharging, reader);
            }
            if (instance.onlyOnDebugUpload != null) {
                reader.writeFieldBegin("only_on_debug_upload", 3, (byte) 2);
                BooleanSerializer.writeBoolean(instance.onlyOnDebugUpload, reader);
            }
            // Written after the optional fields, so an object whose fields are all null still
            // produces the struct begin, the stop marker and the struct end.
            reader.writeFieldStop();
            reader.writeStructEnd();
        }
    }
}
