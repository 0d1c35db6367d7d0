/*
 * Application that registers GPS and general settings stores with the inherited store container at
 * construction and returns them by path.
 */
package de.telvaro.smartwatch.mobile.speeds;

import co.caldevo.library.mobile.SmartWatchMobileApplication;

import de.telvaro.smartwatch.wear.model.GpsSettingsStore;
import de.telvaro.smartwatch.wear.model.SettingsStore;

public class WatchApplication extends SmartWatchMobileApplication {
    /**
     * Field initializers run before the constructor body, so both stores exist when addStore is
     * called.
     */
    private GpsSettingsStore mGpsSettingsStore = new GpsSettingsStore(this);
    private SettingsStore mSettingsStore = new SettingsStore(this);

    public WatchApplication() {
        super();
        getStoreContainer().addStore(mGpsSettingsStore);
        getStoreContainer().addStore(mSettingsStore);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public GpsSettingsStore getGpsSettingsStore() {
        // Looks the store up by path and casts the result, so it relies on the GPS store being
        // registered under this path.
        return (GpsSettingsStore) getStoreContainer().getStore("/gps_settings");
    }

    public SettingsStore getSettingsStore() {
        return (SettingsStore) getStoreContainer().getStore("/settings");
    }

}
