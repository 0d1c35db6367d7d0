/*
 * Names the weather conditions a face can show, each with the string key under which it is stored,
 * and maps a stored key back to its constant.
 */
package co.caldevo.library.model;

/**
 * Weather conditions, stored by key.
 */
public enum WeatherIcon {
    CLEAR_SKY("clear_sky"),
    FEW_CLOUDS("few_clouds"),
    SCATTERED_CLOUDS("scattered_clouds"),
    BROKEN_CLOUDS("broken_clouds"),
    SHOWER_RAIN("shower_rain"),
    RAIN("rain"),
    THUNDERSTORM("thunderstorm"),
    SNOW("snow"),
    MIST("mist");

    private final String key;

    WeatherIcon(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * A null or unknown key returns defaultValue.
     */
    public static WeatherIcon getByKey(String key, WeatherIcon defaultValue) {
        for (WeatherIcon icon : values()) {
            // equals is called on the constant's own key, so a null argument matches nothing and
            // falls through to the default.
            if (icon.key.equals(key)) {
                return icon;
            }
        }
        return defaultValue;
    }
}
