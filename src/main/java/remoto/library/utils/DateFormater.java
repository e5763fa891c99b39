/*
 * Formats dates and times for history lists, week graphs and action items, all in the time zone
 * that TimeZoneUtils reports for the context. A date that falls on today is shown as the localized
 * today string instead. Only getNormalizationTime and formatTime work after the no-argument
 * constructor, because it leaves the context and every formatter null.
 */
package remoto.library.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import remoto.library.R;

public final class DateFormater {

    private Context mContext;

    private java.text.DateFormat mHistoryTimeFormat;
    private SimpleDateFormat mHistoryDataFromat;
    private SimpleDateFormat mWeekGraphDataFormat;
    private SimpleDateFormat mActionItemDataFormat;


    public DateFormater() { }

    public DateFormater(Context context) {
        mContext = context;
        // The time format follows the device's 12- or 24-hour setting.
        mHistoryTimeFormat = android.text.format.DateFormat
                .getTimeFormat(context);

        mHistoryDataFromat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        mWeekGraphDataFormat = new SimpleDateFormat("dd-MM", Locale.US);
        mActionItemDataFormat = new SimpleDateFormat("dd.MM");

        // Each formatter gets its own TimeZone, looked up again by a new TimeZoneUtils on each
        // line.
        mHistoryTimeFormat.setTimeZone(TimeZone.getTimeZone(new TimeZoneUtils().getTimeZone(mContext)));
        mHistoryDataFromat.setTimeZone(TimeZone.getTimeZone(new TimeZoneUtils().getTimeZone(mContext)));
        mWeekGraphDataFormat.setTimeZone(TimeZone.getTimeZone(new TimeZoneUtils().getTimeZone(mContext)));
        mActionItemDataFormat.setTimeZone(TimeZone.getTimeZone(new TimeZoneUtils().getTimeZone(mContext)));
    }

    public String getFormattedTimeGraph(Date time) {
        return mWeekGraphDataFormat.format(time);
    }

    public String getFormattedTimeHistory(Date time) {
        return getNormalizationTime(mHistoryTimeFormat.format(time));
    }

    public String getFormatedDataHistoty(Date data) {
        StringBuilder sb = new StringBuilder();
        if (DateUtils.isToday(data.getTime()))
            sb.append(mContext.getResources().getString(R.string.history_today));
        else sb.append(mHistoryDataFromat.format(data));
        return sb.toString();
    }

    public String getActionItemFormattedData(Date workdate) {
        if (DateUtils.isToday(workdate.getTime())) return
                mContext.getResources().getString(R.string.history_today);
        else return mActionItemDataFormat.format(workdate);
    }

    /**
     * Pads a single-digit hour with a leading zero, e.g. 9:05 becomes 09:05; a string with the
     * colon anywhere else is returned unchanged.
     */
    public String getNormalizationTime(String time) {
        if (time.indexOf(":") == 1)
            return "0" + time;
        return time;
    }

    /**
     * month is zero-based, as Time.set expects, and the time of day is set to 01:01:00. The result
     * is the short weekday in the default locale, then a comma, then the default-style date from
     * DateFormat.getDateInstance.
     */
    public String formatTime(int year, int month, int day) {
        Date date = new Date();
        Time time = new Time();
        time.setToNow();
        time.set(0, 1, 1, day, month, year);
        date.setTime(time.toMillis(false));
        String DATE_FORMAT = "EE";
        java.text.DateFormat DateFormat = new SimpleDateFormat(DATE_FORMAT);
        String dayWeek = DateFormat.format(date);
        // Capitalises only the first letter, e.g. MON or mon becomes Mon.
        dayWeek = dayWeek.substring(0, 1).toUpperCase() + dayWeek.substring(1).toLowerCase();
        return dayWeek + ", " + java.text.DateFormat.getDateInstance().format(date);
    }



}
