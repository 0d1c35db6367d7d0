/*
 * A drawing layer that a WatchFaceView sets up on attach, tears down on detach, draws each frame
 * and tells of state changes.
 */
package co.caldevo.library.ui.views;

import android.graphics.Canvas;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;

public interface WatchFaceLayer {

	public void init(final WatchFace parent);

	public void onDestroy(final WatchFace parent);

	public void onDraw(WatchFace parent, Canvas canvas);

	public void onWatchStateChanged(WatchFace parent, final AnotherWatchFaceActivity.WatchState state);
}
