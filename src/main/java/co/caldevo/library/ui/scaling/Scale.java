package co.caldevo.library.ui.scaling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Scales bitmaps drawn for a 320 px face to the size of this screen.
 */
public final class Scale {
	private Scale() {
	}

	/**
	 * @param rounded true to round the scaled size to whole pixels, false to cut it off
	 */
	public static Bitmap scaleBitmap(Bitmap b, Context context, float scale, boolean rounded) {
		return scale(b, scale, true, rounded);
	}

	/**
	 * Decodes the resource at its own pixel size, then scales it. Null if it can't be decoded.
	 */
	public static Bitmap scaleBitmap(int drawableRes, Context context, float scale, boolean filter, boolean rounded) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), drawableRes, options);
		return b == null ? null : scale(b, scale, filter, rounded);
	}

	public static Bitmap getBitmap(String path, Context context, float scale) {
		Bitmap b = BitmapFactory.decodeFile(path);
		return b == null ? null : scale(b, scale, true, false);
	}

	private static Bitmap scale(Bitmap b, float scale, boolean filter, boolean rounded) {
		float w = b.getWidth() * scale;
		float h = b.getHeight() * scale;
		int width = Math.max(1, rounded ? Math.round(w) : (int) w);
		int height = Math.max(1, rounded ? Math.round(h) : (int) h);
		return Bitmap.createScaledBitmap(b, width, height, filter);
	}
}
