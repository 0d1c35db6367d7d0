/*
 * Caches typefaces by asset path so each file is read from the assets once per process; the
 * synchronized lookup stops two threads from loading the same path twice.
 */
package co.caldevo.library.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the assets, each loaded once.
 */
public final class TypefaceFactory {
	private static final Map<String, Typeface> sTypefaces = new HashMap<String, Typeface>();

	private TypefaceFactory() {
	}

	public static synchronized Typeface get(Context context, String assetPath) {
		Typeface typeface = sTypefaces.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			sTypefaces.put(assetPath, typeface);
		}
		return typeface;
	}
}
