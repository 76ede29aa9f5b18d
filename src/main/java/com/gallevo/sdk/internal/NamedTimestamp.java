/*
 * Pairs a label with a millisecond timestamp so the pair can travel through a Parcel.
 * writeToParcel and the private Parcel constructor must keep the same order, string then long,
 * because values are read back in the order they were written. CREATOR is what Android uses to
 * rebuild instances from that form.
 */
package com.gallevo.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class NamedTimestamp implements Parcelable {

   public static final Parcelable.Creator<NamedTimestamp> CREATOR = new Parcelable.Creator<NamedTimestamp>() {
      @Override
      public final NamedTimestamp createFromParcel(Parcel parcel) {
         return new NamedTimestamp(parcel);
      }

      @Override
      public final NamedTimestamp[] newArray(int size) {
         return new NamedTimestamp[size];
      }
   };

   private String label;
   private long timestampMillis;

   public final String getLabel() {
      return this.label;
   }

   /**
    * Boxes the primitive field into a new Long reference on each call, so compare results with
    * equals rather than ==.
    */
   public final Long getTimestampMillis() {
      return this.timestampMillis;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.label);
      parcel.writeLong(timestampMillis);
   }

   private NamedTimestamp(Parcel parcel) {
      this.label = parcel.readString();
      this.timestampMillis = parcel.readLong();
   }

   public NamedTimestamp(String label, long timestampMillis) {
      this.label = label;
      this.timestampMillis = timestampMillis;
   }
}
