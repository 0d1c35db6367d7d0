package co.caldevo.library.ui.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;

/**
 * One part of a face. A layer draws around the face's centre; its position, as fractions of the
 * face's width and height (0.5 is the centre), moves what it draws there.
 */
public class BasicLayer {
	private boolean mVisible = true;
	private boolean mVisibleWhenActive = true;
	private boolean mVisibleWhenDimmed = true;
	private float mPositionX = 0.5f;
	private float mPositionY = 0.5f;

	protected void init(WatchFace watchFace) {
	}

	/**
	 * Called by the face that the layer is added to.
	 */
	public final void attach(WatchFace watchFace) {
		init(watchFace);
	}

	/**
	 * Draws the layer at its position if it is visible in the face's current state.
	 */
	public void draw(WatchFace watchFace, Canvas canvas) {
		if (isVisible(watchFace)) {
			int count = canvas.save();
			canvas.translate((mPositionX - 0.5f) * watchFace.getWatchFaceWidth(),
					(mPositionY - 0.5f) * watchFace.getWatchFaceHeight());
			onDraw(watchFace, canvas);
			canvas.restoreToCount(count);
		}
	}

	public void onDraw(WatchFace watchFace, Canvas canvas) {
	}

	public boolean isVisible(WatchFace watchFace) {
		return mVisible && (isDimmed(watchFace) ? mVisibleWhenDimmed : mVisibleWhenActive);
	}

	protected static boolean isDimmed(WatchFace watchFace) {
		return watchFace.getWatchState() == AnotherWatchFaceActivity.WatchState.DIMMED;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public void setVisibleWhenActive(boolean visible) {
		mVisibleWhenActive = visible;
	}

	public void setVisibleWhenDimmed(boolean visible) {
		mVisibleWhenDimmed = visible;
	}

	public float getPositionX() {
		return mPositionX;
	}

	public void setPositionX(float positionX) {
		mPositionX = positionX;
	}

	public void setPositionY(float positionY) {
		mPositionY = positionY;
	}
}
