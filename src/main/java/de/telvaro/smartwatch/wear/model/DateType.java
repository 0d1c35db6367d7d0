package de.telvaro.smartwatch.wear.model;

/**
 * Date kinds, each tied to a string key, with a lookup from a key back to its constant.
 */
public enum DateType
{
	MONTH("month"),
	DAY_OF_WEEK("day_of_week");

	private String key;

	public static DateType getByKey(String key)
	{
		return getByKey(key, null);
	}

	public static DateType getByKey(String key, DateType defaultValue)
	{
		// A null key, or one that matches no constant, falls through to defaultValue, which the
		// one-argument form sets to null.
		if (key != null)
		{
			for (DateType type : values())
			{
				if (key.equals(type.key))
					return type;
			}
		}

		return defaultValue;
	}

	private DateType(String key)
	{
		this.key = key;
	}

	public String getKey()
	{
		return this.key;
	}
}
