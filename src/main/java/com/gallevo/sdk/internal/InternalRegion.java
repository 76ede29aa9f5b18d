package com.gallevo.sdk.internal;

/** The server region of a driver. */
public enum InternalRegion {
  US,
  EU
}
