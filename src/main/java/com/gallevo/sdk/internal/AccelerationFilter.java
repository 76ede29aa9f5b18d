/*
 * Smooths 3-axis acceleration with a 29-tap symmetric FIR low-pass filter and returns the filtered
 * vector rescaled to length 9.80665 (standard gravity). Each call appends one sample to all three
 * per-axis windows, and output starts once they hold 29 points. A timestamp gap of more than 5000
 * since the last produced output empties the windows and starts filling again.
 */
package com.gallevo.sdk.internal;

public final class AccelerationFilter {
    private SlidingPointsWindow<Float> xBuffer;
    private SlidingPointsWindow<Float> yBuffer;
    private SlidingPointsWindow<Float> zBuffer;
    // Symmetric FIR low-pass filter taps.
    private static final float[] coefficients = {-0.005104f, -0.0064924f, -0.0089983f, -0.0104089f, -0.009615f, -0.0055349f, 0.0026414f, 0.0152066f, 0.0317737f, 0.0512001f, 0.0717052f, 0.0910687f, 0.1069919f, 0.1174646f, 0.1211156f, 0.1174646f, 0.1069919f, 0.0910687f, 0.0717052f, 0.0512001f, 0.0317737f, 0.0152066f, 0.0026414f, -0.0055349f, -0.009615f, -0.0104089f, -0.0089983f, -0.0064924f, -0.005104f};
    /**
     * -1 means no output since the last reset, which disables the gap check.
     */
    private long lastTimestamp = -1;

    public AccelerationFilter() {
        resetBuffers();
    }

    private void resetBuffers() {
        this.xBuffer = new SlidingPointsWindow<>(coefficients.length, Float.class);
        this.yBuffer = new SlidingPointsWindow<>(coefficients.length, Float.class);
        this.zBuffer = new SlidingPointsWindow<>(coefficients.length, Float.class);
    }

    /** Returns the filtered acceleration scaled to the magnitude of gravity, or null until enough samples are buffered. */
    public final float[] filterAcceleration(float[] fArr, long j) {
        // The gap check runs before the length check, so even a malformed sample can clear the
        // history. Example: output at 1000 and a new sample at 7000 give a gap of 6000, so the
        // windows are emptied, and this call and the next 27 return null.
        long j2 = this.lastTimestamp;
        if (j2 != -1 && j - j2 > 5000) {
            resetBuffers();
            this.lastTimestamp = -1;
        }
        if (fArr.length != 3) {
            return null;
        }
        this.xBuffer.addPoint(Float.valueOf(fArr[0]));
        this.yBuffer.addPoint(Float.valueOf(fArr[1]));
        this.zBuffer.addPoint(Float.valueOf(fArr[2]));
        // Only x is checked because every call adds one point to each axis.
        if (this.xBuffer.getPoints().size() < coefficients.length) {
            return null;
        }
        float f = 0.0f;
        float f2 = 0.0f;
        float f3 = 0.0f;
        // Uses coefficients[i] == coefficients[28 - i]: for i 0..13 the points at i and 28-i are
        // summed before one multiply, and i = 14 is the lone centre tap. Because the taps are
        // symmetric, the result is the same whichever end of the window holds the oldest point.
        for (int i = 0; i <= 14; i++) {
            int length = (coefficients.length - 1) - i;
            float f4 = coefficients[i];
            if (i == length) {
                f3 = (((Float) this.xBuffer.getPoints().get(i)).floatValue() * f4) + f3;
                f2 = (((Float) this.yBuffer.getPoints().get(i)).floatValue() * f4) + f2;
                f = (((Float) this.zBuffer.getPoints().get(i)).floatValue() * f4) + f;
            } else {
                float floatValue = ((Float) this.xBuffer.getPoints().get(i)).floatValue();
                float floatValue2 = ((Float) this.xBuffer.getPoints().get(length)).floatValue();
                f3 = (floatValue + floatValue2) * f4 + f3;
                float floatValue3 = ((Float) this.yBuffer.getPoints().get(i)).floatValue();
                float floatValue4 = ((Float) this.yBuffer.getPoints().get(length)).floatValue();
                f2 = (floatValue3 + floatValue4) * f4 + f2;
                float floatValue5 = ((Float) this.zBuffer.getPoints().get(i)).floatValue();
                float floatValue6 = ((Float) this.zBuffer.getPoints().get(length)).floatValue();
                f = (floatValue5 + floatValue6) * f4 + f;
            }
        }
        // Dividing by this magnitude keeps only the direction. Example: filtered (0, 0, 2) has
        // magnitude 2 and gives (0, 0, 9.80665).
        float sqrt = (float) Math.sqrt((f * f) + ((f2 * f2) + (f3 * f3)));
        this.lastTimestamp = j;
        return new float[]{(f3 * 9.80665f) / sqrt, (f2 * 9.80665f) / sqrt, (f * 9.80665f) / sqrt};
    }
}
