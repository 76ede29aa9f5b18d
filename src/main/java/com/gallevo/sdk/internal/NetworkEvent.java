/*
 * An immutable, parcelable record of one HTTP exchange: its data type, whether it succeeded, a
 * connectivity flag, a byte count and a duration. HttpHelper creates one after each response body
 * is read and sends it as a local broadcast extra; CREATOR rebuilds it on the receiving side.
 */
package com.gallevo.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class NetworkEvent implements Parcelable {
  private String dataType;
  private boolean success;
  private long durationMillis;
  private long bytes;
  private boolean connected;

  public static final Parcelable.Creator<NetworkEvent> CREATOR
      = new Parcelable.Creator<NetworkEvent>() {
    public NetworkEvent createFromParcel(Parcel in) {
      return new NetworkEvent(in);
    }

    public NetworkEvent[] newArray(int size) {
      return new NetworkEvent[size];
    }
  };

  public long getDurationMillis() {
    return durationMillis;
  }

  public String getDataType() {
    return dataType;
  }

  public long getBytes() {
    return bytes;
  }

  public boolean isSuccess() {
    return success;
  }


  public int describeContents() {
    return 0;
  }

  public boolean isConnected() {
    return connected;
  }

  /**
   * The fields must be written in the same order the parcel constructor reads them: dataType,
   * success, connected, bytes, durationMillis. Booleans are stored as the ints 1 and 0.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(dataType);
    dest.writeInt(success ? 1 : 0);
    dest.writeInt(connected ? 1 : 0);
    dest.writeLong(bytes);
    dest.writeLong(durationMillis);
  }

  private NetworkEvent(Parcel in) {
    dataType = in.readString();
    success = (in.readInt() != 0);
    connected = (in.readInt() != 0);
    bytes = in.readLong();
    durationMillis = in.readLong();
  }

  /**
   * The third argument is stored as connected and the fourth as bytes.
   */
  public NetworkEvent(
      String dataType,
      boolean success,
      boolean connected,
      long uploadSpeed,
      long durationMillis) {
    this.success = success;
    this.connected = connected;
    this.bytes = uploadSpeed;
    this.durationMillis = durationMillis;
    this.dataType = dataType;
  }
}
