/*
 * Each outcome of a pause request carries fixed text that getMessage returns, so a caller can
 * report the outcome as a string.
 */
package com.gallevo.sdk;

/**
 * Result of a request to pause auto tracking.
 */
public enum GallevoPauseAutoTrackingResult {
  SUCCESS("Auto tracking paused."),
  EXPIRED_RESUMPTION_TIME_STAMP("The time to resume auto tracking has already passed."),
  SDK_NOT_SETUP("Cannot pause auto tracking before setup.");

  private final String message;

  GallevoPauseAutoTrackingResult(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
