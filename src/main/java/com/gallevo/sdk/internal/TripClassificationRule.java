/*
 * Decodes and encodes one classification rule: the adapter reads a struct field by field into a
 * mutable builder, and build() turns the builder's current values into an immutable rule. write
 * emits the same fields back, leaving out any optional one that is null. Equality and hashing
 * cover all four values, so two rules decoded from identical bytes compare equal.
 */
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
 * Struct "TripClassificationRule", an entry of SdkConfig's trip_classification_precedence_order:
 * the component whose verdict applies (1, string), the verdict (2, TripType as i32) and an
 * optional probability range (3 and 4, doubles). SdkConfig writes the entries inline and reads them
 * through ADAPTER.readFields.
 */
public final class TripClassificationRule {
    /**
     * The adapter's constructor is private, so this is the only instance created here and callers
     * share it.
     */
    public static final MessageAdapter ADAPTER = new TripClassificationRuleAdapter();

    public final String componentId;
    public final TripType verdict;
    /**
     * Boxed Double, so null marks a range bound that was absent and that write then leaves out.
     */
    public final Double probabilityStart;
    public final Double probabilityEnd;

    /**
     * Only build() calls this; values are copied, so resetting or changing the builder later
     * leaves a built rule unchanged.
     */
    private TripClassificationRule(TripClassificationRuleBuilder builder) {
        this.componentId = builder.componentId;
        this.verdict = builder.verdict;
        this.probabilityStart = builder.probabilityStart;
        this.probabilityEnd = builder.probabilityEnd;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TripClassificationRule)) {
            return false;
        }
        TripClassificationRule other = (TripClassificationRule) o;
        // Enum constants are singletons, so == is enough for verdict, and two null verdicts count
        // as equal.
        return Objects.equals(componentId, other.componentId) && verdict == other.verdict
                && Objects.equals(probabilityStart, other.probabilityStart)
                && Objects.equals(probabilityEnd, other.probabilityEnd);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentId, verdict, probabilityStart, probabilityEnd);
    }

    @Override
    public String toString() {
        return "TripClassificationRule{component_id=" + componentId + ", verdict=" + verdict
                + ", probability_start=" + probabilityStart + ", probability_end=" + probabilityEnd + "}";
    }

    public static final class TripClassificationRuleBuilder implements MessageBuilder {
        private String componentId;
        private TripType verdict;
        private Double probabilityStart;
        private Double probabilityEnd;

        public TripClassificationRuleBuilder setComponentId(String value) {
            this.componentId = value;
            return this;
        }

        public TripClassificationRuleBuilder setVerdict(TripType value) {
            this.verdict = value;
            return this;
        }

        public TripClassificationRuleBuilder setProbabilityStart(Double value) {
            this.probabilityStart = value;
            return this;
        }

        public TripClassificationRuleBuilder setProbabilityEnd(Double value) {
            this.probabilityEnd = value;
            return this;
        }

        /**
         * Each call makes a new rule from the builder's current values.
         */
        @Override
        public Object build() {
            return new TripClassificationRule(this);
        }

        /**
         * read(reader, builder) does not call this, so a reused builder keeps any field that the
         * next struct leaves out unless it is cleared here first.
         */
        @Override
        public void reset() {
            componentId = null;
            verdict = null;
            probabilityStart = null;
            probabilityEnd = null;
        }
    }

    public static final class TripClassificationRuleAdapter implements MessageAdapter {
        private TripClassificationRuleAdapter() {
        }

        /** Reads fields up to the stop marker; unknown ids, wrong types and unknown verdicts are skipped. */
        public TripClassificationRule readFields(MessageReader reader, TripClassificationRuleBuilder builder) throws EOFException, ProtocolException {
            reader.readStructBegin();
            // A header of type 0 is the stop marker that write emits at the end, and it ends the
            // loop.
            for (FieldHeader field = reader.readFieldBegin(); field.type != 0; field = reader.readFieldBegin()) {
                // Both the id and the type must match; for example, id 1 arriving with type 8
                // falls through to skip.
                if (field.id == 1 && field.type == 11) {
                    builder.setComponentId(reader.readString());
                } else if (field.id == 2 && field.type == 8) {
                    // findByValue gives null for a number with no constant, such as 12, so the
                    // verdict keeps its previous value, which is null on a fresh builder.
                    TripType verdict = TripType.findByValue(reader.readI32());
                    if (verdict != null) {
                        builder.setVerdict(verdict);
                    }
                } else if (field.id == 3 && field.type == 4) {
                    builder.setProbabilityStart(reader.readDouble());
                } else if (field.id == 4 && field.type == 4) {
                    builder.setProbabilityEnd(reader.readDouble());
                } else {
                    // Consumes the value according to its type, so that the next readFieldBegin
                    // starts on a header.
                    UnknownFields.skip(reader, field.type);
                }
                // Called after every field, whether it was read or skipped.
                reader.readFieldEnd();
            }
            reader.readStructEnd();
            // The cast holds because this builder only ever builds TripClassificationRule.
            return (TripClassificationRule) builder.build();
        }

        @Override
        public Object read(MessageReader reader) throws EOFException, ProtocolException {
            return readFields(reader, new TripClassificationRuleBuilder());
        }

        @Override
        public Object read(MessageReader reader, MessageBuilder builder) throws EOFException, ProtocolException {
            // A builder of another class fails here with ClassCastException.
            return readFields(reader, (TripClassificationRuleBuilder) builder);
        }

        /** Writes the same layout as SdkConfig's inline writer. */
        @Override
        public void write(MessageReader writer, Object struct) {
            TripClassificationRule rule = (TripClassificationRule) struct;
            writer.writeStructBegin("TripClassificationRule");
            // component_id is always written, while the three fields below are written only when
            // set.
            writer.writeFieldBegin("component_id", 1, (byte) 11);
            writer.writeString(rule.componentId);
            writer.writeFieldEnd();
            if (rule.verdict != null) {
                writer.writeFieldBegin("verdict", 2, (byte) 8);
                // Writes the enum's fixed number, which readFields maps back through findByValue.
                writer.writeI32(rule.verdict.value);
                writer.writeFieldEnd();
            }
            if (rule.probabilityStart != null) {
                writer.writeFieldBegin("probability_start", 3, (byte) 4);
                writer.writeDouble(rule.probabilityStart);
                writer.writeFieldEnd();
            }
            if (rule.probabilityEnd != null) {
                writer.writeFieldBegin("probability_end", 4, (byte) 4);
                writer.writeDouble(rule.probabilityEnd);
                writer.writeFieldEnd();
            }
            // Ends the field list; readFields stops its loop on this marker.
            writer.writeFieldStop();
            writer.writeStructEnd();
        }
    }
}
