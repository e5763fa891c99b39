/*
 * Shows a dialog listing bookable service appointment times and, on a tap, passes the chosen time
 * as a TimeSlot to the activity's finishStepSelectDate and dismisses itself. The list is built
 * either from given TimeSlots or from a dealer's weekly WorkDays. Each construct method returns a
 * flat list that mixes String day headers with time entries (Date or EnabledDate). The adapters
 * draw headers left-aligned and times centred, and only time entries report as enabled. Settings
 * flags pick the layout (grouped expandable list or plain list) and how times are generated. Every
 * WorkDay path converts dealer-local times to user time before handing them on.
 */
package com.ralvadex.dm.lib.legacy;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ServiceRegistrationActivity;
import com.ralvadex.dm.lib.adapters.TimeSlotsExpandableListAdapter;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.WorkDay;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Both constructors build the whole UI, so the dialog is ready to show once constructed.
 */
public class OldServiceSelectDateDialog extends Dialog {
	
	/**
	 * Receives the selected TimeSlot and supplies the Resources used for day names.
	 */
	private ServiceRegistrationActivity activity = null;
	private OldServiceDatesAdapter adapter = null;
	/**
	 * Chooses service work days over general work days, and feeds the dealer fix check for custom
	 * dates; the TimeSlot constructor leaves it false.
	 */
	private boolean isService = false;


	private TimeSlotsExpandableListAdapter expandableAdapter;

	/**
	 * isService is stored before initUI, which reads it to pick the work-day list.
	 */
	public OldServiceSelectDateDialog(ServiceRegistrationActivity activity, DealerShort dealer, boolean isService) {
		super(activity, R.style.DlgTheme);

		this.activity = activity;
		this.isService = isService;

		// Must come before setContentView in initUI, because Android rejects window feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initUI(dealer);
	}

	/**
	 * Takes TimeSlots that are already known instead of a dealer schedule.
	 */
	public OldServiceSelectDateDialog(ServiceRegistrationActivity activity,
									  List<TimeSlot> timeSlots, int dealerUtcDiff) {
		super(activity, R.style.DlgTheme);

		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initUI(timeSlots, dealerUtcDiff);
	}
	
	/**
	 * Header rows are not enabled in this adapter, so only EnabledDate rows with isEnabled true
	 * reach the click listener.
	 */
	protected void initUI(List<TimeSlot> timeSlots, int dealerUtcDiff) {
		setContentView(R.layout.dialog_service_select_date_old);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) findViewById(R.id.DialogServiceDates_List);
		listView.setEmptyView(findViewById(R.id.DialogServiceDates_TextNoDates));
		
		ArrayList<Object> dates = constructDatesListByTimeSlots(timeSlots, dealerUtcDiff);
		adapter = new ServiceDatesFromTimeslotsAdapter(activity, dates, dealerUtcDiff);
		listView.setAdapter(adapter);		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				EnabledDate date = (EnabledDate) adapter.getItem(position);

				// Passes the entry's time as it stands, with no dealer-to-user conversion.
				activity.finishStepSelectDate(new TimeSlot(date.date));
				dismiss();
			}
		});
	}
	
	/**
	 * Picks one of four layouts from Settings flags; every branch ends in a click handler that
	 * converts the dealer-local Date with the dealer's UTC offset.
	 */
	protected void initUI(DealerShort dealer) {
		setContentView(R.layout.dialog_service_select_date_old);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		ListView listView = (ListView) findViewById(R.id.DialogServiceDates_List);
		listView.setEmptyView(findViewById(R.id.DialogServiceDates_TextNoDates));

		// Either list may be null or empty; only the last branch checks for that.
		List<WorkDay> workDays = isService? dealer.getServiceWorkDays() : dealer.getWorkDays();
		
		ArrayList<Object> dates;

		ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.DialogServiceDates_ExpandableListView);
		// Motorcar mode hides the plain list and shows the same dates grouped by day in the
		// expandable list.
		if (Settings.MOTORCAR) {
			listView.setVisibility(View.GONE);
			expandableListView.setVisibility(View.VISIBLE);
			expandableListView.setEmptyView(findViewById(R.id.DialogServiceDates_TextNoDates));
			dates = constructMotorcarDatesList(workDays, dealer.getUtcDiff());
			// A LinkedHashMap keeps headers in insertion order, so groups appear in the same order
			// as the flat list.
			final LinkedHashMap<String, List<Date>> timeSlots = new LinkedHashMap<String, List<Date>>();
			List<Date> currentTimeSlotTimes = new ArrayList<Date>();
			String currentTimeSlotDate = null;
			for (int i = 0; i < dates.size(); i++) {
				// A String starts a new group and the previous group is stored first; the Dates
				// that follow are collected under it until the next String.
				if (dates.get(i) instanceof String) {
					if (currentTimeSlotDate != null) {
						timeSlots.put(currentTimeSlotDate, currentTimeSlotTimes);
					}
					currentTimeSlotDate = (String) dates.get(i);
					currentTimeSlotTimes = new ArrayList<Date>();
				} else if (dates.get(i) instanceof Date) {
					currentTimeSlotTimes.add((Date) dates.get(i));
				}
			}
			// Stores the last group, which no later header would flush.
			if (currentTimeSlotDate != null) {
				timeSlots.put(currentTimeSlotDate, currentTimeSlotTimes);
			}
			final List<String> timeSlotsList = new ArrayList<String>(timeSlots.keySet());

			expandableAdapter = new TimeSlotsExpandableListAdapter(activity, timeSlotsList, timeSlots, null);
			expandableListView.setAdapter(expandableAdapter);
			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView expandableListView, View view, int group, int child, long childPosition) {
					// Group and child positions index the same key list and map handed to the
					// adapter, so they resolve to the Date that was tapped.
					Date date = timeSlots.get(timeSlotsList.get(group)).get(child);

					activity.finishStepSelectDate(new TimeSlot(UIUtils.convertDealerTimeToUserTime(date, dealer.getUtcDiff())));
					dismiss();
					return false;
				}
			});
		} else {
			// These flags use fixed hours per day, not the dealer schedule.
			if (Settings.TOYOTAI || Settings.TECHEXPERT || Settings.YAR || Settings.NLM) {//custom service dates
				// The boolean shifts TECHEXPERT's late slot one hour earlier; it is computed again
				// in the adapter for display.
				dates = constructCustomDatesList(dealer.getUtcDiff(), Utils.isNeedFixForTechexpertDealer(dealer.getId(), !isService));
				final ServiceCustomDatesAdapter customDatesAdapter = new ServiceCustomDatesAdapter(activity, dates, dealer);
				listView.setAdapter(customDatesAdapter);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						Date date = (Date) customDatesAdapter.getItem(position);
	
						activity.finishStepSelectDate(new TimeSlot(UIUtils.convertDealerTimeToUserTime(date, dealer.getUtcDiff())));
						dismiss();
					}
				});
			} else if (Settings.CUSTOM_START_DATE_IN_TIMESLOTS) {
				// Same list as motorcar mode (starting tomorrow, 30-minute grid), but shown flat
				// in the plain ListView.
				dates = constructMotorcarDatesList(workDays, dealer.getUtcDiff());
				adapter = new OldServiceDatesAdapter(activity, dates, null);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						Date date = (Date) adapter.getItem(position);

						activity.finishStepSelectDate(new TimeSlot(UIUtils.convertDealerTimeToUserTime(date, dealer.getUtcDiff())));
						dismiss();
					}
				});
			} else {
				// With no work days the adapter stays null, so the list has no rows.
				// CUSTOM_START_DATE_IN_TIMESLOTS is always false here, so the list starts today.
				if (workDays!=null && workDays.size()>0) {
					dates = constructDatesList(workDays, dealer.getUtcDiff(), Settings.CUSTOM_START_DATE_IN_TIMESLOTS);
					adapter = new OldServiceDatesAdapter(activity, dates, null);
				}
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						Date date = (Date) adapter.getItem(position);

						activity.finishStepSelectDate(new TimeSlot(UIUtils.convertDealerTimeToUserTime(date, dealer.getUtcDiff())));
						dismiss();
					}
				});
			}
		}
	}
	
	
	/**
	 * Lists each future slot's times at SERVICE_DATE_STEP intervals and fills gaps between slots
	 * on the same day with disabled entries. Example, step 30: slots 9:00–10:00 and 11:00–12:00
	 * give 9:00 and 9:30 enabled, 10:00 and 10:30 disabled, then 11:00 and 11:30 enabled.
	 */
	protected ArrayList<Object> constructDatesListByTimeSlots(List<TimeSlot> timeSlots, int dealerUtcDiff) {
		Calendar startTime = Calendar.getInstance();
		
		Date now = startTime.getTime();

		ArrayList<Object> dates = new ArrayList<Object>();

		Resources resources = activity.getResources();
		
		TimeZone defTime = Utils.getTimeZone(dealerUtcDiff);
		
		Date prevEnabledTime = null;//последнее добавленное доступное время
		int currentDayOfYear = -1;//номер текущего дня года
		
		Calendar tmp;
		for (TimeSlot timeSlot: timeSlots) {
			// Slots missing a bound, or already over, add nothing and leave the day tracking
			// unchanged.
			if (timeSlot.StartDate!=null && timeSlot.EndDate!=null && timeSlot.EndDate.after(now)) {
								
				startTime.setTime(timeSlot.StartDate);
				// Skips the part of a running slot that has already passed, keeping the slot's
				// step grid.
				while (startTime.getTime().before(now)) {
					startTime.add(Calendar.MINUTE, Settings.SERVICE_DATE_STEP);
				}
				
				// Days are told apart only by day of year in the device calendar, so a header
				// appears whenever the day differs from the last slot's.
				if (currentDayOfYear!=-1 && currentDayOfYear == startTime.get(Calendar.DAY_OF_YEAR)) {//день текущего таймслота совпадает с прошлым днём
					if (prevEnabledTime!=null) {//если было отмечено продолжение дня по предыдущему таймслоту
							tmp = Calendar.getInstance();
							tmp.setTime(prevEnabledTime);
							tmp.add(Calendar.MINUTE, Settings.SERVICE_DATE_STEP);
							// Fills every step from the last enabled time up to, but not
							// including, this slot's start.
							while (timeSlot.StartDate.after(tmp.getTime())) {
								dates.add(new EnabledDate(tmp.getTime(), false));
								tmp.add(Calendar.MINUTE, Settings.SERVICE_DATE_STEP);
							}
						startTime.setTime(timeSlot.StartDate);
					}
				} else {//либо первое добавление, либо следующий день, не равный предыдущему (отрисовка разделителя)
					currentDayOfYear = startTime.get(Calendar.DAY_OF_YEAR);
					// Day names are indexed by DAY_OF_WEEK - 1, so Sunday maps to index 0; the
					// date text is formatted in the dealer's time zone.
					dates.add(resources.getStringArray(R.array.days_week)[startTime.get(Calendar.DAY_OF_WEEK) - 1]
							+ ", " + UIUtils.formatRegularDate(startTime.getTime(), defTime));
				}

				//добавление текущего таймслота
				while (timeSlot.EndDate.after(startTime.getTime())) {
					// Records the last enabled time so a later slot on the same day knows where
					// the gap begins.
					prevEnabledTime = startTime.getTime();
					dates.add(new EnabledDate(startTime.getTime(), true));
					startTime.add(Calendar.MINUTE, Settings.SERVICE_DATE_STEP);
				}
			}
		}
		
		return dates;
	}
	
	/**
	 * Draws the EnabledDate list using the time zone and context held by the parent adapter.
	 */
	public class ServiceDatesFromTimeslotsAdapter extends OldServiceDatesAdapter {
		
		private int disabledColor;

		public ServiceDatesFromTimeslotsAdapter(Context context,
				ArrayList<Object> dates, int dealerUtcDiff) {
			super(context, dates, Utils.getTimeZone(dealerUtcDiff));
			
			// Grey marks gap entries that are shown but cannot be booked.
			disabledColor = context.getResources().getColor(R.color.app_pure_grey);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object date = getItem(position);
			
			// Builds a new TextView on each call and ignores convertView.
			TextView textView = new TextView(context);
			textView.setPadding(30, 20, 30, 20);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			if (date instanceof String) {
				textView.setGravity(Gravity.LEFT);
				textView.setText("" + date);
			} else if (date instanceof EnabledDate) {
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				
				EnabledDate enabledDate = (EnabledDate) date;
				textView.setText(UIUtils.formatServiceTime(enabledDate.date, timeZone));
				if (!enabledDate.isEnabled) {
					textView.setTextColor(disabledColor);
				}
			}
			
			return textView;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// False for headers and for gap entries, so neither receives clicks.
			return getItem(position) instanceof EnabledDate && ((EnabledDate) getItem(position)).isEnabled;
		}
		
	}
	
	/**
	 * A time paired with whether it can be booked; false marks gap filler between slots.
	 */
	private static class EnabledDate {
		
		public Date date;
		public boolean isEnabled;
		
		public EnabledDate(Date date, boolean isEnabled) {
			super();
			this.date = date;
			this.isEnabled = isEnabled;
		}
		
	}
	
	/**
	 * Steps through the weekly schedule from the current dealer-local time and adds
	 * SERVICE_DATE_SLOTS times, each day's run headed by a String.
	 */
	protected ArrayList<Object> constructDatesList(List<WorkDay> workDays, int dealerUtcDiff, boolean isMotorcarApp) {
		ArrayList<Object> dates = new ArrayList<Object>();
		
		// Index 0 is Sunday, matching Calendar.DAY_OF_WEEK - 1. Other days are stored at their own
		// dayOfWeek value, so these must run 1 (Monday) to 6 (Saturday) for lookups to line up; a
		// repeated day replaces the earlier entry.
		WorkDay[] dayOfWeekArr = new WorkDay[7];
		for (WorkDay workDay: workDays) {
			if (workDay.dayOfWeek == WorkDay.SUNDAY) {
				dayOfWeekArr[0] = workDay;
			} else {
				dayOfWeekArr[workDay.dayOfWeek] = workDay;
			}
		}
		
		Resources resources = activity.getResources();
		int date_step_min = 10;//минимальный интервал
		Calendar startTime = Calendar.getInstance();
		// Removes the device's raw offset in whole hours and adds the dealer's, so the calendar's
		// wall-clock fields show dealer time while keeping the device zone. The raw offset leaves
		// out daylight saving, and partial hours are truncated.
		startTime.add(Calendar.HOUR_OF_DAY, -1 * (int) TimeUnit.HOURS.convert(startTime.getTimeZone().getRawOffset(), TimeUnit.MILLISECONDS));
		startTime.add(Calendar.HOUR_OF_DAY, dealerUtcDiff);
		// Always moves forward: 14:23 becomes 14:30, and 14:20 becomes 14:30 as well.
		startTime.add(Calendar.MINUTE, (date_step_min - startTime.get(Calendar.MINUTE) % date_step_min));//добавляем дельту, чтобы получить следующую дату с кратным интервалом
		
		if (isMotorcarApp) {//для триггера "стартовать считать с завтра"
			startTime.add(Calendar.DAY_OF_YEAR, 1);
		}
		
		//если начинаем не с завтра и сейчас рабочее время, выравниваем время по шагу от начала смены
		if (!isMotorcarApp) {
			// Example with a 9:00 shift, step 30 and start 10:40: the walk back reaches 8:50 and
			// steps forward to 9:00; the hour loop moves to 10:00, and the minute loop to 10:30
			// and then 11:00. Slots therefore sit on the step grid counted from the shift start.
			if (isDateInSchedule(startTime, dayOfWeekArr)) {
				Calendar schedule = (Calendar) startTime.clone();
				int index = schedule.get(Calendar.DAY_OF_WEEK) - 1;
				// Stops at the shift start, or where the day of week no longer equals index, so the
				// walk never crosses into the previous day.
				while (isDateInCurrentWorkDay(schedule, dayOfWeekArr[index], index)) {//идём назад до начала смены
					schedule.add(Calendar.MINUTE, -date_step_min);
				}
				// Undoes the last backward step, which left the shift.
				schedule.add(Calendar.MINUTE, date_step_min);
				//схлопываем
				while (schedule.get(Calendar.HOUR_OF_DAY) < startTime.get(Calendar.HOUR_OF_DAY)) {
					schedule.add(Calendar.MINUTE, Settings.SERVICE_DATE_STEP);
				}
				while (schedule.get(Calendar.HOUR_OF_DAY) <= startTime.get(Calendar.HOUR_OF_DAY) && schedule.get(Calendar.MINUTE) < startTime.get(Calendar.MINUTE)) {
					schedule.add(Calendar.MINUTE, Settings.SERVICE_DATE_STEP);
				}
				startTime = schedule;
			}
		}
		
		// Returns an empty list when no day has both bounds.
		if (!hasWorkTime(dayOfWeekArr)) return dates;

		boolean mDivAdded = true;

		// Counts only time entries, not day headers. i only grows inside the schedule, hence the
		// return above for a schedule with no working minutes.
		for (int i = 0; i < Settings.SERVICE_DATE_SLOTS;) {
			// A new header is due only when an iteration lands within the first date_step_min
			// minutes after midnight.
			if (startTime.get(Calendar.HOUR_OF_DAY)==0 && startTime.get(Calendar.MINUTE) - date_step_min < 0) 
				mDivAdded = true;
			
			if (isDateInSchedule(startTime, dayOfWeekArr)) {
				if (mDivAdded) {
					//add date separator
					dates.add(resources.getStringArray(R.array.days_week)[startTime.get(Calendar.DAY_OF_WEEK) - 1]
							+ ", " + UIUtils.formatRegularDate(startTime.getTime()));
					
					mDivAdded = false;
				}
				//add date
				dates.add(startTime.getTime());
				
				i++;
				// Scheduled times advance by the service step; times outside the schedule advance
				// by the finer 10-minute grid until the next shift begins.
				startTime.add(Calendar.MINUTE, Settings.SERVICE_DATE_STEP);
			} else {
				startTime.add(Calendar.MINUTE, date_step_min);
			}
		}
		return dates;
	}

	/**
	 * Offers fixed hours for the rest of today (hours already passed are left out, with no
	 * header), then fixed hours for each following day. Every time is set to minute 59.
	 */
	protected ArrayList<Object> constructCustomDatesList(int dealerUtcDiff, boolean gmtFix) {
		ArrayList<Object> dates = new ArrayList<Object>();

		Resources resources = activity.getResources();

		Calendar now = Calendar.getInstance();
		// Same shift to dealer wall-clock time as in constructDatesList.
		now.add(Calendar.HOUR_OF_DAY, -1 * (int) TimeUnit.HOURS.convert(now.getTimeZone().getRawOffset(), TimeUnit.MILLISECONDS));
		now.add(Calendar.HOUR_OF_DAY, dealerUtcDiff);

		// Rounds up to the next whole hour, so the hour compared below is the first full hour
		// still ahead. Example: 14:20 becomes 15:59, so TOYOTAI offers 15:59 and 19:59 today.
		if (now.get(Calendar.MINUTE)!=0) now.add(Calendar.HOUR_OF_DAY, 1);
		now.set(Calendar.MINUTE, 59);
		if (Settings.TOYOTAI) {
			if (now.get(Calendar.HOUR_OF_DAY)<13) {
				now.set(Calendar.HOUR_OF_DAY, 12);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, 15);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, 19);
				dates.add(now.getTime());
			} else if (now.get(Calendar.HOUR_OF_DAY)<16) {
				now.set(Calendar.HOUR_OF_DAY, 15);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, 19);
				dates.add(now.getTime());
			} else if (now.get(Calendar.HOUR_OF_DAY)<20) {
				now.set(Calendar.HOUR_OF_DAY, 19);
				dates.add(now.getTime());
			}
		} else if (Settings.TECHEXPERT) {
			if (now.get(Calendar.HOUR_OF_DAY)<14) {
				now.set(Calendar.HOUR_OF_DAY, 13);
				dates.add(now.getTime());
				// gmtFix moves TECHEXPERT's late slot from 19 to 18 and lowers its cut-off to
				// match.
				now.set(Calendar.HOUR_OF_DAY, gmtFix?18:19);
				dates.add(now.getTime());
			} else if (now.get(Calendar.HOUR_OF_DAY)<(gmtFix?19:20)) {
				now.set(Calendar.HOUR_OF_DAY, gmtFix?18:19);
				dates.add(now.getTime());
			}
		} else if (Settings.YAR) {
			if (now.get(Calendar.HOUR_OF_DAY)<13) {
				now.set(Calendar.HOUR_OF_DAY, 12);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, 15);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, 18);
				dates.add(now.getTime());
			} else if (now.get(Calendar.HOUR_OF_DAY)<16) {
				now.set(Calendar.HOUR_OF_DAY, 15);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, 18);
				dates.add(now.getTime());
			} else if (now.get(Calendar.HOUR_OF_DAY)<19) {
				now.set(Calendar.HOUR_OF_DAY, 18);
				dates.add(now.getTime());
			}
		} else if (Settings.NLM) {
			if (now.get(Calendar.HOUR_OF_DAY)<14) {
				now.set(Calendar.HOUR_OF_DAY, 13);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, 17);
				dates.add(now.getTime());
			} else if (now.get(Calendar.HOUR_OF_DAY)<18) {
				now.set(Calendar.HOUR_OF_DAY, 17);
				dates.add(now.getTime());
			}
		}

		// Adding to DAY_OF_WEEK moves the date forward one day, rolling over month and year.
		now.add(Calendar.DAY_OF_WEEK, 1);
		now.set(Calendar.HOUR_OF_DAY, 1);

		// Steps of four give ceil(SERVICE_DATE_SLOTS / 4) future days, whatever the number of
		// times per day. The header uses the default locale's short date format.
		for (int i = 0; i < Settings.SERVICE_DATE_SLOTS; i = i + 4) {
			//add date separator
			dates.add(resources.getStringArray(R.array.days_week)[now.get(Calendar.DAY_OF_WEEK) - 1]
				+ ", " + DateFormat.getDateInstance(DateFormat.SHORT).format(now.getTime()));
			//add date
			if (Settings.TOYOTAI) {
				now.set(Calendar.HOUR_OF_DAY, 12);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, 15);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, 19);
				dates.add(now.getTime());
			} else if (Settings.TECHEXPERT) {
				now.set(Calendar.HOUR_OF_DAY, 13);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, gmtFix?18:19);
				dates.add(now.getTime());
			} else if (Settings.YAR) {
				now.set(Calendar.HOUR_OF_DAY, 12);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, 15);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, 18);
				dates.add(now.getTime());
			} else if (Settings.NLM) {
				now.set(Calendar.HOUR_OF_DAY, 13);
				dates.add(now.getTime());
				now.set(Calendar.HOUR_OF_DAY, 17);
				dates.add(now.getTime());
			}
			now.add(Calendar.DAY_OF_WEEK, 1);
		}
		return dates;
	}

	/**
	 * Shows the fixed custom times; its dealer is used only to work out the display fix.
	 */
	public class ServiceCustomDatesAdapter extends BaseAdapter {
		
		protected Context context;
		protected Resources res;
		protected ArrayList<Object> dates;
		private DealerShort dealer;

		public ServiceCustomDatesAdapter(Context context, ArrayList<Object> dates, DealerShort dealer) {
			super();
			this.context = context;
			this.dates = dates;
			this.dealer = dealer;
		}

		@Override
		public int getCount() {
			return dates.size();
		}

		@Override
		public Object getItem(int position) {
			return dates.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object date = getItem(position);
			
			TextView textView = new TextView(context);
			textView.setPadding(30, 20, 30, 20);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(ContextCompat.getColor(context, R.color.text_main));

			if (date instanceof String) {
				textView.setGravity(Gravity.LEFT);
				textView.setText("" + date);
			} else if (date instanceof Date) {
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				// The fix flag is computed from the same inputs as when the list was built, so
				// display and list agree.
				textView.setText(UIUtils.customFormatServiceTime((Date) date, Utils.isNeedFixForTechexpertDealer(dealer.getId(), !isService)));
			}
			
			return textView;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only Date rows are clickable; headers are not.
			return getItem(position) instanceof Date;
		}
	}

	/**
	 * Same walk as constructDatesList, but on a 30-minute grid, always starting one day ahead and
	 * with no alignment to the shift start. Example: 14:00 dealer time becomes 14:30 tomorrow.
	 */
	private ArrayList<Object> constructMotorcarDatesList(List<WorkDay> workDays, int dealerUtcDiff) {
		ArrayList<Object> dates = new ArrayList<Object>();
		
		WorkDay[] dayOfWeekArr = new WorkDay[7];
		for (WorkDay workDay: workDays) {
			if (workDay.dayOfWeek == WorkDay.SUNDAY) {
				dayOfWeekArr[0] = workDay;
			} else {
				dayOfWeekArr[workDay.dayOfWeek] = workDay;
			}
		}
		
		Resources resources = activity.getResources();
		int date_step_min = 30;//минимальный интервал для шага времени
		Calendar startTime = Calendar.getInstance();
		// Applies the dealer offset and removes the device raw offset in one whole-hour step.
		startTime.add(Calendar.HOUR_OF_DAY, dealerUtcDiff - (int) TimeUnit.HOURS.convert(startTime.getTimeZone().getRawOffset(), TimeUnit.MILLISECONDS));
		startTime.add(Calendar.MINUTE, (date_step_min - startTime.get(Calendar.MINUTE) % date_step_min));//добавляем дельту, чтобы получить следующую дату с кратным интервалом
		//для "стартовать считать с завтра"
		startTime.add(Calendar.DAY_OF_YEAR, 1);
		// Stops here when no day has work time, because the loop below only counts scheduled
		// entries.
		if (!hasWorkTime(dayOfWeekArr)) return dates;
		
		boolean mDivAdded = true;
		// Headers follow the same midnight rule as constructDatesList, with a 30-minute window.
		for (int i = 0; i < Settings.SERVICE_DATE_SLOTS;) {
			if (startTime.get(Calendar.HOUR_OF_DAY)==0 && startTime.get(Calendar.MINUTE) - date_step_min < 0)
				mDivAdded = true;
			
			if (isDateInSchedule(startTime, dayOfWeekArr)) {
				if (mDivAdded) {
					//add date separator
					dates.add(resources.getStringArray(R.array.days_week)[startTime.get(Calendar.DAY_OF_WEEK) - 1]
							+ ", " + UIUtils.formatRegularDate(startTime.getTime()));

					mDivAdded = false;
				}
				//add date
				dates.add(startTime.getTime());

				i++;
				startTime.add(Calendar.MINUTE, Settings.SERVICE_DATE_STEP);
			} else {
				startTime.add(Calendar.MINUTE, date_step_min);
			}
		}
		return dates;
	}
	
	/**
	 * True if any day has both a start and an end, even when they enclose no minutes.
	 */
	private static boolean hasWorkTime(WorkDay[] dayOfWeekArr) {
		for (WorkDay workDay: dayOfWeekArr) {
			if (workDay != null && workDay.startTime != null && workDay.endTime != null) return true;
		}
		return false;
	}

	/**
	 * Looks up the day by DAY_OF_WEEK - 1 and checks minutes since midnight against the range from
	 * start (inclusive) to end (exclusive). Example, 9:00–18:00: 17:50 is in and 18:00 is out. An
	 * end before the start gives an empty range.
	 */
	protected boolean isDateInSchedule(Calendar calendar, WorkDay[] dayOfWeekArr) {
		int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		WorkDay workDay = dayOfWeekArr[index];
		if (workDay == null || workDay.startTime == null || workDay.endTime == null) {
			return false;
		} else {
			if (UIUtils.isWorkAllDay(workDay.startTime, workDay.endTime)) {
				return true;
			}
			int startHour = (int) workDay.startTime.getHours();
			int startMinute = (int) workDay.startTime.getMinutes();
			
			int endHour = (int) workDay.endTime.getHours();
			int endMinute = (int) workDay.endTime.getMinutes();
			
			int timeInMinutes = hour * 60 + minute;
			return timeInMinutes >= startHour * 60 + startMinute && timeInMinutes < endHour * 60 + endMinute;
		}
	}
	
	/**
	 * Same range test as isDateInSchedule, for one given day, that also fails once the calendar
	 * has left that weekday.
	 */
	protected boolean isDateInCurrentWorkDay(Calendar calendar, WorkDay workDay, int setDayOfWeek) {
		if (workDay == null || workDay.startTime == null || workDay.endTime == null) {
			return false;
		} else {
			// Returns false once the calendar has moved to another weekday, which ends the
			// backward walk at midnight, Sunday included.
			if (setDayOfWeek != (calendar.get(Calendar.DAY_OF_WEEK) - 1)) return false;//float by day
			// The weekday test runs first, so even an all-day shift ends the backward walk at
			// midnight.
			if (UIUtils.isWorkAllDay(workDay.startTime, workDay.endTime)) {
				return true;
			}
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			
			int startHour = (int) workDay.startTime.getHours();
			int startMinute = (int) workDay.startTime.getMinutes();
			
			int endHour = (int) workDay.endTime.getHours();
			int endMinute = (int) workDay.endTime.getMinutes();
			
			// Written as hour and minute comparisons, but equal to the minutes-since-midnight
			// range in isDateInSchedule, with the end exclusive.
			return (hour > startHour || (hour == startHour && minute >= startMinute))
					&& (hour < endHour || (hour == endHour && minute < endMinute));
		}
	}
}
