package com.google.android.gms.maps;

/** Stand-in for Play services' maps GoogleMapOptions: the options are only passed through to the map delegate. */
public final class GoogleMapOptions {
}
