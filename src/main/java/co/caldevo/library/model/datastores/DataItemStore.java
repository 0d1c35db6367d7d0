package co.caldevo.library.model.datastores;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Typed values kept as the data item of one path. commit writes them to the data layer, reload
 * reads them back, and a change that the other device commits reaches the listeners with
 * local = false. The constructor does not touch the context, so stores can be built before the
 * application is attached.
 */
public class DataItemStore implements DataApi.DataListener {

    public interface DataItemStoreListener {
        void onDataItemStoreUpdated(boolean local);
    }

    private final String mPath;
    private final DataMap mDataMap = new DataMap();
    /**
     * A copy-on-write list lets notifyListeners iterate while a listener registers or unregisters
     * from inside a callback, without a ConcurrentModificationException.
     */
    private final List<DataItemStoreListener> mListeners = new CopyOnWriteArrayList<DataItemStoreListener>();
    /**
     * The first client passed to reload or commit; onDataChanged uses it to find this device's
     * node id.
     */
    private GoogleApiClient mGoogleApiClient;

    public DataItemStore(Context context, String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void registerListener(DataItemStoreListener listener) {
        // A listener registered twice would get each update twice, so the contains check keeps
        // each listener in the list once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(DataItemStoreListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Reads this store's item (keeping the current values when there is none) and tells the
     * listeners.
     */
    public void reload(final GoogleApiClient client, final ResultCallback<DataApi.DataItemResult> callback) {
        listenTo(client);
        Wearable.NodeApi.getLocalNode(client).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
            @Override
            public void onResult(NodeApi.GetLocalNodeResult result) {
                Uri uri = Uri.parse("wear://" + result.getNode().getId() + mPath);
                Wearable.DataApi.getDataItem(client, uri).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult itemResult) {
                        // When the read fails or no item exists, the current values stay, but
                        // listeners are still notified and the callback still gets the result.
                        if (itemResult.getStatus().isSuccess() && itemResult.getDataItem() != null) {
                            setValues(itemResult.getDataItem());
                        }
                        notifyListeners(true);
                        if (callback != null) {
                            callback.onResult(itemResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the values as the data item of this store's path.
     */
    public void commit(GoogleApiClient client, ResultCallback<DataApi.DataItemResult> callback) {
        listenTo(client);
        PutDataMapRequest request = PutDataMapRequest.create(mPath);
        // The values are copied under the lock, so a put on another thread cannot change the map
        // halfway through the copy.
        synchronized (mDataMap) {
            request.getDataMap().putAll(mDataMap);
        }
        Wearable.DataApi.putDataItem(client, request.asPutDataRequest()).setResultCallback(callback);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // Blocks until the local node id is known; it is needed to tell this device's own commits
        // apart from the other device's.
        String localNodeId = Wearable.NodeApi.getLocalNode(mGoogleApiClient).await().getNode().getId();
        for (DataEvent event : dataEvents) {
            Uri uri = event.getDataItem().getUri();
            // Only changes to this store's path whose URI host is another node are applied. A
            // commit made on this device comes back with its own node as host and is skipped, and
            // deletions are ignored.
            if (event.getType() == DataEvent.TYPE_CHANGED && mPath.equals(uri.getPath())
                    && !localNodeId.equals(uri.getHost())) {
                setValues(event.getDataItem());
                notifyListeners(false);
            }
        }
    }

    private void listenTo(GoogleApiClient client) {
        // Only the first client is kept and registered, so the store is added as a data listener
        // once, however many reloads or commits run.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = client;
            Wearable.DataApi.addListener(client, this);
        }
    }

    private void setValues(DataItem item) {
        DataMap values = DataMapItem.fromDataItem(item).getDataMap();
        synchronized (mDataMap) {
            // Clearing first drops keys that are absent from the new item rather than keeping them
            // from an older one.
            mDataMap.keySet().clear();
            mDataMap.putAll(values);
        }
    }

    private void notifyListeners(boolean local) {
        for (DataItemStoreListener listener : mListeners) {
            listener.onDataItemStoreUpdated(local);
        }
    }

    protected int getInt(String key, int defaultValue) {
        // Getters take the same lock as setValues, so a read never sees a map between the clear
        // and the putAll.
        synchronized (mDataMap) {
            return mDataMap.getInt(key, defaultValue);
        }
    }

    protected void putInt(String key, int value) {
        synchronized (mDataMap) {
            mDataMap.putInt(key, value);
        }
    }

    protected long getLong(String key, long defaultValue) {
        synchronized (mDataMap) {
            return mDataMap.getLong(key, defaultValue);
        }
    }

    protected void putLong(String key, long value) {
        synchronized (mDataMap) {
            mDataMap.putLong(key, value);
        }
    }

    protected float getFloat(String key, float defaultValue) {
        synchronized (mDataMap) {
            return mDataMap.getFloat(key, defaultValue);
        }
    }

    protected void putFloat(String key, float value) {
        synchronized (mDataMap) {
            mDataMap.putFloat(key, value);
        }
    }

    protected double getDouble(String key, double defaultValue) {
        synchronized (mDataMap) {
            return mDataMap.getDouble(key, defaultValue);
        }
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        synchronized (mDataMap) {
            return mDataMap.getBoolean(key, defaultValue);
        }
    }

    protected void putBoolean(String key, boolean value) {
        synchronized (mDataMap) {
            mDataMap.putBoolean(key, value);
        }
    }

    protected String getString(String key) {
        // Returns null when the key is absent.
        return getString(key, null);
    }

    protected String getString(String key, String defaultValue) {
        synchronized (mDataMap) {
            return mDataMap.getString(key, defaultValue);
        }
    }

    protected void putString(String key, String value) {
        synchronized (mDataMap) {
            mDataMap.putString(key, value);
        }
    }
}
