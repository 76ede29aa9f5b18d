/*
 * Immutable config message with four nullable fields, built through DvpConfigBuilder and read or
 * written by DvpConfigAdapter over a protocol.MessageReader. write emits each non-null field with
 * a fixed id and type code, then a stop field. readWithBuilder reads field headers until type 0,
 * copies each matching id and type pair into the builder and skips the rest. The same four fields
 * drive equals, hashCode and toString.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import protocol.ProtocolUtil;

public final class DvpConfig {
    /**
     * Shared adapter instance; the instance write method casts it back to DvpConfigAdapter.
     */
    public static final protocol.MessageAdapter ADAPTER = new DvpConfigAdapter();

    public final String detectorConfig;
    public final DvpEnableMode enable_mode;
    public final Boolean enable_feature_generation;
    public final Boolean is_prod;

    public static final class DvpConfigBuilder implements protocol.MessageBuilder {
        private DvpEnableMode enable_mode = DvpEnableMode.Off;
        private Boolean enable_feature_generation = Boolean.valueOf(false);
        /**
         * Initialized from enable_feature_generation, which is already set because field
         * initializers run in textual order, so both booleans start as false. Placing this line
         * above that field would make is_prod start as null.
         */
        private Boolean is_prod = this.enable_feature_generation;
        private String detectorConfig = "";

        public final DvpConfigBuilder setEnable_mode(DvpEnableMode dvpEnableMode) {
            this.enable_mode = dvpEnableMode;
            return this;
        }

        public final DvpConfigBuilder setIs_prod(Boolean bool) {
            this.is_prod = bool;
            return this;
        }

        public final DvpConfigBuilder setDetectorConfig(String str) {
            this.detectorConfig = str;
            return this;
        }

        public final DvpConfigBuilder setEnable_feature_generation(Boolean bool) {
            this.enable_feature_generation = bool;
            return this;
        }

        public final DvpConfig build() {
            return new DvpConfig(this);
        }

        /**
         * Restores the same defaults as the initializers, including is_prod taking the new false
         * value, so the builder can be reused.
         */
        public final void reset() {
            this.enable_feature_generation = Boolean.valueOf(false);
            this.is_prod = this.enable_feature_generation;
            this.enable_mode = DvpEnableMode.Off;
            this.detectorConfig = "";
        }
    }

    public static final class DvpConfigAdapter implements protocol.MessageAdapter {
        private DvpConfigAdapter() {
        }

        /**
         * Fields missing from the input keep whatever the builder held, so a fresh builder yields
         * the defaults for them: mode Off and both booleans false.
         */
        public final DvpConfig readWithBuilder(protocol.MessageReader protocol, DvpConfigBuilder builder) throws EOFException, ProtocolException {
            protocol.readStructBegin();
            while (true) {
                protocol.FieldHeader field = protocol.readFieldBegin();
                // In the field header, a holds the type code and b holds the field id, as they are
                // read here.
                byte fieldType = field.a;
                // Field type 0 marks the end of the struct.
                if (fieldType == 0) {
                    protocol.readStructEnd();
                    return new DvpConfig(builder);
                }
                short fieldId = field.b;
                // The accepted pairs match what write emits: ids 1 and 2 with type 2 are read by
                // readBool, id 3 with type 8 by readI32, and id 4 with type 11 by readString. Any
                // other id, or a known id with another type, goes to ProtocolUtil.skip so later
                // fields still parse.
                if (fieldId != 1) {
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            if (fieldId == 4 && fieldType == 11) {
                                builder.setDetectorConfig(protocol.readString());
                            } else {
                                ProtocolUtil.skip(protocol, fieldType);
                            }
                        } else if (fieldType == 8) {
                            // A value that findByValue does not recognize returns null and leaves
                            // the builder's mode unchanged instead of failing.
                            DvpEnableMode enableMode = DvpEnableMode.findByValue(protocol.readI32());
                            if (enableMode != null) {
                                builder.setEnable_mode(enableMode);
                            }
                        } else {
                            ProtocolUtil.skip(protocol, fieldType);
                        }
                    } else if (fieldType == 2) {
                        builder.setIs_prod(Boolean.valueOf(protocol.readBool()));
                    } else {
                        ProtocolUtil.skip(protocol, fieldType);
                    }
                } else if (fieldType == 2) {
                    builder.setEnable_feature_generation(Boolean.valueOf(protocol.readBool()));
                } else {
                    ProtocolUtil.skip(protocol, fieldType);
                }
                // Runs after every field, skipped ones included, before the next header is read.
                protocol.readFieldEnd();
            }
        }

        @Override
        public final Object read(protocol.MessageReader protocol) throws EOFException, ProtocolException {
            return readWithBuilder(protocol, new DvpConfigBuilder());
        }

        /**
         * Null fields are left out of the output entirely, so reading the output back gives the
         * builder defaults for them instead of null.
         */
        public final void write(protocol.MessageReader protocol, Object struct) {
            DvpConfig config = (DvpConfig) struct;
            protocol.writeStructBegin("DvpConfig");
            if (config.enable_feature_generation != null) {
                protocol.writeFieldBegin("enable_feature_generation", 1, (byte) 2);
                BooleanSerializer.writeBoolean(config.enable_feature_generation, protocol);
            }
            if (config.is_prod != null) {
                protocol.writeFieldBegin("is_prod", 2, (byte) 2);
                BooleanSerializer.writeBoolean(config.is_prod, protocol);
            }
            if (config.enable_mode != null) {
                protocol.writeFieldBegin("enable_mode", 3, (byte) 8);
                protocol.writeI32(config.enable_mode.value);
                protocol.writeFieldEnd();
            }
            if (config.detectorConfig != null) {
                // The name written here differs from the Java field name; on reading, only id 4
                // and type 11 are matched.
                protocol.writeFieldBegin("detector_config", 4, (byte) 11);
                protocol.writeString(config.detectorConfig);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        /**
         * Casts the generic builder, so a builder of any other type fails with ClassCastException.
         */
        public final Object read(protocol.MessageReader protocol, protocol.MessageBuilder builder) throws EOFException, ProtocolException {
            return readWithBuilder(protocol, (DvpConfigBuilder) builder);
        }
    }

    /**
     * Copies the four builder values as they are at build time; later setter calls on the builder
     * do not change this instance.
     */
    private DvpConfig(DvpConfigBuilder dvpConfigBuilder) {
        this.enable_feature_generation = dvpConfigBuilder.enable_feature_generation;
        this.is_prod = dvpConfigBuilder.is_prod;
        this.enable_mode = dvpConfigBuilder.enable_mode;
        this.detectorConfig = dvpConfigBuilder.detectorConfig;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DvpConfig{enable_feature_generation=");
        stringBuilder.append(this.enable_feature_generation);
        stringBuilder.append(", is_prod=");
        stringBuilder.append(this.is_prod);
        stringBuilder.append(", enable_mode=");
        stringBuilder.append(this.enable_mode);
        stringBuilder.append(", detector_config=");
        stringBuilder.append(this.detectorConfig);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public final void write(protocol.MessageReader protocol) {
        ((DvpConfigAdapter) ADAPTER).write(protocol, this);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof DvpConfig)) {
            return false;
        }
        DvpConfig other = (DvpConfig) o;
        Boolean featureGeneration = this.enable_feature_generation;
        Boolean otherFeatureGeneration = other.enable_feature_generation;
        // Each field counts as equal when both sides are the same reference, both are null, or
        // they are equal by equals.
        if (featureGeneration == otherFeatureGeneration || featureGeneration != null && featureGeneration.equals(otherFeatureGeneration)) {
            Boolean prod = this.is_prod;
            Boolean otherProd = other.is_prod;
            if (prod == otherProd || prod != null && prod.equals(otherProd)) {
                DvpEnableMode mode = this.enable_mode;
                DvpEnableMode otherMode = other.enable_mode;
                if (mode == otherMode || mode != null && mode.equals(otherMode)) {
                    String config = this.detectorConfig;
                    String otherConfig = other.detectorConfig;
                    if (config == otherConfig || config != null && config.equals(otherConfig)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field's hash, 0 for null, is folded in by XOR and then multiplied by -2128831035,
        // with int overflow wrapping. The fold starts with the first field's hash XOR 16777619, so
        // field order matters. It uses the same fields as equals, so equal configs hash alike.
        return ((((((((this.enable_feature_generation == null ? 0 : this.enable_feature_generation.hashCode()) ^ 16777619) * -2128831035) ^ (this.is_prod == null ? 0 : this.is_prod.hashCode())) * -2128831035) ^ (this.enable_mode == null ? 0 : this.enable_mode.hashCode())) * -2128831035) ^ (this.detectorConfig == null ? 0 : this.detectorConfig.hashCode())) * -2128831035;
    }
}
