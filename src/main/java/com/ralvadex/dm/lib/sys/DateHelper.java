package com.ralvadex.dm.lib.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats dates: the given one (or now) in the device's time zone, or in UTC without the
 * device's offset.
 */
public class DateHelper {

    public static class Builder {

        private Date date = new Date();
        private boolean addCurrentTimeZoneOffset = true;

        public Builder date(Date date) {
            this.date = date;
            return this;
        }

        /** With false the date is written in UTC, as the server and calendar links take it. */
        public Builder addCurrentTimeZoneOffsetToDate(boolean add) {
            this.addCurrentTimeZoneOffset = add;
            return this;
        }

        public String getFormatDate(String pattern) {
            return format(date, pattern);
        }

        /** The first day of the date's week (by the locale's first weekday), in the pattern. */
        public String getFormatLastFirstWeekDay(String pattern) {
            Calendar calendar = Calendar.getInstance(timeZone());
            calendar.setTime(date);
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            if (calendar.getTime().after(date)) {
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
            }
            return format(calendar.getTime(), pattern);
        }

        private TimeZone timeZone() {
            return addCurrentTimeZoneOffset ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC");
        }

        private String format(Date date, String pattern) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setTimeZone(timeZone());
            return format.format(date);
        }
    }
}
