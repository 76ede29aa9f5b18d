package com.gallevo.sdk.dataprovider;

import android.location.Location;

import androidx.annotation.Keep;

/**
 * Receives the locations an HmsLocationService delivers.
 *
 * The service calls processLocation for every location update and handleStop once the updates
 * it was given this handler for have stopped.
 */
@Keep
public interface LocationHandler {

  void processLocation(Location location);

  void handleStop();

}
