package co.caldevo.library.ui.layers;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.WatchFace;

/**
 * Shows the sector of a round drawable from the start angle through the progress angle, both in
 * degrees from 12 o'clock. The sector runs counter-clockwise, or clockwise when reversed.
 */
public class RoundProgressLayer extends BasicLayer {
	private Drawable mProgressDrawable;
	private float mStartAngle;
	private float mProgressAngle;
	private boolean mReversedDirection;

	public void setProgressDrawable(Drawable progressDrawable) {
		mProgressDrawable = progressDrawable;
	}

	public void setStartAngle(float startAngle) {
		mStartAngle = startAngle;
	}

	public void setProgressAngle(float progressAngle) {
		mProgressAngle = progressAngle;
	}

	public void setReversedDirection(boolean reversedDirection) {
		mReversedDirection = reversedDirection;
	}

	/**
	 * The sector as an arc of android.graphics: start from 3 o'clock and sweep, clockwise positive.
	 */
	public float[] getArc() {
		float sweep = mReversedDirection ? mProgressAngle : -mProgressAngle;
		return new float[] {mStartAngle - 90f, sweep};
	}

	@Override
	public void onDraw(WatchFace watchFace, Canvas canvas) {
		super.onDraw(watchFace, canvas);
		if (mProgressDrawable == null || mProgressAngle == 0f) {
			return;
		}
		PointF center = watchFace.getWatchFaceCenter();
		float radius = Math.max(mProgressDrawable.getIntrinsicWidth(), mProgressDrawable.getIntrinsicHeight());
		float[] arc = getArc();
		Path sector = new Path();
		sector.moveTo(center.x, center.y);
		sector.arcTo(new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius), arc[0], arc[1]);
		sector.close();
		int count = canvas.save();
		canvas.clipPath(sector);
		DrawableLayer.drawCentered(watchFace, canvas, mProgressDrawable, 0f);
		canvas.restoreToCount(count);
	}
}
