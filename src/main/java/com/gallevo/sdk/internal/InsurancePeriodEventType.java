package com.gallevo.sdk.internal;

/** Whether an insurance period starts or ends. */
public enum InsurancePeriodEventType {
  Start,
  End
}
