/*
 * Text layer that, after the base class draws the temperature text, adds the DEGREES string to its
 * right as a smaller raised mark.
 */
package de.telvaro.smartwatch.wear.squares.layers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.TextLayer;

import de.telvaro.smartwatch.wear.WatchApplication;

public class TemperatureLayer extends TextLayer {

    private static final String DEGREES = "\ufffd";

    private final TextPaint mDegreesPaint = new TextPaint();


    @Override
    protected void onTextDrawn(WatchFace watchFace, Canvas canvas, String text, float cx, float cy, Rect textRect, TextPaint paint) {
        super.onTextDrawn(watchFace, canvas, text, cx, cy, textRect, paint);

        mDegreesPaint.set(mPaint);
        // The mark is 62.5% of the main text size times the application scale, so size 40 at scale
        // 1 gives 25.
        mDegreesPaint.setTextSize(mPaint.getTextSize() * 0.625f * WatchApplication.getInstance().getScale());

        // The mark is placed just after the text box. Its baseline sits 1.1 of its own ascent
        // below the top of the main text, so its top lines up roughly with the top of the digits.
        canvas.drawText(DEGREES, cx + mTextRect.right, cy + mPaint.ascent() - 1.1f * mDegreesPaint.ascent(), mDegreesPaint);
    }
}
