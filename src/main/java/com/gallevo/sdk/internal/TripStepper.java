package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.Trip;

public interface TripStepper {

  /**
   * Runs one step for the given trip.
   *
   * @param trip the trip data
   * @param config Sdk configs
   * @param jobParams job parameters
   * @return StepResult containing id and status.
   */
  StepResult step(Trip trip, TripDetectionSdkConfig config, kotlinx.coroutines.Job jobParams);

  /**
   * All three fields are set once in the constructor and never change. None of them is
   * null-checked, so resumeContinuation may be null.
   */
  final class StepResult {
    private final StepStatus status;
    private final TripType id;
    private final kotlin.jvm.functions.Function0 resumeContinuation;

    public final kotlin.jvm.functions.Function0 getResumeContinuation() {
      return this.resumeContinuation;
    }

    public final StepResult.StepStatus getStatus() {
      return this.status;
    }

    public enum StepStatus {
      DONE,
      PENDING
    }

    public StepResult(StepStatus status, TripType id, kotlin.jvm.functions.Function0 resumeContinuation) {
      this.status = status;
      this.id = id;
      this.resumeContinuation = resumeContinuation;
    }

    public final TripType getId() {
      return id;
    }
  }
}
