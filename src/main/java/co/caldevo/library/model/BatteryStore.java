/*
 * Keeps the phone's battery level as one float in the data item at /phone_battery; the setter
 * changes only the local values, which reach the watch when the store is committed.
 */
package co.caldevo.library.model;

import android.content.Context;

import co.caldevo.library.model.datastores.DataItemStore;

/**
 * The phone's battery level, 0..1, as the phone commits it.
 */
public class BatteryStore extends DataItemStore {
    public static final String PATH = "/phone_battery";
    public static final String KEY_PHONE_BATTERY_LEVEL = "phone_battery_level"; // float

    public BatteryStore(Context context) {
        super(context, PATH);
    }

    public float getPhoneBatteryLevel(float defaultValue) {
        return getFloat(KEY_PHONE_BATTERY_LEVEL, defaultValue);
    }

    public void setPhoneBatteryLevel(float value) {
        putFloat(KEY_PHONE_BATTERY_LEVEL, value);
    }
}
