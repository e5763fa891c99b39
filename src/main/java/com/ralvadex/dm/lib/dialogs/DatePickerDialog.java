/*
 * Shows a date picker in a dialog that keeps the chosen date between optional lower and upper
 * bounds and hands it to an AcceptCallback when OK is pressed. The constructor turns the bounds
 * and the first selection into year, month and day numbers. It then installs a change listener
 * that moves an out-of-range choice back toward the bound, and wires the OK button. The two bound
 * checks read the minDate and maxDate fields, and the flag field lets the listener skip the change
 * its own updateDate call fires. setAcceptCallback may be called at any point before OK is
 * pressed, since the button reads the field at click time.
 */
package com.ralvadex.dm.lib.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.ralvadex.dm.lib.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends Dialog {
	private DatePicker picker;
	private AcceptCallback callback = null;
	/**
	 * Shared between runs of the listener; true only while the listener itself is moving the
	 * picker.
	 */
	private boolean flagDoNotUpdatePicker;
	private Date minDate;
	private Date maxDate;

	@SuppressLint("NewApi")
	public DatePickerDialog(Context context, Date selectedDate, Date minDate, Date maxDate) {
		super(context, R.style.DlgTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_date_picker);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		picker = (DatePicker) findViewById(R.id.DialogDatePicker_Picker);

		this.minDate = minDate;
		this.maxDate = maxDate;

		// Replace the selection divider drawable of each NumberPicker via reflection
		LinearLayout headerLayout = (LinearLayout) ((LinearLayout) picker.getChildAt(0)).getChildAt(0);
		// Relies on the picker's first child, and that child's first child, both being
		// LinearLayouts; only the NumberPicker children found there are changed.
		for (int i = 0; i < headerLayout.getChildCount(); i++)
		{
			if (headerLayout.getChildAt(i) instanceof NumberPicker)
			{
				NumberPicker np = (NumberPicker) headerLayout.getChildAt(i);
				java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
				for (java.lang.reflect.Field pf : pickerFields) {
					// The field is looked up by name among NumberPicker's own declared fields, and
					// a picker with no such field keeps its default divider. The loop stops at the
					// first match, and a failed set is only printed, so construction goes on.
					if (pf.getName().equals("mSelectionDivider")) {
						pf.setAccessible(true);
						try {
							pf.set(np, context.getResources().getDrawable(R.drawable.app_line));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		}

		// One Calendar is reused for all three reads, so a null date takes whatever the calendar
		// last held. With no maxDate the max numbers are today's, with no minDate the min numbers
		// copy the max ones, and with no selectedDate the picker starts at minDate, else maxDate,
		// else today.
		Calendar cal = Calendar.getInstance();
		if (maxDate != null) {
			cal.setTime(maxDate);
		}
		int maxYear = cal.get(Calendar.YEAR);
		int maxMonth = cal.get(Calendar.MONTH);
		int maxDay = cal.get(Calendar.DAY_OF_MONTH);

		if (minDate != null) {
			cal.setTime(minDate);
		}
		int minYear = cal.get(Calendar.YEAR);
		int minMonth = cal.get(Calendar.MONTH);
		int minDay = cal.get(Calendar.DAY_OF_MONTH);

		if (selectedDate != null) {
			cal.setTime(selectedDate);
		}
		int selectedYear = cal.get(Calendar.YEAR);
		int selectedMonth = cal.get(Calendar.MONTH);
		int selectedDay = cal.get(Calendar.DAY_OF_MONTH);

		picker.init(selectedYear, selectedMonth, selectedDay, (datePicker, year, monthOfYear, dayOfMonth) -> {
			if (flagDoNotUpdatePicker) {
				flagDoNotUpdatePicker = false;
				return;
			}
			Calendar calendar = Calendar.getInstance();
			// The calendar keeps the current time of day from getInstance, so the bound checks
			// compare full instants, not just days.
			calendar.set(year, monthOfYear, dayOfMonth);
			// Raised before updateDate so that the change it fires returns early at the top of
			// this listener, and lowered after it: an unchanged date fires no change.
			flagDoNotUpdatePicker = true;
			// Above the max, the year is forced to maxYear. Example with max month 2 (zero-based)
			// and day 15: a pick of month 1 keeps its month and day, a pick of month 4 becomes
			// month 2 with day min(day, 15), and a pick of month 2 day 20 becomes day 15.
			if (isSelectedCalendarToBig(calendar)) {
				if (maxMonth > monthOfYear) {
					datePicker.updateDate(maxYear, monthOfYear, dayOfMonth);
				} else if (maxMonth < monthOfYear) {
					datePicker.updateDate(maxYear, maxMonth, Math.min(dayOfMonth, maxDay));
				} else {
					if (maxDay < dayOfMonth) {
						datePicker.updateDate(maxYear, monthOfYear, maxDay);
					} else {
						datePicker.updateDate(maxYear, monthOfYear, dayOfMonth);
					}
				}
			} else if (isSelectedCalendarToLow(calendar)) {
				if (minMonth < monthOfYear) {
					datePicker.updateDate(minYear, monthOfYear, dayOfMonth);
				} else  if (minMonth > monthOfYear) {
					datePicker.updateDate(minYear, minMonth, Math.max(dayOfMonth, minDay));
				} else {
					if (minDay > dayOfMonth) {
						datePicker.updateDate(minYear, monthOfYear, minDay);
					} else {
						datePicker.updateDate(minYear, monthOfYear, dayOfMonth);
					}
				}
			} else {
				datePicker.updateDate(year, monthOfYear, dayOfMonth);
			}
			flagDoNotUpdatePicker = false;

		});

		Button okButton = (Button) findViewById(R.id.DialogDatePicker_ButtonOk);
		okButton.setOnClickListener(v -> {
          if (callback != null) {
              Calendar selected = Calendar.getInstance();
              // Hour, minute and second are zeroed, so the callback gets the start of the picked
              // day apart from the milliseconds that getInstance left set.
              selected.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0,0,0);

              callback.callback(selected.getTime());
          }

          // The dialog closes on OK whether or not a callback was set.
          DatePickerDialog.this.dismiss();
      });
	}
	
    public interface AcceptCallback {
    	void callback(Date date);
    }

    /**
     * Only a selection strictly later than maxDate counts as too big, so one equal to the bound is
     * accepted; a null maxDate means no upper limit.
     */
    private boolean isSelectedCalendarToBig(Calendar selected) {
        if (maxDate == null) {
            return false;
        } else {
            Calendar maxCal = Calendar.getInstance();
            maxCal.setTime(maxDate);
            return maxCal.getTimeInMillis() < selected.getTimeInMillis();
        }
    }
    /**
     * Same rule for the lower bound: only strictly earlier than minDate fails, and null means no
     * limit.
     */
    private boolean isSelectedCalendarToLow(Calendar selected) {
        if (minDate == null) {
            return false;
        } else {
            Calendar minCal = Calendar.getInstance();
            minCal.setTime(minDate);
            return minCal.getTimeInMillis() > selected.getTimeInMillis();
        }
    }
    
	public void setAcceptCallback(AcceptCallback callback) {
		this.callback = callback;
	}
}
