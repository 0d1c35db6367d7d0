package co.caldevo.library.ui.layers;

import co.caldevo.library.ui.WatchFace;

import java.util.Calendar;

/**
 * Minute hand at the face's time plus its offset.
 */
public class MinuteHandLayer extends HourHandLayer {
	@Override
	public float getRotation(WatchFace watchFace) {
		Calendar time = getTime(watchFace);
		return (time.get(Calendar.MINUTE) + time.get(Calendar.SECOND) / 60f) * 6f;
	}
}
