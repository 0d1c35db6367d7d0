/*
 * Reports a text's bounds for the chrono speed display: height is descent minus ascent, and width
 * is the measured width shifted by a share of the whole text width for each '1'.
 */
package de.telvaro.smartwatch.wear.ui.layers;

import android.graphics.Rect;
import android.text.TextPaint;

import co.caldevo.library.ui.layers.TextLayer;

public class ChronoTextLayer extends TextLayer {

	/**
	 * Adjusts the measured width for the narrow '1' glyph, depending on its
	 * position in the text.
	 */
	@Override
	protected void onMeasureText(String text, Rect store) {
		TextPaint paint = getPaint();
		final float oneOffsetLeft = paint.measureText(text)*0.07f;
		final float oneOffsetRight = paint.measureText(text)*0.05f;
		float adjustmentWidth = 0;
		boolean hasEvenLength = text.length()%2==0;
		for (int i=0; i < text.length(); ++i) {
			char c = text.charAt(i);

			if (c!=CHAR_ONE)
				continue;

			if (i<(text.length()/2))
				adjustmentWidth-=oneOffsetLeft;

			if (i>(text.length()/2) || hasEvenLength)
				adjustmentWidth+=oneOffsetRight;
		}
		// For "11" of width W, index 0 adds -0.07W + 0.05W and index 1 adds 0.05W, so the
		// adjustment is 0.03W and the reported width is 0.97W.
		store.set(0, 0, (int) (paint.measureText(text) - adjustmentWidth), (int) (paint.descent() - paint.ascent()));
	}
	
	private static final char CHAR_ONE = '1'; 
}
