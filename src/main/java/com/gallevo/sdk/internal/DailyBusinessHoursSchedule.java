/*
 * Holds a shift's id, its optional name, a string-keyed map of ShiftInterval lists and a timezone
 * string, with equals, hashCode and toString each defined over all four fields.
 */
package com.gallevo.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Value object for one shift's schedule. shiftId, dailyScheduleDict and timezone go through
 * Intrinsics.checkNotNullParameter in the constructor; shiftName does not, so it may be null.
 */
public final class DailyBusinessHoursSchedule {
    private final String shiftName;
    private final String shiftId;
    private final HashMap<String, ArrayList<ShiftInterval>> dailyScheduleDict;
    private final String timezone;

    @Override
    public final int hashCode() {
        // Computes ((n*31 + id)*31 + dict)*31 + tz, where n is shiftName's hash, or 0 when it is
        // null. For example, hashes n=0, id=1, dict=2, tz=3 give 31, 33, 1023, then 1026. The
        // map's hash is recomputed on each call, so changing the map's contents changes this
        // result.
        return this.timezone.hashCode() + ((this.dailyScheduleDict.hashCode() + (this.shiftId.hashCode() + (this.shiftName == null ? 0 : this.shiftName.hashCode()) * 31) * 31) * 31);
    }

    public DailyBusinessHoursSchedule(String shiftName, String shiftId, HashMap<String, ArrayList<ShiftInterval>> dailyScheduleDict, String timezone) {
        Intrinsics.checkNotNullParameter(shiftId, "shiftId");
        Intrinsics.checkNotNullParameter(dailyScheduleDict, "dailyScheduleDict");
        Intrinsics.checkNotNullParameter(timezone, "timezone");
        this.shiftName = shiftName;
        this.shiftId = shiftId;
        this.dailyScheduleDict = dailyScheduleDict;
        this.timezone = timezone;
    }

    /**
     * Returns the very map passed to the constructor, so edits made through it change this
     * object's equals and hashCode results.
     */
    public final HashMap<String, ArrayList<ShiftInterval>> getDailyScheduleDict() {
        return this.dailyScheduleDict;
    }

    public final String getTimezone() {
        return this.timezone;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DailyBusinessHoursSchedule)) {
            return false;
        }
        DailyBusinessHoursSchedule that = (DailyBusinessHoursSchedule) other;
        // Intrinsics.areEqual treats two nulls as equal, so two schedules with no shift name can
        // still match.
        if (!Intrinsics.areEqual(this.shiftName, that.shiftName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shiftId, that.shiftId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dailyScheduleDict, that.dailyScheduleDict)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.timezone, that.timezone)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return Strings.newBuilder("DailyBusinessHoursSchedule(shiftName=").append(this.shiftName).append(", shiftId=").append(this.shiftId).append(", dailyScheduleDict=").append(this.dailyScheduleDict).append(", timezone=").append(this.timezone).append(')').toString();
    }
}
