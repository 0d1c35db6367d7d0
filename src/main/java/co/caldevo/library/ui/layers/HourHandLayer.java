package co.caldevo.library.ui.layers;

import co.caldevo.library.ui.WatchFace;

import java.util.Calendar;

/**
 * Hour hand at the face's time plus its offset.
 */
public class HourHandLayer extends DrawableLayer {
	private final Calendar mCalendar = Calendar.getInstance();
	private long mTimeOffset;

	/**
	 * @param timeOffset milliseconds added to the face's time
	 */
	public void setTimeOffset(long timeOffset) {
		mTimeOffset = timeOffset;
	}

	protected Calendar getTime(WatchFace watchFace) {
		mCalendar.setTimeInMillis(watchFace.getCurrentTime() + mTimeOffset);
		return mCalendar;
	}

	@Override
	public float getRotation(WatchFace watchFace) {
		Calendar time = getTime(watchFace);
		return (time.get(Calendar.HOUR) + time.get(Calendar.MINUTE) / 60f + time.get(Calendar.SECOND) / 3600f) * 30f;
	}
}
