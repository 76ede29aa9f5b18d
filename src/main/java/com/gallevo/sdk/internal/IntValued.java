package com.gallevo.sdk.internal;

public interface IntValued {
  int getValue();
}
