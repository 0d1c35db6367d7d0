package co.caldevo.library.model;

/**
 * How a temperature is shown, stored by key.
 */
public enum TemperatureFormat {
    CELSIUS("celsius"),
    FAHRENHEIT("fahrenheit");

    private final String key;

    TemperatureFormat(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public double convertFromKelvin(double kelvin) {
        return this == CELSIUS ? kelvin - 273.15 : kelvin * 9d / 5d - 459.67;
    }

    /**
     * A null or unknown key returns defaultValue.
     */
    public static TemperatureFormat getByKey(String key, TemperatureFormat defaultValue) {
        for (TemperatureFormat format : values()) {
            if (format.key.equals(key)) {
                return format;
            }
        }
        return defaultValue;
    }
}
