/*
 * Immutable nine-field key record with a builder and an adapter that reads and writes it field by
 * field through a MessageReader, using field ids 1 to 9. applicationId is the one required field:
 * its setter rejects null, build and buildKey throw when it is unset, and write always emits it.
 * Every other field is left out on write when null and stays null when absent on read. equals and
 * hashCode compare all nine fields.
 */
package com.gallevo.sdk.internal;

import java.io.EOFException;
import java.net.ProtocolException;

import protocol.UnknownFields;
import protocol.MessageAdapter;
import protocol.MessageBuilder;
import protocol.FieldHeader;
import protocol.MessageReader;

public final class SdkKey {

  /**
   * Never null on a built key; equals, hashCode and write rely on this by using it without a null
   * check.
   */
  public final String applicationId;
  public final String awsAccessKey;
  public final String awsSecretKey;
  public final String awsHandle;
  public final String awsRegion;
  public final String sqsUrl;
  public final String driverId;
  public final String accessToken;
  /**
   * Boxed so that absence can be null; written and read with type code 10.
   */
  public final Long accessTokenExpiryTimestamp;
  /**
   * Single shared adapter; its constructor is private, so no code outside SdkKey can create
   * another.
   */
  public static final MessageAdapter ADAPTER = new SdkKeyAdapter();

  /**
   * Casts ADAPTER back to SdkKeyAdapter because the field is typed as the MessageAdapter
   * interface.
   */
  public void write(MessageReader oprot) {
    ((SdkKeyAdapter) ADAPTER).write(oprot, this);
  }

  /**
   * Mutable and reusable: building does not clear it, so a second build without changes yields an
   * equal key, and reset clears every field.
   */
  public static final class SdkKeyBuilder implements MessageBuilder {
    private String applicationId;
    private String awsAccessKey;
    private String awsSecretKey;
    private String awsHandle;
    private String awsRegion;
    private String sqsUrl;
    private String driverId;
    private String accessToken;
    private Long accessTokenExpiryTimestamp;

    public SdkKeyBuilder() {
    }

    /**
     * Static accessors that the private SdkKey constructor uses to read the builder's fields.
     */
    public static String getAwsAccessKey(com.gallevo.sdk.internal.SdkKey.SdkKeyBuilder instance) { return instance.awsAccessKey; }
    public static String getAwsSecretKey(com.gallevo.sdk.internal.SdkKey.SdkKeyBuilder instance) { return instance.awsSecretKey; }
    public static String getAwsHandle(com.gallevo.sdk.internal.SdkKey.SdkKeyBuilder instance) { return instance.awsHandle; }
    public static String getAwsRegion(com.gallevo.sdk.internal.SdkKey.SdkKeyBuilder instance) { return instance.awsRegion; }
    public static String getSqsUrl(com.gallevo.sdk.internal.SdkKey.SdkKeyBuilder instance) { return instance.sqsUrl; }
    public static String getDriverId(com.gallevo.sdk.internal.SdkKey.SdkKeyBuilder instance) { return instance.driverId; }
    public static String getAccessToken(com.gallevo.sdk.internal.SdkKey.SdkKeyBuilder instance) { return instance.accessToken; }
    public static String getApplicationId(com.gallevo.sdk.internal.SdkKey.SdkKeyBuilder instance) { return instance.applicationId; }
    public static Long getAccessTokenExpiryTimestamp(com.gallevo.sdk.internal.SdkKey.SdkKeyBuilder instance) { return instance.accessTokenExpiryTimestamp; }

    public SdkKeyBuilder setApplicationId(String value) {
      // Only this setter rejects null; the others store null, which marks the field as absent.
      if(value == null) {
        throw new NullPointerException("Required field 'applicationId' cannot be null");
      }
      applicationId = value;
      return this;
    }

    public SdkKeyBuilder setAwsAccessKey(String value) {
      awsAccessKey = value;
      return this;
    }

    public SdkKeyBuilder setAwsSecretKey(String value) {
      awsSecretKey = value;
      return this;
    }

    public SdkKeyBuilder setAwsHandle(String value) {
      awsHandle = value;
      return this;
    }

    public SdkKeyBuilder setAwsRegion(String value) {
      awsRegion = value;
      return this;
    }

    public SdkKeyBuilder setSqsUrl(String value) {
      sqsUrl = value;
      return this;
    }

    public SdkKeyBuilder setDriverId(String value) {
      driverId = value;
      return this;
    }

    public SdkKeyBuilder setAccessToken(String value) {
      accessToken = value;
      return this;
    }

    public SdkKeyBuilder setAccessTokenExpiryTimestamp(Long value) {
      accessTokenExpiryTimestamp = value;
      return this;
    }

    /**
     * Same check and result as buildKey, but typed as Object.
     */
    public Object build() {
      if(applicationId == null) {
        throw new IllegalStateException("Required field 'applicationId' is missing");
      }
      return new SdkKey(this);
    }

    public SdkKey buildKey() {
      if(applicationId == null) {
        throw new IllegalStateException("Required field 'applicationId' is missing");
      }
      return new SdkKey(this);
    }

    /**
     * After reset, applicationId must be set again before build or buildKey can succeed.
     */
    public void reset() {
      applicationId = null;
      awsAccessKey = null;
      awsSecretKey = null;
      awsHandle = null;
      awsRegion = null;
      sqsUrl = null;
      driverId = null;
      accessToken = null;
      accessTokenExpiryTimestamp = null;
    }
  }

  /**
   * Copies each builder field once, so later setter calls on the builder do not change this key.
   */
  private SdkKey(SdkKeyBuilder builder) {
    this.applicationId = SdkKeyBuilder.getApplicationId(builder);
    this.awsAccessKey = SdkKeyBuilder.getAwsAccessKey(builder);
    this.awsSecretKey = SdkKeyBuilder.getAwsSecretKey(builder);
    this.awsHandle = SdkKeyBuilder.getAwsHandle(builder);
    this.awsRegion = SdkKeyBuilder.getAwsRegion(builder);
    this.sqsUrl = SdkKeyBuilder.getSqsUrl(builder);
    this.driverId = SdkKeyBuilder.getDriverId(builder);
    this.accessToken = SdkKeyBuilder.getAccessToken(builder);
    this.accessTokenExpiryTimestamp = SdkKeyBuilder.getAccessTokenExpiryTimestamp(builder);
  }

  /**
   * For each field, two nulls or the same reference match through ==, and otherwise equals
   * decides; for an optional field, a null on one side only gives false. applicationId skips the
   * null test because a built key never holds null there.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if(!(other instanceof SdkKey)) {
      return false;
    }
    final SdkKey that = (SdkKey)other;
    return (((this.applicationId == that.applicationId) || (this.applicationId.equals(that.applicationId)))
        && ((this.awsAccessKey == that.awsAccessKey) || (this.awsAccessKey != null && this.awsAccessKey.equals(that.awsAccessKey)))
        && ((this.awsSecretKey == that.awsSecretKey) || (this.awsSecretKey != null && this.awsSecretKey.equals(that.awsSecretKey)))
        && ((this.awsHandle == that.awsHandle) || (this.awsHandle != null && this.awsHandle.equals(that.awsHandle)))
        && ((this.awsRegion == that.awsRegion) || (this.awsRegion != null && this.awsRegion.equals(that.awsRegion)))
        && ((this.sqsUrl == that.sqsUrl) || (this.sqsUrl != null && this.sqsUrl.equals(that.sqsUrl)))
        && ((this.driverId == that.driverId) || (this.driverId != null && this.driverId.equals(that.driverId)))
        && ((this.accessToken == that.accessToken) || (this.accessToken != null && this.accessToken.equals(that.accessToken)))
        && ((this.accessTokenExpiryTimestamp == that.accessTokenExpiryTimestamp) || (this.accessTokenExpiryTimestamp != null && this.accessTokenExpiryTimestamp.equals(that.accessTokenExpiryTimestamp))));
  }

  /**
   * XOR-then-multiply over all nine fields in declaration order, with int overflow wrapping; a
   * null field XORs in 0. Equal keys therefore give equal hashes, matching equals.
   */
  @Override
  public int hashCode() {
    int hashCode = 0x1000193;
    hashCode = (hashCode ^ this.applicationId.hashCode()) * -2128831035;
    hashCode = (hashCode ^ (this.awsAccessKey == null ? 0 : this.awsAccessKey.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.awsSecretKey == null ? 0 : this.awsSecretKey.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.awsHandle == null ? 0 : this.awsHandle.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.awsRegion == null ? 0 : this.awsRegion.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.sqsUrl == null ? 0 : this.sqsUrl.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.driverId == null ? 0 : this.driverId.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.accessToken == null ? 0 : this.accessToken.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (this.accessTokenExpiryTimestamp == null ? 0 : this.accessTokenExpiryTimestamp.hashCode())) * -2128831035;
    return hashCode;
  }

  /**
   * Prints every field by name, with null values written as null; the prefix SDKKey matches the
   * struct name used by write.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("SDKKey{");
    sb.append("applicationId").append("=").append(this.applicationId);
    sb.append(", awsAccessKey").append("=").append(this.awsAccessKey);
    sb.append(", awsSecretKey").append("=").append(this.awsSecretKey);
    sb.append(", awsHandle").append("=").append(this.awsHandle);
    sb.append(", awsRegion").append("=").append(this.awsRegion);
    sb.append(", sqsUrl").append("=").append(this.sqsUrl);
    sb.append(", driverId").append("=").append(this.driverId);
    sb.append(", accessToken").append("=").append(this.accessToken);
    sb.append(", accessTokenExpiryTimestamp").append("=").append(this.accessTokenExpiryTimestamp);
    sb.append("}");
    return sb.toString();
  }

  public static final class SdkKeyAdapter implements MessageAdapter {
    /**
     * Each call decodes into a fresh builder, so no values carry over between reads.
     */
    @Override
    public Object read(MessageReader iprot) throws EOFException, ProtocolException {
      return decode(iprot, new SdkKeyBuilder());
    }

    public SdkKey decode(MessageReader iprot,
        SdkKeyBuilder builder) throws EOFException, ProtocolException {
      // Reads field headers until one of type 0 appears; each field is handled by its id and type
      // code, then closed with readFieldEnd.
      iprot.readStructBegin();

      while(true) {
        FieldHeader schemeField = iprot.readFieldBegin();
        // Type 0 ends the struct; buildKey then throws IllegalStateException if field 1 never
        // arrived with type 11.
        if (schemeField.type == 0) {
          iprot.readStructEnd();
          return builder.buildKey();
        }
        // A repeated field id overwrites the earlier value, since the setters only assign. An id
        // outside 1 to 9, or a known id with an unexpected type code, is skipped through
        // UnknownFields.skip instead of failing.
        switch(schemeField.id) {
          case 1:
            // Ids 1 to 8 accept only type code 11, read as a string; id 9 accepts only type 10,
            // read as a 64-bit integer.
            if(schemeField.type == 11) {
              builder.setApplicationId(iprot.readString());
            } else {
              UnknownFields.skip(iprot, schemeField.type);
            }
            break;
          case 2:
            if(schemeField.type == 11) {
              builder.setAwsAccessKey(iprot.readString());
            } else {
              UnknownFields.skip(iprot, schemeField.type);
            }
            break;
          case 3:
            if(schemeField.type == 11) {
              builder.setAwsSecretKey(iprot.readString());
            } else {
              UnknownFields.skip(iprot, schemeField.type);
            }
            break;
          case 4:
            if(schemeField.type == 11) {
              builder.setAwsHandle(iprot.readString());
            } else {
              UnknownFields.skip(iprot, schemeField.type);
            }
            break;
          case 5:
            if(schemeField.type == 11) {
              builder.setAwsRegion(iprot.readString());
            } else {
              UnknownFields.skip(iprot, schemeField.type);
            }
            break;
          case 6:
            if(schemeField.type == 11) {
              builder.setSqsUrl(iprot.readString());
            } else {
              UnknownFields.skip(iprot, schemeField.type);
            }
            break;
          case 7:
            if(schemeField.type == 11) {
              builder.setDriverId(iprot.readString());
            } else {
              UnknownFields.skip(iprot, schemeField.type);
            }
            break;
          case 8:
            if(schemeField.type == 11) {
              builder.setAccessToken(iprot.readString());
            } else {
              UnknownFields.skip(iprot, schemeField.type);
            }
            break;
          case 9:
            if(schemeField.type == 10) {
              builder.setAccessTokenExpiryTimestamp(iprot.readI64());
            } else {
              UnknownFields.skip(iprot, schemeField.type);
            }
            break;
          default:
            UnknownFields.skip(iprot, schemeField.type);
            break;
        }
        // Called after every field, whether it was read or skipped.
        iprot.readFieldEnd();
      }
    }

    /**
     * Writes fields in id order: applicationId always, the rest only when non-null, then a field
     * stop and the struct end. A key holding only applicationId and driverId writes fields 1 and 7
     * and nothing else.
     */
    public void write(MessageReader oprot, Object structObj) {
      SdkKey struct = (SdkKey) structObj;
      oprot.writeStructBegin("SDKKey");
      // Each field is written as header, value and end, with the same id and type code that decode
      // expects: 11 for strings and 10 for the expiry timestamp.
      oprot.writeFieldBegin("applicationId", 1, (byte) 11);
      oprot.writeString(struct.applicationId);
      oprot.writeFieldEnd();
      if(struct.awsAccessKey != null) {
        oprot.writeFieldBegin("awsAccessKey", 2, (byte) 11);
        oprot.writeString(struct.awsAccessKey);
        oprot.writeFieldEnd();
      }
      if(struct.awsSecretKey != null) {
        oprot.writeFieldBegin("awsSecretKey", 3, (byte) 11);
        oprot.writeString(struct.awsSecretKey);
        oprot.writeFieldEnd();
      }
      if(struct.awsHandle != null) {
        oprot.writeFieldBegin("awsHandle", 4, (byte) 11);
        oprot.writeString(struct.awsHandle);
        oprot.writeFieldEnd();
      }
      if(struct.awsRegion != null) {
        oprot.writeFieldBegin("awsRegion", 5, (byte) 11);
        oprot.writeString(struct.awsRegion);
        oprot.writeFieldEnd();
      }
      if(struct.sqsUrl != null) {
        oprot.writeFieldBegin("sqsUrl", 6, (byte) 11);
        oprot.writeString(struct.sqsUrl);
        oprot.writeFieldEnd();
      }
      if(struct.driverId != null) {
        oprot.writeFieldBegin("driverId", 7, (byte) 11);
        oprot.writeString(struct.driverId);
        oprot.writeFieldEnd();
      }
      if(struct.accessToken != null) {
        oprot.writeFieldBegin("accessToken", 8, (byte) 11);
        oprot.writeString(struct.accessToken);
        oprot.writeFieldEnd();
      }
      if(struct.accessTokenExpiryTimestamp != null) {
        oprot.writeFieldBegin("accessTokenExpiryTimestamp", 9, (byte) 10);
        oprot.writeI64(struct.accessTokenExpiryTimestamp);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    /**
     * The builder must be an SdkKeyBuilder, or the cast throws ClassCastException; values already
     * in it remain unless the stream overwrites them, so a reused builder needs reset first.
     */
    public Object read(MessageReader iprot, MessageBuilder builder) throws EOFException, ProtocolException {
      return decode(iprot, (SdkKeyBuilder) builder);
    }

    /**
     * Private so that ADAPTER stays the only instance made in this class.
     */
    private SdkKeyAdapter() {
    }
  }

}
