/*
 * Before each draw, formats the face's current time with a date pattern and gives the upper-cased
 * result to the text layer as its text.
 */
package co.caldevo.library.ui.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.WatchFace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The face's day of the week, as "MON".
 */
public class DayOfWeekLayer extends TextLayer {
	private final SimpleDateFormat mFormat;

	public DayOfWeekLayer() {
		this("EEE");
	}

	DayOfWeekLayer(String pattern) {
		// With the English locale, Monday gives "Mon" and then "MON", whatever the device
		// language.
		mFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
	}

	@Override
	protected void preDraw(WatchFace watchFace, Canvas canvas) {
		super.preDraw(watchFace, canvas);
		setText(mFormat.format(new Date(watchFace.getCurrentTime())).toUpperCase(Locale.ENGLISH));
	}
}
