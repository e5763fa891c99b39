package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import remoto.library.api.model.TimeSpan;

/**
 * Contains information about the working day.
 */
public class WorkDay implements Serializable {
	/** The dayOfWeek of Sunday: the days run from 1 (Monday) to 7. */
	public static final int SUNDAY = 7;

	@SerializedName("dayOfWeek") 	public int dayOfWeek;
	@SerializedName("startTime") 	public TimeSpan startTime;
	@SerializedName("endTime") 		public TimeSpan endTime;

	//region ============================================= Constructors =============================================

	public WorkDay() {}

	/**
	 * Each time string is parsed on its own, so a bad value for one time does not stop the other
	 * from being set.
	 */
	public WorkDay(final int dayOfWeek, final String time1, final String time2) {
		this.dayOfWeek = dayOfWeek;
		try {
			// If parsing throws, startTime stays null.
			startTime = TimeSpan.parse(time1);
		} catch (final Exception e) {
			// Unparsable time is ignored, the field keeps its default value
		}
		try {
			// If parsing throws, endTime stays null, so callers must handle a null end time.
			endTime = TimeSpan.parse(time2);
		} catch (final Exception e) {
			// Unparsable time is ignored, the field keeps its default value
		}
	}

	//endregion

	//region ========================================= Getters & Setters ==========================================

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(final int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/** Get start time. */
	public TimeSpan getStartTime() {
		return startTime;
	}

	/** Setup start time. */
	public void setStartTime(final TimeSpan startTime) {
		this.startTime = startTime;
	}

	public TimeSpan getEndTime() {
		return endTime;
	}

	public void setEndTime(final TimeSpan endTime) {
		this.endTime = endTime;
	}

	//endregion
}
