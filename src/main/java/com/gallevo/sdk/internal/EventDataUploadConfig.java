/*
 * Holds two optional lists, upload-type configs and detector ID strings, as an immutable value and
 * converts it to and from a field-tagged struct encoding. Reading goes through the adapter: it
 * walks field headers until a stop header, fills a builder, and constructs the value. Writing
 * emits each non-null list as a list field and then a stop marker. The builder can also be used
 * directly, and reset returns it to both-null so it can be reused. Equality, hashing and the text
 * form all cover both lists, and a null list counts as different from an empty one.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.FieldHeader;
import protocol.ListHeader;
import protocol.MessageReader;
import protocol.UnknownFields;

public final class EventDataUploadConfig {
  /**
   * Shared adapter whose constructor is private; the shown code creates only this instance, so the
   * cast in write always succeeds.
   */
  public static final MessageAdapter ADAPTER =
      new EventDataUploadConfigAdapter();

  public final List<DataTypeUploadConfig> enabledUploadTypes;

  public final List<String> eventDetectorIds;

  private EventDataUploadConfig(EventDataUploadConfigBuilder builder) {
    // Null when the field was absent on read or never set; otherwise a read-only view over the
    // builder's list, so changes made later to that list show through here.
    this.enabledUploadTypes = builder.enabledUploadTypes == null ? null : Collections.unmodifiableList(builder.enabledUploadTypes);
    this.eventDetectorIds = builder.eventDetectorIds == null ? null : Collections.unmodifiableList(builder.eventDetectorIds);
  }

  /**
   * Delegates to the shared adapter; the MessageReader passed in is the object that receives every
   * write call.
   */
  public final void write(MessageReader protocol) {
    ((EventDataUploadConfigAdapter) ADAPTER).write(protocol, this);
  }

  @Override
  public final boolean equals(Object that) {
    if (this == that) return true;
    if (that == null) return false;
    if (!(that instanceof EventDataUploadConfig)) return false;
    EventDataUploadConfig thatEventDataUploadConfig = (EventDataUploadConfig)that;
    // A field matches when both sides are the same reference, including both null, or when this
    // side is non-null and List.equals holds, which compares elements in order.
    return (this.enabledUploadTypes == thatEventDataUploadConfig.enabledUploadTypes || (this.enabledUploadTypes != null && this.enabledUploadTypes.equals(thatEventDataUploadConfig.enabledUploadTypes))) && (this.eventDetectorIds == thatEventDataUploadConfig.eventDetectorIds || (this.eventDetectorIds != null && this.eventDetectorIds.equals(thatEventDataUploadConfig.eventDetectorIds)));
  }

  @Override
  public final int hashCode() {
    // Starts at 16777619, then for each field in declaration order XORs in its hash (0 for null)
    // and multiplies by 0x811C9DC5 with int overflow; with both lists null the XORs change
    // nothing, leaving 16777619 multiplied by 0x811C9DC5 twice. Reordering the fields changes the
    // result.
    int code = 16777619;
    code ^= (this.enabledUploadTypes == null ? 0 : this.enabledUploadTypes.hashCode());
    code *= 0x811C9DC5;
    code ^= (this.eventDetectorIds == null ? 0 : this.eventDetectorIds.hashCode());
    code *= 0x811C9DC5;
    return code;
  }

  @Override
  public final String toString() {
    StringBuilder sb = Strings.newBuilder("EventDataUploadConfig{");
    // Casting to Object selects append(Object), which prints "null" for an absent list and the
    // list's own text otherwise.
    sb.append("enabled_upload_types=").append((Object)this.enabledUploadTypes);
    sb.append(", ").append("event_detector_ids=").append((Object)this.eventDetectorIds);
    sb.append("}");
    return sb.toString();
  }

  public static final class EventDataUploadConfigBuilder implements MessageBuilder {
    private List<DataTypeUploadConfig> enabledUploadTypes;

    private List<String> eventDetectorIds;

    public final EventDataUploadConfigBuilder setEnabledUploadTypes(List<DataTypeUploadConfig> enabledUploadTypes) {
      this.enabledUploadTypes = enabledUploadTypes;
      return this;
    }

    public final EventDataUploadConfigBuilder setEventDetectorIds(List<String> eventDetectorIds) {
      this.eventDetectorIds = eventDetectorIds;
      return this;
    }

    /**
     * Each call wraps the builder's current lists, so two builds without a reset in between share
     * the same underlying lists.
     */
    public final Object build() {
      return new EventDataUploadConfig(this);
    }

    /**
     * Returns the builder to the same state as a fresh one, so it can be reused for another
     * message.
     */
    public final void reset() {
      this.enabledUploadTypes = null;
      this.eventDetectorIds = null;
    }
  }

  public static final class EventDataUploadConfigAdapter implements MessageAdapter {
    private EventDataUploadConfigAdapter() {
    }

    @Override
    public final Object read(MessageReader protocol) throws EOFException, ProtocolException {
      return read(protocol, new EventDataUploadConfigBuilder());
    }

    public final Object read(MessageReader protocol, MessageBuilder builder) throws EOFException, ProtocolException {
      // Passing a builder of any other type throws ClassCastException here.
      return read(protocol, (EventDataUploadConfigBuilder)builder);
    }

    public final EventDataUploadConfig read(MessageReader protocol, EventDataUploadConfigBuilder structBuilder) throws EOFException, ProtocolException {
      // Fields may arrive in any order until a header with type id 0 ends the struct. A repeated
      // field id overwrites the earlier value in the builder, and unknown ids are skipped so extra
      // data does not break decoding.
      protocol.readStructBegin();
      while (true) {
        FieldHeader field = protocol.readFieldBegin();
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // Field 1 must carry type id 15, the id write uses for list fields; any other type id
            // is skipped rather than rejected.
            if (field.typeId != 15) {
              UnknownFields.skip(protocol, field.typeId);
              break;
            }
            {
              ListHeader data = protocol.readListBegin();
              // The list is presized from the declared count, and a negative count makes the
              // ArrayList constructor throw IllegalArgumentException. Each element is decoded by
              // the nested type's own adapter.
              List<DataTypeUploadConfig> elem = new ArrayList<DataTypeUploadConfig>(data.size);
              int size = data.size;
              for (int i = 0; i < size; i++) {
                elem.add((DataTypeUploadConfig) DataTypeUploadConfig.ADAPTER.read(protocol));
              }
              protocol.readListEnd();
              structBuilder.setEnabledUploadTypes(elem);
            }
            break;
          }
          case 2: {
            if (field.typeId != 15) {
              UnknownFields.skip(protocol, field.typeId);
              break;
            }
            {
              ListHeader data = protocol.readListBegin();
              List<String> elem = new ArrayList<String>(data.size);
              int size = data.size;
              for (int i = 0; i < size; i++) {
                elem.add(protocol.readString());
              }
              protocol.readListEnd();
              structBuilder.setEventDetectorIds(elem);
            }
            break;
          }
          default: {
            UnknownFields.skip(protocol, field.typeId);
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Constructed directly so the concrete type is returned without a cast; with no recognised
      // fields both lists stay null.
      return new EventDataUploadConfig(structBuilder);
    }

    public final void write(MessageReader protocol, Object structData) {
      EventDataUploadConfig data = (EventDataUploadConfig)structData;
      protocol.writeStructBegin("EventDataUploadConfig");
      // Null lists are left out entirely, so a round trip keeps them null; an empty list is
      // written with size 0 and reads back as an empty list.
      if (data.enabledUploadTypes != null) {
        protocol.writeFieldBegin("enabled_upload_types", 1, (byte)15);
        // read uses only the size from the list header and picks the element decoder by field id,
        // so the element type id written here is not checked on the way back in.
        protocol.writeListBegin((byte)12, data.enabledUploadTypes.size());
        for (DataTypeUploadConfig item : data.enabledUploadTypes) {
          DataTypeUploadConfig.ADAPTER.write(protocol, item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (data.eventDetectorIds != null) {
        protocol.writeFieldBegin("event_detector_ids", 2, (byte)15);
        protocol.writeListBegin((byte)11, data.eventDetectorIds.size());
        for (String item : data.eventDetectorIds) {
          protocol.writeString(item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // This stop marker is what ends the reader's field loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
