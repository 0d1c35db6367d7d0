/*
 * Application object that builds the three settings stores, registers them in the inherited store
 * container and lets the rest of the app reach them and a screen scale factor through the static
 * getInstance(). The stores are registered in the constructor, before onCreate(), so lookups made
 * later in the app find them; the scale is only set in onCreate().
 */
package de.telvaro.smartwatch.wear;

import android.util.DisplayMetrics;
import android.util.Log;

import co.caldevo.library.model.SmartWatchWearApplication;

import de.telvaro.smartwatch.wear.model.FieldsSettingsStore;
import de.telvaro.smartwatch.wear.model.GpsSettingsStore;
import de.telvaro.smartwatch.wear.model.SettingsStore;

public class WatchApplication extends SmartWatchWearApplication {

    private SettingsStore mSettingsStore;
    private GpsSettingsStore mGpsSettingStore;
    private FieldsSettingsStore mFieldsSettingsStore;

    private float mScale;

    public WatchApplication() {
        mSettingsStore = new SettingsStore(this);
        mGpsSettingStore = new GpsSettingsStore(this);
        mFieldsSettingsStore = new FieldsSettingsStore(this);

        getStoreContainer().addStore(mSettingsStore);
        getStoreContainer().addStore(mGpsSettingStore);
        getStoreContainer().addStore(mFieldsSettingsStore);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        Log.i("WatchApplication", String.format("Screen sizes: w: %d, h: %d", dm.widthPixels, dm.heightPixels));
        // Scale is measured against a 320 px screen using the longer side, so 320x320 gives 1.0
        // and 400x400 gives 1.25. Until onCreate() runs, getScale() returns 0.
        mScale = (float) Math.max(dm.widthPixels, dm.heightPixels) / 320;
    }

    public SettingsStore getSettingsStore() {
        // Looks the store up by key and casts it, so this and the two getters below rely on the
        // registered stores answering to these keys with the matching types.
        return (SettingsStore) getStoreContainer().getStore("/settings");
    }

    public GpsSettingsStore getGpsSettingsStore() {
        return (GpsSettingsStore) getStoreContainer().getStore("/gps_settings");
    }

    public FieldsSettingsStore getFieldsSettingsStore() {
        return (FieldsSettingsStore) getStoreContainer().getStore("/fields_settings");
    }

    public static WatchApplication getInstance() {
        return (WatchApplication) SmartWatchWearApplication.getInstance();
    }

    public float getScale() {
        return mScale;
    }
}
