package com.gallevo.sdk.internal;

/** Insurance periods of a drive. */
public enum InsurancePeriod implements IntValued {
  Period1(0),
  Period2(1),
  Period3(2);

  public final int value;

  InsurancePeriod(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static InsurancePeriod findByValue(int value) {
    switch (value) {
      case 0:
        return Period1;
      case 1:
        return Period2;
      case 2:
        return Period3;
      default:
        return null;
    }
  }
}
