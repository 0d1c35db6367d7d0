/*
 * Measures chrono text for layout, shrinking or growing the box around each '1' digit by a fixed
 * share of the whole string's width.
 */
package de.telvaro.smartwatch.wear.squares.layers;

import android.graphics.Rect;
import android.text.TextPaint;

import co.caldevo.library.ui.layers.TextLayer;

public class ChronoTextLayer extends TextLayer {

    private static final char CHAR_ONE = '1';

    @Override
    protected void onMeasureText(String text, Rect rect) {
        TextPaint paint = getPaint();

        float oneOffsetLeft = paint.measureText(text) * 0.07f;
        float oneOffsetRight = paint.measureText(text) * 0.05f;
        float width = 0f;

        boolean isEven = text.length() % 2 == 0;

        // A '1' in the left half subtracts 7% of the full width. A '1' in the right half, or any
        // '1' when the length is even, adds 5%. The middle digit of an odd-length string changes
        // nothing. For "10" at 100 px: -7 + 5 = -2, so the box is 102 px wide.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == CHAR_ONE) {
                if (i < text.length() / 2) {
                    width -= oneOffsetLeft;
                }

                if (i > text.length() / 2 || isEven) {
                    width += oneOffsetRight;
                }
            }
        }

        rect.set(0, 0,
                (int) (paint.measureText(text) - width),
                (int) (paint.descent() - paint.ascent()));
    }
}
