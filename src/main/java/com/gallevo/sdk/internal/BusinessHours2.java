package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.GallevoDayOfWeek;
import com.gallevo.sdk.GallevoPauseAutoTrackingResult;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public final class BusinessHours2 {
    /**
     * Pauses auto tracking until the start of the next shift when the current time is outside
     * business hours.
     *
     * @return true if auto trip tracking is paused afterwards
     */
    public static final boolean pauseIfOutsideBusinessHours(Context context) {
        PauseManager.Companion companion = PauseManager.Companion;
        // An existing pause of any kind short-circuits the schedule check and reports true.
        if (companion.isAutoTripTrackingPaused(context)) {
            return true;
        }
        if (BusinessHours.isShiftEnabled(context)) {
            boolean isCurrentlyInBusinessHours = false;
            // This one instant is used both for the in-hours check and for computing the resume
            // time.
            long instant = TimeSource.now();
            DailyBusinessHoursSchedule businessHoursSchedule =
                    GallevoSharedPreferences.getInstance(context).getBusinessHoursSchedule();
            // With no stored schedule nothing is paused; the result then only reflects an earlier
            // pause.
            if (businessHoursSchedule != null) {
                Calendar calendar = BusinessHours.calendarAt(instant, businessHoursSchedule.getTimezone());
                // Calendar field 7 is DAY_OF_WEEK (1..7); the schedule is keyed by the enum
                // constant's name.
                String dayOfTheWeek = GallevoDayOfWeek.fromValue(calendar.get(Calendar.DAY_OF_WEEK)).name();
                HashMap<String, ArrayList<ShiftInterval>> dailyScheduleDict =
                        businessHoursSchedule.getDailyScheduleDict();
                // A day missing from the schedule counts as entirely outside business hours.
                if (dailyScheduleDict.containsKey(dayOfTheWeek)) {
                    int hours = calendar.get(Calendar.HOUR_OF_DAY);
                    int minutes = calendar.get(Calendar.MINUTE);
                    ArrayList<ShiftInterval> arrayList = dailyScheduleDict.get(dayOfTheWeek);
                    if (arrayList != null) {
                        for (ShiftInterval it : arrayList) {
                            // Both ends are inclusive at minute granularity: a 09:00-17:30 shift
                            // covers 09:00 and 17:30 but not 17:31. Fields 11 and 12 are
                            // HOUR_OF_DAY and MINUTE.
                            isCurrentlyInBusinessHours =
                                    !(hours < it.getStartTime().getHour()
                                            || hours > it.getEndTime().getHour()
                                            || (hours == it.getStartTime().getHour()
                                                    && minutes < it.getStartTime().getMinutes())
                                            || (hours == it.getEndTime().getHour()
                                                    && minutes > it.getEndTime().getMinutes()));
                            // Matching any one shift of the day is enough.
                            if (isCurrentlyInBusinessHours) {
                                break;
                            }
                        }
                    }
                }
                if (!isCurrentlyInBusinessHours) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("The current timestamp ");
                    sb.append(instant);
                    sb.append(" is not within business hours. Pausing the SDK.");
                    GallevoLogger.logDebugTagged("BusinessHoursManager", "pauseSdkIfOutsideBusinessHours", sb.toString());
                    PauseManager.Companion companion2 = PauseManager.Companion;
                    // The schedule is read again; if it is gone by now, resumeTimestamp stays -1.
                    DailyBusinessHoursSchedule businessHoursSchedule2 =
                            GallevoSharedPreferences.getInstance(context).getBusinessHoursSchedule();
                    // -1 is passed on as the resume time when no schedule or next shift is available.
                    long resumeTimestamp = -1;
                    if (businessHoursSchedule2 != null) {
                        HashMap<String, ArrayList<ShiftInterval>> dailyScheduleDict2 =
                                businessHoursSchedule2.getDailyScheduleDict();
                        Calendar calendar2 =
                                BusinessHours.calendarAt(instant, businessHoursSchedule2.getTimezone());
                        int today = calendar2.get(Calendar.DAY_OF_WEEK);
                        ShiftInterval shift = null;
                        int dayOfTheWeek2 = today;

                        // Look for the next shift start, beginning with today and wrapping around the week.
                        do {
                            String str2 = GallevoDayOfWeek.fromValue(dayOfTheWeek2).name();
                            if (dailyScheduleDict2.containsKey(str2)) {
                                // For today, only shifts starting after the current minute
                                // qualify, and the first such one in list order is taken.
                                if (today == dayOfTheWeek2) {
                                    ArrayList<ShiftInterval> todaysShifts = dailyScheduleDict2.get(str2);
                                    if (todaysShifts != null) {
                                        for (ShiftInterval shiftInterval : todaysShifts) {
                                            int hours2 = calendar2.get(Calendar.HOUR_OF_DAY);
                                            int minutes3 = calendar2.get(Calendar.MINUTE);
                                            // A shift starting at exactly the current hour and
                                            // minute counts as already started.
                                            if (hours2 > shiftInterval.getStartTime().getHour()
                                                    || hours2 >= shiftInterval.getStartTime().getHour()
                                                    && minutes3 >= shiftInterval.getStartTime().getMinutes()) {
                                                continue;
                                            }
                                            shift = shiftInterval;
                                            break;
                                        }
                                    }
                                } else {
                                    ArrayList<ShiftInterval> arrayList2 = dailyScheduleDict2.get(str2);
                                    // On later days the first listed shift is taken; an empty list
                                    // yields no shift.
                                    shift = arrayList2 == null || arrayList2.isEmpty() ? null : arrayList2.get(0);
                                }
                                if (shift != null) {
                                    break;
                                }
                            }
                            // Day numbers wrap from 7 back to 1, so each of the seven days is
                            // checked once before the loop reaches today again.
                            dayOfTheWeek2 = dayOfTheWeek2 + 1;
                            if (dayOfTheWeek2 > 7) {
                                dayOfTheWeek2 = 1;
                            }
                        } while (dayOfTheWeek2 != today);
                        boolean nextWeek;
                        // With no later shift this week, resume at today's first shift one week
                        // ahead.
                        if (shift == null) {
                            ArrayList<ShiftInterval> arrayList3 =
                                    dailyScheduleDict2.get(GallevoDayOfWeek.fromValue(today).name());
                            shift = arrayList3 == null || arrayList3.isEmpty() ? null : arrayList3.get(0);
                            nextWeek = true;
                        } else {
                            nextWeek = false;
                        }
                        if (shift != null) {
                            ShiftTime startTime = shift.getStartTime();
                            int daysToAdd;
                            if (nextWeek) {
                                daysToAdd = GallevoDayOfWeek.values().length;
                            } else {
                                // Days from today to the shift's day, wrapping across the week.
                                // Example: today 6 and shift day 2 give 7 - 6 + 2 = 3 days.
                                int value2 = calendar2.get(Calendar.DAY_OF_WEEK);
                                int dayOfTheWeek4 = startTime.getDayOfWeek().getValue();
                                if (dayOfTheWeek4 > value2) {
                                    daysToAdd = dayOfTheWeek4 - value2;
                                } else {
                                    daysToAdd = dayOfTheWeek4 < value2 ? GallevoDayOfWeek.values().length - value2 + dayOfTheWeek4 : 0;
                                }
                            }
                            // Adding to DAY_OF_MONTH rolls over month and year. Seconds
                            // and milliseconds keep their current values.
                            calendar2.add(Calendar.DAY_OF_MONTH, daysToAdd);
                            calendar2.set(Calendar.HOUR_OF_DAY, startTime.getHour());
                            calendar2.set(Calendar.MINUTE, startTime.getMinutes());
                            resumeTimestamp = calendar2.getTimeInMillis();
                        }
                    }
                    // The pause is requested even when resumeTimestamp is -1.
                    GallevoPauseAutoTrackingResult result = companion2.pauseAutoTracking(context, resumeTimestamp, AutoTrackingPauseState.BusinessHours);
                    if (result != GallevoPauseAutoTrackingResult.SUCCESS) {
                        GallevoLogger.logDebugTagged("BusinessHoursManager", "pauseSdkIfOutsideBusinessHours",
                                "Unable to pause the SDK outside business hours due to: " + result.getMessage());
                    } else {
                        GallevoLogger.logDebugTagged("BusinessHoursManager", "pauseSdkIfOutsideBusinessHours", "Successfully paused the SDK outside business hours.");
                    }
                }
            }
        }
        // The pause state is read again, so a pause that failed makes this return false.
        if (companion.isAutoTripTrackingPaused(context)) {
            return true;
        }
        return false;
    }
}
