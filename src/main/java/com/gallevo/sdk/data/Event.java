/*
 * Describes a detected driving event, built through the nested Builder, which owns a private Event
 * it fills step by step. build hands out a separate copy, and two size estimates count the
 * attached data either in chars or in UTF-8 bytes.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.EventType;

/**
 * A driving event found by a detector. severity is the native Severity swig value and data a JSON
 * text the detector attaches.
 */
public class Event extends DataPoint {
  public EventType eventType;
  public String eventDetectorId;
  public boolean prod;
  public long timestampEnd;
  public double latitudeStart;
  public double longitudeStart;
  public double latitudeEnd;
  public double longitudeEnd;
  public int severity;
  public String data;

  /**
   * Private, so Events come only from Builder.
   */
  private Event() {}

  public static class Builder {
    /**
     * The one Event this builder mutates; build returns a copy of it, never this instance.
     */
    private final Event event = new Event();

    /** prod is false for events of detectors that only run for evaluation. */
    public Builder(EventType eventType, String eventDetectorId, long timestamp, boolean prod) {
      event.eventType = eventType;
      event.eventDetectorId = eventDetectorId;
      event.timestamp = timestamp;
      // A new event starts as an instant: timestampEnd equals timestamp until setTimestampEnd
      // changes it.
      event.timestampEnd = timestamp;
      event.prod = prod;
    }

    /**
     * Copies every field of the prototype into this builder's own Event.
     */
    public Builder(Event prototype) {
      event.eventType = prototype.eventType;
      event.eventDetectorId = prototype.eventDetectorId;
      event.prod = prototype.prod;
      event.timestamp = prototype.timestamp;
      event.timestampEnd = prototype.timestampEnd;
      event.latitudeStart = prototype.latitudeStart;
      event.longitudeStart = prototype.longitudeStart;
      event.latitudeEnd = prototype.latitudeEnd;
      event.longitudeEnd = prototype.longitudeEnd;
      event.severity = prototype.severity;
      event.data = prototype.data;
    }

    public Builder setTimestampEnd(long timestampEnd) {
      event.timestampEnd = timestampEnd;
      return this;
    }

    public Builder setStartLocation(double latitude, double longitude) {
      event.latitudeStart = latitude;
      event.longitudeStart = longitude;
      return this;
    }

    public Builder setEndLocation(double latitude, double longitude) {
      event.latitudeEnd = latitude;
      event.longitudeEnd = longitude;
      return this;
    }

    public Builder setSeverity(int severity) {
      event.severity = severity;
      return this;
    }

    public Builder setData(String data) {
      event.data = data;
      return this;
    }

    public Event build() {
      // Returns a copy made through the prototype constructor, so later setter calls on this
      // builder do not change events already built.
      return new Builder(event).event;
    }
  }

  /**
   * Counts data in chars: "é" adds 1 here but 2 in uploadSizeBytesForAccident, giving 65 against
   * 66.
   */
  @Override
  public int uploadSizeBytes() {
    return 64 + (data == null ? 0 : data.length());
  }

  /** Accident events carry their whole data; the size counts it in UTF-8 bytes. */
  public int uploadSizeBytesForAccident() {
    return 64 + (data == null ? 0 : data.getBytes(java.nio.charset.StandardCharsets.UTF_8).length);
  }

  @Override
  public String toString() {
    return eventType + "@" + timestamp + "-" + timestampEnd + " " + eventDetectorId;
  }
}
