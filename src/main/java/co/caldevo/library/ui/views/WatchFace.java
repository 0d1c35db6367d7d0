/*
 * Gives drawing layers the current frame time, the view's size and center, redraw requests and the
 * display state, as implemented by WatchFaceView.
 */
package co.caldevo.library.ui.views;

import android.content.Context;
import android.graphics.PointF;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;

import java.util.Calendar;

public interface WatchFace {

	public long getCurrentTime();

	public Calendar getCalendar();
	public Context getContext();

	public PointF getWatchFaceCenter();
	public float getWatchFaceWidth();
	public float getWatchFaceHeight();

	public void invalidateWatchFace();
	public void postInvalidateWatchFace();

	public AnotherWatchFaceActivity.WatchState getWatchState();
}
