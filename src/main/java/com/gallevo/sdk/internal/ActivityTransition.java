/*
 * Holds three optional activity settings as an immutable value and converts it to and from a
 * field-tagged struct stream. The nested adapter's decode walks field headers from a MessageReader
 * and feeds each recognised field into a builder whose defaults fill in absent ones, stopping at a
 * header of type 0. Its write emits the present fields in id order 1, 2, 3 and then a stop header.
 * The private constructor copies from a builder, so a builder is the only way to create an
 * instance, and equals, hashCode and toString all cover the same three fields.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import protocol.MessageReader;
import protocol.FieldHeader;
import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.UnknownFields;

public final class ActivityTransition {
    /**
     * Shared adapter with no state. It is declared as the MessageAdapter interface, so callers of
     * write cast it back, as the instance write method does.
     */
    public static final MessageAdapter ADAPTER = new ActivityTransitionAdapter();

    public final Integer enabledSinceOsApi;

    public final Integer inDriveSpeedThresholdCount;

    public final Double inDriveSpeedThresholdMps;

    public static final class ActivityTransitionAdapter implements MessageAdapter {
        @Override
        public final Object read(MessageReader reader) throws EOFException, ProtocolException {
            return decode(reader, new ActivityTransitionBuilder());
        }

        /**
         * Writes to the given MessageReader. A null field is left out entirely rather than written
         * with a default, so on decoding the builder default comes back: a value whose
         * enabledSinceOsApi is null round-trips to 31. The unchecked cast of obj throws
         * ClassCastException for any other type.
         */
        public final void write(MessageReader reader, Object obj) {
            ActivityTransition activityTransition = (ActivityTransition) obj;
            reader.writeStructBegin("ActivityTransition");
            if (activityTransition.enabledSinceOsApi != null) {
                // Id 1 uses type code 8, the code decode requires before it calls readI32;
                // changing the code on only one side makes the decoder skip the field.
                reader.writeFieldBegin("enabled_since_os_api", 1, (byte) 8);
                reader.writeI32(activityTransition.enabledSinceOsApi);
                reader.writeFieldEnd();
            }
            if (activityTransition.inDriveSpeedThresholdMps != null) {
                // Type code 4 pairs with readDouble in decode. Id 2 is the mps value and id 3 is
                // the count, which differs from the order in which the fields are declared.
                reader.writeFieldBegin("in_drive_speed_threshold_mps", 2, (byte) 4);
                reader.writeDouble(activityTransition.inDriveSpeedThresholdMps);
                reader.writeFieldEnd();
            }
            if (activityTransition.inDriveSpeedThresholdCount != null) {
                reader.writeFieldBegin("in_drive_speed_threshold_count", 3, (byte) 8);
                reader.writeI32(activityTransition.inDriveSpeedThresholdCount);
                reader.writeFieldEnd();
            }
            // Ends the field list; decode loops until it reads a header with type 0, so the struct
            // must end with a stop header.
            reader.writeFieldStop();
            reader.writeStructEnd();
        }

        /**
         * Casts the generic builder, so any other MessageBuilder throws ClassCastException. Values
         * already set on the caller's builder stay in place for fields the stream does not carry.
         */
        public final Object read(MessageReader reader, MessageBuilder messageBuilder) throws EOFException, ProtocolException {
            return decode(reader, (ActivityTransitionBuilder) messageBuilder);
        }

        /**
         * Reads fields until a type-0 header and then builds from whatever the builder holds. Each
         * known id is accepted only with its expected type code. A known id with the wrong type,
         * or an unknown id, is passed to UnknownFields.skip so the stream stays aligned, and a
         * repeated id overwrites the earlier value. Example: a stream holding only id 2 as the
         * double 6.5 yields enabledSinceOsApi 31, mps 6.5 and count 3.
         */
        public final ActivityTransition decode(MessageReader reader, ActivityTransitionBuilder activityTransitionBuilder) throws EOFException, ProtocolException {
            reader.readStructBegin();
            while (true) {
                FieldHeader field = reader.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    reader.readStructEnd();
                    return activityTransitionBuilder.create();
                }
                short id = field.id;
                if (id != 1) {
                    if (id != 2) {
                        if (id == 3 && type == 8) {
                            activityTransitionBuilder.setInDriveSpeedThresholdCount(Integer.valueOf(reader.readI32()));
                        } else {
                            UnknownFields.skip(reader, type);
                        }
                    } else if (type == 4) {
                        activityTransitionBuilder.setInDriveSpeedThresholdMps(Double.valueOf(reader.readDouble()));
                    } else {
                        UnknownFields.skip(reader, type);
                    }
                } else if (type == 8) {
                    activityTransitionBuilder.setEnabledSinceOsApi(Integer.valueOf(reader.readI32()));
                } else {
                    UnknownFields.skip(reader, type);
                }
                // Runs after every non-stop field, whether it was read or skipped, and closes the
                // header opened by readFieldBegin.
                reader.readFieldEnd();
            }
        }

        private ActivityTransitionAdapter() {
        }
    }

    /**
     * Starts from the defaults 31, 3 and 4.0 rather than null, so a decoded or freshly built
     * instance has all three fields set unless a setter is given null explicitly.
     */
    public static final class ActivityTransitionBuilder implements MessageBuilder {
        private Integer enabledSinceOsApi = 31;

        private Integer inDriveSpeedThresholdCount = 3;

        private Double inDriveSpeedThresholdMps = Double.valueOf(4.0d);

        /**
         * Restores the same defaults as the field initialisers so one builder can be reused across
         * decodes; keep these values in step with the initialisers.
         */
        public final void reset() {
            this.enabledSinceOsApi = 31;
            this.inDriveSpeedThresholdMps = Double.valueOf(4.0d);
            this.inDriveSpeedThresholdCount = 3;
        }

        public final ActivityTransition create() {
            return new ActivityTransition(this);
        }

        /**
         * The MessageBuilder entry point; it gives the same result as create, typed as Object.
         */
        public final Object build() {
            return create();
        }

        public final ActivityTransitionBuilder setEnabledSinceOsApi(Integer num) {
            this.enabledSinceOsApi = num;
            return this;
        }

        public final ActivityTransitionBuilder setInDriveSpeedThresholdMps(Double d) {
            this.inDriveSpeedThresholdMps = d;
            return this;
        }

        public final ActivityTransitionBuilder setInDriveSpeedThresholdCount(Integer num) {
            this.inDriveSpeedThresholdCount = num;
            return this;
        }
    }

    /**
     * Copies the builder's current values, so later setter calls on the same builder do not affect
     * this instance.
     */
    private ActivityTransition(ActivityTransitionBuilder activityTransitionBuilder) {
        this.enabledSinceOsApi = activityTransitionBuilder.enabledSinceOsApi;
        this.inDriveSpeedThresholdMps = activityTransitionBuilder.inDriveSpeedThresholdMps;
        this.inDriveSpeedThresholdCount = activityTransitionBuilder.inDriveSpeedThresholdCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ActivityTransition)) {
            return false;
        }
        ActivityTransition activityTransition = (ActivityTransition) obj;
        Integer num = this.enabledSinceOsApi;
        Integer num2 = activityTransition.enabledSinceOsApi;
        // A field matches when both sides are the same reference, including both null, or when
        // equals holds. Double.equals compares bit patterns, so NaN equals NaN and 0.0 differs
        // from -0.0.
        if ((num == num2 || (num != null && num.equals(num2))) && ((this.inDriveSpeedThresholdMps == activityTransition.inDriveSpeedThresholdMps || (this.inDriveSpeedThresholdMps != null && this.inDriveSpeedThresholdMps.equals(activityTransition.inDriveSpeedThresholdMps))) && (this.inDriveSpeedThresholdCount == activityTransition.inDriveSpeedThresholdCount || (this.inDriveSpeedThresholdCount != null && this.inDriveSpeedThresholdCount.equals(activityTransition.inDriveSpeedThresholdCount))))) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        Integer num = this.enabledSinceOsApi;
        // Mixes the fields in the order enabledSinceOsApi, mps, count. It starts from the seed,
        // XORs in each field's hash (0 for null) and multiplies by the fixed constant, and int
        // overflow wraps at each step.
        int hashCode = (((16777619 ^ (num == null ? 0 : num.hashCode())) * -2128831035) ^ (this.inDriveSpeedThresholdMps == null ? 0 : this.inDriveSpeedThresholdMps.hashCode())) * -2128831035;
        Integer num2 = this.inDriveSpeedThresholdCount;
        if (num2 != null) {
            i = num2.hashCode();
        }
        return (hashCode ^ i) * -2128831035;
    }

    @Override
    public final String toString() {
        // Labels use the wire field names from write, and null fields print as null.
        StringBuilder sb = new StringBuilder("ActivityTransition{enabled_since_os_api=");
        sb.append(this.enabledSinceOsApi);
        sb.append(", in_drive_speed_threshold_mps=");
        sb.append(this.inDriveSpeedThresholdMps);
        sb.append(", in_drive_speed_threshold_count=");
        sb.append(this.inDriveSpeedThresholdCount);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Delegates to the shared adapter, so the output is the same as a call to ADAPTER.write.
     */
    public final void write(MessageReader reader) {
        ((ActivityTransitionAdapter) ADAPTER).write(reader, this);
    }
}
