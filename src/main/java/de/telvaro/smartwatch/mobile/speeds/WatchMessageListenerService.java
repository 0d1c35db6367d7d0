/*
 * Handles watch messages by path: two paths open an activity through ProxyActivity, and two pairs
 * of paths start or stop GPS updates. GPS state lives in static fields, so it survives from one
 * service instance to the next. Each fix, start and stop is written to the shared GpsSettingsStore
 * and committed through a single static GoogleApiClient.
 */
package de.telvaro.smartwatch.mobile.speeds;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import de.telvaro.smartwatch.wear.model.GpsSettingsStore;

/**
 * Answers the watch's messages: opens the store listing or an e-mail through ProxyActivity, and
 * starts or stops GPS, whose speed (km/h) and state go to the watch through the GPS store.
 */
public class WatchMessageListenerService extends WearableListenerService {

    /**
     * Outlives the service, which ends after each message.
     */
    private static LocationListener sGpsListener;
    /**
     * One connection for every commit, so a fix each second does not open another.
     */
    private static GoogleApiClient sClient;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String path = messageEvent.getPath();
        if ("/open_play_store".equals(path)) {
            openThroughProxy(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } else if ("/provide_feedback".equals(path)) {
            openThroughProxy(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, "Speeds feedback"));
        } else if ("/activity_enable_gps".equals(path) || "EnableGPStrue".equals(path)) {
            // Either spelling of the enable path reaches here. Any path not listed falls through
            // and does nothing.
            startGps(getApplicationContext());
        } else if ("/activity_disable_gps".equals(path) || "EnableGPSfalse".equals(path)) {
            stopGps(getApplicationContext());
        }
    }

    private void openThroughProxy(Intent intent) {
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK. The intent to open travels as an extra for ProxyActivity.
        startActivity(new Intent(this, ProxyActivity.class)
                .putExtra(ProxyActivity.ARG_INTENT_TO_OPEN, intent)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void startGps(final Context context) {
        // Registers only once. A second enable message keeps the listener that already receives
        // updates and only commits the enabled state again.
        if (sGpsListener == null) {
            sGpsListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // m/s to km/h
                    commitGps(context, true, location.getSpeed() * 3.6f);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Asks for a fix about every 1000 ms with no minimum distance, delivered on the main
            // looper.
            locationManager(context).requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, sGpsListener,
                    Looper.getMainLooper());
        }
        // A null speed leaves the stored speed as it was and only marks GPS as on.
        commitGps(context, true, null);
    }

    private static void stopGps(Context context) {
        if (sGpsListener != null) {
            locationManager(context).removeUpdates(sGpsListener);
            sGpsListener = null;
        }
        // Runs even if GPS was never started, and resets the stored speed to 0 as well as turning
        // GPS off.
        commitGps(context, false, 0f);
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static void commitGps(Context context, boolean enabled, Float kmph) {
        GpsSettingsStore store = ((WatchApplication) WatchApplication.getInstance()).getGpsSettingsStore();
        store.setGps(enabled);
        if (kmph != null) {
            store.setSpeed(kmph);
        }
        // Built and connected on the first commit, then kept. connect() is asynchronous, so that
        // first commit may run before the connection is made.
        if (sClient == null) {
            sClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
            sClient.connect();
        }
        store.commit(sClient, null);
    }
}
