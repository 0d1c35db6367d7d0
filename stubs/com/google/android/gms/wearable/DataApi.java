/* Stand-in for the Google Play services wearable client (not reachable here): an in-process data layer. */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DataApi {
    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult implements Result {
        private final DataItem mDataItem;

        DataItemResult(DataItem dataItem) {
            mDataItem = dataItem;
        }

        @Override
        public Status getStatus() {
            // The status here is always success, whereas Play services reports a failed call
            // through it.
            return Status.SUCCESS;
        }

        public DataItem getDataItem() {
            return mDataItem;
        }
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        InProcessDataLayer layer = InProcessDataLayer.get(client.getContext());
        // Listeners run on this thread before the put returns, unlike Play services, which
        // delivers changes later.
        return new PendingResult<DataItemResult>(new DataItemResult(layer.put(request, layer.getLocalNode())));
    }

    /** The item of the uri's path, whichever node wrote it last; null where there is none. */
    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        return new PendingResult<DataItemResult>(new DataItemResult(InProcessDataLayer.get(client.getContext()).find(uri.getPath())));
    }

    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        InProcessDataLayer.get(client.getContext()).addListener(listener);
        return new PendingResult<Status>(Status.SUCCESS);
    }
}
