package co.caldevo.library.ui.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.WatchFace;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Draws a digital clock representing the current time
 */
public class DigitalClockLayer extends TextLayer {
	private boolean mIs24hMode = false;
	/**
	 * Set by the setters so the next draw rebuilds the string even when hour and minute have not
	 * changed.
	 */
	private boolean mIsUpdated = false;
	private String mPreviousTimeString = null;
	/**
	 * -1 is outside 0..23, so the first draw always builds the string.
	 */
	private int mPreviousHour = -1;
	private int mPreviousMinute = -1;

	private Calendar mCalendar = Calendar.getInstance();

	@Override
	protected void preDraw(WatchFace watchFace, Canvas canvas) {
		super.preDraw(watchFace,canvas);
		setText(getCurrentTimeString(watchFace));
	}

	public boolean is24hMode() {
		return mIs24hMode;
	}

	public void setIs24hMode(boolean is24hMode) {
		mIs24hMode = is24hMode;
		mIsUpdated = true;
	}

	public void setTimeZone(TimeZone tz) {
		mCalendar.setTimeZone(tz);
		mIsUpdated = true;
	}

	/**
	 * Updates the calendar and caches the time string to avoid constant
	 * recalculation. Invalidated if the time has changed
	 * or the mode/time zone have been updated with set*
	 * @param watchFace Watch face instance
	 * @return Text value of the time to be drawn
	 */
	private String getCurrentTimeString(WatchFace watchFace) {
		//Set current time
		mCalendar.setTimeInMillis(watchFace.getCurrentTime());
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = mCalendar.get(Calendar.MINUTE);
		// The string is rebuilt only when the minute or hour changes or a setter ran, so it is
		// rebuilt at most once per minute between setter calls.
		if (hour != mPreviousHour || minute != mPreviousMinute || mIsUpdated) {
			mPreviousTimeString = getHourString(mCalendar) + ":" + getMinuteString(mCalendar);
			mPreviousHour = hour;
			mPreviousMinute = minute;
			mIsUpdated = false;
		}
		return mPreviousTimeString;
	}

	private String getHourString(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		// In 12h mode 13..23 are shifted, e.g. 15:07 becomes "03:07", and hour 0 shows as 12.
		if (!mIs24hMode && hours > 12) {
			hours -= 12;
		} else if (!mIs24hMode && hours == 0) {
			hours = 12;
		}
		return hours < 10 ? "0" + hours : String.valueOf(hours);
	}

	private String getMinuteString(Calendar calendar) {
		int minutes = calendar.get(Calendar.MINUTE);
		return minutes < 10 ? "0" + minutes : String.valueOf(minutes);
	}
}
