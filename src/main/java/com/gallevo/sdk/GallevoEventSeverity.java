package com.gallevo.sdk;

/**
 * Severity of an event; NOT_AVAILABLE when the event has none.
 */
public enum GallevoEventSeverity {
  HIGH,
  LOW,
  NOT_AVAILABLE
}
