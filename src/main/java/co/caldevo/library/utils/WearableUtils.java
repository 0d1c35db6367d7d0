/*
 * Sends one message on a given path to every connected Wear node from a new background thread, so
 * the caller never blocks. The thread builds its own Wearable API client from the application
 * context. It waits up to ten seconds to connect, up to ten for the node list and up to ten per
 * message, then disconnects.
 */
package co.caldevo.library.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public final class WearableUtils {
    private WearableUtils() {

    }

    public static void sendBroadcast(Context c, final String path, final byte[] data) {
        final Context appContext = c.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                super.run();
                GoogleApiClient googleApiClient = new GoogleApiClient.Builder(appContext)
                        .addApi(Wearable.API)
                        .build();
                ConnectionResult connectionResult =
                        googleApiClient.blockingConnect(10 , TimeUnit.SECONDS);

                if (connectionResult.isSuccess()) {
                    NodeApi.GetConnectedNodesResult result =
                            Wearable.NodeApi.getConnectedNodes(googleApiClient).await(10, TimeUnit.SECONDS);

                    // Send results are awaited but not checked; a failed node lookup skips all
                    // sends.
                    if (result.getStatus().isSuccess()) {
                        for (Node node : result.getNodes()) {
                            Wearable.MessageApi
                                    .sendMessage(googleApiClient, node.getId(), path, data)
                                    .await(10, TimeUnit.SECONDS);
                        }
                    }
                }
                // Runs whether or not connecting succeeded, so the client is released on every
                // path that ends normally.
                googleApiClient.disconnect();
            }
        }.start();
    }
}
