/*
 * Builds the watch app's store container with a battery store and a weather store, and exposes the
 * running application statically so watch-face services can look the stores up by path.
 */
package co.caldevo.library.model;

import android.app.Application;

import co.caldevo.library.model.datastores.DataItemStoreContainer;

/**
 * The watch's application: holds the stores, the phone's battery and weather among them.
 */
public class SmartWatchWearApplication extends Application {
    private static SmartWatchWearApplication sInstance;
    private final DataItemStoreContainer mStoreContainer = new DataItemStoreContainer();

    public SmartWatchWearApplication() {
        sInstance = this;
        mStoreContainer.addStore(new BatteryStore(this));
        mStoreContainer.addStore(new WeatherStore(this));
    }

    public static SmartWatchWearApplication getInstance() {
        return sInstance;
    }

    public DataItemStoreContainer getStoreContainer() {
        return mStoreContainer;
    }
}
