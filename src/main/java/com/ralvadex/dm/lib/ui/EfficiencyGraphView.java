/*
 * Draws an animated line-and-area chart of timed samples, either over one UTC day in 96 fixed
 * 15-minute steps or over a trip's own time span split into 96 equal steps. setValues sorts the
 * samples, maps each one to a step and loads it into an ordered list of Dot objects whose first
 * and last entries sit at step 0 and step 96. Each draw pass moves every dot's on-screen Y toward
 * its target and schedules another frame while any dot is still moving. Touching the view shows a
 * dashed marker with the interpolated value under the finger, and onSizeChanged sets the label
 * size and the baseline yBase that every Y calculation uses.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import remoto.library.api.model.DateValuePair;
import remoto.library.utils.DateFormater;
import remoto.library.utils.UiUtils;

public class EfficiencyGraphView extends View {
	/**
	 * Pairs a step index with a value, and also holds animation state that lets its drawn Y move
	 * toward the value's Y over several frames.
	 */
	private class Dot {
		/**
		 * Nonzero while the dot is animating; 0 means its drawn Y already equals the Y of its
		 * value.
		 */
		private long previousReportTime = 0;
		/**
		 * The Y returned on the last animated frame, where the next frame starts from.
		 */
		private int previousReportedY = 0;
		
		private int value;
		private int step;
		
		public Dot(int step, int value) {
			this.step = step;
			this.value = value;
		}
		
		public int getStep() { return step; }
		public int getValue() { return value; }
		/**
		 * Only the first change while idle records the old Y as the start point, so a second
		 * change during an animation keeps moving from the current position instead of jumping.
		 */
		public void setValue(int value) { 
			if (this.previousReportTime == 0) {
				this.previousReportedY = getY(this.value);
				previousReportTime = System.currentTimeMillis();
			}
			this.value = value; 
		}
		
		public boolean isAnimating() { return previousReportTime != 0; }
		/**
		 * A dot that is still animating down to zero does not count as zero, so removeUnusedDots
		 * keeps it until it lands.
		 */
		public boolean isZero() {
			return value == 0 && !isAnimating();
		}
		
		public int getCurrentX() {
			return getXStep(step);
		}
		
		// moves towards the target Y by at most MAX_DOT_VELICOTY pixels per call
		public int getCurrentY() {
			int yFrom = EfficiencyGraphView.this.getY(value);
			if (this.previousReportTime != 0) {
				int direction = previousReportedY > yFrom ? -1 : 1;
				// Example with a velocity of 18 px: starting at 100 with a target of 40,
				// successive calls return 82, 64, 46 and then 40, which ends the animation.
				int targetY = previousReportedY + direction * Math.min(Math.abs(yFrom - previousReportedY), MAX_DOT_VELICOTY);
				if (targetY == yFrom) {
					previousReportTime = 0;
					previousReportedY = yFrom;
				} else {
					previousReportTime = System.currentTimeMillis();
					previousReportedY = targetY;
				}
				return targetY;
			}
			return yFrom;
		}
	}
	
	/**
	 * 900 seconds, so a day splits into 96 steps, which is the value of STEPS_IN_GRAPH below.
	 */
	private final int STEP_SECONDS = 60 * 15;
	private final int STEPS_IN_GRAPH = 24 * 60 / (STEP_SECONDS / 60);
	
	private final int BOTTOM_TEXT_TOP_MARGIN = UiUtils.sp2px(getContext(), 5);
	private final int LINE_TOP_PADDING = UiUtils.dip2px(16);
	private final static int MAX_DOT_VELICOTY = UiUtils.dip2px(18);
	private final int HORIZONTAL_MARGIN = UiUtils.dip2px(6);
	private final int POPUP_BOTTOM_PADDING = UiUtils.dip2px(2);
	
	private boolean isTrip;
	/**
	 * Pixel Y of value 0, set in onSizeChanged to leave room for the hour labels below it.
	 */
	private int yBase;
	/**
	 * Largest dot value, never below 40; getY scales the top of the plot area to this value.
	 */
	private int maxValue;
	/**
	 * Cached by setValues for getTextDate, which reads it directly.
	 */
	private float secondInStep;
	
	private int popupX;
	private boolean showingPopup;
	
	/**
	 * Kept sorted by step, with firstDot at step 0 and lastDot at STEPS_IN_GRAPH at the two ends;
	 * insertDot depends on that final dot to find a place for every step.
	 */
	private List<Dot> dots = new LinkedList<EfficiencyGraphView.Dot>();
	private Dot firstDot;
	private Dot lastDot;
	
	private Path graphPath = new Path();
	
	// ----------- resources -----------
	
	// background line
	private Paint backgroundStrokePaint;
	private Paint backgroundTextPain;
	private int bottomTextHeight;
	private int bottomTextDescent;
	
	private Paint lineGradientPaint;
	private Paint lineStrokePaint;
	
	private TextPaint popupTextPaint;
	private int popupHeight;
	
	private Paint popupLinePaint;
	
	/**
	 * Null until setValues accepts at least two samples, and draw paints nothing beyond the base
	 * view until then.
	 */
	LinkedList<DateValuePair> sortedValues;
	
	public EfficiencyGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// background line style
		backgroundStrokePaint = new Paint();
		backgroundStrokePaint.setStyle(Paint.Style.STROKE);
		backgroundStrokePaint.setStrokeWidth(UiUtils.dip2px(getContext(), 1));
		backgroundStrokePaint.setColor(context.getResources().getInteger(R.integer.history_bar_view_background_line_color));
		
		backgroundTextPain = new Paint();
		backgroundTextPain.setAntiAlias(true);
		backgroundTextPain.setTextSize(UiUtils.dip2px(getContext(), 12));
		backgroundTextPain.setTextAlign(Paint.Align.CENTER);
		backgroundTextPain.setStyle(Paint.Style.FILL);
		backgroundTextPain.setColor(context.getResources().getInteger(R.integer.history_bar_view_bottom_text_color));
		
		// The two end dots exist from construction, so the list always has a left and right bound
		// for getValue and insertDot.
		firstDot = new Dot(0, 0);
		dots.add(firstDot);

		lastDot = new Dot(STEPS_IN_GRAPH, 0);
		dots.add(lastDot);

		lineStrokePaint = new Paint();
		lineStrokePaint.setAntiAlias(true);
		lineStrokePaint.setStrokeWidth(UiUtils.dip2px(getContext(), 2));
		lineStrokePaint.setColor(context.getResources().getInteger(R.integer.history_bar_view_line_color));

		lineGradientPaint = new Paint();
		lineGradientPaint.setAntiAlias(true);
		lineGradientPaint.setStrokeWidth(UiUtils.dip2px(getContext(), 2));
		lineGradientPaint.setColor(context.getResources().getInteger(R.integer.history_bar_view_line_gradient_color));
		
		popupTextPaint = new TextPaint();
		popupTextPaint.setAntiAlias(true);
		popupTextPaint.setTextSize(UiUtils.dip2px(12));
		popupTextPaint.setTextAlign(Paint.Align.CENTER);
		popupTextPaint.setStyle(Paint.Style.FILL);
		popupTextPaint.setColor(context.getResources().getInteger(R.integer.history_bar_view_line_color));
		popupTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		Rect rect = new Rect();
		// Measures only "99" from the string, and the height is used to reserve space above the
		// plot for the popup text.
		popupTextPaint.getTextBounds("999", 0, 2, rect);
		popupHeight = rect.height();
		
		popupLinePaint = new Paint();
		popupLinePaint.setStyle(Paint.Style.STROKE);
		popupLinePaint.setStrokeWidth(UiUtils.dip2px(this.getContext(), 1));
		popupLinePaint.setColor(context.getResources().getInteger(R.integer.history_bar_view_background_line_color));
		int interval = UiUtils.dip2px(this.getContext(), 8);
		// Draws the popup marker as equal dashes and gaps of 8 dip.
		popupLinePaint.setPathEffect(new DashPathEffect(new float[] { interval, interval }, 0));
	}
	
	/**
	 * Truncates toward zero and throws when the result falls outside 0 to STEPS_IN_GRAPH; in day
	 * mode, 86399 s / 900 gives step 95.
	 */
	private int secondsToStep(int time) {
		int stepNo = (int) (time / getSecondInStep());
		if (stepNo < 0 || stepNo > STEPS_IN_GRAPH)
			throw new RuntimeException("Invalid time: " + time + " (step " + stepNo + ")");
		return stepNo;
	}	
	
	/**
	 * In trip mode the step length is the first-to-last sample span divided by 96, so a 2-hour
	 * trip (7200 s) gives 75 s per step; this reads sortedValues and so needs it set first.
	 */
	private float getSecondInStep() {
		if (isTrip) {
			return (sortedValues.getLast().getDate().getTime() - sortedValues.getFirst().getDate().getTime()) / 1000 / (float)STEPS_IN_GRAPH;
		} else {
			return STEP_SECONDS;
		}
	}

	private int getX(int seconds) {
		return getXStep(secondsToStep(seconds));
	}
	
	/**
	 * The step width is kept in hundredths of a pixel to limit rounding: with an inner width of
	 * 960 px, stepW is 96000 / 96 = 1000, so step 48 lands at the margin plus 480.
	 */
	private int getXStep(int step) {
		int innerWidth = getWidth() - HORIZONTAL_MARGIN * 2;
		int stepW = (innerWidth * 100 / (STEPS_IN_GRAPH)); 
		return HORIZONTAL_MARGIN + step * stepW / 100;
	}
	
	/**
	 * Maps value 0 to yBase and maxValue to just below the space kept for the popup text, scaling
	 * linearly in between.
	 */
	private int getY(int value) {
		return yBase - Math.round((float) value / maxValue * (yBase - LINE_TOP_PADDING - popupHeight - POPUP_BOTTOM_PADDING));
	}
	
	/**
	 * The inverse of getXStep, rounded to the nearest step and clamped to 0 or STEPS_IN_GRAPH
	 * inside the margins.
	 */
	private int pixelsToStep(int pixelsX) {
		if (pixelsX <= HORIZONTAL_MARGIN)
			return 0;
		if (pixelsX >= getWidth() - HORIZONTAL_MARGIN)
			return STEPS_IN_GRAPH;
		
		int innerWidth = getWidth() - HORIZONTAL_MARGIN * 2;
		int stepW = (innerWidth * 100 / (STEPS_IN_GRAPH));
		return ((pixelsX - HORIZONTAL_MARGIN) * 100 + (stepW / 2)) / stepW;
	}
	
	/**
	 * Returns a dot's own value when one sits on the step, otherwise interpolates between its
	 * neighbours: dots at step 4 (value 40) and step 8 (value 80) give 50 at step 5.
	 */
	private int getValue(int step) {
		Dot leftDot = firstDot;
		Dot rightDot = lastDot;
		
		for (Dot dot : dots) {
			if (dot.getStep() < step) {
				leftDot = dot;				
			}
			else if (dot.getStep() == step) {
				return dot.getValue();				
			} 
			else if (dot.getStep() > step) {
				rightDot = dot;
				break;
			}
		}
		
		float fraction = (float)(step - leftDot.getStep()) / (float)(rightDot.getStep() - leftDot.getStep());
		float result = leftDot.getValue() * (1 - fraction) + rightDot.getValue() * fraction;
		return Math.round(result);
	}

	/**
	 * Shifts the centred popup text by half its width near either edge so it stays inside the
	 * view; it returns 0 in the middle.
	 */
	private int getXPopupСorrection(int x, int popupWidht) {
		if (x < popupWidht / 2)
			return popupWidht / 2;
		if (x > getWidth() - popupWidht / 2)
			return - popupWidht / 2;
		return 0;
	}
	
	/**
	 * Draws vertical grid lines with bottom labels, then the baseline across the full width.
	 */
	private void drawBackground(Canvas canvas) {		
		int w = getWidth();
		int h = getHeight();
		
		if (isTrip) {
				for (int hour = 0; hour <= 12; ++hour) {
					// Trip mode puts 13 lines at twelfths of the full width and labels them with
					// steps 0, 8, 16 … 96.
					float x = w / 12 * hour;
					canvas.drawLine(x, 0, x, yBase, backgroundStrokePaint);
					canvas.drawText(getTextDate((hour * 2) * 4), x, h - bottomTextDescent, backgroundTextPain);
				}
		} else 	{
			for (int hour = 0; hour <= 24; ++hour) {
				// Day mode places 25 lines at whole hours 0 to 24 through the normal step mapping,
				// so they follow the margins.
				float x = getX(hour * 60 * 60);					
				canvas.drawLine(x, 0, x, yBase, backgroundStrokePaint);
				canvas.drawText(
					DateFormat.is24HourFormat(getContext()) ? Integer.toString(hour * 1) : getAmPmHours(hour) , 
					x, h - bottomTextDescent, backgroundTextPain);
			}
		}
		canvas.drawLine(0, yBase, w, yBase, backgroundStrokePaint);	
	}
	
	/**
	 * Labels only odd hours in 12-hour mode; the expression turns 13 into (24 % 12) + 1 = 1,
	 * giving "1PM", and 1 into "1AM".
	 */
	private String getAmPmHours(int hour) {
		if( hour == 0 || hour%2 ==0 ){
			return "";
		}
		
		if (hour < 12) {
			return Integer.toString((hour + 11) % 12 + 1) + "AM";
		} else {
			return Integer.toString((hour + 11) % 12 + 1) + "PM";
		}
	}
	
	/**
	 * Seconds since midnight in UTC, whatever the device's time zone is.
	 */
	private int dateToSecondsInDay(Date date) {
		Calendar cal = new GregorianCalendar (TimeZone.getTimeZone("UTC"));
		cal.setTime(date);
		return cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
	}

	/**
	 * Trip mode counts seconds from the first sample, and day mode from UTC midnight.
	 */
	private int dateToSecondInPeriod(Date date) {
		if (isTrip) {
			return (int) ((date.getTime() - sortedValues.getFirst().getDate().getTime()) / 1000);
		} else {
			return dateToSecondsInDay(date);
		}
	}

	/**
	 * Labels only steps between 4 and 92 that are not multiples of 16, so of the trip grid steps
	 * only 8, 24, 40, 56, 72 and 88 get text.
	 */
	private String getTextDate(int stepNo) {
		if ( stepNo > 4 && stepNo < 92 && (stepNo % 16) != 0) {
			// The label time is the step's offset in seconds added to the first sample's time.
			int time = (int) (secondInStep * stepNo);

			Date date = new Date(time * 1000 + sortedValues.getFirst().getDate().getTime());
			Calendar cal = new GregorianCalendar (TimeZone.getTimeZone("UTC"));
			cal.setTime(date);
			int hoursBefore = cal.get(Calendar.HOUR_OF_DAY);
			int minutes = cal.get(Calendar.MINUTE);
			
			if(DateFormat.is24HourFormat(getContext())) {
				return new DateFormater(this.getContext()).getFormattedTimeHistory(date);
			}
			else if (hoursBefore < 12) {
				// Converts the UTC hour to a 12-hour clock, so hour 0 with minute 5 becomes
				// "12:05AM".
				return getNormalizationTime((hoursBefore + 11) % 12 + 1) + ":" + getNormalizationTime(minutes) + "AM";
			} else {
				return getNormalizationTime((hoursBefore + 11) % 12 + 1) + ":" + getNormalizationTime(minutes) + "PM";
			}
		} else {
			return "";
		}
	}
	
	/**
	 * The number comes from Utils.formatDistanceFromKm, and the unit string depends on
	 * Utils.isMetricSystem.
	 */
	private String getPopupText(int value) {
		int formatValue = Utils.formatDistanceFromKm(value);
		return Integer.toString(formatValue) + " " + (Utils.isMetricSystem() ? getContext().getString(R.string.car_km_h) : getContext().getString(R.string.car_mph));
	}
	
	/**
	 * Pads to two digits, so 7 becomes "07".
	 */
	private String getNormalizationTime(int time) {
		if (time < 10) {
			return "0" + String.valueOf(time);
		} else {
			return String.valueOf(time);
		}
	}
	
	/**
	 * Call setTrip before this, because the step size and each sample's position depend on isTrip;
	 * null or fewer than two samples leave the chart unchanged.
	 */
	public void setValues(List<DateValuePair> data) {
		if (data == null || data.size() < 2)
			return;		
		
		// Zero runs from the previous data are pruned and the remaining dots are set to zero, so
		// each dot animates from its old height toward the new data.
		removeUnusedDots();
		resetAllDotsToZero();
		
		// Sorts a copy, so the caller's list is left in its original order.
		sortedValues = new LinkedList<DateValuePair>(data);
		
		Collections.sort(sortedValues, new Comparator<DateValuePair>() {
			public int compare(DateValuePair o1, DateValuePair o2) {
				return o1.getDate().compareTo(o2.getDate());
			}
		});
		
		// Has to run after sortedValues is assigned, because trip mode reads the first and last
		// dates from it.
		secondInStep = getSecondInStep();
		
		// firstDot and lastDot are the list's own end dots; they take the first and last sample
		// values, so drawing and getValue agree on the ends.
		firstDot = dots.get(0);
		firstDot.setValue(sortedValues.getFirst().getValue());
		lastDot = dots.get(dots.size() - 1);
		lastDot.setValue(sortedValues.getLast().getValue());
		
		// Samples that fall on the same step overwrite each other, so the last one in date order
		// wins.
		for (DateValuePair pair : sortedValues) {
			insertDot(dateToSecondInPeriod(pair.getDate()), pair.getValue());
		}
		
		recalculateMaxValue();

		invalidate();
	}
	
	/**
	 * Walks the sorted list to the first dot at or past the step, then updates it or inserts
	 * before it; a new dot starts at 0 and animates up to its value.
	 */
	private void insertDot(int time, int value) {
		int step = secondsToStep(time);		
		for (int i = 0; i < dots.size(); ++i) {
			Dot dot =  dots.get(i);
			if (dot.getStep() < step)
				continue;
			if (dot.getStep() == step) {
				dot.setValue(value);
				break;
			} else if (dot.getStep() > step) {
				Dot newdot = new Dot(step, 0);
				newdot.setValue(value);
				dots.add(i, newdot);				
				break;
			}
		}		
	}
	
	/**
	 * The floor of 40 keeps small values from filling the whole height.
	 */
	private void recalculateMaxValue() {
		maxValue = 0;
		for (Dot dot : dots) {
			if (dot.value > maxValue) {
				maxValue = dot.value;
			}
		}	
		maxValue = Math.max(maxValue, 40); // we don't want very small scale
	}
	
	/**
	 * setValue(0) also starts each dot's animation from its current Y.
	 */
	private void resetAllDotsToZero() {
		for (Dot dot : dots) {
			dot.setValue(0);
		}
	}

	/** Removes zero dots whose neighbours are zero too. */
	private void removeUnusedDots() {
		// The end dots are never checked as the middle dot, so they are never removed; i-- checks
		// the same index again after a removal closes the gap.
		for (int i = 1; i < dots.size() - 1; ++i) {
			Dot mpre = dots.get(i - 1);
			Dot mcur = dots.get(i);
			Dot mpost = dots.get(i + 1);
			if (mpre.isZero() && mcur.isZero() && mpost.isZero()) {
				dots.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Strokes the line one segment at a time and fills a closed area under it with the gradient
	 * paint.
	 */
	private void drawGraph(Canvas canvas) {
		graphPath.reset();
		
		int prevX = firstDot.getCurrentX();
		int prevY = firstDot.getCurrentY();
		boolean isAnimating = false;
		// The area starts and ends on the baseline at the outer steps, so the fill reaches down to
		// value 0.
		graphPath.moveTo(getXStep(0), getY(0));
		graphPath.lineTo(prevX, prevY);
		for (int i = 1; i < dots.size(); ++i) {
			Dot dot = dots.get(i);
			int currentX = dot.getCurrentX();
			// getCurrentY moves the dot one animation step, so each draw pass moves every
			// animating dot once.
			int currentY = dot.getCurrentY();
			canvas.drawLine(prevX, prevY, currentX, currentY, lineStrokePaint);
			graphPath.lineTo(currentX, currentY);
			prevX = currentX;
			prevY = currentY;
			if (dot.isAnimating())
				isAnimating = true;
		}
		graphPath.lineTo(getXStep(STEPS_IN_GRAPH), getY(0));
		graphPath.close();
		canvas.drawPath(graphPath, lineGradientPaint);
		
		// While any dot after the first is still moving, another frame is requested after 25 ms.
		if (isAnimating) {
			postDelayed(new Runnable() {
				public void run() {
					invalidate();
				}
			}, 25);
		}
	}
	
	private void drawPopup(Canvas canvas) {
		// The value is read at the step nearest the finger, interpolated between dots when none
		// sits there.
		int pos = pixelsToStep(popupX);
		int value = getValue(pos);
		String text = getPopupText(value);
		
		Rect r = new Rect();
		popupTextPaint.getTextBounds(text, 0, text.length(), r);
		int correction = getXPopupСorrection(popupX, r.width());
		
		// The dashed line runs from the baseline up to the bottom of the text area.
		canvas.drawLine(popupX, yBase, popupX, LINE_TOP_PADDING + popupHeight + POPUP_BOTTOM_PADDING, popupLinePaint);
		canvas.drawText(text, popupX + correction,  LINE_TOP_PADDING + popupHeight, popupTextPaint);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The base view still draws, but the chart waits until setValues has stored at least two
		// samples.
		if (sortedValues == null || sortedValues.size() < 2)
			return;
		
		drawBackground(canvas);
		
		drawGraph(canvas);
		
		if (showingPopup)
			drawPopup(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				showingPopup = true;
				popupX = (int)event.getX();
				invalidate();
				// if device ignores moves, show it at least at down;
			}
			case MotionEvent.ACTION_MOVE: {
				showingPopup = true;
				popupX = (int)event.getX();
				invalidate();
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				showingPopup = false;
				invalidate();
				break;
			}
		}
		// Always consumes the event so the view keeps getting the move and up events of the
		// gesture.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// One label gap out of 25, one for each hour label from 0 to 24.
		int minDistance = (w - HORIZONTAL_MARGIN * 2) / 25;
		int textSize = 14;
		
		while (true) {
			Rect r = new Rect();
			backgroundTextPain.setTextSize(UiUtils.dip2px(textSize));
			backgroundTextPain.getTextBounds("88", 0, 2, r);
			bottomTextHeight = r.height();
			bottomTextDescent = Math.abs(r.bottom);
			// Shrinks the label size from 14 dip one step at a time until "88" is no wider than
			// the gap less 2 dip, stopping at size 1.
			if (r.width() > minDistance - UiUtils.dip2px(2) && textSize > 1)
				textSize -= 1;
			else
				break;
		}
				
		// Reserves the label height, its descent and a top margin below the baseline.
		yBase = h - BOTTOM_TEXT_TOP_MARGIN - bottomTextHeight - bottomTextDescent;
	}
	
	/**
	 * Only sets the flag, and it takes effect on the next setValues call.
	 */
	public void setTrip(boolean isTrip) {
		this.isTrip = isTrip;
	}
}
