/*
 * Holds the phone app's single store container and exposes the running application through a
 * static reference, so code without a context can reach the stores.
 */
package co.caldevo.library.mobile;

import android.app.Application;

import co.caldevo.library.model.datastores.DataItemStoreContainer;

/**
 * The phone's application: holds the stores it shares with the watch.
 */
public class SmartWatchMobileApplication extends Application {
    private static SmartWatchMobileApplication sInstance;
    private final DataItemStoreContainer mStoreContainer = new DataItemStoreContainer();

    public SmartWatchMobileApplication() {
        // Set when the system builds the application, so getInstance returns null before that.
        sInstance = this;
    }

    public static SmartWatchMobileApplication getInstance() {
        return sInstance;
    }

    public DataItemStoreContainer getStoreContainer() {
        return mStoreContainer;
    }
}
