/*
 * Phone activity that connects a Wearable API client for its whole life and places two fragments,
 * settings and pro version, in the main layout. The fragments can reach the shared connection
 * through getGoogleApiClient.
 */
package de.telvaro.smartwatch.mobile.speeds;

import android.app.Activity;
import android.os.Bundle;

import co.caldevo.watch.face.speedometer.android.wear.R;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import de.telvaro.smartwatch.mobile.speeds.fragments.ProVersionFragment;
import de.telvaro.smartwatch.mobile.speeds.fragments.SpeedometerInfoFragment;

/**
 * The phone's screen: the settings above the pro version's features.
 */
public class MainActivity extends Activity {

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        mGoogleApiClient.connect();
        setContentView(R.layout.main);

        // Runs only on a fresh start. After a recreation the fragment manager restores the
        // fragments, and adding them again would make duplicates.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.main_settings, new SpeedometerInfoFragment())
                    .add(R.id.main_pro, new ProVersionFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnects the client that onCreate connected, before the activity goes away.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }
}
