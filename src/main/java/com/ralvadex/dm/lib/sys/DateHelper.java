package com.ralvadex.dm.lib.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats a date (now unless given) in UTC; by default the device's offset is added first, so the
 * text shows local time. Without the offset the text is the UTC time that the server takes.
 */
public class DateHelper {

    public static class Builder {
        private Date date = new Date();
        private boolean addCurrentTimeZoneOffset = true;

        public Builder date(Date date) {
            this.date = date;
            return this;
        }

        public Builder addCurrentTimeZoneOffsetToDate(boolean add) {
            this.addCurrentTimeZoneOffset = add;
            return this;
        }

        public String getFormatDate(String format) {
            return format(date, format);
        }

        /**
         * The start (00:00) of the locale's first day of the week that holds the date.
         */
        public String getFormatLastFirstWeekDay(String format) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int back = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
            calendar.add(Calendar.DAY_OF_MONTH, -back);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return format(calendar.getTime(), format);
        }

        private String format(Date value, String format) {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            long time = value.getTime();
            if (addCurrentTimeZoneOffset)
                time += TimeZone.getDefault().getOffset(time);
            return formatter.format(new Date(time));
        }
    }
}
