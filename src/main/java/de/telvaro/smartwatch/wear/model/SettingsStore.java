package de.telvaro.smartwatch.wear.model;

import android.content.Context;

import co.caldevo.library.model.TemperatureFormat;
import co.caldevo.library.model.datastores.DataItemStore;

/**
 * Keeps watch-face settings in a DataItemStore at PATH, one key per value, and each getter
 * supplies a default when its key is absent. Enum choices are stored in two forms: BottomDial as
 * its int ordinal and TemperatureFormat as its string key. Only BottomDial's stored meaning
 * therefore depends on the order of its constants.
 */
public class SettingsStore extends DataItemStore
{
	public static enum BottomDial
	{
		design_element, real_speed, second_time, weather, step_tracker, compas
	}

	public static final String PATH = "/settings";

	public static final String KEY_BOTTOM_DIAL = "bottom_dial"; // int
	public static final String KEY_COLOR = "color"; // String
	public static final String KEY_TIME_OFFSET = "time_offset"; // long
	public static final String KEY_TEMP_FORMAT = "temp_format"; // String
	public static final String KEY_STEPS_GOAL = "steps_goal"; // int
	public static final String KEY_DISABLE_AMBIENT = "disable_ambient"; // boolean
	public static final String KEY_DISCRETE_SECONDS = "discrete_seconds"; // boolean

	public SettingsStore(Context context)
	{
		super(context, PATH);
	}

	public void setBottomDial(BottomDial value)
	{
		this.putInt(KEY_BOTTOM_DIAL, value.ordinal());
	}

	public BottomDial getBottomDial()
	{
		// With nothing stored this yields design_element, which is ordinal 0. Any stored int must
		// stay within 0..5 to index the six constants.
		return BottomDial.values()[this.getInt(KEY_BOTTOM_DIAL, BottomDial.design_element.ordinal())];
	}

	public void setTemperatureFormat(TemperatureFormat value)
	{
		this.putString(KEY_TEMP_FORMAT, value.getKey());
	}

	public TemperatureFormat getTemperatureFormat()
	{
		return TemperatureFormat.getByKey(this.getString(KEY_TEMP_FORMAT), TemperatureFormat.FAHRENHEIT);
	}

	public void setColor(String value)
	{
		this.putString(KEY_COLOR, value);
	}

	public String getColor()
	{
		// The color is kept as a string in #RRGGBB form, and the literal below is returned when
		// none is stored.
		return this.getString(KEY_COLOR, "#E30613");
	}

	public void setTimeOffset(long value)
	{
		this.putLong(KEY_TIME_OFFSET, value);
	}

	public long getTimeOffset()
	{
		return this.getLong(KEY_TIME_OFFSET, 0);
	}

	public void setStepsGoal(int value)
	{
		this.putInt(KEY_STEPS_GOAL, value);
	}

	public int getStepsGoal()
	{
		return this.getInt(KEY_STEPS_GOAL, 1000);
	}

	public void setDisableAmbientMode(boolean value)
	{
		this.putBoolean(KEY_DISABLE_AMBIENT, value);
	}

	public boolean getDisableAmbientMode()
	{
		// Unlike the other boolean flags, this one defaults to true when it has never been set.
		return this.getBoolean(KEY_DISABLE_AMBIENT, true);
	}

	public void setDescreteSeconds(boolean value)
	{
		this.putBoolean(KEY_DISCRETE_SECONDS, value);
	}

	public boolean getDescreteSeconds()
	{
		return this.getBoolean(KEY_DISCRETE_SECONDS, false);
	}
}
