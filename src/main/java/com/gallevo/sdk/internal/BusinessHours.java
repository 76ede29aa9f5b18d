/*
 * Turns business-hours JSON into shift data and uses the stored schedule to pause auto tracking
 * outside working hours. The JSON carries a shift name, id, timezone and shift_intervals, each
 * with start_time and end_time objects that hold day_of_week and a "hh:mm aa" time.
 * parseShiftDetail keeps intervals as listed; parseShifts splits cross-day intervals, groups them
 * by day and merges overlaps. pauseIfOutsideBusinessHours reads the config and that per-day
 * schedule from shared preferences, checks the current time and, if outside hours, pauses until
 * the next shift start. Both parsers rethrow any failure unchecked through sneakyThrow.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.gallevo.sdk.GallevoDayOfWeek;
import com.gallevo.sdk.GallevoPauseAutoTrackingResult;
import com.gallevo.sdk.GallevoShiftDetail;
import com.gallevo.sdk.GallevoShiftInterval;
import com.gallevo.sdk.GallevoShiftTime;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BusinessHours {
    /**
     * Lets the static methods reach the instance-only helpers parseIntervals and parseTime.
     */
    public static final BusinessHours INSTANCE = new BusinessHours();

    private BusinessHours() {}

    /**
     * Builds a flat interval list in JSON order, without splitting intervals that cross midnight.
     * A missing key or bad time throws unchecked through sneakyThrow.
     */
    public static GallevoShiftDetail parseShiftDetail(String businessHoursStr) {
        try {
            JSONObject businessHoursJsonObject = new JSONObject(businessHoursStr);
            String shiftName = businessHoursJsonObject.getString("shift_name");
            String shiftId = businessHoursJsonObject.getString("shift_id");
            String timezone = businessHoursJsonObject.getString("timezone");
            ArrayList<GallevoShiftInterval> shiftIntervals = new ArrayList<>();
            JSONArray shiftIntervalsJsonArray =
                    businessHoursJsonObject.getJSONArray("shift_intervals");

            int numShifts = shiftIntervalsJsonArray.length();
            // The guard is needed because the loop body always reads index 0 before testing the
            // bound; an empty array yields an empty interval list.
            if (numShifts > 0) {
                for (int i = 0;; i++) {
                    JSONObject jsonShift = shiftIntervalsJsonArray.getJSONObject(i);
                    ArrayList<ShiftInterval> intervals =
                            INSTANCE.parseIntervals(jsonShift, false, timezone);
                    for (ShiftInterval interval : intervals) {
                        ShiftTime startShiftTime = interval.getStartTime();
                        GallevoShiftTime zdStartShiftTime =
                                new GallevoShiftTime(startShiftTime.getDayOfWeek(),
                                        startShiftTime.getHour(), startShiftTime.getMinutes());
                        ShiftTime endShiftTime = interval.getEndTime();
                        GallevoShiftTime zdEndShiftTime =
                                new GallevoShiftTime(endShiftTime.getDayOfWeek(),
                                        endShiftTime.getHour(), endShiftTime.getMinutes());
                        GallevoShiftInterval slot =
                                new GallevoShiftInterval(zdStartShiftTime, zdEndShiftTime);
                        shiftIntervals.add(slot);
                    }
                    // Breaking when i + 1 reaches the count visits each array element exactly
                    // once.
                    if (i + 1 >= numShifts) {
                        break;
                    }
                }
            }

            return new GallevoShiftDetail(shiftIntervals, timezone, shiftId, shiftName);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Produces a map from day name to that day's intervals, sorted and merged. A null or empty
     * string returns null rather than an empty schedule.
     */
    public static DailyBusinessHoursSchedule parseShifts(String shiftsStr) {
        try {
            if (TextUtils.isEmpty(shiftsStr)) {
                // Empty shifts str
                return null;
            }

            JSONObject shiftsJsonObject = new JSONObject(shiftsStr);
            String shiftName = shiftsJsonObject.getString("shift_name");
            String shiftId = shiftsJsonObject.getString("shift_id");
            String timezone = shiftsJsonObject.getString("timezone");
            JSONArray shiftIntervalsJsonArray =
                    shiftsJsonObject.getJSONArray("shift_intervals");

            HashMap<String, ArrayList<ShiftInterval>> shiftIntervalsMap = new HashMap<>();
            ArrayList<ShiftInterval> list;

            int numShifts = shiftIntervalsJsonArray.length();

            if (numShifts > 0) {
                int size = numShifts;
                for (int i = 0; ; i++) {
                    JSONObject shiftSlot = shiftIntervalsJsonArray.getJSONObject(i);
                    for (ShiftInterval interval :
                            INSTANCE.parseIntervals(shiftSlot, true, timezone)) {
                        // Each piece is keyed by its start day, so the second half of a split
                        // interval lands under the following day.
                        String key = interval.getStartTime().getDayOfWeek().name();

                        if (!(shiftIntervalsMap.containsKey(key))) {
                            list = new ArrayList<>();
                            shiftIntervalsMap.put(key, list);
                        }
                        // The list is fetched again after the put, so this line works for both a
                        // new and an existing key.
                        list = shiftIntervalsMap.get(key);
                        list.add(interval);
                    }

                    if (i + 1 >= size) {
                        break;
                    }
                }
            }

            // Calling put for a key that already exists does not structurally change a HashMap, so
            // iterating keySet while replacing values is allowed.
            for (String key : shiftIntervalsMap.keySet()) {
                list = shiftIntervalsMap.get(key);
                // Sort the day's intervals by start time before merging overlapping ones
                kotlin.jvm.functions.Function1[] selectors = {ShiftStartHourSelector.INSTANCE, ShiftStartMinuteSelector.INSTANCE};
                kotlin.collections.CollectionsKt.sortWith(list, kotlin.comparisons.ComparisonsKt.compareBy(selectors));
                int size = list.size();
                int k;
                // In-place merge. k indexes the last kept interval and i scans forward. An
                // interval that starts at or before the kept one's end is folded into it;
                // otherwise it is copied into slot k + 1. Example: 09:00-12:00, 11:30-14:00,
                // 15:00-16:00. At i=1, 12:00 ≥ 11:30, so the end becomes 14:00. At i=2, 14:00 <
                // 15:00, so k becomes 1 and slot 1 gets 15:00-16:00.
                if (1 < size) {
                    int i = 1;
                    k = 0;
                    while (true) {
                        ShiftInterval interval1 = list.get(k);
                        ShiftTime shiftTime11 = interval1.getEndTime();
                        ShiftInterval interval2 = list.get(i);
                        ShiftTime shiftTime21 = interval2.getStartTime();

                        // The comparison uses >=, so touching intervals such as 09:00-12:00 and
                        // 12:00-13:00 also merge.
                        if (shiftTime11.getHour() > shiftTime21.getHour()
                                || shiftTime11.getHour() == shiftTime21.getHour()
                                && shiftTime11.getMinutes() >= shiftTime21.getMinutes()) {
                            ShiftInterval interval3 = list.get(k);
                            ShiftTime shiftTime12 = interval3.getEndTime();
                            ShiftInterval interval4 = list.get(i);
                            ShiftTime shiftTime22 = interval4.getEndTime();

                            // Keep the later of the two end times
                            if (shiftTime12.getHour() <= shiftTime22.getHour()
                                    && (shiftTime12.getHour() < shiftTime22.getHour()
                                            || shiftTime12.getMinutes() <= shiftTime22.getMinutes())) {
                                shiftTime12 = shiftTime22;
                            }

                            // setEndTime changes the ShiftInterval object itself, not a copy held
                            // by the list.
                            interval3.setEndTime(shiftTime12);
                        } else {
                            ++k;
                            list.set(k, list.get(i));
                        }

                        ++i;
                        if (i >= size) {
                            break;
                        }
                    }
                } else {
                    // A day with a single interval keeps it unchanged. A day never has zero
                    // intervals, because lists are only created when an interval is added.
                    k = 0;
                }

                // Only the first k + 1 slots hold merged results; the slots after them are
                // leftovers of the in-place copy.
                ArrayList<ShiftInterval> list1 = new ArrayList<>();
                int j = k + 1;
                if (j > 0) {
                    int i = 0;

                    while (true) {
                        list1.add(list.get(i));
                        ++i;
                        if (i >= j) {
                            break;
                        }
                    }
                }

                shiftIntervalsMap.put(key, list1);
            }

            return new DailyBusinessHoursSchedule(shiftName, shiftId, shiftIntervalsMap, timezone);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns true only when a stored SdkConfig, its misc section and businessHoursEnabled are all
     * present and the flag is true. A null anywhere along that chain gives false.
     */
    public static boolean isShiftEnabled(Context context) {
        GallevoSharedPreferences database = GallevoSharedPreferences.getInstance(context);
        SdkConfig sdkConfig = database.getSdkConfig();
        if (sdkConfig != null) {
            MiscSdkConfig miscSdkConfig = sdkConfig.misc;
            if (miscSdkConfig != null) {
                Boolean businessHoursEnabled = miscSdkConfig.businessHoursEnabled;
                if (businessHoursEnabled != null && businessHoursEnabled) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads one endpoint of an interval. Parsing the text and reading fields back in the same
     * timezone makes hour and minute match the text. For example, "02:30 PM" gives hour 14 and
     * minute 30.
     */
    private ShiftTime parseTime(JSONObject shiftSlotJson, String timezone)
            throws ParseException, JSONException {
        String day = shiftSlotJson.getString("day_of_week");
        Locale locale = Locale.ROOT;
        // Upper-casing with Locale.ROOT avoids locale-specific case rules. A day name that is not
        // an enum constant makes valueOf throw IllegalArgumentException.
        String upperCase = day.toUpperCase(locale);
        GallevoDayOfWeek weekDay = GallevoDayOfWeek.valueOf(upperCase);
        String timeStr = shiftSlotJson.getString("time");
        // TimeZone.getTimeZone falls back to GMT for an unrecognised ID. Parsing and reading use
        // the same zone, so the hour and minute still follow the text.
        TimeZone timeZone = TimeZone.getTimeZone(timezone);
        DateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa", locale);

        simpleDateFormat.setTimeZone(timeZone);
        Date date = simpleDateFormat.parse(timeStr);

        Calendar calendar = calendarAt(date.getTime(), timezone);
        return new ShiftTime(weekDay, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Returns one interval, or two when splitting is requested and the days differ. Example:
     * FRIDAY 22:00 to SATURDAY 02:00 becomes FRIDAY 22:00-23:59 plus SATURDAY 00:00-02:00. A span
     * over more than two days still yields just these two pieces.
     */
    private ArrayList<ShiftInterval> parseIntervals(JSONObject shiftSlotJson,
                                                    boolean breakIntervalEachDay,
                                                    String timezone)
            throws ParseException, JSONException {
        ShiftTime startTime;
        ShiftTime endTime;
        ArrayList<ShiftInterval> shiftIntervals = new ArrayList<>();
        JSONObject startSlotJson = shiftSlotJson.getJSONObject("start_time");
        startTime = parseTime(startSlotJson, timezone);
        JSONObject endSlotJson = shiftSlotJson.getJSONObject("end_time");
        endTime = parseTime(endSlotJson, timezone);

        if (breakIntervalEachDay && startTime.getDayOfWeek() != endTime.getDayOfWeek()) {
            ShiftTime endTime2 = new ShiftTime(startTime.getDayOfWeek(), 23, 59);
            shiftIntervals.add(new ShiftInterval(startTime, endTime2));
            ShiftTime startTime2 = new ShiftTime(endTime.getDayOfWeek(), 0, 0);
            shiftIntervals.add(new ShiftInterval(startTime2, endTime));
        } else {
            shiftIntervals.add(new ShiftInterval(startTime, endTime));
        }

        return shiftIntervals;
    }

    /**
     * The calendar is set to the instant first and then switched to the zone, so field reads such
     * as HOUR_OF_DAY give local time in that zone for the same instant.
     */
    public static Calendar calendarAt(long timeMillis, String timezone) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.setTimeZone(TimeZone.getTimeZone(timezone));
        return calendar;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pauses auto tracking until the start of the next shift when the current time is outside
     * business hours.
     *
     * @return true if auto trip tracking is paused afterwards
     */
    public static final boolean pauseIfOutsideBusinessHours(Context context) {
        PauseManager.Companion companion = PauseManager.Companion;
        // If tracking is already paused, nothing else is checked.
        if (companion.isAutoTripTrackingPaused(context)) {
            return true;
        }
        if (BusinessHours.isShiftEnabled(context)) {
            boolean isCurrentlyInBusinessHours = false;
            // One instant serves both the in-hours check and the resume-time calculation, so both
            // see the same moment.
            long instant = TimeSource.now();
            DailyBusinessHoursSchedule businessHoursSchedule =
                    GallevoSharedPreferences.getInstance(context).getBusinessHoursSchedule();
            if (businessHoursSchedule != null) {
                Calendar calendar = BusinessHours.calendarAt(instant, businessHoursSchedule.getTimezone());
                // This day key must match the enum names that parseShifts used as map keys.
                String dayOfTheWeek = GallevoDayOfWeek.fromValue(calendar.get(Calendar.DAY_OF_WEEK)).name();
                HashMap<String, ArrayList<ShiftInterval>> dailyScheduleDict =
                        businessHoursSchedule.getDailyScheduleDict();
                if (dailyScheduleDict.containsKey(dayOfTheWeek)) {
                    int hours = calendar.get(Calendar.HOUR_OF_DAY);
                    int minutes = calendar.get(Calendar.MINUTE);
                    ArrayList<ShiftInterval> arrayList = dailyScheduleDict.get(dayOfTheWeek);
                    if (arrayList != null) {
                        for (ShiftInterval it : arrayList) {
                            // Both ends are inclusive to the minute. For 09:00-17:30, 17:30 counts
                            // as inside and 17:31 does not. The scan stops at the first matching
                            // interval, and a day without an entry stays outside hours.
                            isCurrentlyInBusinessHours =
                                    !(hours < it.getStartTime().getHour()
                                            || hours > it.getEndTime().getHour()
                                            || (hours == it.getStartTime().getHour()
                                                    && minutes < it.getStartTime().getMinutes())
                                            || (hours == it.getEndTime().getHour()
                                                    && minutes > it.getEndTime().getMinutes()));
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
                    DailyBusinessHoursSchedule businessHoursSchedule2 =
                            GallevoSharedPreferences.getInstance(context).getBusinessHoursSchedule();
                    // -1 is passed on as the resume time when no schedule or next shift is available.
                    long resumeTimestamp = -1;
                    if (businessHoursSchedule2 != null) {
                        HashMap<String, ArrayList<ShiftInterval>> dailyScheduleDict2 =
                                businessHoursSchedule2.getDailyScheduleDict();
                        Calendar calendar2 =
                                BusinessHours.calendarAt(instant, businessHoursSchedule2.getTimezone());
                        // today and dayOfTheWeek2 hold Calendar DAY_OF_WEEK values, 1 through 7,
                        // and the loop wraps 7 back to 1.
                        int today = calendar2.get(Calendar.DAY_OF_WEEK);
                        ShiftInterval shift = null;
                        int dayOfTheWeek2 = today;

                        // Look for the next shift start, beginning with today and wrapping around the week.
                        do {
                            String str2 = GallevoDayOfWeek.fromValue(dayOfTheWeek2).name();
                            if (dailyScheduleDict2.containsKey(str2)) {
                                if (today == dayOfTheWeek2) {
                                    ArrayList<ShiftInterval> todaysShifts = dailyScheduleDict2.get(str2);
                                    if (todaysShifts != null) {
                                        for (ShiftInterval shiftInterval : todaysShifts) {
                                            int hours2 = calendar2.get(Calendar.HOUR_OF_DAY);
                                            int minutes3 = calendar2.get(Calendar.MINUTE);
                                            // Skips shifts that start at or before the current
                                            // hour and minute, so only a shift starting strictly
                                            // later today qualifies. Lists are sorted by start in
                                            // parseShifts, so the first one that qualifies is the
                                            // earliest.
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
                            dayOfTheWeek2 = dayOfTheWeek2 + 1;
                            if (dayOfTheWeek2 > 7) {
                                dayOfTheWeek2 = 1;
                            }
                        } while (dayOfTheWeek2 != today);
                        boolean nextWeek;
                        // Nothing was found ahead, for example when today is the only scheduled
                        // day and all its shifts have started. The code falls back to today's
                        // first shift one week later.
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
                                // Adds as many days as GallevoDayOfWeek has values, which lands on
                                // the same weekday in the following week.
                                daysToAdd = GallevoDayOfWeek.values().length;
                            } else {
                                int value2 = calendar2.get(Calendar.DAY_OF_WEEK);
                                int dayOfTheWeek4 = startTime.getDayOfWeek().getValue();
                                // Days ahead are the difference between the shift's day value and
                                // today's. It wraps when the shift day is earlier in the week, and
                                // is 0 when it is today. Example: today 2 and shift day 5 give 3
                                // days.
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
                    // resumeTimestamp is -1 when no next shift was found. A non-SUCCESS result
                    // only gets logged, and tracking stays unpaused.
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
        // The pause state is queried again, so the result reflects whether pauseAutoTracking
        // actually took effect.
        if (companion.isAutoTripTrackingPaused(context)) {
            return true;
        }
        return false;
    }
}
