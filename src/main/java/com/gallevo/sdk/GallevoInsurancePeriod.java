package com.gallevo.sdk;

/**
 * Insurance period of a drive.
 */
public enum GallevoInsurancePeriod {
  Period1,
  Period2,
  Period3
}
