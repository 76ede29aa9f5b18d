/*
 * Holds four device settings, three optional booleans and an optional list of trip start
 * detectors, as an immutable value with a builder and a field-tagged binary codec. The adapter's
 * write emits each non-null field with its numeric id and type id, nests each detector as a struct
 * inside a list, and closes with a stop marker. Reading walks field headers until the stop marker,
 * feeds recognized fields into a builder, skips the rest, then creates the value from the builder.
 * Equality, hashing and toString cover all four fields.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import protocol.MessageReader;
import protocol.FieldHeader;
import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.UnknownFields;

final
public class DeviceBasedSdkConfig {

    /**
     * The single shared adapter; the instance methods below cast it back to its concrete type.
     */
    public static final MessageAdapter ADAPTER = new DeviceBasedSdkConfigAdapter();

    public static final class DeviceBasedSdkConfigAdapter implements
            MessageAdapter {
        /**
         * Private, so adapters are created only inside DeviceBasedSdkConfig, here just for
         * ADAPTER.
         */
        private DeviceBasedSdkConfigAdapter() {}

        /**
         * Starts from a fresh builder, so fields absent from the input keep the builder defaults:
         * FALSE for the three booleans and null for the detector list.
         */
        public Object read(MessageReader reader) throws EOFException, ProtocolException {
            return readFrom(reader, new DeviceBasedSdkConfigBuilder());
        }

        /**
         * Only non-null fields are written, so a value read back after writing has FALSE rather
         * than null for any boolean that was null.
         */
        @Override
        public void write(MessageReader writer, Object model) {
            DeviceBasedSdkConfig deviceBasedSdkConfig = (DeviceBasedSdkConfig) model;

            writer.writeStructBegin("DeviceBasedSdkConfig");

            if (deviceBasedSdkConfig.increaseAlarmFrequencyAndroid != null) {
                // Type id 2 is the one readFrom requires for fields 1 to 3; a boolean arriving
                // under another type id is skipped on read.
                writer.writeFieldBegin("increase_alarm_frequency_android", 1, (byte) 2);
                BooleanSerializer.writeBoolean(deviceBasedSdkConfig.increaseAlarmFrequencyAndroid, writer);
            }

            if (deviceBasedSdkConfig.useWakeLockAndroid != null) {
                writer.writeFieldBegin("use_wake_lock_android", 2, (byte) 2);
                BooleanSerializer.writeBoolean(deviceBasedSdkConfig.useWakeLockAndroid, writer);
            }

            if (deviceBasedSdkConfig.useExactAlarmsAndroid != null) {
                writer.writeFieldBegin("use_exact_alarms_android", 3, (byte) 2);
                BooleanSerializer.writeBoolean(deviceBasedSdkConfig.useExactAlarmsAndroid, writer);
            }

            if (deviceBasedSdkConfig.tripStartDetectors != null) {
                // Field 4 is accepted on read only with type id 15; the list header carries
                // element type 12 and the detector count.
                writer.writeFieldBegin("trip_start_detectors_android", 4, (byte) 15);
                writer.writeListBegin((byte) 12, deviceBasedSdkConfig.tripStartDetectors.size());
                for (TripStartDetector tripStartDetector : deviceBasedSdkConfig.tripStartDetectors) {
                    writer.writeStructBegin("TripStartDetector");
                    // A detector with a null id is written as an empty struct, which reads back as
                    // a detector built without setting an id.
                    if (tripStartDetector.detectorId != null) {
                        writer.writeFieldBegin("detector_id", 1, (byte) 11);
                        writer.writeString(tripStartDetector.detectorId);
                        writer.writeFieldEnd();
                    }
                    // Each nested struct needs its own stop marker, since the reader's inner loop
                    // ends only on type id 0.
                    writer.writeFieldStop();
                    writer.writeStructEnd();
                }
                writer.writeListEnd();
                writer.writeFieldEnd();
            }

            // Closes the outer struct; readFrom returns only after seeing this stop marker.
            writer.writeFieldStop();
            writer.writeStructEnd();
        }

        public Object read(MessageReader reader, MessageBuilder builder) throws EOFException,
                ProtocolException {
            // Casts the builder, so passing a builder of another MessageBuilder type fails with
            // ClassCastException.
            return readFrom(reader, (DeviceBasedSdkConfigBuilder) builder);
        }

        public final DeviceBasedSdkConfig readFrom(MessageReader reader, DeviceBasedSdkConfigBuilder builder)
                throws EOFException, ProtocolException {
            reader.readStructBegin();
            while (true) {
                FieldHeader header = reader.readFieldBegin();
                // Type id 0 ends the struct. Every other header is dispatched by field id, and a
                // known id with the wrong type id is skipped like an unknown one, so field 2
                // arriving with type id 11 leaves useWakeLockAndroid at the builder's current
                // value.
                if (header.typeId == (byte) 0) {
                    reader.readStructEnd();
                    return builder.create();
                }
                short s = header.fieldId;
                int b;
                if (s != (short) 1) {
                    if (s != (short) 2) {
                        if (s != (short) 3) {
                            if (s != (short) 4) {
                                // Unknown field ids are skipped according to their type id, so
                                // input carrying extra fields still reads.
                                UnknownFields.skip(reader, header.typeId);
                            } else if (header.typeId == (byte) 15) {
                                ArrayList<TripStartDetector> tripStartDetectors;
                                // The declared count sizes the list and fixes how many detector
                                // structs are read before readListEnd.
                                b = reader.readListBegin().size;
                                tripStartDetectors = new ArrayList<>(b);
                                for (int i = 0; i < b; i++) {
                                    // A fresh detector builder per element keeps one detector's id
                                    // from carrying into the next.
                                    TripStartDetector.TripStartDetectorBuilder tripStartDetectorBuilder = new TripStartDetector.TripStartDetectorBuilder();
                                    reader.readStructBegin();
                                    while (true) {
                                        header = reader.readFieldBegin();
                                        if (header.typeId == (byte) 0) {
                                            break;
                                        }
                                        // Only field 1 as a string sets the id; other fields
                                        // inside a detector are skipped, and readFieldEnd follows
                                        // every field, read or skipped.
                                        if (header.fieldId == (short) 1 && header.typeId == (byte) 11) {
                                            tripStartDetectorBuilder.setDetectorId(reader.readString());
                                        } else {
                                            UnknownFields.skip(reader, header.typeId);
                                        }
                                        reader.readFieldEnd();
                                    }
                                    reader.readStructEnd();
                                    tripStartDetectors.add(tripStartDetectorBuilder.build());
                                }
                                reader.readListEnd();
                                // A later field 4 in the same input replaces this list rather than
                                // appending to it.
                                builder.setTripStartDetectors(tripStartDetectors);
                            } else {
                                UnknownFields.skip(reader, header.typeId);
                            }
                        } else if (header.typeId == (byte) 2) {
                            builder.setUseExactAlarmsAndroid(Boolean.valueOf(reader.readBool()));
                        } else {
                            UnknownFields.skip(reader, header.typeId);
                        }
                    } else if (header.typeId == (byte) 2) {
                        builder.setUseWakeLockAndroid(Boolean.valueOf(reader.readBool()));
                    } else {
                        UnknownFields.skip(reader, header.typeId);
                    }
                } else if (header.typeId == (byte) 2) {
                    builder.setIncreaseAlarmFrequencyAndroid(Boolean.valueOf(reader.readBool()));
                } else {
                    UnknownFields.skip(reader, header.typeId);
                }
                // Runs after every non-stop field of the outer struct, whichever branch handled
                // it.
                reader.readFieldEnd();
            }
        }
    }

    public final Boolean increaseAlarmFrequencyAndroid;
    public final Boolean useWakeLockAndroid;
    public final Boolean useExactAlarmsAndroid;
    public final List<TripStartDetector> tripStartDetectors;

    /**
     * Reads the builder through its static getters; a non-null detector list is wrapped with
     * Collections.unmodifiableList, a read-only view over the same list the builder holds, and
     * null stays null.
     */
    private DeviceBasedSdkConfig(DeviceBasedSdkConfigBuilder builder) {
        this.increaseAlarmFrequencyAndroid = DeviceBasedSdkConfigBuilder
                .getIncreaseAlarmFrequencyAndroid(builder);
        this.useWakeLockAndroid = DeviceBasedSdkConfigBuilder
                .getUseWakeLockAndroid(builder);
        this.useExactAlarmsAndroid = DeviceBasedSdkConfigBuilder
                .getUseExactAlarmsAndroid(builder);
        this.tripStartDetectors = DeviceBasedSdkConfigBuilder
                .getTripStartDetectors(builder) == null ? null : Collections
                .unmodifiableList(DeviceBasedSdkConfigBuilder
                        .getTripStartDetectors(builder));
    }

    /**
     * Serializes this value through the shared adapter; the parameter is the sink the adapter
     * writes to.
     */
    public final void write(MessageReader writer) {
        ((DeviceBasedSdkConfigAdapter) ADAPTER).write(writer, this);
    }

    /**
     * Each field matches when both sides are the same reference, which covers both null, or when
     * this side is non-null and equals the other; all four must match.
     */
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        if (!(that instanceof DeviceBasedSdkConfig)) {
            return false;
        }
        DeviceBasedSdkConfig thatDeviceBasedSdkConfig = (DeviceBasedSdkConfig) that;
        if (this.increaseAlarmFrequencyAndroid == thatDeviceBasedSdkConfig.increaseAlarmFrequencyAndroid ||
                (this.increaseAlarmFrequencyAndroid != null &&
                        this.increaseAlarmFrequencyAndroid.equals(thatDeviceBasedSdkConfig.increaseAlarmFrequencyAndroid))) {
            if (this.useWakeLockAndroid == thatDeviceBasedSdkConfig.useWakeLockAndroid ||
                    (this.useWakeLockAndroid != null &&
                            this.useWakeLockAndroid.equals(thatDeviceBasedSdkConfig.useWakeLockAndroid))) {
                if (this.useExactAlarmsAndroid == thatDeviceBasedSdkConfig.useExactAlarmsAndroid ||
                        (this.useExactAlarmsAndroid != null &&
                                this.useExactAlarmsAndroid.equals(thatDeviceBasedSdkConfig.useExactAlarmsAndroid))) {
                    if (this.tripStartDetectors == thatDeviceBasedSdkConfig.tripStartDetectors ||
                            (this.tripStartDetectors != null &&
                                    this.tripStartDetectors.equals(thatDeviceBasedSdkConfig.tripStartDetectors))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final int hashCode() {
        // Starts from a fixed seed and, for each field in declaration order, XORs in its hash,
        // with null as 0, then multiplies by a fixed constant, so equal values give equal hashes
        // and field order affects the result.
        return (((((((16777619 ^
                (this.increaseAlarmFrequencyAndroid == null ? 0 : this.increaseAlarmFrequencyAndroid
                        .hashCode())) * -2128831035) ^
                (this.useWakeLockAndroid == null ? 0 : this.useWakeLockAndroid
                        .hashCode())) * -2128831035) ^
                (this.useExactAlarmsAndroid == null ? 0 : this.useExactAlarmsAndroid
                        .hashCode())) * -2128831035) ^
                (this.tripStartDetectors == null ? 0 : this.tripStartDetectors
                        .hashCode())) * -2128831035;
    }

    public final String toString() {
        // Labels use the wire field names, so the detector list appears as
        // trip_start_detectors_android.
        return Strings.newBuilder("DeviceBasedSdkConfig{increase_alarm_frequency_android=")
                .append(this.increaseAlarmFrequencyAndroid).append(", use_wake_lock_android=")
                .append(this.useWakeLockAndroid).append(", use_exact_alarms_android=").append(this.useExactAlarmsAndroid)
                .append(", trip_start_detectors_android=")
                .append(this.tripStartDetectors).append("}").toString();
    }
    /**
     * Mutable and reusable: reset restores the same defaults as the constructor, FALSE for the
     * booleans and null for the list, and each setter returns the builder for chaining.
     */
    public static final class DeviceBasedSdkConfigBuilder implements MessageBuilder {
        private Boolean increaseAlarmFrequencyAndroid;
        private Boolean useWakeLockAndroid;
        private Boolean useExactAlarmsAndroid;
        private List<TripStartDetector> tripStartDetectors;

        public DeviceBasedSdkConfigBuilder setIncreaseAlarmFrequencyAndroid(
                Boolean increaseAlarmFrequencyAndroid) {
            this.increaseAlarmFrequencyAndroid = increaseAlarmFrequencyAndroid;
            return this;
        }

        public DeviceBasedSdkConfigBuilder setUseWakeLockAndroid(
                Boolean useWakeLockAndroid) {
            this.useWakeLockAndroid = useWakeLockAndroid;
            return this;
        }

        public DeviceBasedSdkConfigBuilder setUseExactAlarmsAndroid(
                Boolean useExactAlarmsAndroid) {
            this.useExactAlarmsAndroid = useExactAlarmsAndroid;
            return this;
        }

        public DeviceBasedSdkConfigBuilder setTripStartDetectors(
                List<TripStartDetector> tripStartDetectors) {
            this.tripStartDetectors = tripStartDetectors;
            return this;
        }

        public DeviceBasedSdkConfigBuilder() {
            this.increaseAlarmFrequencyAndroid = Boolean.FALSE;
            this.useWakeLockAndroid = Boolean.FALSE;
            this.useExactAlarmsAndroid = Boolean.FALSE;
        }

        public void reset() {
            this.increaseAlarmFrequencyAndroid = Boolean.FALSE;
            this.useWakeLockAndroid = Boolean.FALSE;
            this.useExactAlarmsAndroid = Boolean.FALSE;
            this.tripStartDetectors = null;
        }

        /**
         * Satisfies MessageBuilder with an Object return; create gives the concrete type.
         */
        public Object build() {
            return create();
        }

        public DeviceBasedSdkConfig create() {
            return new DeviceBasedSdkConfig(this);
        }

        /**
         * These static accessors let the outer constructor read the builder's private fields.
         */
        private static Boolean getIncreaseAlarmFrequencyAndroid(DeviceBasedSdkConfigBuilder instance) {
            return instance.increaseAlarmFrequencyAndroid;
        }

        private static Boolean getUseWakeLockAndroid(DeviceBasedSdkConfigBuilder instance) {
            return instance.useWakeLockAndroid;
        }

        private static Boolean getUseExactAlarmsAndroid(DeviceBasedSdkConfigBuilder instance) {
            return instance.useExactAlarmsAndroid;
        }

        private static List<TripStartDetector> getTripStartDetectors(DeviceBasedSdkConfigBuilder instance) {
            return instance.tripStartDetectors;
        }
    }
}
