/* Stand-in for the Google Play services wearable client (not reachable here): an in-process data layer. */
package com.google.android.gms.wearable;

/** A message sent through the in-process data layer, kept so that it can be handed to the receiving side. */
public class MessageEvent {
    private final String mSourceNodeId;
    private final String mTargetNodeId;
    private final String mPath;
    private final byte[] mData;

    MessageEvent(String sourceNodeId, String targetNodeId, String path, byte[] data) {
        mSourceNodeId = sourceNodeId;
        mTargetNodeId = targetNodeId;
        mPath = path;
        mData = data;
    }

    public String getSourceNodeId() {
        return mSourceNodeId;
    }

    public String getTargetNodeId() {
        return mTargetNodeId;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return mData;
    }
}
