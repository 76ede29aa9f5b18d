package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.GallevoInternalDriveTypePreview;
import com.gallevo.sdk.data.Trip;

/**
 * Previews the internal type of a stored drive, found by its start timestamp.
 */
final class InternalDriveTypeUtil {
  /** Null when the SDK has no store or no drive started at tripId. */
  static GallevoInternalDriveTypePreview fetchInternalDriveType(Context context, long tripId) {
    SdkManager sdk = SdkManager.getInstance(context);
    DataStore store = sdk == null ? null : sdk.getTripDatabase();
    Trip trip = store == null ? null : store.find(Trip.class, tripId);
    if (trip == null) {
      return null;
    }
    GallevoInternalDriveTypePreview preview = new GallevoInternalDriveTypePreview();
    preview.driveType = trip.tripTypeV2 == null ? null : trip.tripTypeV2.name();
    return preview;
  }
}
