/* Stand-in for the Google Play services wearable client (not reachable here): an in-process data layer. */
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data layer of this device and the device paired with it, in this process: data items kept by
 * path, listeners told of each change, and the messages sent to the paired node, kept so that they
 * can be handed to the receiving side. It starts afresh for each new Application.
 */
public final class InProcessDataLayer {
    private static InProcessDataLayer sInstance;
    private static Context sApplication;

    private final Node mLocalNode = new Node("local");
    private final Node mPeerNode = new Node("peer");
    private final Map<String, DataItem> mItems = new HashMap<String, DataItem>();
    private final List<DataApi.DataListener> mListeners = new ArrayList<DataApi.DataListener>();
    private final List<MessageEvent> mSentMessages = new ArrayList<MessageEvent>();

    public static synchronized InProcessDataLayer get(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sApplication != application) {
            sInstance = new InProcessDataLayer();
            sApplication = application;
        }
        return sInstance;
    }

    public Node getLocalNode() {
        return mLocalNode;
    }

    public Node getPeerNode() {
        return mPeerNode;
    }

    /** Puts an item as the paired device would, so that it reaches the listeners here. */
    public DataItem putFromPeer(PutDataRequest request) {
        return put(request, mPeerNode);
    }

    public synchronized List<MessageEvent> getSentMessages() {
        return new ArrayList<MessageEvent>(mSentMessages);
    }

    DataItem put(PutDataRequest request, Node source) {
        DataItem item = new DataItem(new Uri.Builder().scheme("wear").authority(source.getId()).path(request.getPath()).build(),
                request.mDataMap);
        List<DataApi.DataListener> listeners;
        synchronized (this) {
            mItems.put(request.getPath(), item);
            listeners = new ArrayList<DataApi.DataListener>(mListeners);
        }
        for (DataApi.DataListener listener : listeners) {
            listener.onDataChanged(new DataEventBuffer(new DataEvent(item)));
        }
        return item;
    }

    synchronized DataItem find(String path) {
        return mItems.get(path);
    }

    synchronized void addListener(DataApi.DataListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    synchronized boolean send(String nodeId, String path, byte[] data) {
        if (!mPeerNode.getId().equals(nodeId)) {
            return false;
        }
        mSentMessages.add(new MessageEvent(mLocalNode.getId(), nodeId, path, data));
        return true;
    }
}
