package com.gallevo.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.gallevo.sdk.GallevoDayOfWeek;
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
    public static final BusinessHours INSTANCE = new BusinessHours();

    private BusinessHours() {}

    /**
     * Every key is required. A missing key, an unknown day name or a malformed time throws the
     * checked exception unchecked through sneakyThrow. Intervals crossing midnight are kept whole
     * here, not split.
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
            // The guard keeps an empty array from reaching getJSONObject(0). The loop then runs
            // exactly once per element.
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
     * Returns null for null or empty input. Intervals crossing into the next day are split at
     * midnight and grouped by the name of their start day. Each day's list is then sorted and its
     * overlapping intervals merged.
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
                        String key = interval.getStartTime().getDayOfWeek().name();

                        if (!(shiftIntervalsMap.containsKey(key))) {
                            list = new ArrayList<>();
                            shiftIntervalsMap.put(key, list);
                        }
                        list = shiftIntervalsMap.get(key);
                        list.add(interval);
                    }

                    if (i + 1 >= size) {
                        break;
                    }
                }
            }

            // The put below only replaces the value of an existing key, which is not a structural
            // change, so iterating keySet meanwhile does not throw.
            for (String key : shiftIntervalsMap.keySet()) {
                list = shiftIntervalsMap.get(key);
                // Sort the day's intervals by start time before merging overlapping ones
                kotlin.jvm.functions.Function1[] selectors = {ShiftStartHourSelector.INSTANCE, ShiftStartMinuteSelector.INSTANCE};
                kotlin.collections.CollectionsKt.sortWith(list, kotlin.comparisons.ComparisonsKt.compareBy(selectors));
                int size = list.size();
                int k;
                // k indexes the last kept interval and i scans the rest. Touching intervals merge
                // too: 09:00-12:00 and 11:30-14:00 become 09:00-14:00, and 09:00-10:00 plus
                // 10:00-11:00 become 09:00-11:00.
                if (1 < size) {
                    int i = 1;
                    k = 0;
                    while (true) {
                        ShiftInterval interval1 = list.get(k);
                        ShiftTime shiftTime11 = interval1.getEndTime();
                        ShiftInterval interval2 = list.get(i);
                        ShiftTime shiftTime21 = interval2.getStartTime();

                        // Only hour and minute are compared. This holds because the split in
                        // parseIntervals keeps every interval in a group inside its start day.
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

                            // This mutates the kept interval in place, so the merged end is
                            // visible through list.get(k).
                            interval3.setEndTime(shiftTime12);
                        } else {
                            ++k;
                            // Moves the next non-overlapping interval forward, keeping merged
                            // results packed at indexes 0..k.
                            list.set(k, list.get(i));
                        }

                        ++i;
                        if (i >= size) {
                            break;
                        }
                    }
                } else {
                    k = 0;
                }

                // Copies the k + 1 merged intervals. A key only exists once an interval was added,
                // so j is at least 1.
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
     * Returns true only when the config, its misc section and the flag are all present and the
     * flag is true. Any missing level means disabled.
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
     * Reads a 12-hour clock time such as "09:30 PM" into hour 21, minute 30. The day comes from
     * day_of_week, matched case-insensitively, and an unknown name throws. Format and calendar
     * share one zone, so the clock time read back matches the text.
     */
    private ShiftTime parseTime(JSONObject shiftSlotJson, String timezone)
            throws ParseException, JSONException {
        String day = shiftSlotJson.getString("day_of_week");
        Locale locale = Locale.ROOT;
        String upperCase = day.toUpperCase(locale);
        GallevoDayOfWeek weekDay = GallevoDayOfWeek.valueOf(upperCase);
        String timeStr = shiftSlotJson.getString("time");
        TimeZone timeZone = TimeZone.getTimeZone(timezone);
        DateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa", locale);

        simpleDateFormat.setTimeZone(timeZone);
        Date date = simpleDateFormat.parse(timeStr);

        Calendar calendar = calendarAt(date.getTime(), timezone);
        // Calendar field 11 is HOUR_OF_DAY (0-23) and 12 is MINUTE.
        return new ShiftTime(weekDay, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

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

        // Splits at midnight: Monday 22:00 to Tuesday 02:00 becomes Monday 22:00-23:59 and Tuesday
        // 00:00-02:00.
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

    public static Calendar calendarAt(long timeMillis, String timezone) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // The zone is set after the millis, so the instant is kept and only the field values
        // follow the given zone.
        calendar.setTimeZone(TimeZone.getTimeZone(timezone));
        return calendar;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
