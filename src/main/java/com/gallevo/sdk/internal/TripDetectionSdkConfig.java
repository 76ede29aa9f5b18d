/*
 * Holds an immutable set of trip-detection settings and converts it to and from a field-tagged
 * binary message through a MessageReader. Decoding runs through the nested codec: it reads field
 * headers until a stop marker, sends each known field id that carries the expected type id into a
 * builder, skips anything else, and then constructs the message from that builder. Encoding walks
 * the message's fields and writes each non-null one with its name, id and type id, writing the
 * DvpConfig, ActivityTransition and TripStartDetector structs inline. The builder starts from
 * fixed defaults, so a field missing from the wire takes its default rather than null. The private
 * constructor reads the builder's state through static getters.
 */
package com.gallevo.sdk.internal;

import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.UnknownFields;
import protocol.FieldHeader;
import protocol.ListHeader;
import protocol.MessageReader;
import java.io.EOFException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All fields are final and set once from a builder, and the constructor is private. A new instance
 * therefore comes from the builder's build() or from the codec's read, and both hand a builder to
 * that constructor.
 */
public final class TripDetectionSdkConfig {
  /**
   * The codec has no fields, so this one shared instance serves all reads and writes.
   * write(MessageReader) below casts it back to the concrete codec type to reach the two-argument
   * write.
   */
  public static final MessageAdapter CODEC = new TripDetectionSdkConfigCodec();
  public final Boolean transitClassifierEnabled;
  public final Boolean cyclingClassifierEnabled;
  public final Boolean driverPassengerDetectionEnabled;
  /**
   * The builder default is null, unlike the Boolean flags. The value therefore stays null when
   * field 3 is absent from the wire, and write then leaves field 3 out.
   */
  public final Integer inDetectionTimeoutSecsIos;
  /**
   * Comes from wire field 4. If the number read has no ActivityType, the value stays at the
   * builder's current one, which is ActivityType.Default for a fresh builder.
   */
  public final ActivityType tripStartDetectionModeAndroid;
  public final TripStartDetectionIosMode tripStartDetectionModeIos;
  /**
   * Has the same enum type as tripStartDetectionModeIos but travels on field 8. The two values are
   * stored, compared and written independently.
   */
  public final TripStartDetectionIosMode tripStartDetectionModeV2Ios;
  /**
   * A nested struct that the codec decodes inline from field 7. It is null unless that field
   * appeared or a caller set it.
   */
  public final DvpConfig dvpConfig;
  /**
   * A read-only view, or null when field 9 was absent. During read, entries whose number maps to
   * no ActivityType are dropped, so this list can be shorter than the size given in the wire
   * header.
   */
  public final List<ActivityType> tripStartDetectionModeAndroidV2;
  public final Boolean motorcycleFeatureEnabled;
  public final Boolean bluetoothTripStartEnabled;
  /**
   * Comes from field 12. Each element keeps only the detector id read from its struct.
   */
  public final List<TripStartDetector> tripStartDetectorsAndroid;
  public final Boolean serverSidePublicTransportClassifierEnabled;
  /**
   * Defaults to TRUE in the builder, unlike most of the other flags.
   */
  public final Boolean beaconTripStartEnabled;
  /**
   * Comes from field 15 as a nested struct, and is null unless that field is present.
   */
  public final ActivityTransition activityTransition;
  /**
   * Also defaults to TRUE in the builder.
   */
  public final Boolean tripInvalidationDuringIndetectionEnabled;

  /**
   * Reads each builder field through its static getter. Collections.unmodifiableList returns a
   * read-only view over the builder's own list rather than a copy. Later changes made through the
   * list reference handed to the builder setter therefore still show through this object.
   */
  private TripDetectionSdkConfig(TripDetectionSdkConfigBuilder builder) {
    transitClassifierEnabled = TripDetectionSdkConfigBuilder
        .getTransitClassifierEnabledStatic(builder);
    cyclingClassifierEnabled = TripDetectionSdkConfigBuilder
        .getCyclingClassifierEnabled(builder);
    driverPassengerDetectionEnabled = TripDetectionSdkConfigBuilder
        .getDriverPassengerDetectionEnabled(builder);
    inDetectionTimeoutSecsIos = TripDetectionSdkConfigBuilder
        .getInDetectionTimeoutSecsIos(builder);
    tripStartDetectionModeAndroid = TripDetectionSdkConfigBuilder
        .getTripStartDetectionModeAndroid(builder);
    tripStartDetectionModeIos = TripDetectionSdkConfigBuilder
        .getTripStartDetectionModeIos(builder);
    tripStartDetectionModeV2Ios = TripDetectionSdkConfigBuilder
        .getTripStartDetectionModeV2Ios(builder);
    dvpConfig = TripDetectionSdkConfigBuilder.getDvpConfig(builder);
    // The getter is called twice, once for the null test and once to wrap the list. A null list
    // stays null instead of becoming an empty list, which lets write tell an absent field apart
    // from an empty one.
    tripStartDetectionModeAndroidV2 = TripDetectionSdkConfigBuilder
        .getTripStartDetectionModeAndroidV2(builder) == null ?
        null : Collections.unmodifiableList(TripDetectionSdkConfigBuilder
        .getTripStartDetectionModeAndroidV2(builder));
    motorcycleFeatureEnabled = TripDetectionSdkConfigBuilder
        .getMotorcycleFeatureEnabled(builder);
    bluetoothTripStartEnabled = TripDetectionSdkConfigBuilder
        .getBluetoothTripStartEnabled(builder);
    tripStartDetectorsAndroid = TripDetectionSdkConfigBuilder
        .getTripStartDetectors(builder) != null ? Collections.unmodifiableList(
        TripDetectionSdkConfigBuilder.getTripStartDetectors(builder)) : null;
    serverSidePublicTransportClassifierEnabled = TripDetectionSdkConfigBuilder
        .getServerSidePublicTransportClassifierEnabled(builder);
    beaconTripStartEnabled = TripDetectionSdkConfigBuilder
        .getBeaconTripStartEnabled(builder);
    activityTransition = TripDetectionSdkConfigBuilder
        .getActivityTransition(builder);
    tripInvalidationDuringIndetectionEnabled = TripDetectionSdkConfigBuilder
        .getTripInvalidationDuringIndetectionEnabled(builder);
  }

  /**
   * Serializes this message into the given writer by handing it and this instance to the codec's
   * write.
   */
  public final void write(MessageReader writer) {
    ((TripDetectionSdkConfigCodec) CODEC).write(writer, this);
  }

  /**
   * Compares all sixteen fields in declaration order. Each test passes when both sides are the
   * same reference (both null included), or when this side is non-null and equals the other. Lists
   * compare element by element in order, so [A, B] and [B, A] are unequal.
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    if (!(o instanceof TripDetectionSdkConfig))
      return false;
    TripDetectionSdkConfig other = (TripDetectionSdkConfig) o;
    if (!(this.transitClassifierEnabled == other.transitClassifierEnabled
        || (this.transitClassifierEnabled != null
        && this.transitClassifierEnabled.equals(other.transitClassifierEnabled))))
      return false;
    if (!(this.cyclingClassifierEnabled == other.cyclingClassifierEnabled
        || (this.cyclingClassifierEnabled != null
        && this.cyclingClassifierEnabled.equals(other.cyclingClassifierEnabled))))
      return false;
    if (!(this.driverPassengerDetectionEnabled == other.driverPassengerDetectionEnabled
        || (this.driverPassengerDetectionEnabled != null
        && this.driverPassengerDetectionEnabled.equals(other.driverPassengerDetectionEnabled))))
      return false;
    if (!(this.inDetectionTimeoutSecsIos == other.inDetectionTimeoutSecsIos
        || (this.inDetectionTimeoutSecsIos != null
        && this.inDetectionTimeoutSecsIos.equals(other.inDetectionTimeoutSecsIos))))
      return false;
    if (!(this.tripStartDetectionModeAndroid == other.tripStartDetectionModeAndroid
        || (this.tripStartDetectionModeAndroid != null && this.tripStartDetectionModeAndroid
        .equals(other.tripStartDetectionModeAndroid))))
      return false;
    if (!(this.tripStartDetectionModeIos == other.tripStartDetectionModeIos
        || (this.tripStartDetectionModeIos != null && this.tripStartDetectionModeIos
        .equals(other.tripStartDetectionModeIos))))
      return false;
    if (!(this.tripStartDetectionModeV2Ios == other.tripStartDetectionModeV2Ios
        || (this.tripStartDetectionModeV2Ios != null && this.tripStartDetectionModeV2Ios
        .equals(other.tripStartDetectionModeV2Ios))))
      return false;
    if (!(this.dvpConfig == other.dvpConfig
        || (this.dvpConfig != null && this.dvpConfig.equals(other.dvpConfig))))
      return false;
    // List.equals compares by contents, so two unmodifiable views over different lists with equal
    // elements count as equal.
    if (!(this.tripStartDetectionModeAndroidV2 == other.tripStartDetectionModeAndroidV2
        || (this.tripStartDetectionModeAndroidV2 != null && this.tripStartDetectionModeAndroidV2
        .equals(other.tripStartDetectionModeAndroidV2))))
      return false;
    if (!(this.motorcycleFeatureEnabled == other.motorcycleFeatureEnabled
        || (this.motorcycleFeatureEnabled != null
        && this.motorcycleFeatureEnabled.equals(other.motorcycleFeatureEnabled))))
      return false;
    if (!(this.bluetoothTripStartEnabled == other.bluetoothTripStartEnabled
        || (this.bluetoothTripStartEnabled != null
        && this.bluetoothTripStartEnabled.equals(other.bluetoothTripStartEnabled))))
      return false;
    if (!(this.tripStartDetectorsAndroid == other.tripStartDetectorsAndroid
        || (this.tripStartDetectorsAndroid != null
        && this.tripStartDetectorsAndroid.equals(other.tripStartDetectorsAndroid))))
      return false;
    if (!(this.serverSidePublicTransportClassifierEnabled
        == other.serverSidePublicTransportClassifierEnabled
        || (this.serverSidePublicTransportClassifierEnabled != null
        && this.serverSidePublicTransportClassifierEnabled
        .equals(other.serverSidePublicTransportClassifierEnabled))))
      return false;
    if (!(this.beaconTripStartEnabled == other.beaconTripStartEnabled
        || (this.beaconTripStartEnabled != null
        && this.beaconTripStartEnabled.equals(other.beaconTripStartEnabled))))
      return false;
    if (!(this.activityTransition == other.activityTransition
        || (this.activityTransition != null
        && this.activityTransition.equals(other.activityTransition))))
      return false;
    if (!(this.tripInvalidationDuringIndetectionEnabled
        == other.tripInvalidationDuringIndetectionEnabled
        || (this.tripInvalidationDuringIndetectionEnabled != null
        && this.tripInvalidationDuringIndetectionEnabled
        .equals(other.tripInvalidationDuringIndetectionEnabled))))
      return false;
    // Reached only when every one of the sixteen fields matched.
    return true;
  }

  /**
   * Uses the same sixteen fields as equals, with a null field counting as 0, so equal messages
   * hash alike. Each step multiplies, which makes a field's position matter: swapping values
   * between two Boolean fields generally changes the result. Java int arithmetic wraps on overflow
   * here without error.
   */
  @Override
  public final int hashCode() {
    // Folds each field's hash in with xor and multiply by the FNV constants.
    int hashCode = 16777619;
    hashCode = (hashCode ^ (this.transitClassifierEnabled == null ? 0
        : this.transitClassifierEnabled.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.cyclingClassifierEnabled == null ? 0
        : this.cyclingClassifierEnabled.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.driverPassengerDetectionEnabled == null ? 0
        : this.driverPassengerDetectionEnabled.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.inDetectionTimeoutSecsIos == null ? 0
        : this.inDetectionTimeoutSecsIos.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.tripStartDetectionModeAndroid == null ? 0
        : this.tripStartDetectionModeAndroid.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.tripStartDetectionModeIos == null ? 0
        : this.tripStartDetectionModeIos.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.tripStartDetectionModeV2Ios == null ? 0
        : this.tripStartDetectionModeV2Ios.hashCode())) * -2128831035;
    hashCode = (hashCode
        ^ (this.dvpConfig == null ? 0 : this.dvpConfig.hashCode())) * -2128831035;
    // A list's hash depends on its elements and their order, which matches the list test in
    // equals.
    hashCode = (hashCode ^ (this.tripStartDetectionModeAndroidV2 == null ? 0
        : this.tripStartDetectionModeAndroidV2.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.motorcycleFeatureEnabled == null ? 0
        : this.motorcycleFeatureEnabled.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.bluetoothTripStartEnabled == null ? 0
        : this.bluetoothTripStartEnabled.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.tripStartDetectorsAndroid == null ? 0
        : this.tripStartDetectorsAndroid.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.serverSidePublicTransportClassifierEnabled == null ? 0
        : this.serverSidePublicTransportClassifierEnabled.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.beaconTripStartEnabled == null ? 0
        : this.beaconTripStartEnabled.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.activityTransition == null ? 0
        : this.activityTransition.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.tripInvalidationDuringIndetectionEnabled == null ? 0
        : this.tripInvalidationDuringIndetectionEnabled.hashCode())) * -2128831035;
    return hashCode;
  }

  /**
   * Prints every field as name=value. The labels are the same snake_case names that write passes
   * to writeFieldBegin, so output can be matched against wire field names.
   */
  @Override
  public final java.lang.String toString() {
    return (Strings.newBuilder("TripDetectionSdkConfig{")
        .append("transit_classifier_enabled=")
        .append(this.transitClassifierEnabled).append(", ")
        .append("cycling_classifier_enabled=")
        .append(this.cyclingClassifierEnabled).append(", ")
        .append("driver_passenger_detection_enabled=")
        .append(this.driverPassengerDetectionEnabled).append(", ")
        .append("in_detection_timeout_secs_ios=")
        .append(this.inDetectionTimeoutSecsIos).append(", ")
        .append("trip_start_detection_mode_android=")
        .append(this.tripStartDetectionModeAndroid).append(", ")
        .append("trip_start_detection_mode_ios=")
        .append(this.tripStartDetectionModeIos).append(", ")
        .append("trip_start_detection_mode_v2_ios=")
        .append(this.tripStartDetectionModeV2Ios).append(", ")
        .append("dvp_config=")
        .append(this.dvpConfig).append(", ")
        .append("trip_start_detection_mode_android_v2=")
        .append(this.tripStartDetectionModeAndroidV2).append(", ")
        .append("motorcycle_feature_enabled=")
        .append(this.motorcycleFeatureEnabled).append(", ")
        .append("bluetooth_trip_start_enabled=")
        .append(this.bluetoothTripStartEnabled).append(", ")
        .append("trip_start_detectors_android=")
        .append(this.tripStartDetectorsAndroid).append(", ")
        .append("server_side_public_transport_classifier_enabled=")
        .append(this.serverSidePublicTransportClassifierEnabled).append(", ")
        .append("beacon_trip_start_enabled=")
        .append(this.beaconTripStartEnabled).append(", ")
        .append("activity_transition=")
        .append(this.activityTransition).append(", ")
        .append("trip_invalidation_during_indetection_enabled=")
        .append(this.tripInvalidationDuringIndetectionEnabled).append("")
        .append("}")).toString();
  }

  /**
   * Reads and writes the message format. It holds no state, and its private constructor leaves
   * CODEC as the only instance created in this file.
   */
  public static final class TripDetectionSdkConfigCodec implements MessageAdapter {
    private TripDetectionSdkConfigCodec() {
    }

    /**
     * Decodes into a fresh builder, so every field absent from the stream takes the builder's
     * default.
     */
    @Override
    public final Object read(MessageReader reader)
        throws EOFException, ProtocolException {
      return this.read(reader, new TripDetectionSdkConfigBuilder());
    }

    /**
     * Lets generic callers supply a builder. A builder of any other type makes the cast throw
     * ClassCastException. The supplied builder is not reset, so values left from earlier use
     * survive for fields the stream does not carry; call reset() before reusing one.
     */
    public final Object read(MessageReader reader, MessageBuilder builder)
        throws EOFException, ProtocolException {
      return this.read(reader, (TripDetectionSdkConfigBuilder) builder);
    }

    /**
     * Main decode loop: reads field headers until one has type id 0, then ends the struct and
     * constructs the message. A known field id is accepted only with the type id its reader call
     * expects: 2 with readBool, 8 with readI32, 12 for a nested struct, 15 for a list. A
     * mismatched type or an unknown id goes to UnknownFields.skip so the next header is read from
     * the right place. Fields may arrive in any order, and a repeated id overwrites the earlier
     * value.
     */
    public final TripDetectionSdkConfig read(MessageReader reader,
                                             TripDetectionSdkConfigBuilder builder)
        throws EOFException, ProtocolException {
      reader.readStructBegin();
      while (true) {
        FieldHeader header = reader.readFieldBegin();
        byte wireType = header.typeId;
        // This is the stop marker: no field id or readFieldEnd follows it, so the loop exits
        // straight to readStructEnd.
        if (wireType == 0)
          break;
        short fieldId = header.fieldId;
        switch (fieldId) {
          case 1:
            // Boolean flags use type id 2 with readBool. The boxed value replaces the builder
            // default, so an explicit false on the wire overrides a TRUE default.
            if (wireType == 2) {
              Boolean transitClassifierEnabled = Boolean.valueOf(reader.readBool());
              builder.setTransitClassifierEnabled(transitClassifierEnabled);
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          case 2:
            if (wireType == 2) {
              Boolean cyclingClassifierEnabled = Boolean.valueOf(reader.readBool());
              builder.setCyclingClassifierEnabled(cyclingClassifierEnabled);
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          case 3:
            if (wireType == 8) {
              // The raw I32 is boxed with no range check, so zero or negative timeouts pass
              // through unchanged.
              Integer inDetectionTimeoutSecsIos = Integer.valueOf(reader.readI32());
              builder.setInDetectionTimeoutSecsIos(inDetectionTimeoutSecsIos);
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          case 4:
            // Enum fields arrive as an I32. When findByValue yields null, the setter is skipped
            // and the builder keeps its current value. The break inside the if keeps the skip
            // below for the wrong-type case only.
            if (wireType == 8) {
              int e = reader.readI32();
              ActivityType tripStartDetectionModeAndroid =
                  ActivityType.findByValue(e);
              if (tripStartDetectionModeAndroid != null) {
                builder.setTripStartDetectionModeAndroid(tripStartDetectionModeAndroid);
              }
              break;
            }
            UnknownFields.skip(reader, wireType);
            break;
          case 5:
            if (wireType == 2) {
              Boolean driverPassengerDetectionEnabled = Boolean.valueOf(reader.readBool());
              builder.setDriverPassengerDetectionEnabled(driverPassengerDetectionEnabled);
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          case 6:
            // Uses the same enum handling as field 4, here for the iOS mode.
            if (wireType == 8) {
              int e1 = reader.readI32();
              TripStartDetectionIosMode tripStartDetectionIosMode =
                  TripStartDetectionIosMode.findByValue(e1);
              if (tripStartDetectionIosMode != null) {
                builder.setTripStartDetectionModeIos(tripStartDetectionIosMode);
              }
              break;
            }
            UnknownFields.skip(reader, wireType);
            break;
          case 7:
            // Decodes the nested DvpConfig inline, with its own header loop and builder.
            // setDvpConfig runs only once the inner stop marker is reached. If reading fails
            // before that, the exception propagates and no DvpConfig is attached.
            if (wireType == 12) {
              DvpConfig.DvpConfigBuilder dvpConfigBuilder = new DvpConfig.DvpConfigBuilder();
              reader.readStructBegin();
              while (true) {
                FieldHeader dvpHeader = reader.readFieldBegin();
                byte dvpWireType = dvpHeader.typeId;
                // At the inner stop marker, the nested struct is closed and attached, and only the
                // inner loop is left. The outer readFieldEnd at the bottom still closes field 7.
                if (dvpWireType == 0) {
                  reader.readStructEnd();
                  builder.setDvpConfig(dvpConfigBuilder.build());
                  break;
                }
                // These field ids belong to DvpConfig and are separate from the outer ids 1 to 16.
                switch (dvpHeader.fieldId) {
                  case 1:
                    if (dvpWireType == 2) {
                      dvpConfigBuilder.setEnable_feature_generation(
                          Boolean.valueOf(reader.readBool()));
                    } else {
                      UnknownFields.skip(reader, dvpWireType);
                    }
                    break;
                  case 2:
                    if (dvpWireType == 2) {
                      dvpConfigBuilder.setIs_prod(Boolean.valueOf(reader.readBool()));
                    } else {
                      UnknownFields.skip(reader, dvpWireType);
                    }
                    break;
                  case 3:
                    // An enable-mode number that findByValue cannot map is consumed and dropped,
                    // leaving the DvpConfig builder's own value in place.
                    if (dvpWireType == 8) {
                      DvpEnableMode enableMode = DvpEnableMode.findByValue(reader.readI32());
                      if (enableMode != null) {
                        dvpConfigBuilder.setEnable_mode(enableMode);
                      }
                    } else {
                      UnknownFields.skip(reader, dvpWireType);
                    }
                    break;
                  case 4:
                    // Type id 11 is the one paired with readString in this codec.
                    if (dvpWireType == 11) {
                      dvpConfigBuilder.setDetectorConfig(reader.readString());
                    } else {
                      UnknownFields.skip(reader, dvpWireType);
                    }
                    break;
                  default:
                    UnknownFields.skip(reader, dvpWireType);
                    break;
                }
                // Closes each nested field, whether it was read or skipped, before the next inner
                // header.
                reader.readFieldEnd();
              }
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          case 8:
            // Field 8 reuses the iOS mode enum with the same drop-on-unknown rule.
            if (wireType == 8) {
              int e = reader.readI32();
              TripStartDetectionIosMode tripStartDetectionIosMode =
                  TripStartDetectionIosMode.findByValue(e);
              if (tripStartDetectionIosMode != null) {
                builder.setTripStartDetectionModeV2Ios(tripStartDetectionIosMode);
              }
              break;
            }
            UnknownFields.skip(reader, wireType);
            break;
          case 9:
            // Reads a list of enum numbers, with the loop driven only by the header's size. Each
            // element is consumed as an I32 even when it maps to no ActivityType, so the next
            // element is read from the right place. Example: size 3 where the middle number is
            // unknown yields a two-element list.
            if (wireType == 15) {
              ListHeader listHeader = reader.readListBegin();
              ArrayList<ActivityType> tripStartDetectionModeAndroidV2 =
                  new ArrayList<ActivityType>(listHeader.size);
              int i = 0;
              while (i < listHeader.size) {
                ActivityType activityType = ActivityType.findByValue(reader.readI32());
                if (activityType != null) {
                  tripStartDetectionModeAndroidV2.add(activityType);
                }
                i++;
              }
              reader.readListEnd();
              // Replaces any list set by an earlier occurrence of field 9 rather than adding to
              // it.
              builder.setTripStartDetectionModeAndroidV2(tripStartDetectionModeAndroidV2);
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          case 10:
            if (wireType == 2) {
              Boolean motorcycleFeatureEnabled = Boolean.valueOf(reader.readBool());
              builder.setMotorcycleFeatureEnabled(motorcycleFeatureEnabled);
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          case 11:
            if (wireType == 2) {
              Boolean bluetoothTripStartEnabled = Boolean.valueOf(reader.readBool());
              builder.setBluetoothTripStartEnabled(bluetoothTripStartEnabled);
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          case 12:
            // Reads a list whose elements are structs, each decoded with its own TripStartDetector
            // builder.
            if (wireType == 15) {
              ListHeader listHeader = reader.readListBegin();
              ArrayList<TripStartDetector> tripStartDetectorsAndroid =
                  new ArrayList<TripStartDetector>(listHeader.size);
              int i = 0;
              // The counter advances only when an element's stop marker is read, so each pass of
              // the outer while consumes one whole struct.
              while (i < listHeader.size) {
                TripStartDetector.TripStartDetectorBuilder detectorBuilder =
                    new TripStartDetector.TripStartDetectorBuilder();
                reader.readStructBegin();
                while (true) {
                  FieldHeader detectorHeader = reader.readFieldBegin();
                  byte detectorWireType = detectorHeader.typeId;
                  if (detectorWireType == 0) {
                    reader.readStructEnd();
                    tripStartDetectorsAndroid.add(detectorBuilder.build());
                    i++;
                    break;
                  }
                  // Field 1 with type id 11 is the detector id. Any other field inside an element
                  // is skipped, and a repeated field 1 overwrites the earlier one.
                  if (detectorHeader.fieldId != 1 || detectorWireType != 11) {
                    UnknownFields.skip(reader, detectorWireType);
                  } else {
                    detectorBuilder.setDetectorId(reader.readString());
                  }
                  reader.readFieldEnd();
                }
              }
              reader.readListEnd();
              // Replaces any earlier detector list, as with field 9.
              builder.setTripStartDetectorsAndroid(tripStartDetectorsAndroid);
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          case 13:
            if (wireType == 2) {
              Boolean serverSidePublicTransportClassifierEnabled =
                  Boolean.valueOf(reader.readBool());
              builder.setServerSidePublicTransportClassifierEnabled(
                  serverSidePublicTransportClassifierEnabled);
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          case 14:
            if (wireType == 2) {
              Boolean beaconTripStartEnabled = Boolean.valueOf(reader.readBool());
              builder.setBeaconTripStartEnabled(beaconTripStartEnabled);
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          case 15:
            // Decodes ActivityTransition inline in the same way as DvpConfig, but finishes with
            // create() instead of build().
            if (wireType == 12) {
              ActivityTransition.ActivityTransitionBuilder transitionBuilder =
                  new ActivityTransition.ActivityTransitionBuilder();
              reader.readStructBegin();
              while (true) {
                FieldHeader transitionHeader = reader.readFieldBegin();
                byte transitionWireType = transitionHeader.typeId;
                if (transitionWireType == 0) {
                  reader.readStructEnd();
                  builder.setActivityTransition(transitionBuilder.create());
                  break;
                }
                switch (transitionHeader.fieldId) {
                  case 1:
                    if (transitionWireType == 8) {
                      transitionBuilder.setEnabledSinceOsApi(Integer.valueOf(reader.readI32()));
                    } else {
                      UnknownFields.skip(reader, transitionWireType);
                    }
                    break;
                  case 2:
                    // Field 2 is the only one in this codec read as a double, paired with type id
                    // 4.
                    if (transitionWireType == 4) {
                      transitionBuilder.setInDriveSpeedThresholdMps(
                          Double.valueOf(reader.readDouble()));
                    } else {
                      UnknownFields.skip(reader, transitionWireType);
                    }
                    break;
                  case 3:
                    if (transitionWireType == 8) {
                      transitionBuilder.setInDriveSpeedThresholdCount(
                          Integer.valueOf(reader.readI32()));
                    } else {
                      UnknownFields.skip(reader, transitionWireType);
                    }
                    break;
                  default:
                    UnknownFields.skip(reader, transitionWireType);
                    break;
                }
                reader.readFieldEnd();
              }
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          case 16:
            if (wireType == 2) {
              Boolean tripInvalidationDuringIndetectionEnabled = Boolean.valueOf(reader.readBool());
              builder.setTripInvalidationDuringIndetectionEnabled(
                  tripInvalidationDuringIndetectionEnabled);
            } else {
              UnknownFields.skip(reader, wireType);
            }
            break;
          default:
            UnknownFields.skip(reader, wireType);
            break;
        }
        // Closes every non-stop field of the outer struct, including the nested-struct and list
        // cases after their own end calls.
        reader.readFieldEnd();
      }
      reader.readStructEnd();
      // The constructor reads the builder's values at this point, so the builder can be reset and
      // reused afterwards. The lists remain shared with it.
      return new TripDetectionSdkConfig(builder);
    }

    /**
     * Writes each non-null field with its name, id and type id, then the stop marker and the
     * struct end. The order is not by id: 5 comes before 3 and 4, and 8 before 7. The reader's
     * switch accepts any order. After decoding an empty stream, every non-null builder default
     * (FALSE, TRUE, Default) is written back as an explicit field.
     */
    public final void write(MessageReader writer, Object o) {
      // Any argument that is not a TripDetectionSdkConfig makes this cast throw
      // ClassCastException.
      TripDetectionSdkConfig message = (TripDetectionSdkConfig) o;
      writer.writeStructBegin("TripDetectionSdkConfig");
      if (message.transitClassifierEnabled != null) {
        writer.writeFieldBegin("transit_classifier_enabled", 1, (byte) 2);
        BooleanSerializer.writeBoolean(message.transitClassifierEnabled, writer);
      }
      if (message.cyclingClassifierEnabled != null) {
        writer.writeFieldBegin("cycling_classifier_enabled", 2, (byte) 2);
        BooleanSerializer.writeBoolean(message.cyclingClassifierEnabled, writer);
      }
      if (message.driverPassengerDetectionEnabled != null) {
        writer.writeFieldBegin("driver_passenger_detection_enabled", 5, (byte) 2);
        BooleanSerializer.writeBoolean(message.driverPassengerDetectionEnabled, writer);
      }
      if (message.inDetectionTimeoutSecsIos != null) {
        writer.writeFieldBegin("in_detection_timeout_secs_ios", 3, (byte) 8);
        writer.writeI32(message.inDetectionTimeoutSecsIos);
        writer.writeFieldEnd();
      }
      if (message.tripStartDetectionModeAndroid != null) {
        writer.writeFieldBegin("trip_start_detection_mode_android", 4, (byte) 8);
        // Enums are written as their value number, the same number findByValue maps back to a
        // constant on read.
        writer.writeI32(message.tripStartDetectionModeAndroid.value);
        writer.writeFieldEnd();
      }
      if (message.tripStartDetectionModeIos != null) {
        writer.writeFieldBegin("trip_start_detection_mode_ios", 6, (byte) 8);
        writer.writeI32(message.tripStartDetectionModeIos.value);
        writer.writeFieldEnd();
      }
      if (message.tripStartDetectionModeV2Ios != null) {
        writer.writeFieldBegin("trip_start_detection_mode_v2_ios", 8, (byte) 8);
        writer.writeI32(message.tripStartDetectionModeV2Ios.value);
        writer.writeFieldEnd();
      }
      // Writes the nested struct inline between writeFieldBegin and writeFieldEnd, with its own
      // stop marker before writeStructEnd. Each of its fields is again left out when null.
      if (message.dvpConfig != null) {
        writer.writeFieldBegin("dvp_config", 7, (byte) 12);
        DvpConfig dvpConfig = message.dvpConfig;
        writer.writeStructBegin("DvpConfig");
        if (dvpConfig.enable_feature_generation != null) {
          writer.writeFieldBegin("enable_feature_generation", 1, (byte) 2);
          BooleanSerializer.writeBoolean(dvpConfig.enable_feature_generation, writer);
        }
        if (dvpConfig.is_prod != null) {
          writer.writeFieldBegin("is_prod", 2, (byte) 2);
          BooleanSerializer.writeBoolean(dvpConfig.is_prod, writer);
        }
        if (dvpConfig.enable_mode != null) {
          writer.writeFieldBegin("enable_mode", 3, (byte) 8);
          writer.writeI32(dvpConfig.enable_mode.value);
          writer.writeFieldEnd();
        }
        if (dvpConfig.detectorConfig != null) {
          writer.writeFieldBegin("detector_config", 4, (byte) 11);
          writer.writeString(dvpConfig.detectorConfig);
          writer.writeFieldEnd();
        }
        writer.writeFieldStop();
        writer.writeStructEnd();
        writer.writeFieldEnd();
      }
      // The element type 8 and the list size go out before the elements. An empty list is still
      // written, with size 0, and read turns it back into an empty list rather than null.
      if (message.tripStartDetectionModeAndroidV2 != null) {
        writer.writeFieldBegin("trip_start_detection_mode_android_v2", 9, (byte) 15);
        writer.writeListBegin((byte) 8, message.tripStartDetectionModeAndroidV2.size());
        for (ActivityType item0 : message.tripStartDetectionModeAndroidV2) {
          writer.writeI32(item0.value);
        }
        writer.writeListEnd();
        writer.writeFieldEnd();
      }
      if (message.motorcycleFeatureEnabled != null) {
        writer.writeFieldBegin("motorcycle_feature_enabled", 10, (byte) 2);
        BooleanSerializer.writeBoolean(message.motorcycleFeatureEnabled, writer);
      }
      if (message.bluetoothTripStartEnabled != null) {
        writer.writeFieldBegin("bluetooth_trip_start_enabled", 11, (byte) 2);
        BooleanSerializer.writeBoolean(message.bluetoothTripStartEnabled, writer);
      }
      if (message.tripStartDetectorsAndroid != null) {
        writer.writeFieldBegin("trip_start_detectors_android", 12, (byte) 15);
        // Element type 12 marks a list of structs. Each detector struct carries only field 1, so a
        // null detector id yields an element holding just the stop marker.
        writer.writeListBegin((byte) 12, message.tripStartDetectorsAndroid.size());
        for (TripStartDetector item0 : message.tripStartDetectorsAndroid) {
          writer.writeStructBegin("TripStartDetector");
          if (item0.detectorId != null) {
            writer.writeFieldBegin("detector_id", 1, (byte) 11);
            writer.writeString(item0.detectorId);
            writer.writeFieldEnd();
          }
          writer.writeFieldStop();
          writer.writeStructEnd();
        }
        writer.writeListEnd();
        writer.writeFieldEnd();
      }
      if (message.serverSidePublicTransportClassifierEnabled != null) {
        writer.writeFieldBegin("server_side_public_transport_classifier_enabled", 13, (byte) 2);
        BooleanSerializer.writeBoolean(message.serverSidePublicTransportClassifierEnabled,
                                       writer);
      }
      if (message.beaconTripStartEnabled != null) {
        writer.writeFieldBegin("beacon_trip_start_enabled", 14, (byte) 2);
        BooleanSerializer.writeBoolean(message.beaconTripStartEnabled, writer);
      }
      // Written the same way as DvpConfig: begin field, begin struct, non-null members, stop
      // marker, end struct, end field.
      if (message.activityTransition != null) {
        writer.writeFieldBegin("activity_transition", 15, (byte) 12);
        ActivityTransition activityTransition = message.activityTransition;
        writer.writeStructBegin("ActivityTransition");
        if (activityTransition.enabledSinceOsApi != null) {
          writer.writeFieldBegin("enabled_since_os_api", 1, (byte) 8);
          writer.writeI32(activityTransition.enabledSinceOsApi);
          writer.writeFieldEnd();
        }
        if (activityTransition.inDriveSpeedThresholdMps != null) {
          writer.writeFieldBegin("in_drive_speed_threshold_mps", 2, (byte) 4);
          writer.writeDouble(activityTransition.inDriveSpeedThresholdMps);
          writer.writeFieldEnd();
        }
        if (activityTransition.inDriveSpeedThresholdCount != null) {
          writer.writeFieldBegin("in_drive_speed_threshold_count", 3, (byte) 8);
          writer.writeI32(activityTransition.inDriveSpeedThresholdCount);
          writer.writeFieldEnd();
        }
        writer.writeFieldStop();
        writer.writeStructEnd();
        writer.writeFieldEnd();
      }
      if (message.tripInvalidationDuringIndetectionEnabled != null) {
        writer.writeFieldBegin("trip_invalidation_during_indetection_enabled", 16, (byte) 2);
        BooleanSerializer.writeBoolean(message.tripInvalidationDuringIndetectionEnabled,
                                       writer);
      }
      // This is the stop marker that the read loop's type-id-0 check looks for.
      writer.writeFieldStop();
      writer.writeStructEnd();
    }

  }

  /**
   * A mutable holder that the codec fills during read and that the message constructor reads
   * through the static getters. Setters assign, return this for chaining and accept null; a null
   * value later makes write leave that field out.
   */
  public static final class TripDetectionSdkConfigBuilder implements MessageBuilder {
    private Boolean transitClassifierEnabled;
    private Boolean cyclingClassifierEnabled;
    private Boolean driverPassengerDetectionEnabled;
    private Integer inDetectionTimeoutSecsIos;
    private ActivityType tripStartDetectionModeAndroid;
    private TripStartDetectionIosMode tripStartDetectionModeIos;
    private TripStartDetectionIosMode tripStartDetectionModeV2Ios;
    private DvpConfig dvpConfig;
    private List<ActivityType> tripStartDetectionModeAndroidV2;
    private Boolean motorcycleFeatureEnabled;
    private Boolean bluetoothTripStartEnabled;
    private List<TripStartDetector> tripStartDetectorsAndroid;
    private Boolean serverSidePublicTransportClassifierEnabled;
    private Boolean beaconTripStartEnabled;
    private ActivityTransition activityTransition;
    private Boolean tripInvalidationDuringIndetectionEnabled;

    /**
     * Most flags default to FALSE. The beacon and trip-invalidation flags default to TRUE, and the
     * enum modes to Default. The timeout, nested structs and lists default to null. reset()
     * assigns the same values, so a reset builder matches a new one; change both together.
     */
    public TripDetectionSdkConfigBuilder() {
      this.transitClassifierEnabled = Boolean.FALSE;
      this.cyclingClassifierEnabled = Boolean.FALSE;
      this.driverPassengerDetectionEnabled = Boolean.FALSE;
      this.inDetectionTimeoutSecsIos = null;
      this.tripStartDetectionModeAndroid = ActivityType.Default;
      this.tripStartDetectionModeIos = TripStartDetectionIosMode.Default;
      this.tripStartDetectionModeV2Ios = TripStartDetectionIosMode.Default;
      this.dvpConfig = null;
      this.tripStartDetectionModeAndroidV2 = null;
      this.motorcycleFeatureEnabled = Boolean.FALSE;
      this.bluetoothTripStartEnabled = Boolean.FALSE;
      this.tripStartDetectorsAndroid = null;
      this.serverSidePublicTransportClassifierEnabled = Boolean.FALSE;
      this.beaconTripStartEnabled = Boolean.TRUE;
      this.activityTransition = null;
      this.tripInvalidationDuringIndetectionEnabled = Boolean.TRUE;
    }

    public final TripDetectionSdkConfigBuilder setTransitClassifierEnabled(
        Boolean transitClassifierEnabled) {
      this.transitClassifierEnabled = transitClassifierEnabled;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setCyclingClassifierEnabled(
        Boolean cyclingClassifierEnabled) {
      this.cyclingClassifierEnabled = cyclingClassifierEnabled;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setDriverPassengerDetectionEnabled(
        Boolean driverPassengerDetectionEnabled) {
      this.driverPassengerDetectionEnabled = driverPassengerDetectionEnabled;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setInDetectionTimeoutSecsIos(
        Integer inDetectionTimeoutSecsIos) {
      this.inDetectionTimeoutSecsIos = inDetectionTimeoutSecsIos;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setTripStartDetectionModeAndroid(
        ActivityType tripStartDetectionModeAndroid) {
      this.tripStartDetectionModeAndroid = tripStartDetectionModeAndroid;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setTripStartDetectionModeIos(
        TripStartDetectionIosMode tripStartDetectionModeIos) {
      this.tripStartDetectionModeIos = tripStartDetectionModeIos;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setTripStartDetectionModeV2Ios(
        TripStartDetectionIosMode tripStartDetectionModeV2Ios) {
      this.tripStartDetectionModeV2Ios = tripStartDetectionModeV2Ios;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setDvpConfig(
        DvpConfig dvpConfig) {
      this.dvpConfig = dvpConfig;
      return this;
    }

    /**
     * Stores the caller's list without copying it, and the built message wraps this same list.
     */
    public final TripDetectionSdkConfigBuilder setTripStartDetectionModeAndroidV2(
        List<ActivityType> tripStartDetectionModeAndroidV2) {
      this.tripStartDetectionModeAndroidV2 = tripStartDetectionModeAndroidV2;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setMotorcycleFeatureEnabled(
        Boolean motorcycleFeatureEnabled) {
      this.motorcycleFeatureEnabled = motorcycleFeatureEnabled;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setBluetoothTripStartEnabled(
        Boolean bluetoothTripStartEnabled) {
      this.bluetoothTripStartEnabled = bluetoothTripStartEnabled;
      return this;
    }

    /**
     * Stores the caller's list as it is, just as setTripStartDetectionModeAndroidV2 does.
     */
    public final TripDetectionSdkConfigBuilder setTripStartDetectorsAndroid(
        List<TripStartDetector> tripStartDetectorsAndroid) {
      this.tripStartDetectorsAndroid = tripStartDetectorsAndroid;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setServerSidePublicTransportClassifierEnabled(
        Boolean serverSidePublicTransportClassifierEnabled) {
      this.serverSidePublicTransportClassifierEnabled = serverSidePublicTransportClassifierEnabled;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setBeaconTripStartEnabled(
        Boolean beaconTripStartEnabled) {
      this.beaconTripStartEnabled = beaconTripStartEnabled;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setActivityTransition(
        ActivityTransition activityTransition) {
      this.activityTransition = activityTransition;
      return this;
    }

    public final TripDetectionSdkConfigBuilder setTripInvalidationDuringIndetectionEnabled(
        Boolean tripInvalidationDuringIndetectionEnabled) {
      this.tripInvalidationDuringIndetectionEnabled = tripInvalidationDuringIndetectionEnabled;
      return this;
    }

    /**
     * Each call creates a new message from the current state, and the builder stays usable
     * afterwards.
     */
    public final Object build() {
      return new TripDetectionSdkConfig(this);
    }

    /**
     * Restores exactly the constructor's defaults. This matters when a builder is passed back into
     * the codec's read, because read does not reset it.
     */
    public final void reset() {
      this.transitClassifierEnabled = Boolean.FALSE;
      this.cyclingClassifierEnabled = Boolean.FALSE;
      this.driverPassengerDetectionEnabled = Boolean.FALSE;
      this.inDetectionTimeoutSecsIos = null;
      this.tripStartDetectionModeAndroid = ActivityType.Default;
      this.tripStartDetectionModeIos = TripStartDetectionIosMode.Default;
      this.tripStartDetectionModeV2Ios = TripStartDetectionIosMode.Default;
      this.dvpConfig = null;
      this.tripStartDetectionModeAndroidV2 = null;
      this.motorcycleFeatureEnabled = Boolean.FALSE;
      this.bluetoothTripStartEnabled = Boolean.FALSE;
      this.tripStartDetectorsAndroid = null;
      this.serverSidePublicTransportClassifierEnabled = Boolean.FALSE;
      this.beaconTripStartEnabled = Boolean.TRUE;
      this.activityTransition = null;
      this.tripInvalidationDuringIndetectionEnabled = Boolean.TRUE;
    }

    /**
     * These static accessors let the message constructor read the builder's private fields; each
     * one takes the builder as an explicit argument.
     */
    public static Boolean getTransitClassifierEnabledStatic(TripDetectionSdkConfigBuilder builder) {
      return builder.transitClassifierEnabled;
    }

    public static Boolean getCyclingClassifierEnabled(TripDetectionSdkConfigBuilder builder) {
      return builder.cyclingClassifierEnabled;
    }

    public static Boolean getDriverPassengerDetectionEnabled(TripDetectionSdkConfigBuilder builder) {
      return builder.driverPassengerDetectionEnabled;
    }

    public static Integer getInDetectionTimeoutSecsIos(TripDetectionSdkConfigBuilder builder) {
      return builder.inDetectionTimeoutSecsIos;
    }

    public static ActivityType getTripStartDetectionModeAndroid(TripDetectionSdkConfigBuilder builder) {
      return builder.tripStartDetectionModeAndroid;
    }

    public static TripStartDetectionIosMode getTripStartDetectionModeIos(TripDetectionSdkConfigBuilder builder) {
      return builder.tripStartDetectionModeIos;
    }

    public static TripStartDetectionIosMode getTripStartDetectionModeV2Ios(TripDetectionSdkConfigBuilder builder) {
      return builder.tripStartDetectionModeV2Ios;
    }

    public static DvpConfig getDvpConfig(TripDetectionSdkConfigBuilder builder) {
      return builder.dvpConfig;
    }

    /**
     * Returns the stored list itself as a raw List, not a copy, and the constructor wraps it in a
     * read-only view.
     */
    public static List getTripStartDetectionModeAndroidV2(TripDetectionSdkConfigBuilder builder) {
      return builder.tripStartDetectionModeAndroidV2;
    }

    public static Boolean getMotorcycleFeatureEnabled(TripDetectionSdkConfigBuilder builder) {
      return builder.motorcycleFeatureEnabled;
    }

    public static Boolean getBluetoothTripStartEnabled(TripDetectionSdkConfigBuilder builder) {
      return builder.bluetoothTripStartEnabled;
    }

    /**
     * Reads the tripStartDetectorsAndroid field and returns that list itself, which the
     * constructor then wraps.
     */
    public static List getTripStartDetectors(TripDetectionSdkConfigBuilder builder) {
      return builder.tripStartDetectorsAndroid;
    }

    public static Boolean getServerSidePublicTransportClassifierEnabled(TripDetectionSdkConfigBuilder builder) {
      return builder.serverSidePublicTransportClassifierEnabled;
    }

    public static Boolean getBeaconTripStartEnabled(TripDetectionSdkConfigBuilder builder) {
      return builder.beaconTripStartEnabled;
    }

    public static ActivityTransition getActivityTransition(TripDetectionSdkConfigBuilder builder) {
      return builder.activityTransition;
    }

    /**
     * The last of the sixteen accessors the constructor calls, one for each message field.
     */
    public static Boolean getTripInvalidationDuringIndetectionEnabled(TripDetectionSdkConfigBuilder builder) {
      return builder.tripInvalidationDuringIndetectionEnabled;
    }
  }
}
