package com.gallevo.sdk.internal;

/** Kinds of SDK metrics, one per metric generator. */
public enum MetricType implements IntValued {
  RecognizedActivityUsage(0),
  CPU(1),
  DriveResume(2),
  NetworkUsage(3),
  InDetectionState(4),
  Geofence(5),
  GpsUsage(6),
  JobScheduler(7),
  PlayApiClient(8),
  PublicApiInstrumentation(9),
  TripStateMachineTransition(10),
  CollisionCallbackLatency(11);

  public final int value;

  MetricType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static MetricType findByValue(int value) {
    switch (value) {
      case 0:
        return RecognizedActivityUsage;
      case 1:
        return CPU;
      case 2:
        return DriveResume;
      case 3:
        return NetworkUsage;
      case 4:
        return InDetectionState;
      case 5:
        return Geofence;
      case 6:
        return GpsUsage;
      case 7:
        return JobScheduler;
      case 8:
        return PlayApiClient;
      case 9:
        return PublicApiInstrumentation;
      case 10:
        return TripStateMachineTransition;
      case 11:
        return CollisionCallbackLatency;
      default:
        return null;
    }
  }
}
