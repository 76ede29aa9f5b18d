package com.gallevo.sdk.internal;

/** Where the phone was during a trip. */
public enum MountType {
  Unknown,
  Mount
}
