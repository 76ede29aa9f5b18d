/*
 * Holds four optional accident-reporting settings as an immutable message and converts it to and
 * from a field-tagged binary stream through protocol.MessageReader. Reading goes through the
 * nested codec's _parse. It fills an AccidentConfigV2Builder one field at a time, then hands the
 * builder to the private constructor. Writing goes the other way and emits only the fields that
 * are not null. A field missing from the stream keeps the builder's value, so a parsed object
 * carries the builder defaults for anything the sender left out.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import protocol.UnknownFields;

public final class AccidentConfigV2 {
    /**
     * Shared codec used by write and by callers that parse. Its constructor is private, so other
     * classes cannot create another instance.
     */
    public static final protocol.MessageAdapter CODEC = new AccidentConfigV2Codec();
    /**
     * Each field is null only when a builder setter was given null. write then leaves that field
     * out of the stream entirely.
     */
    public final Boolean sendIntermediateCallback;
    public final Boolean sendConfidenceNumber;
    /**
     * Stored as the enum constant, but sent on the wire as its int value.
     */
    public final EventFilter accidentLevelForRawDataUpload;
    public final Boolean sendMaxAccuracyConfirmationCallback;

    public static final class AccidentConfigV2Codec implements protocol.MessageAdapter {
        private AccidentConfigV2Codec() {
        }

        /**
         * Parses with a new builder, so every field absent from the stream takes the builder's
         * constructor default.
         */
        @Override
        public final Object read(protocol.MessageReader MessageReader) throws EOFException, ProtocolException {
            return _parse(MessageReader, new AccidentConfigV2Builder());
        }

        /**
         * Parses into a builder the caller supplies. The cast throws ClassCastException for any
         * other MessageBuilder. Fields the stream lacks keep whatever the builder already held, so
         * a reused builder needs reset() first to get the defaults back.
         */
        public final Object read(protocol.MessageReader MessageReader, protocol.MessageBuilder MessageBuilder) throws EOFException, ProtocolException {
            return _parse(MessageReader, (AccidentConfigV2Builder) MessageBuilder);
        }

        /**
         * Reads field headers until the stop marker and routes each one by its id. A known id that
         * arrives with a type other than the one write uses for it is skipped, not read, so a
         * mismatched type does not abort the parse. A repeated id overwrites the earlier value in
         * the builder.
         */
        public final AccidentConfigV2 _parse(protocol.MessageReader MessageReader, AccidentConfigV2Builder builder) throws EOFException, ProtocolException {
            AccidentConfigV2Builder accidentConfigV2Builder = builder;
            protocol.MessageReader messageReader = MessageReader;
            messageReader.readStructBegin();
            while (true) {
                protocol.FieldHeader field = messageReader.readFieldBegin();
                // Type 0 is the stop marker that write ends the struct with. It leaves the loop
                // without a readFieldEnd call, and readStructEnd follows.
                if (field.typeId == 0) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        // Type 2 is the type write pairs with booleans. Anything else under id 1
                        // is consumed and discarded.
                        if (field.typeId != 2) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            accidentConfigV2Builder.setSendIntermediateCallback(Boolean.valueOf(messageReader.readBool()));
                            break;
                        }
                    case 2:
                        if (field.typeId != 2) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            accidentConfigV2Builder.setSendConfidenceNumber(Boolean.valueOf(messageReader.readBool()));
                            break;
                        }
                    case 3:
                        // Type 8 is the int type write uses for the enum value.
                        if (field.typeId != 8) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            EventFilter findByValue = EventFilter.findByValue(messageReader.readI32());
                            // An int with no matching EventFilter is dropped, and the builder
                            // value stays, e.g. HighSeverityNearAccident on a fresh builder.
                            if (findByValue == null) {
                                break;
                            } else {
                                accidentConfigV2Builder.setAccidentLevelForRawDataUpload(findByValue);
                                break;
                            }
                        }
                    case 4:
                        if (field.typeId != 2) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            accidentConfigV2Builder.setSendMaxAccuracyConfirmationCallback(Boolean.valueOf(messageReader.readBool()));
                            break;
                        }
                    // Unknown ids are consumed by their type so the reader stays aligned on the
                    // next header.
                    default:
                        UnknownFields.skip(messageReader, field.typeId);
                        break;
                }
                // Runs after every field except the stop marker, whether that field was read,
                // skipped or dropped.
                messageReader.readFieldEnd();
            }
            messageReader.readStructEnd();
            // The builder is not reset here, so it keeps its values after the object is built.
            return new AccidentConfigV2(accidentConfigV2Builder);
        }

        /**
         * Writes the struct header, then each non-null field in id order from 1 to 4, then a stop
         * marker. Because null fields are omitted, reading the output back gives the builder
         * default. For example, a null sendIntermediateCallback comes back as FALSE.
         */
        public final void write(protocol.MessageReader MessageReader, Object obj) {
            AccidentConfigV2 accidentConfigV2 = (AccidentConfigV2) obj;
            MessageReader.writeStructBegin("AccidentConfigV2");
            if (accidentConfigV2.sendIntermediateCallback != null) {
                MessageReader.writeFieldBegin("send_intermediate_callback", 1, (byte) 2);
                BooleanSerializer.writeBoolean(accidentConfigV2.sendIntermediateCallback, MessageReader);
            }
            if (accidentConfigV2.sendConfidenceNumber != null) {
                MessageReader.writeFieldBegin("send_confidence_number", 2, (byte) 2);
                BooleanSerializer.writeBoolean(accidentConfigV2.sendConfidenceNumber, MessageReader);
            }
            if (accidentConfigV2.accidentLevelForRawDataUpload != null) {
                MessageReader.writeFieldBegin("accident_level_for_raw_data_upload", 3, (byte) 8);
                // The enum goes out as its int value, which EventFilter.findByValue maps back to
                // the constant on read.
                MessageReader.writeI32(accidentConfigV2.accidentLevelForRawDataUpload.value);
                MessageReader.writeFieldEnd();
            }
            if (accidentConfigV2.sendMaxAccuracyConfirmationCallback != null) {
                MessageReader.writeFieldBegin("send_max_accuracy_confirmation_callback", 4, (byte) 2);
                BooleanSerializer.writeBoolean(accidentConfigV2.sendMaxAccuracyConfirmationCallback, MessageReader);
            }
            MessageReader.writeFieldStop();
            MessageReader.writeStructEnd();
        }
    }

    /**
     * Copies the builder's four values exactly as they are. No defaults are applied here, so a
     * null set on the builder stays null.
     */
    private AccidentConfigV2(AccidentConfigV2Builder builder) {
        this.sendIntermediateCallback = AccidentConfigV2Builder.getSendIntermediateCallback(builder);
        this.sendConfidenceNumber = AccidentConfigV2Builder.getSendConfidenceNumber(builder);
        this.accidentLevelForRawDataUpload = AccidentConfigV2Builder.getAccidentLevelForRawDataUpload(builder);
        this.sendMaxAccuracyConfirmationCallback = AccidentConfigV2Builder.getSendMaxAccuracyConfirmationCallback(builder);
    }

    /**
     * Delegates to the shared codec's write, passing this object.
     */
    public final void write(protocol.MessageReader MessageReader) {
        ((AccidentConfigV2Codec) CODEC).write(MessageReader, this);
    }

    /**
     * Equal only to another AccidentConfigV2 whose four fields match pairwise. Two nulls count as
     * equal, a null never equals a value, and the first mismatch returns false.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean z;
        boolean z2;
        boolean z3;
        boolean z4;
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof AccidentConfigV2)) {
            return false;
        }
        AccidentConfigV2 accidentConfigV2 = (AccidentConfigV2) obj;
        Boolean bool = this.sendIntermediateCallback;
        Boolean bool2 = accidentConfigV2.sendIntermediateCallback;
        if (bool == bool2 || (bool != null && bool.equals(bool2))) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            Boolean bool3 = this.sendConfidenceNumber;
            Boolean bool4 = accidentConfigV2.sendConfidenceNumber;
            if (bool3 == bool4 || (bool3 != null && bool3.equals(bool4))) {
                z2 = true;
            } else {
                z2 = false;
            }
            if (z2) {
                EventFilter accidentLevel = this.accidentLevelForRawDataUpload;
                EventFilter accidentLevel2 = accidentConfigV2.accidentLevelForRawDataUpload;
                if (accidentLevel == accidentLevel2 || (accidentLevel != null && accidentLevel.equals(accidentLevel2))) {
                    z3 = true;
                } else {
                    z3 = false;
                }
                if (z3) {
                    Boolean bool5 = this.sendMaxAccuracyConfirmationCallback;
                    Boolean bool6 = accidentConfigV2.sendMaxAccuracyConfirmationCallback;
                    if (bool5 == bool6 || (bool5 != null && bool5.equals(bool6))) {
                        z4 = true;
                    } else {
                        z4 = false;
                    }
                    if (z4) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Folds the four fields in declaration order. The first field's hash is XORed with 16777619,
     * and each step multiplies by -2128831035, with int overflow wrapping. A null field
     * contributes 0. It uses the same fields as equals, so equal objects get the same hash.
     */
    @Override
    public final int hashCode() {
        int i;
        int i2;
        int i3;
        int i4;
        if (this.sendIntermediateCallback == null) {
            i = 0;
        } else {
            i = this.sendIntermediateCallback.hashCode();
        }
        int i6 = (i ^ 16777619) * -2128831035;
        if (this.sendConfidenceNumber == null) {
            i2 = 0;
        } else {
            i2 = this.sendConfidenceNumber.hashCode();
        }
        int i7 = (i6 ^ i2) * -2128831035;
        if (this.accidentLevelForRawDataUpload == null) {
            i3 = 0;
        } else {
            i3 = this.accidentLevelForRawDataUpload.hashCode();
        }
        int i8 = (i7 ^ i3) * -2128831035;
        if (this.sendMaxAccuracyConfirmationCallback == null) {
            i4 = 0;
        } else {
            i4 = this.sendMaxAccuracyConfirmationCallback.hashCode();
        }
        return (i8 ^ i4) * -2128831035;
    }

    /**
     * Prints the wire field names next to the Java values; null fields appear as null.
     */
    @Override
    public final String toString() {
        return Strings.newBuilder("AccidentConfigV2{send_intermediate_callback=").append(this.sendIntermediateCallback).append(", send_confidence_number=").append(this.sendConfidenceNumber).append(", accident_level_for_raw_data_upload=").append(this.accidentLevelForRawDataUpload).append(", send_max_accuracy_confirmation_callback=").append(this.sendMaxAccuracyConfirmationCallback).append("}").toString();
    }

    /**
     * Mutable collector that _parse fills. Its static getters let the outer constructor read the
     * private fields.
     */
    public static final class AccidentConfigV2Builder implements protocol.MessageBuilder {
        private Boolean sendIntermediateCallback;
        private Boolean sendConfidenceNumber;
        private EventFilter accidentLevelForRawDataUpload;
        private Boolean sendMaxAccuracyConfirmationCallback;

        /**
         * Defaults: both callback flags FALSE, raw-data upload level HighSeverityNearAccident, and
         * max-accuracy confirmation TRUE. These are what a parsed object holds for any field
         * missing from the stream.
         */
        public AccidentConfigV2Builder() {
            Boolean bool = Boolean.FALSE;
            this.sendIntermediateCallback = bool;
            this.sendConfidenceNumber = bool;
            this.accidentLevelForRawDataUpload = EventFilter.HighSeverityNearAccident;
            this.sendMaxAccuracyConfirmationCallback = Boolean.TRUE;
        }

        public static Boolean getSendIntermediateCallback(AccidentConfigV2Builder builder) {
            return builder.sendIntermediateCallback;
        }

        public static Boolean getSendConfidenceNumber(AccidentConfigV2Builder builder) {
            return builder.sendConfidenceNumber;
        }

        public static EventFilter getAccidentLevelForRawDataUpload(AccidentConfigV2Builder builder) {
            return builder.accidentLevelForRawDataUpload;
        }

        public static Boolean getSendMaxAccuracyConfirmationCallback(AccidentConfigV2Builder builder) {
            return builder.sendMaxAccuracyConfirmationCallback;
        }

        /**
         * Every setter accepts null and returns this for chaining.
         */
        public final AccidentConfigV2Builder setAccidentLevelForRawDataUpload(EventFilter accidentLevel) {
            this.accidentLevelForRawDataUpload = accidentLevel;
            return this;
        }

        public final AccidentConfigV2Builder setSendConfidenceNumber(Boolean bool) {
            this.sendConfidenceNumber = bool;
            return this;
        }

        public final AccidentConfigV2Builder setSendIntermediateCallback(Boolean bool) {
            this.sendIntermediateCallback = bool;
            return this;
        }

        public final AccidentConfigV2Builder setSendMaxAccuracyConfirmationCallback(Boolean bool) {
            this.sendMaxAccuracyConfirmationCallback = bool;
            return this;
        }

        /**
         * Restores exactly the constructor defaults, so the builder can be reused for another
         * parse.
         */
        public final void reset() {
            Boolean bool = Boolean.FALSE;
            this.sendIntermediateCallback = bool;
            this.sendConfidenceNumber = bool;
            this.accidentLevelForRawDataUpload = EventFilter.HighSeverityNearAccident;
            this.sendMaxAccuracyConfirmationCallback = Boolean.TRUE;
        }

        /**
         * Each call makes a new AccidentConfigV2 from the current values. That object has already
         * copied the field references, so later setter calls on this builder do not change it.
         */
        public final Object build() {
            return new AccidentConfigV2(this);
        }
    }
}
