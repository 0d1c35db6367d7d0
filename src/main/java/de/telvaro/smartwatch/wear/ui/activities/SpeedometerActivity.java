/*
 * Full-screen speedometer that keeps the screen on while open. On create it broadcasts the
 * "/activity_enable_gps" path and shows the battery level from battery broadcasts. It also mirrors
 * the GpsSettingsStore speed, unit and GPS state into the SpeedometerView through a store
 * listener. onDestroy() undoes each of these steps and broadcasts the disable path.
 */
package de.telvaro.smartwatch.wear.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import co.caldevo.library.model.datastores.DataItemStore;
import co.caldevo.library.utils.WearableUtils;
import co.caldevo.watch.face.speedometer.android.wear.R;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import de.telvaro.smartwatch.wear.WatchApplication;
import de.telvaro.smartwatch.wear.model.GpsSettingsStore;
import de.telvaro.smartwatch.wear.ui.views.SpeedometerView;

public class SpeedometerActivity extends Activity {

    private static final String TAG = "SpeedometerActivity";
    private static final boolean DEBUG = true;

    private SpeedometerView speedometerView;

    private GoogleApiClient mGoogleApiClient;
    private GpsSettingsStore mGpsSettingsStore;

    private BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SpeedometerActivity.this.onBatteryLevelChanged(intent);
        }
    };

    private DataItemStore.DataItemStoreListener mGpsSettingsStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean localChange) {
            // Any unit other than KMPH is shown as MPH, and the speed is cast to int, which drops
            // any fraction.
            if (mGpsSettingsStore != null) {
                Log.d(TAG, "Data updated. Is enabled: " + mGpsSettingsStore.isGpsEnabled() + ", speed: " + mGpsSettingsStore.getSpeed());

                if (GpsSettingsStore.SpeedUnit.KMPH.equals(mGpsSettingsStore.getSpeedUnit())) {
                    speedometerView.setSpeedUnits(SpeedometerView.SpeedUnit.KMPH);
                } else {
                    speedometerView.setSpeedUnits(SpeedometerView.SpeedUnit.MPH);
                }

                speedometerView.setCurrentSpeed((int) mGpsSettingsStore.getSpeed());
                // The view shows its searching state whenever the store reports GPS as disabled.
                speedometerView.setSearchingForGps(!mGpsSettingsStore.isGpsEnabled());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedometer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The view must be found before onBatteryLevelChanged() below, which writes to it.
        speedometerView = (SpeedometerView) findViewById(R.id.activity_speedometer_clock);

        mGpsSettingsStore = WatchApplication.getInstance().getGpsSettingsStore();
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        mGoogleApiClient.connect();

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering returns the last battery intent right
        // away and the level shows without waiting for a change.
        Intent batteryLevelIntent = registerReceiver(batteryLevelReceiver, filter);
        onBatteryLevelChanged(batteryLevelIntent);

        // These defaults stay on screen until the store's first update arrives.
        speedometerView.setSearchingForGps(true);
        speedometerView.setSpeedUnits(SpeedometerView.SpeedUnit.MPH);

        changeGpsStatus(true);

        // The listener is registered before reload(), so an update that the reload produces is not
        // missed.
        mGpsSettingsStore.registerListener(mGpsSettingsStoreListener);
        mGpsSettingsStore.reload(mGoogleApiClient, null);
    }

    @Override
    protected void onDestroy() {
        // GPS is asked to turn off first; the receiver, client and store listener set up in
        // onCreate() are then released.
        changeGpsStatus(false);

        if (batteryLevelReceiver != null) {
            unregisterReceiver(batteryLevelReceiver);
        }

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        if (mGpsSettingsStore != null) {
            mGpsSettingsStore.unregisterListener(mGpsSettingsStoreListener);
        }

        super.onDestroy();
    }

    private void onBatteryLevelChanged(Intent batteryLevelIntent) {
        int level = batteryLevelIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryLevelIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int levelPercent = 100;
        if (level != -1 && scale != -1) {
            // The level becomes a percentage by integer division, so level 45 of scale 200 gives
            // 22. If either extra is missing, 100% is shown.
            levelPercent = level * 100 / scale;
        }

        speedometerView.setBatteryLevel(levelPercent);
    }

    private void changeGpsStatus(boolean active) {
        // Each call broadcasts the enable or disable path with no payload.
        WearableUtils.sendBroadcast(this, active ? "/activity_enable_gps" : "/activity_disable_gps", null);
    }
}
