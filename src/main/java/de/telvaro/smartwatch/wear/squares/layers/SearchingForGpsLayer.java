/*
 * Draws a pulsing two-line "Searching for GPS" message at the watch-face center. init() prepares a
 * Roboto text paint sized by the application scale. Each onDraw() recomputes the paint color from
 * the elapsed-realtime clock, so the fade only moves forward as often as the face is redrawn.
 */
package de.telvaro.smartwatch.wear.squares.layers;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;

import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.BasicLayer;

import de.telvaro.smartwatch.wear.squares.WatchApplication;
import de.telvaro.smartwatch.wear.ui.Fonts;

class SearchingForGpsLayer extends BasicLayer {

    /**
     * Both colors share RGB 210,210,210, so blending between them only changes alpha.
     */
    private final int mColorTransparent = Color.argb(0, 210, 210, 210);
    private final int mColorOpaque = Color.rgb(210, 210, 210);
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private final AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();

    private Paint mSearchingForGpsPaint;
    private float mScale;

    @Override
    public void init(WatchFace watchFace) {
        super.init(watchFace);

        Typeface robotoRegular = TypefaceFactory.get(watchFace.getContext(), Fonts.ROBOTO_REGULAR);
        mScale = WatchApplication.getInstance().getScale();

        mSearchingForGpsPaint = new TextPaint();
        mSearchingForGpsPaint.setColor(SpeedometerChronoLayer.getColorWhite());
        mSearchingForGpsPaint.setTextAlign(Paint.Align.CENTER);
        mSearchingForGpsPaint.setTextSize(10 * mScale);
        mSearchingForGpsPaint.setTypeface(robotoRegular);
        // setFlags replaces the paint's flags as a whole rather than adding to them.
        mSearchingForGpsPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void onDraw(WatchFace watchFace, Canvas canvas) {
        super.onDraw(watchFace, canvas);

        float x = watchFace.getWatchFaceCenter().x;
        float y = watchFace.getWatchFaceCenter().y;

        // Fade in during the first half of a 3 second cycle, fade out during the second half
        long animTime = SystemClock.elapsedRealtime() % 3000;
        int clrStart;
        int clrEnd;
        if (animTime < 1500) {
            clrStart = mColorTransparent;
            clrEnd = mColorOpaque;
        } else {
            clrStart = mColorOpaque;
            clrEnd = mColorTransparent;
            animTime = animTime - 1500;
        }

        // The interpolator eases the linear 0..1 progress and the evaluator then blends the two
        // colors. At 2250 ms, for example, the offset becomes 750, giving progress 0.5, which this
        // curve keeps at 0.5, so the text is at about half alpha on its way out.
        mSearchingForGpsPaint.setColor((int) mEvaluator.evaluate(mInterpolator.getInterpolation(animTime / 1500f), clrStart, clrEnd));

        // Ascent is negative, so the first baseline sits above the center and the second just
        // below it, which keeps the two lines roughly centered vertically.
        canvas.drawText("Searching", x, y + mSearchingForGpsPaint.ascent(), mSearchingForGpsPaint);
        canvas.drawText("for GPS", x, y + mSearchingForGpsPaint.descent(), mSearchingForGpsPaint);
    }
}
