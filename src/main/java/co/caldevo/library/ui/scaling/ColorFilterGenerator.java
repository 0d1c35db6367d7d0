/*
 * Builds a ColorMatrixColorFilter that turns the hue of red, green and blue by a given angle and
 * passes alpha through unchanged, since the alpha row is 0, 0, 0, 1, 0 and every offset column is
 * 0.
 */
package co.caldevo.library.ui.scaling;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters that turn the hue of what they draw.
 */
public final class ColorFilterGenerator {
	private ColorFilterGenerator() {
	}

	/**
	 * @param hue degrees to turn the hue by, -180 to 180
	 */
	public static ColorFilter adjustHue(int hue) {
		// Clamps the input before converting it to radians, so 270 acts as 180.
		float angle = (float) Math.toRadians(Math.max(-180, Math.min(180, hue)));
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		float lr = 0.213f, lg = 0.715f, lb = 0.072f;
		// At angle 0, cos is 1 and sin is 0, and each row reduces to the identity: the first row
		// gives lr + (1 - lr) = 1 for red, and lg - lg = 0 and lb - lb = 0 for the others.
		ColorMatrix matrix = new ColorMatrix(new float[] {
				lr + cos * (1 - lr) + sin * -lr, lg + cos * -lg + sin * -lg, lb + cos * -lb + sin * (1 - lb), 0, 0,
				lr + cos * -lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * -lb + sin * -0.283f, 0, 0,
				lr + cos * -lr + sin * -(1 - lr), lg + cos * -lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
				0, 0, 0, 1, 0});
		return new ColorMatrixColorFilter(matrix);
	}
}
