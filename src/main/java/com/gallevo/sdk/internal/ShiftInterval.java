/*
 * Holds a shift as a fixed start ShiftTime and a replaceable end ShiftTime, with equals, hashCode
 * and toString built on both.
 */
package com.gallevo.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

public final class ShiftInterval {
    private final ShiftTime startTime;
    private ShiftTime endTime;

    /**
     * Both times must be non-null; checkNotNullParameter throws otherwise.
     */
    public ShiftInterval(ShiftTime shiftTime, ShiftTime shiftTime2) {
        Intrinsics.checkNotNullParameter(shiftTime, "startTime");
        Intrinsics.checkNotNullParameter(shiftTime2, "endTime");
        this.startTime = shiftTime;
        this.endTime = shiftTime2;
    }

    public final ShiftTime getEndTime() {
        return this.endTime;
    }

    /**
     * Rejects null. Since endTime feeds equals and hashCode, changing it while the interval is a
     * key in a hash-based set or map leaves it stored under its old hash.
     */
    public final void setEndTime(ShiftTime endTime) {
        Intrinsics.checkNotNullParameter(endTime, "<set-?>");
        this.endTime = endTime;
    }

    public final ShiftTime getStartTime() {
        return this.startTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShiftInterval)) {
            return false;
        }
        ShiftInterval shiftInterval = (ShiftInterval) obj;
        if (!Intrinsics.areEqual(this.startTime, shiftInterval.startTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.endTime, shiftInterval.endTime)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Multiplies the start hash by 31 and adds the end hash; neither can be null because the
        // constructor and the setter reject null.
        return (this.startTime.hashCode() * 31) + this.endTime.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ShiftInterval(startTime=");
        sb.append(this.startTime);
        sb.append(", endTime=");
        sb.append(this.endTime);
        sb.append(')');
        return sb.toString();
    }
}
