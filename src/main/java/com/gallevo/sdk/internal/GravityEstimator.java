package com.gallevo.sdk.internal;

/**
 * Smooths raw accelerometer samples into a gravity estimate whose length is always rescaled to
 * 9.80665.
 */
public final class GravityEstimator {
  private float[] gravity = new float[] { 0f, 0f, 9.80665f }; // start with standard gravity along the z axis
  /**
   * Each update keeps 95% of the old estimate and takes 5% from the new sample.
   */
  private static final float ALPHA = 0.95f;

  // Does not process outliers.
  public final float[] updateGravity(float[] inputAccel) {
    // Basic low pass filter
    gravity[0] = gravity[0] * ALPHA + inputAccel[0] * (1 - ALPHA);
    gravity[1] = gravity[1] * ALPHA + inputAccel[1] * (1 - ALPHA);
    gravity[2] = gravity[2] * ALPHA + inputAccel[2] * (1 - ALPHA);

    // Scale gravity to the standard gravity magnitude
    final float mag = (float)Math.sqrt(gravity[0] * gravity[0] +
        gravity[1] * gravity[1] +
        gravity[2] * gravity[2]);
    // A zero vector cannot be normalised, so it is returned unscaled.
    if (mag == 0.0) return gravity;

    gravity[0] *= 9.80665f / mag;
    gravity[1] *= 9.80665f / mag;
    gravity[2] *= 9.80665f / mag;

    // This is the internal array, so writes by the caller change the next estimate.
    return gravity;
  }
}
