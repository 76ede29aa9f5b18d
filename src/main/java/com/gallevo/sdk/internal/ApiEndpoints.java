/*
 * Picks the API base URL from the region stored in the SDK configuration: the EU region gets the
 * EU URL, and any other region, including a null one, falls back to the US URL.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.GallevoRegion;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import kotlin.jvm.internal.Intrinsics;

public final class ApiEndpoints {

  public static final String getBaseUrl(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    GallevoSharedPreferences sdkDatabase =
        GallevoSharedPreferences.getInstance(context);
    GallevoRegion region = sdkDatabase.getGallevoConfiguration().getRegion();
    if (region == GallevoRegion.EU) {
      return GallevoUtils.baseUrl(GallevoRegion.EU);
    }
    return GallevoUtils.baseUrl(GallevoRegion.US);
  }

}
