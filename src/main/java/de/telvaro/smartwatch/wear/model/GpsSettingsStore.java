package de.telvaro.smartwatch.wear.model;

import android.content.Context;

import co.caldevo.library.model.datastores.DataItemStore;

/**
 * Typed getters and setters for the GPS on/off flag, the last speed value and the unit used to
 * show it. They are kept under string keys in a DataItemStore at PATH, and each getter supplies
 * its own default.
 */
public class GpsSettingsStore extends DataItemStore
{
	public static enum SpeedUnit
	{
		KMPH, MPH
	}

	public static final String PATH = "/gps_settings";
	public static final String KEY_ENABLE_GPS = "enable_gps";
	public static final String KEY_SPEED = "speed";
	public static final String KEY_SPEED_UNIT = "speed_unit";

	public GpsSettingsStore(Context context)
	{
		super(context, PATH);
	}

	public void setSpeedUnit(SpeedUnit value)
	{
		this.putInt(KEY_SPEED_UNIT, value.ordinal());
	}

	public SpeedUnit getSpeedUnit()
	{
		// The unit is stored by ordinal: 0 is KMPH and 1 is MPH. MPH is returned when nothing is
		// stored.
		return SpeedUnit.values()[this.getInt(KEY_SPEED_UNIT, SpeedUnit.MPH.ordinal())];
	}

	public float getSpeed()
	{
		return this.getFloat(KEY_SPEED, 0.f);
	}

	public void setSpeed(float speed)
	{
		this.putFloat(KEY_SPEED, speed);
	}

	public boolean isGpsEnabled()
	{
		return this.getBoolean(KEY_ENABLE_GPS, false);
	}

	public void setGps(boolean isEnabled)
	{
		this.putBoolean(KEY_ENABLE_GPS, isEnabled);
	}
}
