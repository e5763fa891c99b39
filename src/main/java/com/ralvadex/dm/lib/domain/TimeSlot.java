/*
 * A time interval, from StartDate to an EndDate that may be null, with containment and overlap
 * checks. toUserTime and toDealerTime return new slots whose ends are converted through UIUtils
 * with a timezone value. The receiver is left unchanged.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.sys.UIUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TimeSlot implements Serializable {

    @SerializedName("startDate")
    public Date StartDate;

    @SerializedName("endDate")
    public Date EndDate;

    public TimeSlot(Date start, Date end) {
        this.StartDate = start;
        this.EndDate = end;
    }

    /**
     * Builds an open-ended slot: EndDate stays null, which has() treats as fitting any end.
     */
    public TimeSlot(Date start) {
        this.StartDate = start;
        this.EndDate = null;
    }

    public TimeSlot() {
    }

    public TimeSlot toUserTime(int timezone) {
        return new TimeSlot(UIUtils.convertDealerTimeToUserTime(StartDate, timezone),
                UIUtils.convertDealerTimeToUserTime(EndDate, timezone));
    }

    public TimeSlot toDealerTime(int timezone) {
        return new TimeSlot(UIUtils.convertUserTimeToDealerTime(StartDate, timezone),
                UIUtils.convertUserTimeToDealerTime(EndDate, timezone));
    }

    /**
     * True when the given slot starts no earlier than this one and ends no later, or has no end.
     * E.g. this 10:00–12:00 contains 10:30–11:00 but not 09:30–11:00. Both slots need a non-null
     * StartDate.
     */
    public boolean has(TimeSlot timeSlot) {
        return !timeSlot.StartDate.before(this.StartDate)
                && (timeSlot.EndDate == null || !timeSlot.EndDate.after(this.EndDate));
    }

    /**
     * Checks whether any listed slot contains this one, by calling has() on each listed slot with
     * this as the argument. An empty list gives false.
     */
    public boolean isTimeslotInList(List<TimeSlot> timeslots) {
        for (TimeSlot timeslot : timeslots) {
            if (timeslot.has(TimeSlot.this)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Takes the later start and the earlier end. E.g. 10:00–12:00 against 11:00–13:00 gives
     * 11:00–12:00, which is true. Touching slots such as 10:00–11:00 and 11:00–12:00 also count,
     * since the end is not before the start. Both EndDates are dereferenced, so neither may be
     * null.
     */
    private boolean intersects(TimeSlot timeslot) {
        Date start = timeslot.StartDate.after(this.StartDate) ? timeslot.StartDate : this.StartDate;
        Date end = timeslot.EndDate.before(this.EndDate) ? timeslot.EndDate : this.EndDate;

        return !end.before(start);
    }

    /**
     * True if this slot overlaps any slot in the list, by the intersects() rule. An empty list
     * gives false.
     */
    public boolean isIntersectsWith(List<TimeSlot> timeslots) {
        for (TimeSlot timeslot : timeslots) {
            if (timeslot.intersects(TimeSlot.this)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Wraps a slot list in one object, keeping the given reference.
     */
    public static class TimeSlotList {
        public List<TimeSlot> list;

        public TimeSlotList(List<TimeSlot> list) {
            this.list = list;

        }
    }
}
