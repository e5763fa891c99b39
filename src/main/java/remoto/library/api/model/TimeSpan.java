package remoto.library.api.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.DataFormatException;

import remoto.library.utils.Log;

/**
 * Mutable signed duration held in milliseconds. add and subtract change this instance, so the
 * shared constants ZERO, MAX_VALUE and MIN_VALUE must never be passed to code that mutates them.
 */
public class TimeSpan implements Comparable<TimeSpan>, Serializable, Cloneable {
    private static final String LOG = TimeSpan.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    public static final int MILLISECONDS = 1;
    public static final int SECONDS = 1000;
    /**
     * The unit constants double as millisecond multipliers, for example HOURS = 3,600,000. DAYS =
     * 86,400,000 still fits in an int.
     */
    public static final int MINUTES = 60 * SECONDS;
    public static final int HOURS = 60 * MINUTES;
    public static final int DAYS = 24 * HOURS;

    public static final TimeSpan MAX_VALUE = new TimeSpan(Long.MAX_VALUE);
    public static final TimeSpan MIN_VALUE = new TimeSpan(Long.MIN_VALUE);

    public static final TimeSpan ZERO = new TimeSpan(0);

    private long time = 0;

    public TimeSpan(int units, long value) {
        this.time = toMilliseconds(units, value);
    }

    public TimeSpan(long timespan_milliseconds) {
        this.time = timespan_milliseconds;
    }

    public static TimeSpan subtract(Date start, Date end) {
        // The result is start minus end, so it is negative when end comes after start.
        return new TimeSpan(start.getTime() - end.getTime());
    }

    /**
     * Compares this timespan with another timespan.
     * <p>
     * If value of this timespand is greater then other it return positive number or
     * if it is less then other it will return negative number
     *
     * @param other
     *         The other timespan to compare with.
     * @return If other TimeSpan is equal, the value is zero. If this timespan is greater then other
     *         timespan returns positive value else negative.
     */
    @Override
    public int compareTo(TimeSpan other) {
        return this.time == other.time ? 0
                : this.time > other.time ? 1 : -1;
    }

    /**
     * Returns whether this timespan is equals to another timespan.
     * If other object is not a timespan return false else will return true if any two timespan are
     * equal by value.
     *
     * @param object
     *         The object to compare to this timespan.
     * @return If object is not an equal timespan returns false, else true.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof TimeSpan) {
            TimeSpan otherTs = (TimeSpan) object;
            return time == otherTs.time;
        }
        return false;
    }

    /**
     * Generate hashcode for this timespan.
     *
     * @return hashcode of this timespan.
     */
    @Override
    public int hashCode() {
        // Matches equals, because both depend only on time.
        return Long.valueOf(time).hashCode();
    }

    /**
     * Return String format of this TimeSpan object as "[-][days.]HH:mm:ss[.milliseconds]".
     * A negative timespan has the "-" prefix, the days part is only shown when it is not zero
     * and the milliseconds part is only shown when it is not zero.
     *
     * @return Returns string representation for this timespan.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        long timeToFormat = this.time;
        if (timeToFormat < 0L) {
            sb.append("-");
            // Long.MIN_VALUE stays negative when negated, so MIN_VALUE does not format correctly.
            timeToFormat = -timeToFormat;
        }

        long days = timeToFormat / (long) DAYS;
        if (days != 0) {
            sb.append(days);
            sb.append(".");
            timeToFormat = timeToFormat % (long) DAYS;
        }

        // Calendar is only used to zero-pad the fields for HH:mm:ss. The other Calendar fields
        // keep their current values but do not appear in the output.
        Calendar cl = Calendar.getInstance();
        long hours = timeToFormat / (long) HOURS;
        cl.set(Calendar.HOUR_OF_DAY, (int) hours);
        long hourRemainder = timeToFormat % (long) HOURS;
        long minutes = hourRemainder / (long) MINUTES;
        cl.set(Calendar.MINUTE, (int) minutes);
        long minutesRemainder = hourRemainder % (long) MINUTES;
        long seconds = minutesRemainder / (long) SECONDS;
        cl.set(Calendar.SECOND, (int) seconds);
        long milliSeconds = minutesRemainder % (long) SECONDS;

        DateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        sb.append(formatter.format(cl.getTime()));

        if (milliSeconds != 0) {
            sb.append(".");
            // Milliseconds are not padded, so 5 ms prints as ".5" and 50 ms prints as ".50".
            sb.append(milliSeconds);
        }
        return sb.toString();
    }

    public String toHHMMString() {
        StringBuffer sb = new StringBuffer();

        long timeToFormat = this.time;
        if (timeToFormat < 0L) {
            sb.append("-");
            timeToFormat = -timeToFormat;
        }

        long days = timeToFormat / (long) DAYS;
        // Whole days are dropped and only the time of day is printed, so 1 day 2 hours gives
        // "02:00".
        if (days != 0) {
            timeToFormat = timeToFormat % (long) DAYS;
        }

        Calendar cl = Calendar.getInstance();
        cl.set(Calendar.HOUR_OF_DAY, (int) (timeToFormat / (long) HOURS));
        cl.set(Calendar.MINUTE, (int) ((timeToFormat % (long) HOURS) / (long) MINUTES));

        // Unlike toString, this formatter uses the default locale implicitly.
        DateFormat formatter = new SimpleDateFormat("HH:mm");
        sb.append(formatter.format(cl.getTime()));
        return sb.toString();
    }

    /**
     * Add time specified time in TimeSpan to time span.
     * <p/>
     * <p/>
     * For Example:
     * <p/>
     * <ul>
     * <li>TimeSpan.HOURS, 1 is One Hour</li>
     * <li>TimeSpan.HOURS, 2 is Two Hour</li>
     * </ul>
     * <p/>
     *
     * @param units
     *         Specified Units of value, such as Hours etc.
     * @param value
     *         Value to be added.
     */
    public void add(int units, long value) {
        // value * units can overflow a long silently.
        this.time += toMilliseconds(units, value);
    }

    @Override
    public Object clone() {
        try {
            // The only field is a primitive long, so a shallow copy gives an independent instance.
            return (super.clone());
        } catch (CloneNotSupportedException e) {
            Log.e(LOG, e);
            throw new InternalError();
        }
    }

    /**
     * Compares two timespans.
     *
     * @param timeSpan
     * @param timeSpan2
     * @return 0 if, both timespan is equal. </br>
     * 1 if timeSpan > timeSpan2 </br>
     * -1 if timeSpan < timeSpan2
     */
    public static int compare(TimeSpan timeSpan, TimeSpan timeSpan2) {
        return timeSpan.time == timeSpan2.time ? 0
                : timeSpan.time > timeSpan2.time ? 1 : -1;
    }

    /**
     * Returns Positive duration of instance of timespan.
     *
     * @return Returns positive duration of instance of timespan.
     */
    public TimeSpan duration() {
        return new TimeSpan(Math.abs(this.time));
    }

    /**
     * Return whether TimeSpan is positive value.
     *
     * @return returns true if time span value is greater then zero otherwise false.
     */
    public boolean isPositive() {
        return compareTo(ZERO) > 0;
    }

    /**
     * Return whether TimeSpan is negative value.
     *
     * @return returns true if time span value is less then zero otherwise false.
     */
    public boolean isNegative() {
        return compareTo(ZERO) < 0;
    }

    /**
     * Return whether TimeSpan is zero value.
     *
     * @return returns true if time span value is zero.
     */
    public boolean isZero() {
        // Same result as time == 0, because equals compares the millisecond value.
        return equals(ZERO);
    }

    /**
     * Returns number of milliseconds in this time span.
     *
     * @return Returns number of milliseconds in this time span.
     */
    public long getMilliseconds() {
        // These part getters keep the sign of time, so -1500 ms gives -500 from getMilliseconds
        // and -1 from getSeconds.
        return ((time % HOURS) % MINUTES % SECONDS / MILLISECONDS);
    }

    /**
     * Returns total number of milliseconds in this time span.
     *
     * @return Returns total number of milliseconds in this time span.
     */
    public long getTotalMilliseconds() {
        return time;
    }

    /**
     * Returns number of seconds in this time span.
     *
     * @return Returns number of seconds in this time span.
     */
    public long getSeconds() {
        return ((time % HOURS) % MINUTES / SECONDS);
    }

    /**
     * Returns total number of seconds in this time span.
     *
     * @return Returns total number of seconds in this time span.
     */
    public double getTotalSeconds() {
        return ((double) time / (double) SECONDS);
    }

    /**
     * Returns number of minutes in this time span.
     *
     * @return Returns number of minutes in this time span.
     */
    public long getMinutes() {
        return (time % HOURS / MINUTES);
    }

    /**
     * Returns total number of minutes in this time span.
     *
     * @return Returns total number of minutes in this time span.
     */
    public int getMinutesCount() {
        // Integer division truncates toward zero, so floor has no effect here. For example,
        // -90,000 ms gives -1, not -2.
        return (int) Math.floor((time / 1000 / 60));
    }

    /**
     * Returns total number of minutes in this time span.
     *
     * @return Returns total number of minutes in this time span.
     */
    public double getTotalMinutes() {
        return ((double) time / (double) SECONDS / (double) 60);
    }

    /**
     * Returns the minutes part of this time span.
     *
     * @return Returns the minutes part (0-59) of this time span.
     */
    public int getMinutesPart() {
        // The result is negative for negative spans. For example, -61 minutes gives -1, not 59.
        return (int) ((time / 1000 / 60) % 60);
    }

    /**
     * Returns number of hours in this time span.
     *
     * @return Returns number of hours in this time span.
     */
    public long getHours() {
        // Total whole hours, truncated toward zero. This is not limited to the 0-23 range;
        // getHoursPart gives that.
        return (time / 1000 / 60 / 60);
    }

    /**
     * Returns total number of hours in this time span.
     *
     * @return Returns total number of hours in this time span.
     */
    public double getTotalHours() {
        return ((double) time / (double) SECONDS / (double) 60 / (double) 60);
    }

    /**
     * Returns the hours part of this time span.
     *
     * @return Returns the hours part (0-23) of this time span.
     */
    public int getHoursPart() {
        return (int) ((time / 1000 / 60 / 60) % 24);
    }

    /**
     * Returns number of days in this time span.
     *
     * @return Returns number of days in this time span.
     */
    public long getDays() {
        return (time / 1000 / 60 / 60 / 24);
    }

    /**
     * Returns total number of days in this time span.
     *
     * @return Returns total number of days in this time span.
     */
    public double getTotalDays() {
        return ((double) time / (double) SECONDS / (double) 60 / (double) 60 / (double) 24);
    }

    /**
     * Add specified time in TimeSpan to time span.
     *
     * @param timeSpan
     *         TimeSpan to add.
     */
    public void add(TimeSpan timeSpan) {
        add(MILLISECONDS, timeSpan.time);
    }

    /**
     * Subtract specified time in TimeSpan from time span.
     *
     * @param interval
     *         time interval to be subtracted.
     */
    public void subtract(TimeSpan interval) {
        subtract(MILLISECONDS, interval.time);
    }

    /**
     * Subtract time specified time in TimeSpan from time span.
     * <p/>
     * <p/>
     * For Example:
     * <p/>
     * <ul>
     * <li>TimeSpan.HOURS, 1 is One Hour</li>
     * <li>TimeSpan.HOURS, 2 is Two Hour</li>
     * </ul>
     * <p/>
     *
     * @param units
     *         Specified Units of value, such as Hours etc.
     * @param interval
     *         time interval to be subtracted.
     */
    public void subtract(int units, long interval) {
        // Negating Long.MIN_VALUE leaves it unchanged, so subtracting that interval adds it
        // instead.
        add(units, -interval);
    }

    /**
     * Returns a timespan with the negated value of this timespan.
     *
     * @return Returns the negated timespan.
     */
    public TimeSpan negate() {
        return new TimeSpan(-this.time);
    }

    private static long toMilliseconds(int timeUnits, long value) {
        // Only the five exact constants are accepted. Any other multiplier, even a valid product
        // such as 2 * SECONDS, throws IllegalArgumentException.
        if (timeUnits != MILLISECONDS && timeUnits != SECONDS && timeUnits != MINUTES && timeUnits != HOURS && timeUnits != DAYS) {
            throw new IllegalArgumentException("Unrecognized units: " + timeUnits);
        }
        return value * timeUnits;
    }

    /**
     * Converts string to TimeSpan.
     * <p/>
     * Allowed String syntax:
     * <ul>
     * <li>"d.hh:mm:ss.ms"
     * <li>"d.hh:mm:ss"
     * <li>"d.hh:mm"
     * <li>"hh:mm:ss.ms"
     * <li>"hh:mm:ss"
     * <li>"hh:mm"
     * <li>"d"
     * </ul>
     * <p/>
     * A millisecond part longer than three digits is cut to its first two digits.
     *
     * @param string
     *         String to be parsed
     * @return Return TimeSpan from the string.
     * @throws Exception
     *         if the string has a bad format.
     */
    public static TimeSpan parse(String string) throws Exception {
        // Throws NullPointerException for a null string. Malformed numbers throw
        // NumberFormatException.
        String timeString = string.trim();
        boolean negative = timeString.startsWith("-");
        if (negative) {
            timeString = timeString.substring(1);
        }
        String[] dayTimeArray = timeString.split("\\.");
        long ms = 0;
        String hourMinSecsString;
        int day;
        switch (dayTimeArray.length) {
            case 1:
                hourMinSecsString = timeString;
                day = 0;
                break;
            case 2:
                // A colon before the first dot means the part after the dot is milliseconds, as in
                // "01:02:03.5"; otherwise it is days, as in "2.01:02".
                if (dayTimeArray[0].split(":").length > 1) {
                    // "hh:mm:ss.ms" or "hh:mm.ms"
                    ms = Integer.parseInt(dayTimeArray[1]);
                    hourMinSecsString = dayTimeArray[0];
                    day = 0;
                } else {
                    // "d.hh:mm"
                    day = Integer.parseInt(dayTimeArray[0]);
                    hourMinSecsString = dayTimeArray[1];
                }
                break;
            case 3:
                // "d.hh:mm:ss.ms"
                day = Integer.parseInt(dayTimeArray[0]);
                hourMinSecsString = dayTimeArray[1];
                ms = Integer.parseInt(dayTimeArray[2]);
                break;
            default:
                throw new DataFormatException("Bad Format");
        }

        String[] hourMinSecsArray = hourMinSecsString.split(":");
        long msec;

        switch (hourMinSecsArray.length) {
            case 1:
                // a bare number is interpreted as days
                msec = Long.parseLong(timeString) * 24 * 60 * 60 * 1000;
                break;
            case 2:
                // "hh:mm"
                msec = Long.parseLong(hourMinSecsArray[0]) * 60 * 60 * 1000
                        + Long.parseLong(hourMinSecsArray[1]) * 60 * 1000;
                break;
            case 3:
                // "hh:mm:ss"
                msec = Long.parseLong(hourMinSecsArray[0]) * 60 * 60 * 1000
                        + Long.parseLong(hourMinSecsArray[1]) * 60 * 1000
                        + Integer.parseInt(hourMinSecsArray[2]) * 1000;
                break;
            case 4:
                // "d:hh:mm:ss"
                msec = Long.parseLong(hourMinSecsArray[0]) * 24 * 60 * 60 * 1000
                        + Long.parseLong(hourMinSecsArray[1]) * 60 * 60 * 1000
                        + Long.parseLong(hourMinSecsArray[2]) * 60 * 1000
                        + Long.parseLong(hourMinSecsArray[3]) * 1000;
                break;
            default:
                throw new DataFormatException("Bad Format/Overflow");
        }

        if (ms > 999) {
            // Only the first two digits are kept, so 1234 becomes 12 ms. The value is not scaled.
            ms = Integer.parseInt(String.valueOf(ms).substring(0, 2));
        }
        // For example, "1.02:03:04.5" gives 7,384,000 + 86,400,000 + 5 = 93,784,005 ms.
        long total = msec + (day * 24L * 60 * 60 * 1000 + ms);
        return new TimeSpan(negative ? -total : total);
    }
}
