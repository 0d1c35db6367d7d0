package de.telvaro.smartwatch.mobile.speeds;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Loads drawables named "<prefix>_<name>", with the prefix chosen from the screen's pixel size,
 * e.g. "l_ic_watch".
 */
public class ScaledDrawable {

	private static ScaledDrawable instance;
	private Resources mResources;
	private String mPackageName;
	private ScreenSize mScreenSize;

	private Drawable mWatch;

	public static ScaledDrawable getInstance(Context context) {
		if (instance == null) {
			synchronized (ScaledDrawable.class) {
				if (instance == null) {
					instance = new ScaledDrawable(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public ScaledDrawable(Context context) {
		this.mResources = context.getResources();
		this.mPackageName = context.getPackageName();
		DisplayMetrics dm = mResources.getDisplayMetrics();
		// Screen size is measured once, when the instance is constructed.
		mScreenSize = ScreenSize.getScreenSize(dm.widthPixels, dm.heightPixels);
	}

	public Drawable getIcWatch() {
		// The lookup runs only on the first call. Later calls return the same drawable.
		if (mWatch == null) mWatch = getDrawable("ic_watch");
		return mWatch;
	}

	private Drawable getDrawable(String name) {
		int imageResource = mResources.getIdentifier(mScreenSize.getResourcePrefix() + "_" + name, "drawable", mPackageName);
		return mResources.getDrawable(imageResource);
	}

	private enum ScreenSize {
		SMALL("s"),
		MEDIUM("m"),
		LARGE("l"),
		XLARGE("xl"),
		XXLARGE("xxl");

		private String resourcePrefix;


		ScreenSize(String resourcePrefix) {
			this.resourcePrefix = resourcePrefix;
		}

		public String getResourcePrefix() {
			return resourcePrefix;
		}

		/**
		 * Determines the asset size from the shorter and longer side of the screen (in pixels).
		 * Both sides have to be below the limits of a size for it to match.
		 *
		 * @param width  pixel width
		 * @param height pixel height
		 * @return ScreenSize determined screen size
		 */
		public static ScreenSize getScreenSize(int width, int height) {

			// Sides are sorted, so 854x480 and 480x854 give the same result.
			int w = Math.min(width, height);
			int h = Math.max(width, height);

			/**
			 * Small screen is anything less than (240x432)
			 */
			return w < 240 && h < 432
					? SMALL
					/**
					 * Medium screen is anything less than (320x480)
					 */
					: w < 320 && h < 480
					? MEDIUM
					/**
					 * Large screen is anything less than (480x854)
					 */
					: w < 480 && h < 854
					? LARGE
					/**
					 * Extra large screen is anything less than (800x1280)
					 */
					: w < 800 && h < 1280
					? XLARGE
					/**
					 * Extra extra large screen is anything else
					 */
					: XXLARGE;
		}
	}
}
