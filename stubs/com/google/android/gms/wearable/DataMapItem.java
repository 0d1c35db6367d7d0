/* Stand-in for the Google Play services wearable client (not reachable here): an in-process data layer. */
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap mDataMap;

    private DataMapItem(DataMap dataMap) {
        mDataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(new DataMap(item.mDataMap));
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
