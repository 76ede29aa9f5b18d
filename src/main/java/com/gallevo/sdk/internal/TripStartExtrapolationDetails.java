/*
 * Immutable value that pairs an extrapolated distance and an estimated start latitude and
 * longitude with the TripInfo of the previous trip. It only stores and exposes these, with value
 * equality over all four fields.
 */
package com.gallevo.sdk.internal;

public final class TripStartExtrapolationDetails {
    private final double extrapolatedDistance;
    private final double estimatedStartLatitude;
    private final double estimatedStartLongitude;
    private final TripInfo lastTripInfo;

    public TripStartExtrapolationDetails(
            double extrapolatedDistance,
            double estimatedStartLatitude,
            double estimatedStartLongitude,
            TripInfo lastTripInfo) {
        // Runs before any field is assigned. hashCode later calls lastTripInfo.hashCode() with no
        // null check, so it needs this value to be present.
        Preconditions.checkParameter(lastTripInfo, "lastTripInfo");
        this.extrapolatedDistance = extrapolatedDistance;
        this.estimatedStartLatitude = estimatedStartLatitude;
        this.estimatedStartLongitude = estimatedStartLongitude;
        this.lastTripInfo = lastTripInfo;
    }

    public double getExtrapolatedDistance() {
        return extrapolatedDistance;
    }

    public double getEstimatedStartLatitude() {
        return estimatedStartLatitude;
    }

    public double getEstimatedStartLongitude() {
        return estimatedStartLongitude;
    }

    public TripInfo getLastTripInfo() {
        return lastTripInfo;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        // Also returns false for null, because instanceof is false for null.
        if (!(other instanceof TripStartExtrapolationDetails)) return false;

        TripStartExtrapolationDetails that = (TripStartExtrapolationDetails) other;
        if (!Preconditions.areEqual(extrapolatedDistance, that.extrapolatedDistance)) return false;
        if (!Preconditions.areEqual(estimatedStartLatitude, that.estimatedStartLatitude)) return false;
        if (!Preconditions.areEqual(estimatedStartLongitude, that.estimatedStartLongitude)) return false;
        if (!Preconditions.areEqual(lastTripInfo, that.lastTripInfo)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Each double is folded to an int by XORing the high and low halves of its bit pattern, as
        // Double.hashCode does. The result is then mixed in with the multiply-by-31 step, in field
        // order.
        long temp = Double.doubleToLongBits(extrapolatedDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        temp = Double.doubleToLongBits(estimatedStartLatitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        temp = Double.doubleToLongBits(estimatedStartLongitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        result = 31 * result + lastTripInfo.hashCode();

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TripStartExtrapolationDetails");
        // The coordinate labels read estimatedStartLocationLatitude and
        // estimatedStartLocationLongitude, not the field names, so anything that parses this
        // output must use those labels.
        builder.append("(extrapolatedDistance=" + extrapolatedDistance);
        builder.append(", estimatedStartLocationLatitude=" + estimatedStartLatitude);
        builder.append(", estimatedStartLocationLongitude=" + estimatedStartLongitude);
        builder.append(", lastTripInfo=" + lastTripInfo);
        builder.append(")");
        return builder.toString();
    }
}
