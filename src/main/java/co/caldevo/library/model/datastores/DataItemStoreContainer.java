/*
 * Keeps the application's stores by path, in the order first added, and reloads every one through
 * one client.
 */
package co.caldevo.library.model.datastores;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application's stores, by path.
 */
public class DataItemStoreContainer {
    private final Map<String, DataItemStore> mStores = new LinkedHashMap<String, DataItemStore>();

    public void addStore(DataItemStore store) {
        // A second store with the same path replaces the first, keeping its place.
        mStores.put(store.getPath(), store);
    }

    public DataItemStore getStore(String path) {
        return mStores.get(path);
    }

    public void reloadAll(GoogleApiClient client) {
        for (DataItemStore store : mStores.values()) {
            store.reload(client, null);
        }
    }
}
