/*
 * Holds twelve optional SDK settings as an immutable message, one of them a list of DataTypeStruct
 * and one a nested DeviceBasedSdkConfig. The message converts to and from a field-tagged stream
 * through protocol.MessageReader. The nested codec's _parse reads field headers until the stop
 * marker, fills a MiscSdkConfigBuilder, and passes it to the private constructor, which wraps the
 * list in an unmodifiable view. write walks the fields in id order from 1 to 12 and emits only the
 * non-null ones, nesting the list elements and the DeviceBasedSdkConfig as structs.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import protocol.UnknownFields;

public final class MiscSdkConfig {
    /**
     * Shared codec used by write and by callers that parse. Other classes cannot construct another
     * because its constructor is private.
     */
    public static final protocol.MessageAdapter CODEC = new MiscSdkConfigCodec();
    /**
     * A Boolean field is null only when a setter was given null. write omits null fields, so a
     * null does not survive a round trip and comes back as the builder default.
     */
    public final Boolean stopSignificantLocationUpdatesOnTeardown;
    /**
     * Sent as the enum's int value. On read, an int with no matching ClientLogLevel is dropped.
     */
    public final ClientLogLevel clientLogLevel;
    /**
     * Either an unmodifiable view over the builder's list, or null when the field was never set.
     * An empty list and null stay distinct, because write sends an empty list but skips a null
     * one.
     */
    public final List<DataTypeStruct> additionalDataTypesToGenerate;
    public final Boolean collectMotionDataOnIpad;
    public final Boolean enableWakeLockOnAndroid;
    public final Boolean computePgrDistance;
    public final Boolean enableHighFreqGpsAndroid;
    public final Boolean computeMountFraction;
    /**
     * Nested message read and written through DeviceBasedSdkConfig.ADAPTER. It stays null unless
     * the stream or a setter supplies it.
     */
    public final DeviceBasedSdkConfig deviceBasedSdkConfig;
    public final Boolean beaconVehicleTaggingEnabled;
    public final Boolean businessHoursEnabled;
    public final Boolean enableIosCrashDetection;

    public static final class MiscSdkConfigCodec implements protocol.MessageAdapter {
        private MiscSdkConfigCodec() {
        }

        @Override
        public final Object read(protocol.MessageReader MessageReader) throws EOFException, ProtocolException {
            return _parse(MessageReader, new MiscSdkConfigBuilder());
        }

        /**
         * The builder must be a MiscSdkConfigBuilder, or the cast throws ClassCastException.
         * Fields the stream lacks keep the builder's current values, so call reset() before
         * reusing a builder if you want the defaults.
         */
        public final Object read(protocol.MessageReader MessageReader, protocol.MessageBuilder MessageBuilder) throws EOFException, ProtocolException {
            return _parse(MessageReader, (MiscSdkConfigBuilder) MessageBuilder);
        }

        /**
         * Reads one struct, routing each field header by its id. A known id whose type does not
         * match the one write emits is skipped, not read. Unknown ids are skipped as well, so a
         * stream with extra fields still parses. A repeated id overwrites the earlier value; for
         * the list, this means it is replaced rather than appended to.
         */
        public final MiscSdkConfig _parse(protocol.MessageReader MessageReader, MiscSdkConfigBuilder builder) throws EOFException, ProtocolException {
            MiscSdkConfigBuilder miscSdkConfigBuilder = builder;
            protocol.MessageReader messageReader = MessageReader;
            messageReader.readStructBegin();
            while (true) {
                protocol.FieldHeader field = messageReader.readFieldBegin();
                // Type 0 is the stop marker that write ends each struct with. It ends the loop
                // without a readFieldEnd call.
                if (field.typeId == 0) {
                    break;
                }
                switch (field.fieldId) {
                    // Field 1. A fresh builder holds TRUE, so an absent or mistyped value leaves
                    // TRUE in place.
                    case 1:
                        // Type 2 is the type write uses for every boolean in this message.
                        if (field.typeId != 2) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            miscSdkConfigBuilder.setStopSignificantLocationUpdatesOnTeardown(Boolean.valueOf(messageReader.readBool()));
                            break;
                        }
                    case 2:
                        if (field.typeId != 8) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            // If findByValue returns null, the builder's log level stays as it
                            // was, which is Info on a fresh builder.
                            ClientLogLevel findByValue = ClientLogLevel.findByValue(messageReader.readI32());
                            if (findByValue == null) {
                                break;
                            } else {
                                miscSdkConfigBuilder.setClientLogLevel(findByValue);
                                break;
                            }
                        }
                    case 3:
                        // Type 15 is the list type write uses for this field.
                        if (field.typeId != 15) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            protocol.ListHeader listHeader = messageReader.readListBegin();
                            // i counts the elements still to read and drops by one only after an
                            // element's stop marker. A size of 0 yields an empty, non-null list. A
                            // negative size makes the ArrayList constructor throw
                            // IllegalArgumentException before any element is read.
                            int i = listHeader.size;
                            ArrayList<DataTypeStruct> arrayList = new ArrayList<>(i);
                            while (i > 0) {
                                // Each element gets a fresh builder, so one element's dataType
                                // cannot leak into the next.
                                DataTypeStruct.DataTypeStructBuilder dataTypeStructBuilder = new DataTypeStruct.DataTypeStructBuilder();
                                messageReader.readStructBegin();
                                while (true) {
                                    protocol.FieldHeader innerField = messageReader.readFieldBegin();
                                    // Any header other than the stop marker is a field of the
                                    // current element; the stop marker finishes that element.
                                    if (innerField.typeId != 0) {
                                        switch (innerField.fieldId) {
                                            case 1:
                                                if (innerField.typeId != 8) {
                                                    UnknownFields.skip(messageReader, innerField.typeId);
                                                    break;
                                                } else {
                                                    // An unknown DataType int is dropped, so setDataType
                                                    // is not called and the element keeps its builder's
                                                    // own value.
                                                    DataType findByValue2 = DataType.findByValue(messageReader.readI32());
                                                    if (findByValue2 == null) {
                                                        break;
                                                    } else {
                                                        dataTypeStructBuilder.setDataType(findByValue2);
                                                        break;
                                                    }
                                                }
                                            // Field 1 is the only id known inside an element;
                                            // every other id is skipped by its type.
                                            default:
                                                UnknownFields.skip(messageReader, innerField.typeId);
                                                break;
                                        }
                                        messageReader.readFieldEnd();
                                    } else {
                                        messageReader.readStructEnd();
                                        // The element is built only after readStructEnd, so each
                                        // element is complete before it joins the list.
                                        arrayList.add((DataTypeStruct) dataTypeStructBuilder.build());
                                        i--;
                                        // Leaves only the inner field loop. The outer while then
                                        // starts the next element, or stops once i reaches 0.
                                        break;
                                    }
                                }
                            }
                            // Closes the list once every element the header declared has been
                            // read. The list is then handed to the builder as it is, and the
                            // constructor wraps it without copying.
                            messageReader.readListEnd();
                            miscSdkConfigBuilder.setAdditionalDataTypesToGenerate(arrayList);
                            break;
                        }
                    // Field 4. It stays TRUE unless the stream sets it.
                    case 4:
                        if (field.typeId != 2) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            miscSdkConfigBuilder.setCollectMotionDataOnIpad(Boolean.valueOf(messageReader.readBool()));
                            break;
                        }
                    // Field 5. It stays FALSE unless the stream sets it.
                    case 5:
                        if (field.typeId != 2) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            miscSdkConfigBuilder.setEnableWakeLockOnAndroid(Boolean.valueOf(messageReader.readBool()));
                            break;
                        }
                    // Field 6. It stays FALSE unless the stream sets it.
                    case 6:
                        if (field.typeId != 2) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            miscSdkConfigBuilder.setComputePgrDistance(Boolean.valueOf(messageReader.readBool()));
                            break;
                        }
                    // Field 7. It stays FALSE unless the stream sets it.
                    case 7:
                        if (field.typeId != 2) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            miscSdkConfigBuilder.setEnableHighFreqGpsAndroid(Boolean.valueOf(messageReader.readBool()));
                            break;
                        }
                    // Field 8. It stays FALSE unless the stream sets it.
                    case 8:
                        if (field.typeId != 2) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            miscSdkConfigBuilder.setComputeMountFraction(Boolean.valueOf(messageReader.readBool()));
                            break;
                        }
                    case 9:
                        // Type 12 is the struct type write uses for the nested config.
                        if (field.typeId != 12) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            // The nested config is parsed by its own adapter's single-argument
                            // read. A later field 9 replaces it.
                            miscSdkConfigBuilder.setDeviceBasedSdkConfig((DeviceBasedSdkConfig) ((DeviceBasedSdkConfig.DeviceBasedSdkConfigAdapter) DeviceBasedSdkConfig.ADAPTER).read(messageReader));
                            break;
                        }
                    // Field 10. It stays TRUE unless the stream sets it.
                    case 10:
                        if (field.typeId != 2) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            miscSdkConfigBuilder.setBeaconVehicleTaggingEnabled(Boolean.valueOf(messageReader.readBool()));
                            break;
                        }
                    // Field 11. It stays FALSE unless the stream sets it.
                    case 11:
                        if (field.typeId != 2) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            miscSdkConfigBuilder.setBusinessHoursEnabled(Boolean.valueOf(messageReader.readBool()));
                            break;
                        }
                    // Field 12. It stays FALSE unless the stream sets it.
                    case 12:
                        if (field.typeId != 2) {
                            UnknownFields.skip(messageReader, field.typeId);
                            break;
                        } else {
                            miscSdkConfigBuilder.setEnableIosCrashDetection(Boolean.valueOf(messageReader.readBool()));
                            break;
                        }
                    // Unknown ids are skipped by their type so the reader stays positioned on the
                    // next header.
                    default:
                        UnknownFields.skip(messageReader, field.typeId);
                        break;
                }
                // Called after each field except the stop marker, whichever branch handled it.
                messageReader.readFieldEnd();
            }
            messageReader.readStructEnd();
            // The builder is not reset here; its values remain after parsing.
            return new MiscSdkConfig(miscSdkConfigBuilder);
        }

        /**
         * Writes fields 1 to 12 in id order, each only when non-null, then the stop marker. The id
         * and type byte written for each field must match what _parse expects, because _parse
         * routes by id and skips any field whose type differs.
         */
        public final void write(protocol.MessageReader MessageReader, Object obj) {
            MiscSdkConfig miscSdkConfig = (MiscSdkConfig) obj;
            MessageReader.writeStructBegin("MiscSdkConfig");
            if (miscSdkConfig.stopSignificantLocationUpdatesOnTeardown != null) {
                MessageReader.writeFieldBegin("stop_significant_location_updates_on_teardown", 1, (byte) 2);
                BooleanSerializer.writeBoolean(miscSdkConfig.stopSignificantLocationUpdatesOnTeardown, MessageReader);
            }
            if (miscSdkConfig.clientLogLevel != null) {
                MessageReader.writeFieldBegin("client_log_level", 2, (byte) 8);
                // The enum is sent as its int value, the form that ClientLogLevel.findByValue
                // reads back.
                MessageReader.writeI32(miscSdkConfig.clientLogLevel.value);
                MessageReader.writeFieldEnd();
            }
            // An empty list is still written with size 0, so it reads back as an empty list rather
            // than null.
            if (miscSdkConfig.additionalDataTypesToGenerate != null) {
                MessageReader.writeFieldBegin("additional_data_types_to_generate", 3, (byte) 15);
                // The list header declares element type 12 and the element count. Each element
                // then follows as its own struct ended by a stop marker, which mirrors the inner
                // loop in _parse.
                MessageReader.writeListBegin((byte) 12, miscSdkConfig.additionalDataTypesToGenerate.size());
                for (DataTypeStruct next : miscSdkConfig.additionalDataTypesToGenerate) {
                    MessageReader.writeStructBegin("ZDRDataTypeStruct");
                    // A null dataType produces an element with no fields. That parses back into an
                    // element holding its builder's default.
                    if (next.dataType != null) {
                        MessageReader.writeFieldBegin("dataType", 1, (byte) 8);
                        MessageReader.writeI32(next.dataType.value);
                        MessageReader.writeFieldEnd();
                    }
                    MessageReader.writeFieldStop();
                    MessageReader.writeStructEnd();
                }
                MessageReader.writeListEnd();
                MessageReader.writeFieldEnd();
            }
            if (miscSdkConfig.collectMotionDataOnIpad != null) {
                MessageReader.writeFieldBegin("collect_motion_data_on_ipad", 4, (byte) 2);
                BooleanSerializer.writeBoolean(miscSdkConfig.collectMotionDataOnIpad, MessageReader);
            }
            if (miscSdkConfig.enableWakeLockOnAndroid != null) {
                MessageReader.writeFieldBegin("enable_wake_lock_on_android", 5, (byte) 2);
                BooleanSerializer.writeBoolean(miscSdkConfig.enableWakeLockOnAndroid, MessageReader);
            }
            if (miscSdkConfig.computePgrDistance != null) {
                MessageReader.writeFieldBegin("compute_pgr_distance", 6, (byte) 2);
                BooleanSerializer.writeBoolean(miscSdkConfig.computePgrDistance, MessageReader);
            }
            if (miscSdkConfig.enableHighFreqGpsAndroid != null) {
                MessageReader.writeFieldBegin("enable_high_freq_gps_android", 7, (byte) 2);
                BooleanSerializer.writeBoolean(miscSdkConfig.enableHighFreqGpsAndroid, MessageReader);
            }
            if (miscSdkConfig.computeMountFraction != null) {
                MessageReader.writeFieldBegin("compute_mount_fraction", 8, (byte) 2);
                BooleanSerializer.writeBoolean(miscSdkConfig.computeMountFraction, MessageReader);
            }
            // The nested config is written by its adapter, between this field's begin and end
            // calls.
            if (miscSdkConfig.deviceBasedSdkConfig != null) {
                MessageReader.writeFieldBegin("device_based_sdk_config", 9, (byte) 12);
                ((DeviceBasedSdkConfig.DeviceBasedSdkConfigAdapter) DeviceBasedSdkConfig.ADAPTER).write(MessageReader, miscSdkConfig.deviceBasedSdkConfig);
                MessageReader.writeFieldEnd();
            }
            if (miscSdkConfig.beaconVehicleTaggingEnabled != null) {
                MessageReader.writeFieldBegin("beacon_vehicle_tagging_enabled", 10, (byte) 2);
                BooleanSerializer.writeBoolean(miscSdkConfig.beaconVehicleTaggingEnabled, MessageReader);
            }
            if (miscSdkConfig.businessHoursEnabled != null) {
                MessageReader.writeFieldBegin("business_hours_enabled", 11, (byte) 2);
                BooleanSerializer.writeBoolean(miscSdkConfig.businessHoursEnabled, MessageReader);
            }
            if (miscSdkConfig.enableIosCrashDetection != null) {
                MessageReader.writeFieldBegin("enable_ios_crash_detection", 12, (byte) 2);
                BooleanSerializer.writeBoolean(miscSdkConfig.enableIosCrashDetection, MessageReader);
            }
            // The stop marker ends the struct; _parse depends on it to leave its loop.
            MessageReader.writeFieldStop();
            MessageReader.writeStructEnd();
        }
    }

    /**
     * Copies each builder value as it is. No defaults are applied here, so a null set on the
     * builder stays null.
     */
    private MiscSdkConfig(MiscSdkConfigBuilder builder) {
        this.stopSignificantLocationUpdatesOnTeardown = MiscSdkConfigBuilder.getStopSignificantLocationUpdatesOnTeardown(builder);
        this.clientLogLevel = MiscSdkConfigBuilder.getClientLogLevel(builder);
        // Collections.unmodifiableList wraps the list instead of copying it. The object is
        // read-only through this field, but changes made to the same list through another
        // reference still show. The getter is called twice: once for the null check and once for
        // the wrap.
        this.additionalDataTypesToGenerate = MiscSdkConfigBuilder.getAdditionalDataTypesToGenerate(builder) == null ? null : Collections.unmodifiableList(MiscSdkConfigBuilder.getAdditionalDataTypesToGenerate(builder));
        this.collectMotionDataOnIpad = MiscSdkConfigBuilder.getCollectMotionDataOnIpad(builder);
        this.enableWakeLockOnAndroid = MiscSdkConfigBuilder.getEnableWakeLockOnAndroid(builder);
        this.computePgrDistance = MiscSdkConfigBuilder.getComputePgrDistance(builder);
        this.enableHighFreqGpsAndroid = MiscSdkConfigBuilder.getEnableHighFreqGpsAndroid(builder);
        this.computeMountFraction = MiscSdkConfigBuilder.getComputeMountFraction(builder);
        this.deviceBasedSdkConfig = MiscSdkConfigBuilder.getDeviceBasedSdkConfig(builder);
        this.beaconVehicleTaggingEnabled = MiscSdkConfigBuilder.getBeaconVehicleTaggingEnabled(builder);
        this.businessHoursEnabled = MiscSdkConfigBuilder.getBusinessHoursEnabled(builder);
        this.enableIosCrashDetection = MiscSdkConfigBuilder.getEnableIosCrashDetection(builder);
    }

    /**
     * Delegates to the shared codec's write, passing this object.
     */
    public final void write(protocol.MessageReader MessageReader) {
        ((MiscSdkConfigCodec) CODEC).write(MessageReader, this);
    }

    /**
     * Equal only to another MiscSdkConfig whose twelve fields match pairwise, in declaration
     * order. Two nulls count as equal, a null and a value do not, and the first mismatch returns
     * false.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean z;
        boolean z2;
        boolean z3;
        boolean z4;
        boolean z5;
        boolean z6;
        boolean z7;
        boolean z8;
        boolean z9;
        boolean z10;
        boolean z11;
        boolean z12;
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof MiscSdkConfig)) {
            return false;
        }
        MiscSdkConfig miscSdkConfig = (MiscSdkConfig) obj;
        Boolean bool = this.stopSignificantLocationUpdatesOnTeardown;
        Boolean bool2 = miscSdkConfig.stopSignificantLocationUpdatesOnTeardown;
        if (bool == bool2 || (bool != null && bool.equals(bool2))) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            ClientLogLevel clientLogLevel2 = this.clientLogLevel;
            ClientLogLevel clientLogLevel3 = miscSdkConfig.clientLogLevel;
            if (clientLogLevel2 == clientLogLevel3 || (clientLogLevel2 != null && clientLogLevel2.equals(clientLogLevel3))) {
                z2 = true;
            } else {
                z2 = false;
            }
            if (z2) {
                List<DataTypeStruct> list = this.additionalDataTypesToGenerate;
                List<DataTypeStruct> list2 = miscSdkConfig.additionalDataTypesToGenerate;
                // List.equals compares the size and then the elements in order, so the same data
                // types in a different order are not equal.
                if (list == list2 || (list != null && list.equals(list2))) {
                    z3 = true;
                } else {
                    z3 = false;
                }
                if (z3) {
                    Boolean bool3 = this.collectMotionDataOnIpad;
                    Boolean bool4 = miscSdkConfig.collectMotionDataOnIpad;
                    if (bool3 == bool4 || (bool3 != null && bool3.equals(bool4))) {
                        z4 = true;
                    } else {
                        z4 = false;
                    }
                    if (z4) {
                        Boolean bool5 = this.enableWakeLockOnAndroid;
                        Boolean bool6 = miscSdkConfig.enableWakeLockOnAndroid;
                        if (bool5 == bool6 || (bool5 != null && bool5.equals(bool6))) {
                            z5 = true;
                        } else {
                            z5 = false;
                        }
                        if (z5) {
                            Boolean bool7 = this.computePgrDistance;
                            Boolean bool8 = miscSdkConfig.computePgrDistance;
                            if (bool7 == bool8 || (bool7 != null && bool7.equals(bool8))) {
                                z6 = true;
                            } else {
                                z6 = false;
                            }
                            if (z6) {
                                Boolean bool9 = this.enableHighFreqGpsAndroid;
                                Boolean bool10 = miscSdkConfig.enableHighFreqGpsAndroid;
                                if (bool9 == bool10 || (bool9 != null && bool9.equals(bool10))) {
                                    z7 = true;
                                } else {
                                    z7 = false;
                                }
                                if (z7) {
                                    Boolean bool11 = this.computeMountFraction;
                                    Boolean bool12 = miscSdkConfig.computeMountFraction;
                                    if (bool11 == bool12 || (bool11 != null && bool11.equals(bool12))) {
                                        z8 = true;
                                    } else {
                                        z8 = false;
                                    }
                                    if (z8) {
                                        DeviceBasedSdkConfig deviceBasedSdkConfig2 = this.deviceBasedSdkConfig;
                                        DeviceBasedSdkConfig deviceBasedSdkConfig3 = miscSdkConfig.deviceBasedSdkConfig;
                                        // The result here depends on DeviceBasedSdkConfig.equals
                                        // for the nested message.
                                        if (deviceBasedSdkConfig2 == deviceBasedSdkConfig3 || (deviceBasedSdkConfig2 != null && deviceBasedSdkConfig2.equals(deviceBasedSdkConfig3))) {
                                            z9 = true;
                                        } else {
                                            z9 = false;
                                        }
                                        if (z9) {
                                            Boolean bool13 = this.beaconVehicleTaggingEnabled;
                                            Boolean bool14 = miscSdkConfig.beaconVehicleTaggingEnabled;
                                            if (bool13 == bool14 || (bool13 != null && bool13.equals(bool14))) {
                                                z10 = true;
                                            } else {
                                                z10 = false;
                                            }
                                            if (z10) {
                                                Boolean bool15 = this.businessHoursEnabled;
                                                Boolean bool16 = miscSdkConfig.businessHoursEnabled;
                                                if (bool15 == bool16 || (bool15 != null && bool15.equals(bool16))) {
                                                    z11 = true;
                                                } else {
                                                    z11 = false;
                                                }
                                                if (z11) {
                                                    Boolean bool17 = this.enableIosCrashDetection;
                                                    Boolean bool18 = miscSdkConfig.enableIosCrashDetection;
                                                    if (bool17 == bool18 || (bool17 != null && bool17.equals(bool18))) {
                                                        z12 = true;
                                                    } else {
                                                        z12 = false;
                                                    }
                                                    if (z12) {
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
                                    return false;
                                }
                                return false;
                            }
                            return false;
                        }
                        return false;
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
     * Folds all twelve fields in declaration order. The first field's hash is XORed with 16777619,
     * and every step multiplies by -2128831035, with int overflow wrapping. A null field
     * contributes 0, the same as a field whose hash is 0. It uses the same fields as equals, so
     * equal objects hash alike.
     */
    @Override
    public final int hashCode() {
        int i;
        int i2;
        int i3;
        int i4;
        int i5;
        int i6;
        int i7;
        int i8;
        int i9;
        int i10;
        int i11;
        int i12;
        if (this.stopSignificantLocationUpdatesOnTeardown == null) {
            i = 0;
        } else {
            i = this.stopSignificantLocationUpdatesOnTeardown.hashCode();
        }
        int i15 = (i ^ 16777619) * -2128831035;
        if (this.clientLogLevel == null) {
            i2 = 0;
        } else {
            i2 = this.clientLogLevel.hashCode();
        }
        int i16 = (i15 ^ i2) * -2128831035;
        if (this.additionalDataTypesToGenerate == null) {
            i3 = 0;
        } else {
            // List.hashCode depends on element order, which matches the order-sensitive equals.
            i3 = this.additionalDataTypesToGenerate.hashCode();
        }
        int i17 = (i16 ^ i3) * -2128831035;
        if (this.collectMotionDataOnIpad == null) {
            i4 = 0;
        } else {
            i4 = this.collectMotionDataOnIpad.hashCode();
        }
        int i18 = (i17 ^ i4) * -2128831035;
        if (this.enableWakeLockOnAndroid == null) {
            i5 = 0;
        } else {
            i5 = this.enableWakeLockOnAndroid.hashCode();
        }
        int i19 = (i18 ^ i5) * -2128831035;
        if (this.computePgrDistance == null) {
            i6 = 0;
        } else {
            i6 = this.computePgrDistance.hashCode();
        }
        int i20 = (i19 ^ i6) * -2128831035;
        if (this.enableHighFreqGpsAndroid == null) {
            i7 = 0;
        } else {
            i7 = this.enableHighFreqGpsAndroid.hashCode();
        }
        int i21 = (i20 ^ i7) * -2128831035;
        if (this.computeMountFraction == null) {
            i8 = 0;
        } else {
            i8 = this.computeMountFraction.hashCode();
        }
        int i22 = (i21 ^ i8) * -2128831035;
        if (this.deviceBasedSdkConfig == null) {
            i9 = 0;
        } else {
            i9 = this.deviceBasedSdkConfig.hashCode();
        }
        int i23 = (i22 ^ i9) * -2128831035;
        if (this.beaconVehicleTaggingEnabled == null) {
            i10 = 0;
        } else {
            i10 = this.beaconVehicleTaggingEnabled.hashCode();
        }
        int i24 = (i23 ^ i10) * -2128831035;
        if (this.businessHoursEnabled == null) {
            i11 = 0;
        } else {
            i11 = this.businessHoursEnabled.hashCode();
        }
        int i25 = (i24 ^ i11) * -2128831035;
        if (this.enableIosCrashDetection == null) {
            i12 = 0;
        } else {
            i12 = this.enableIosCrashDetection.hashCode();
        }
        return (i25 ^ i12) * -2128831035;
    }

    /**
     * Prints the wire field names. The list prints through its own toString, and null fields print
     * as null.
     */
    @Override
    public final String toString() {
        return Strings.newBuilder("MiscSdkConfig{stop_significant_location_updates_on_teardown=").append(this.stopSignificantLocationUpdatesOnTeardown).append(", client_log_level=").append(this.clientLogLevel).append(", additional_data_types_to_generate=").append(this.additionalDataTypesToGenerate).append(", collect_motion_data_on_ipad=").append(this.collectMotionDataOnIpad).append(", enable_wake_lock_on_android=").append(this.enableWakeLockOnAndroid).append(", compute_pgr_distance=").append(this.computePgrDistance).append(", enable_high_freq_gps_android=").append(this.enableHighFreqGpsAndroid).append(", compute_mount_fraction=").append(this.computeMountFraction).append(", device_based_sdk_config=").append(this.deviceBasedSdkConfig).append(", beacon_vehicle_tagging_enabled=").append(this.beaconVehicleTaggingEnabled).append(", business_hours_enabled=").append(this.businessHoursEnabled).append(", enable_ios_crash_detection=").append(this.enableIosCrashDetection).append("}").toString();
    }

    /**
     * Mutable collector that _parse fills. Its static getters expose the private fields to the
     * outer constructor.
     */
    public static final class MiscSdkConfigBuilder implements protocol.MessageBuilder {
        private Boolean stopSignificantLocationUpdatesOnTeardown;
        private ClientLogLevel clientLogLevel;
        private List<DataTypeStruct> additionalDataTypesToGenerate;
        private Boolean collectMotionDataOnIpad;
        private Boolean enableWakeLockOnAndroid;
        private Boolean computePgrDistance;
        private Boolean enableHighFreqGpsAndroid;
        private Boolean computeMountFraction;
        private DeviceBasedSdkConfig deviceBasedSdkConfig;
        private Boolean beaconVehicleTaggingEnabled;
        private Boolean businessHoursEnabled;
        private Boolean enableIosCrashDetection;

        /**
         * Defaults: TRUE for stopping significant location updates on teardown, for iPad motion
         * data and for beacon vehicle tagging; Info for the log level; FALSE for the other six
         * booleans. The list and the nested config are never assigned here, so they start as null.
         */
        public MiscSdkConfigBuilder() {
            Boolean bool = Boolean.TRUE;
            this.stopSignificantLocationUpdatesOnTeardown = bool;
            this.clientLogLevel = ClientLogLevel.Info;
            this.collectMotionDataOnIpad = bool;
            Boolean bool2 = Boolean.FALSE;
            this.enableWakeLockOnAndroid = bool2;
            this.computePgrDistance = bool2;
            this.enableHighFreqGpsAndroid = bool2;
            this.computeMountFraction = bool2;
            this.beaconVehicleTaggingEnabled = bool;
            this.businessHoursEnabled = bool2;
            this.enableIosCrashDetection = bool2;
        }

        public static Boolean getStopSignificantLocationUpdatesOnTeardown(MiscSdkConfigBuilder builder) {
            return builder.stopSignificantLocationUpdatesOnTeardown;
        }

        public static ClientLogLevel getClientLogLevel(MiscSdkConfigBuilder builder) {
            return builder.clientLogLevel;
        }

        /**
         * Returns the builder's own list, not a copy.
         */
        public static List<DataTypeStruct> getAdditionalDataTypesToGenerate(MiscSdkConfigBuilder builder) {
            return builder.additionalDataTypesToGenerate;
        }

        public static Boolean getCollectMotionDataOnIpad(MiscSdkConfigBuilder builder) {
            return builder.collectMotionDataOnIpad;
        }

        public static Boolean getEnableWakeLockOnAndroid(MiscSdkConfigBuilder builder) {
            return builder.enableWakeLockOnAndroid;
        }

        public static Boolean getComputePgrDistance(MiscSdkConfigBuilder builder) {
            return builder.computePgrDistance;
        }

        public static Boolean getEnableHighFreqGpsAndroid(MiscSdkConfigBuilder builder) {
            return builder.enableHighFreqGpsAndroid;
        }

        public static Boolean getComputeMountFraction(MiscSdkConfigBuilder builder) {
            return builder.computeMountFraction;
        }

        public static DeviceBasedSdkConfig getDeviceBasedSdkConfig(MiscSdkConfigBuilder builder) {
            return builder.deviceBasedSdkConfig;
        }

        public static Boolean getBeaconVehicleTaggingEnabled(MiscSdkConfigBuilder builder) {
            return builder.beaconVehicleTaggingEnabled;
        }

        public static Boolean getBusinessHoursEnabled(MiscSdkConfigBuilder builder) {
            return builder.businessHoursEnabled;
        }

        public static Boolean getEnableIosCrashDetection(MiscSdkConfigBuilder builder) {
            return builder.enableIosCrashDetection;
        }

        /**
         * Keeps the given list by reference; any object built afterwards wraps this same list.
         */
        public final MiscSdkConfigBuilder setAdditionalDataTypesToGenerate(List<DataTypeStruct> list) {
            this.additionalDataTypesToGenerate = list;
            return this;
        }

        public final MiscSdkConfigBuilder setBeaconVehicleTaggingEnabled(Boolean bool) {
            this.beaconVehicleTaggingEnabled = bool;
            return this;
        }

        public final MiscSdkConfigBuilder setBusinessHoursEnabled(Boolean bool) {
            this.businessHoursEnabled = bool;
            return this;
        }

        /**
         * Like every setter here, it accepts null and returns this for chaining.
         */
        public final MiscSdkConfigBuilder setClientLogLevel(ClientLogLevel clientLogLevel2) {
            this.clientLogLevel = clientLogLevel2;
            return this;
        }

        public final MiscSdkConfigBuilder setCollectMotionDataOnIpad(Boolean bool) {
            this.collectMotionDataOnIpad = bool;
            return this;
        }

        public final MiscSdkConfigBuilder setComputeMountFraction(Boolean bool) {
            this.computeMountFraction = bool;
            return this;
        }

        public final MiscSdkConfigBuilder setComputePgrDistance(Boolean bool) {
            this.computePgrDistance = bool;
            return this;
        }

        public final MiscSdkConfigBuilder setDeviceBasedSdkConfig(DeviceBasedSdkConfig deviceBasedSdkConfig2) {
            this.deviceBasedSdkConfig = deviceBasedSdkConfig2;
            return this;
        }

        public final MiscSdkConfigBuilder setEnableHighFreqGpsAndroid(Boolean bool) {
            this.enableHighFreqGpsAndroid = bool;
            return this;
        }

        public final MiscSdkConfigBuilder setEnableIosCrashDetection(Boolean bool) {
            this.enableIosCrashDetection = bool;
            return this;
        }

        public final MiscSdkConfigBuilder setEnableWakeLockOnAndroid(Boolean bool) {
            this.enableWakeLockOnAndroid = bool;
            return this;
        }

        public final MiscSdkConfigBuilder setStopSignificantLocationUpdatesOnTeardown(Boolean bool) {
            this.stopSignificantLocationUpdatesOnTeardown = bool;
            return this;
        }

        /**
         * Restores exactly the constructor defaults, including null for the list and the nested
         * config, so a reused builder starts fresh for the two-argument read.
         */
        public final void reset() {
            Boolean bool = Boolean.TRUE;
            this.stopSignificantLocationUpdatesOnTeardown = bool;
            this.clientLogLevel = ClientLogLevel.Info;
            this.additionalDataTypesToGenerate = null;
            this.collectMotionDataOnIpad = bool;
            Boolean bool2 = Boolean.FALSE;
            this.enableWakeLockOnAndroid = bool2;
            this.computePgrDistance = bool2;
            this.enableHighFreqGpsAndroid = bool2;
            this.computeMountFraction = bool2;
            this.deviceBasedSdkConfig = null;
            this.beaconVehicleTaggingEnabled = bool;
            this.businessHoursEnabled = bool2;
            this.enableIosCrashDetection = bool2;
        }

        /**
         * Each call makes a new MiscSdkConfig over the current values. Objects built from the same
         * builder share its list object.
         */
        public final Object build() {
            return new MiscSdkConfig(this);
        }
    }
}
