package co.caldevo.library.ui.drawables;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable with the point of it, in pixels, that is to sit on the position it is drawn at.
 */
public class WatchfaceDrawable extends BitmapDrawable {
	private final PointF mAnchor;

	public WatchfaceDrawable(Resources res, Bitmap bitmap, PointF anchor) {
		super(res, bitmap);
		mAnchor = anchor;
	}
}
