/*
 * Draws one drawable at its intrinsic size, centred on the face's centre and rotated about it;
 * BasicLayer's translation then moves it to the layer's position. The face's dimmed state picks
 * the drawable, and subclasses can override getRotation to turn it each frame.
 */
package co.caldevo.library.ui.layers;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.WatchFace;

/**
 * A drawable centred on the layer's position, turned by its rotation in degrees clockwise from 12
 * o'clock; one drawable while the face is active, another while it is dimmed.
 */
public class DrawableLayer extends BasicLayer {
	private Drawable mActiveDrawable;
	private Drawable mDimmedDrawable;
	private float mRotation;

	public void setDrawable(Drawable drawable) {
		mActiveDrawable = drawable;
		mDimmedDrawable = drawable;
	}

	public void setActiveDrawable(Drawable drawable) {
		mActiveDrawable = drawable;
	}

	public void setDimmedDrawable(Drawable drawable) {
		mDimmedDrawable = drawable;
	}

	public Drawable getDrawable(WatchFace watchFace) {
		// If the drawable for the current state is null, nothing is drawn in that state.
		return isDimmed(watchFace) ? mDimmedDrawable : mActiveDrawable;
	}

	public void setRotation(float rotation) {
		mRotation = rotation;
	}

	public float getRotation(WatchFace watchFace) {
		return mRotation;
	}

	@Override
	public void onDraw(WatchFace watchFace, Canvas canvas) {
		super.onDraw(watchFace, canvas);
		drawCentered(watchFace, canvas, getDrawable(watchFace), getRotation(watchFace));
	}

	static void drawCentered(WatchFace watchFace, Canvas canvas, Drawable drawable, float rotation) {
		if (drawable != null) {
			PointF center = watchFace.getWatchFaceCenter();
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			// For a centre at (160, 160) and a 40 by 20 drawable, the bounds run from (140, 150)
			// to (180, 170).
			int left = Math.round(center.x - w / 2f);
			int top = Math.round(center.y - h / 2f);
			drawable.setBounds(left, top, left + w, top + h);
			// Saving and restoring keeps the rotation from reaching the layers drawn after this
			// one.
			int count = canvas.save();
			canvas.rotate(rotation, center.x, center.y);
			drawable.draw(canvas);
			canvas.restoreToCount(count);
		}
	}
}
