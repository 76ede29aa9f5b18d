/*
 * Immutable quaternion w + xi + yj + zk offering a zero test, the inverse and the Hamilton
 * product. multiply and a non-zero inverse return new instances.
 */
package com.gallevo.sdk.internal;

import java.io.Serializable;

public final class Quaternion implements Serializable {
    // Squared norms below the smallest normal double are treated as zero.
    private static final double EPSILON = Double.MIN_NORMAL;

    private final double w;
    private final double x;
    private final double y;
    private final double z;

    public Quaternion(double w, double x, double y, double z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * NaN components make the comparison false, so such a quaternion counts as non-zero.
     */
    public boolean isNonZero() {
        return !(squareNorm() < EPSILON);
    }

    public double getW() {
        return w;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    private double squareNorm() {
        return (w * w + x * x + y * y + z * z);
    }

    /**
     * Returns the conjugate divided by the squared norm, e.g. (0, 2, 0, 0) has squared norm 4 and
     * inverts to (0, -0.5, 0, 0); a zero quaternion returns itself rather than dividing by zero.
     */
    public Quaternion inverse() {
        double sqNorm = squareNorm();
        if (sqNorm < EPSILON) {
            return this;
        }
        return new Quaternion(w / sqNorm, -x / sqNorm, -y / sqNorm, -z / sqNorm);
    }

    /**
     * Hamilton product this × q, which is not commutative: (0, 1, 0, 0) × (0, 0, 1, 0) gives (0,
     * 0, 0, 1), i × j = k, while the reverse order gives -k.
     */
    public Quaternion multiply(Quaternion q) {
        double _w = w;
        double _x = x;
        double _y = y;
        double _z = z;
        double q_w = q.w;
        double q_x = q.x;
        double q_y = q.y;
        double q_z = q.z;
        return new Quaternion(_w * q_w - _x * q_x - _y * q_y - _z * q_z,
                _w * q_x + _x * q_w + _y * q_z - _z * q_y,
                _w * q_y - _x * q_z + _y * q_w + _z * q_x,
                _w * q_z + _x * q_y - _y * q_x + _z * q_w);
    }
}
