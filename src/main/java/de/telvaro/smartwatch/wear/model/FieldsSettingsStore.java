package de.telvaro.smartwatch.wear.model;

import android.content.Context;

import co.caldevo.library.model.datastores.DataItemStore;

/**
 * Gives typed access to which Field fills the left slot and which fills the right slot. Each
 * choice is stored as an int under its own key in a DataItemStore opened at PATH.
 */
public class FieldsSettingsStore extends DataItemStore
{
	public static enum Field
	{
		inactive, phone_battery, watch_battery, day_date, month_date
	}

	public static final String PATH = "/fields_settings";

	public static final String KEY_LEFT_FIELD = "left_field"; // int
	public static final String KEY_RIGHT_FIELD = "right_field"; // int

	public FieldsSettingsStore(Context context)
	{
		super(context, PATH);
	}

	public void setLeftField(Field field)
	{
		this.putInt(KEY_LEFT_FIELD, field.ordinal());
	}

	public Field getLeftField()
	{
		// Stored ints are enum ordinals, so reordering or removing Field constants changes what
		// saved values mean. With nothing saved, the left slot reads watch_battery, which is
		// ordinal 2.
		return Field.values()[this.getInt(KEY_LEFT_FIELD, Field.watch_battery.ordinal())];
	}

	public void setRightField(Field value)
	{
		this.putInt(KEY_RIGHT_FIELD, value.ordinal());
	}

	public Field getRightField()
	{
		return Field.values()[this.getInt(KEY_RIGHT_FIELD, Field.day_date.ordinal())];
	}
}
