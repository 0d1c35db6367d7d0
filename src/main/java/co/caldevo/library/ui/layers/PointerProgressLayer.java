/*
 * Draws a pointer drawable centred on the face, turned to an angle built from three setters: start
 * angle, angle range (a full turn unless changed) and progress. onDraw lets BasicLayer draw first,
 * then the pointer on top.
 */
package co.caldevo.library.ui.layers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.WatchFace;

/**
 * A pointer that turns from the start angle through the angle range as progress goes from 0 to 1.
 */
public class PointerProgressLayer extends BasicLayer {
	private Drawable mPointerDrawable;
	private float mStartAngle;
	private float mAngleRange = 360f;
	private float mProgress;

	public void setPointerDrawable(Drawable pointerDrawable) {
		mPointerDrawable = pointerDrawable;
	}

	public void setStartAngle(float startAngle) {
		mStartAngle = startAngle;
	}

	public void setAngleRange(float angleRange) {
		mAngleRange = angleRange;
	}

	public void setProgress(float progress) {
		mProgress = progress;
	}

	public float getPointerAngle() {
		// The angle grows in a straight line with progress and is not limited to the range: start
		// 0, range 270 and progress 0.5 give 135 degrees, while progress 2 gives 540.
		return mStartAngle + mAngleRange * mProgress;
	}

	@Override
	public void onDraw(WatchFace watchFace, Canvas canvas) {
		super.onDraw(watchFace, canvas);
		DrawableLayer.drawCentered(watchFace, canvas, mPointerDrawable, getPointerAngle());
	}
}
