/*
 * Builds the pages of a ViewPager as a list of half-open Period ranges and renders each one as a
 * centred TextView. The week constructor starts at the first day of the start date's week and adds
 * blocks of weeksPerPage weeks while a block's start is not after now. It then marks the last
 * block as current. The day constructor makes seven one-day periods from the first day of the week
 * that holds its date. Both constructors depend on startOfWeek, so the device locale decides where
 * a week begins.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The periods of the statistics pager, oldest first: the weeks from a start date up to this week
 * (a step of some weeks each), or the seven days of the week that holds a date. Each page shows
 * its period; the current one is drawn bold.
 */
public class GraphPeriodAdapter extends PagerAdapter {

    /** A period from its first moment to the first moment after it. */
    public static class Period {
        /**
         * from is inclusive and till is exclusive, as contains shows. In both constructors one
         * period's till is the same Date value as the next period's from.
         */
        private final Date from;
        private final Date till;

        Period(Date from, Date till) {
            this.from = from;
            this.till = till;
        }

        public Date getFrom() {
            return from;
        }

        public Date getTill() {
            return till;
        }

        /**
         * Half-open test: a date exactly at till belongs to the next period, so two neighbouring
         * periods never both claim it.
         */
        boolean contains(Date date) {
            return !date.before(from) && date.before(till);
        }
    }

    private final Context context;
    private final List<Period> periods = new ArrayList<>();
    private final SimpleDateFormat format;
    /**
     * True only when the day constructor receives true. It chooses the single-date label in
     * instantiateItem.
     */
    private final boolean days;
    /**
     * Index of the page drawn bold. The day constructor never sets it, so it stays 0, which is the
     * first day.
     */
    private int currentPosition;

    /** The weeks from the week of startDate to this week, weeksPerPage weeks a page. */
    public GraphPeriodAdapter(Context context, Date startDate, int weeksPerPage) {
        this.context = context;
        this.days = false;
        this.format = new SimpleDateFormat("dd.MM", Locale.getDefault());
        // The loop state: the calendar's time is the start of the next block.
        Calendar calendar = startOfWeek(startDate);
        Date now = new Date();
        // A block is added while its start is not after now, so the last block holds now. Example
        // with weeksPerPage 2, the start in week 0 and now in week 3: blocks start at weeks 0 and
        // 2; week 4 is after now and ends the loop, which leaves 2 periods. If the start's week
        // begins after now, no period is added.
        while (!calendar.getTime().after(now)) {
            Date from = calendar.getTime();
            // Math.max keeps the step at one week or more, so a weeksPerPage of 0 or less cannot
            // hold the calendar still and loop forever.
            calendar.add(Calendar.WEEK_OF_YEAR, Math.max(weeksPerPage, 1));
            periods.add(new Period(from, calendar.getTime()));
        }
        // The last block, which holds now; -1 when the list is empty.
        currentPosition = periods.size() - 1;
    }

    /** The seven days of the week that holds weekDate. */
    public GraphPeriodAdapter(Context context, Date weekDate, boolean days) {
        this.context = context;
        this.days = days;
        this.format = new SimpleDateFormat("EE dd.MM", Locale.getDefault());
        Calendar calendar = startOfWeek(weekDate);
        // Calendar.add by DAY_OF_YEAR keeps each boundary at local midnight, even across a
        // daylight-saving change where a day is not 24 hours long.
        for (int i = 0; i < 7; i++) {
            Date from = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            periods.add(new Period(from, calendar.getTime()));
        }
    }

    /**
     * Clears the time of day to local midnight, then steps back one day at a time until it reaches
     * the calendar's first weekday for the default locale. This takes at most six steps.
     */
    private static Calendar startOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek()) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        return calendar;
    }

    public Period getPeriodByItemPosition(int position) {
        return periods.get(position);
    }

    /**
     * How far from the end the period that holds date stands: 1 for the last period, getCount()
     * for the first; 1 when no period holds it.
     */
    public int getIndexFromPeriodByDate(Date date) {
        // Periods are sorted and do not overlap, so the first match is the only one. Example: with
        // 10 periods and the date in index 7, the result is 10 - 7 = 3.
        for (int i = 0; i < periods.size(); i++) {
            if (periods.get(i).contains(date)) {
                return periods.size() - i;
            }
        }
        return 1;
    }

    public void setCurrentWeekPosition(int position) {
        currentPosition = position;
    }

    @Override
    public int getCount() {
        return periods.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each call builds a new view. getItemPosition returning POSITION_NONE makes the pager
        // rebuild every page after notifyDataSetChanged.
        Period period = periods.get(position);
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        if (days) {
            view.setText(format.format(period.getFrom()));
        } else {
            // till is exclusive, so one millisecond before it falls on the block's last day. A
            // one-week block that starts on day 0 is labelled from day 0 to day 6, not to day 7,
            // which is the first day of the next block.
            view.setText(format.format(period.getFrom()) + " - " + format.format(new Date(period.getTill().getTime() - 1)));
        }
        // Compared on every build, so after setCurrentWeekPosition only pages built later show the
        // new bold choice.
        view.setTypeface(null, position == currentPosition ? Typeface.BOLD : Typeface.NORMAL);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the TextView returned by instantiateItem, which is also why isViewFromObject
        // compares by identity.
        container.removeView((View) object);
    }

    /** Redraws the pages, so that the current one shows bold. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
