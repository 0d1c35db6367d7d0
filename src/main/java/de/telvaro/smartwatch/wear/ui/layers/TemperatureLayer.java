package de.telvaro.smartwatch.wear.ui.layers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.TextLayer;

public class TemperatureLayer extends TextLayer {

    // draws the degree sign right of the temperature text
    @Override
    protected void onTextDrawn(WatchFace watchFace, Canvas canvas, String text,
                               float drawPositionX, float drawPositionY, Rect textRect,
                               TextPaint paint) {
        super.onTextDrawn(watchFace, canvas, text, drawPositionX, drawPositionY, textRect,
                paint);
        mDegreesPaint.set(mPaint);
        // The sign is 62.5% of the text size, which already holds the app scale: 32 gives 20.
        mDegreesPaint.setTextSize(mPaint.getTextSize() * 0.625f);
        // Starts at the text's right edge. The baseline puts the sign's top 10% of its own ascent
        // below the main text's top.
        canvas.drawText(DEGREES, mTextRect.right + drawPositionX, drawPositionY + mPaint.ascent() -
                mDegreesPaint.ascent() * 1.1f, mDegreesPaint);
    }
	
	private final static String DEGREES = "\u00b0";
    private final TextPaint mDegreesPaint = new TextPaint();
}
