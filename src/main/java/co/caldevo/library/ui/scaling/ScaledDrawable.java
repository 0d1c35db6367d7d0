/*
 * Scales drawable resources and image files to the current screen, keeping resource bitmaps in one
 * process-wide, memory-bounded least-recently-used cache keyed by resource id, rounded flag and
 * scale. Every resource lookup, by id or by name, goes through getScaledBitmap, which decodes
 * through Scale only on a cache miss. The drawable methods then wrap the shared bitmap in a new
 * drawable and may attach a flat-colour or hue filter to that wrapper. Images read from files skip
 * the cache and are decoded on each call.
 */
package co.caldevo.library.ui.scaling;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.LruCache;

import co.caldevo.library.ui.drawables.WatchfaceDrawable;

import java.io.File;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Provides cache and management of scaled and/or colored {@link android.graphics.drawable.Drawable}s
 * for this selected watch face
 */
public class ScaledDrawable {
    /**
     * Cache budget in bytes, 70 MiB, which matches sizeOf weighing each entry by its bitmap's byte
     * count.
     */
    private static final int CACHE_SIZE = 70 * 1024 * 1024;
    private static ScaledDrawable instance;
    private Context mContext;
    private Resources mRes;
    private final LruCache<DrawableInfo, Bitmap> mColoredDrawableCache;

    /**
     * Lazily creates the single instance under a class lock. The context passed on later calls is
     * ignored, and only the application context is kept, so the static field holds no activity.
     */
    public static ScaledDrawable getInstance(Context context) {
        if (instance == null) {
            synchronized (ScaledDrawable.class) {
                if (instance == null) {
                    instance = new ScaledDrawable(context.getApplicationContext(), CACHE_SIZE);
                }
            }
        }
        return instance;
    }

    private ScaledDrawable(Context context, int cacheSize) {
        mContext = context;
        mRes = mContext.getResources();
        mColoredDrawableCache = new LruCache<DrawableInfo, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(DrawableInfo key, Bitmap value) {
                // Weighs entries in bytes rather than the default count of one each, so the cache
                // evicts least recently used bitmaps once their total passes the byte budget.
                return value == null ? 0 : value.getByteCount();
            }
        };
    }

    /**
     * This screen's size against a 320 px face, from its longer side.
     */
    public float getScale() {
        // Uses the longer side so the result does not change with orientation; for example a 480
        // by 400 screen gives 480 / 320 = 1.5.
        DisplayMetrics dm = mRes.getDisplayMetrics();
        return (float) Math.max(dm.widthPixels, dm.heightPixels) / 320;
    }

    public BitmapDrawable getScaledDrawable(int drawableRes) {
        return getScaledDrawable(drawableRes, getScale());
    }

    public Bitmap scaleBitmap(Bitmap b, boolean rounded, float scale) {
        return Scale.scaleBitmap(b, mContext, scale, rounded);
    }

    public Bitmap scaleBitmap(Bitmap b, float scale) {
        return Scale.scaleBitmap(b, mContext, scale, false);
    }

    /**
     * Builds the same key as getScaledBitmap. The lookup also counts as a use, so a present entry
     * moves to the most recently used end.
     */
    public boolean containsDrawable(int drawableRes, boolean rounded, float scale) {
        DrawableInfo key = new DrawableInfo(drawableRes, rounded, scale);
        return mColoredDrawableCache.get(key) != null;
    }

    public boolean containsDrawable(int drawableRes, float scale) {
        return containsDrawable(drawableRes, false, scale);
    }

    /**
     * File images are decoded again on every call and never enter the cache.
     */
    public Bitmap decodeScaledBitmap(File file, float scale) {
        return Scale.getBitmap(file.getAbsolutePath(), mContext, scale);
    }

    public BitmapDrawable decodeScaledDrawable(File file, float scale) {
        return new BitmapDrawable(mRes, decodeScaledBitmap(file, scale));
    }

    public BitmapDrawable decodeScaledDrawableWithColor(File file, float scale, int color) {
        return applyDrawableColor(new BitmapDrawable(mRes, decodeScaledBitmap(file, scale)), color);
    }

    /**
     * Returns the cached bitmap for this id, rounding and scale, or decodes and stores it. A null
     * decode result is returned without being cached, because LruCache refuses null values, so the
     * next call tries the decode again.
     */
    public Bitmap getScaledBitmap(int drawableRes, boolean rounded, float scale) {
        DrawableInfo key = new DrawableInfo(drawableRes, rounded, scale);
        Bitmap bitmap = mColoredDrawableCache.get(key);
        if (bitmap == null) {
            bitmap = Scale.scaleBitmap(drawableRes, mContext, scale, true, rounded);
            if (bitmap != null) {
                mColoredDrawableCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public Bitmap getScaledBitmap(int drawableRes, float scale) {
        return getScaledBitmap(drawableRes, false, scale);
    }

    /**
     * Each call wraps the shared cached bitmap in a new BitmapDrawable, so a colour filter set on
     * one returned drawable does not reach other callers of the same entry.
     */
    public BitmapDrawable getScaledDrawable(int drawableRes, boolean rounded, float scale) {
        return new BitmapDrawable(mRes, getScaledBitmap(drawableRes, rounded, scale));
    }

    public BitmapDrawable getScaledDrawable(int drawableRes, float scale) {
        return getScaledDrawable(drawableRes, false, scale);
    }

    public WatchfaceDrawable getScaledDrawable(int drawableRes, float scale, PointF anchor) {
        return new WatchfaceDrawable(mRes, getScaledBitmap(drawableRes, false, scale), anchor);
    }

    /**
     * Name lookups resolve against this package's drawable resources; getIdentifier yields 0 for
     * an unknown name, and that 0 is then passed on as the id.
     */
    public WatchfaceDrawable getScaledDrawable(String drawableResName, float scale, PointF anchor) {
        int imageResource = getDrawableIdentifier(mContext, drawableResName);
        return getScaledDrawable(imageResource, scale, anchor);
    }

    public BitmapDrawable getScaledDrawable(String drawableResName, float scale) {
        int imageResource = getDrawableIdentifier(mContext, drawableResName);
        return getScaledDrawable(imageResource, false, scale);
    }

    public BitmapDrawable getScaledDrawableWithColor(int drawableRes, int color, boolean rounded, float scale) {
        return applyDrawableColor(getScaledDrawable(drawableRes, rounded, scale), color);
    }

    public BitmapDrawable getScaledDrawableWithColor(int drawableRes, int color, float scale) {
        return applyDrawableColor(getScaledDrawable(drawableRes, false, scale), color);
    }

    public BitmapDrawable getScaledDrawableWithColor(String drawableResName, int color, boolean rounded, float scale) {
        int imageResource = getDrawableIdentifier(mContext, drawableResName);
        return getScaledDrawableWithColor(imageResource,color, rounded, scale);
    }

    public BitmapDrawable getScaledDrawableWithColor(String drawableResName, int color, float scale) {
        return getScaledDrawableWithColor(drawableResName,color, false, scale);
    }

    public BitmapDrawable getScaledDrawableWithHue(int drawableRes, int hue, boolean rounded, float scale) {
        return applyDrawableHue(getScaledDrawable(drawableRes, rounded, scale), hue);
    }

    public BitmapDrawable getScaledDrawableWithHue(int drawableRes, int hue, float scale) {
        return applyDrawableHue(getScaledDrawable(drawableRes, false, scale), hue);
    }

    public BitmapDrawable getScaledDrawableWithHue(String drawableResName, int hue, boolean rounded, float scale) {
        int imageResource = getDrawableIdentifier(mContext, drawableResName);
        return getScaledDrawableWithHue(imageResource,hue, rounded, scale);
    }

    public BitmapDrawable getScaledDrawableWithHue(String drawableResName, int hue, float scale) {
        return getScaledDrawableWithHue(drawableResName,hue, false, scale);
    }

    private static int getDrawableIdentifier(Context c, String drawableResName) {
        return c.getResources().getIdentifier(drawableResName, "drawable", c.getPackageName());
    }

    private static <T extends Drawable> T applyDrawableColor(T drawable, int color) {
        int red = (color & 0xff0000) / 0xffff;
        int green = (color & 0xff00) / 0xff;
        int blue = color & 0xff;
        // The matrix zeroes every colour coefficient and puts the colour's components in the
        // offset column, so each pixel becomes one flat colour. The last row, 0 0 0 1 0, keeps the
        // source alpha and with it the shape.
        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};

        // The filter is set on the drawable, not on the bitmap, so the cached pixels stay
        // unchanged.
        drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
        return drawable;
    }

    /**
     * The filter comes from ColorFilterGenerator.adjustHue and is attached to this drawable alone,
     * leaving the cached bitmap as it was.
     */
    private static <T extends Drawable> T applyDrawableHue(T drawable, int hue) {
        drawable.setColorFilter(ColorFilterGenerator.adjustHue(hue));
        return drawable;
    }

    /**
     * Cache key; equals and hashCode cover all three fields, so two keys built from the same
     * arguments find the same entry.
     */
    private static class DrawableInfo {
        int drawableId;
        boolean rounded;
        BigDecimal scale;

        /**
         * Scale is floored to five significant digits before comparison, so floats that differ
         * only past that digit collapse to one key. For example, 1.1f, stored as 1.10000002...,
         * becomes 1.1000, and 1.100001f becomes 1.1000 too.
         */
        public DrawableInfo(int drawableId, boolean rounded, float scale) {
            this.drawableId = drawableId;
            this.rounded = rounded;
            //Use big decimal to provide equals object comparisons
            this.scale = new BigDecimal(scale, new MathContext(5, RoundingMode.FLOOR));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DrawableInfo that = (DrawableInfo) o;

            return drawableId == that.drawableId
                    && rounded == that.rounded
                    && scale.equals(that.scale);
        }

        @Override
        public int hashCode() {
            // Combines the same three fields that equals compares, using the usual 31 multiplier,
            // so equal keys hash alike.
            int result = drawableId;
            result = 31 * result + (rounded ? 1 : 0);
            result = 31 * result + scale.hashCode();
            return result;
        }
    }

}
