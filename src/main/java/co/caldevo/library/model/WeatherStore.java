package co.caldevo.library.model;

import android.content.Context;

import co.caldevo.library.model.datastores.DataItemStore;

/**
 * The weather where the phone is: temperature in Kelvin and the condition's icon.
 */
public class WeatherStore extends DataItemStore {
    public static final String PATH = "/weather";
    public static final String KEY_TEMPERATURE = "temperature"; // double, Kelvin
    public static final String KEY_WEATHER_ICON = "weather_icon"; // String

    public WeatherStore(Context context) {
        super(context, PATH);
    }

    /**
     * -1 until a temperature is stored.
     */
    public double getTemperature() {
        return getDouble(KEY_TEMPERATURE, -1d);
    }

    public WeatherIcon getWeatherIcon(WeatherIcon defaultValue) {
        return WeatherIcon.getByKey(getString(KEY_WEATHER_ICON), defaultValue);
    }
}
