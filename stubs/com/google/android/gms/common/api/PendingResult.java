/* Stand-in for the Google Play services wearable client (not reachable here): an in-process data layer. */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/** The in-process data layer answers at once, so the result is ready when this is made. */
public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }

    public R await(long time, TimeUnit unit) {
        return mResult;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        if (callback != null) {
            callback.onResult(mResult);
        }
    }
}
