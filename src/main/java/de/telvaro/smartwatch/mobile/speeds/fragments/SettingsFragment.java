/*
 * Builds a settings screen for the watch face and keeps it in step with a Wearable data item at
 * path /settings. Once the activity exists, the fragment asks Google Play services for the phone's
 * local node. It then reads the /settings item stored under that node and fills the two
 * loaded-value fields from it. Only then does it build the preferences, so none are shown until
 * both asynchronous lookups succeed. Each change to the unit or dim-mode choice updates those same
 * fields and writes both values back as one data item, always through the host MainActivity's
 * GoogleApiClient.
 */
package de.telvaro.smartwatch.mobile.speeds.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import co.caldevo.watch.face.speedometer.android.wear.R;
import de.telvaro.smartwatch.mobile.speeds.MainActivity;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Labels and stored values pair by index, so kmph is shown as km/h; index 1, mph, is the
     * fallback unit when nothing was stored.
     */
    private String[] mEntries = {"km/h", "mph"};
    private String[] mEntryValues = {"kmph", "mph"};

    /**
     * Both are filled by loadStoredData before initScreen runs, so no listener can send before
     * they hold a value; sendSettings always writes the pair together.
     */
    private boolean mLoadedDimModeVal;
    private String mLoadedSpeedUnitVal;
    private ListPreference mSpeedUnitPref;
    private CheckBoxPreference mDimModePref;
    private Preference mWatchBandsPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        view.setBackgroundColor(Color.rgb(0x1A, 0x1A, 0x1A));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the chain of local-node lookup, then stored-item read, that ends in initScreen.
        loadLocalNodeId();
    }

    /**
     * Runs only after a successful read, so mLoadedSpeedUnitVal holds the stored string or mph.
     */
    private void initScreen() {
        PreferenceManager pm = getPreferenceManager();
        PreferenceScreen screen = pm.createPreferenceScreen(getActivity());

        // add unit preference of speeds
        mSpeedUnitPref = new ListPreference(getActivity());
        mSpeedUnitPref.setTitle("Choose speed unit");
        mSpeedUnitPref.setEntries(mEntries);
        mSpeedUnitPref.setEntryValues(mEntryValues);
        mSpeedUnitPref.setDefaultValue(mLoadedSpeedUnitVal);
        setSummary(mSpeedUnitPref, mLoadedSpeedUnitVal);

        mSpeedUnitPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The change listener runs before the preference records newValue, so the field
                // and summary are taken from newValue directly before both settings are pushed.
                mLoadedSpeedUnitVal = (String) newValue;

                setSummary(mSpeedUnitPref, newValue);
                sendSettings();

                return true;
            }
        });
        screen.addPreference(mSpeedUnitPref);

        // add dim mode preference
        mDimModePref = new CheckBoxPreference(getActivity());
        mDimModePref.setTitle("Minimal dimmed mode");
        mDimModePref.setDefaultValue(mLoadedDimModeVal);
        mDimModePref.setSummaryOn("Minimal dimmed mode is on");
        mDimModePref.setSummaryOff("Minimal dimmed mode is off");

        mDimModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The checkbox reports its new state as a Boolean, unboxed here.
                mLoadedDimModeVal = (boolean) newValue;

                sendSettings();

                return true;
            }
        });
        screen.addPreference(mDimModePref);

        // add link to speeds watch bands
        mWatchBandsPref = new Preference(getActivity());
        mWatchBandsPref.setTitle("Speeds watch bands");
        mWatchBandsPref.setSummary("Speeds looks even better with these watch bands");

        mWatchBandsPref.setWidgetLayoutResource(R.layout.pref_view_watch_bands);

        mWatchBandsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Hands the web page to whatever app handles ACTION_VIEW for it.
                startActivity(new Intent()
                        .setAction(Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://shop.example/bands/")));

                return false;
            }
        });
        screen.addPreference(mWatchBandsPref);

        setPreferenceScreen(screen);
    }

    /**
     * Both keys are written on every change, so the item always holds a full pair; the pending
     * result of putDataItem is not observed.
     */
    private void sendSettings() {
        PutDataMapRequest dataMap = PutDataMapRequest.create("/settings");
        dataMap.getDataMap().putBoolean("minimal_dimmed_mode", mLoadedDimModeVal);
        dataMap.getDataMap().putString("speed_unit", mLoadedSpeedUnitVal);
        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(getGoogleApiClient(), request);
    }

    /**
     * Shows the label for a stored value: kmph is found at index 0 and gives km/h. A value not in
     * mEntryValues yields -1, and the summary is cleared to null.
     */
    private void setSummary(ListPreference pref, Object entryValue) {
        int index = pref.findIndexOfValue((String) entryValue);
        String summary = null;

        if (index >= 0) {
            summary = (String) pref.getEntries()[index];
        }

        pref.setSummary(summary);
    }

    private void loadStoredData(String nodeId) {
        Wearable.DataApi.getDataItem(getGoogleApiClient(),
                Uri.parse("wear://" + nodeId + "/settings"))
                .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        // The screen may have been left while the lookup ran.
                        if (!isAdded()) {
                            return;
                        }
                        if (dataItemResult.getStatus().isSuccess()) {
                            DataItem item = dataItemResult.getDataItem();

                            // A successful lookup with no item means nothing was saved yet, so the
                            // defaults mph and off are used.
                            if (item != null) {
                                DataMapItem mapItem = DataMapItem.fromDataItem(item);
                                DataMap map = mapItem.getDataMap();

                                // Missing keys fall back to the same defaults as a missing item.
                                mLoadedSpeedUnitVal = map.getString("speed_unit", mEntryValues[1]);
                                mLoadedDimModeVal = map.getBoolean("minimal_dimmed_mode", false);
                            } else {
                                mLoadedSpeedUnitVal = mEntryValues[1];
                                mLoadedDimModeVal = false;
                            }


                            initScreen();
                        } else {
                            // On failure the screen is never built; only the toast appears.
                            Toast.makeText(getActivity(), "Couldn't connect with watch.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void loadLocalNodeId() {
        Wearable.NodeApi.getLocalNode(getGoogleApiClient())
                .setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
                    @Override
                    public void onResult(NodeApi.GetLocalNodeResult getLocalNodeResult) {
                        // getActivity() returns null once detached, which would break both the
                        // Toast and the cast in getGoogleApiClient.
                        if (!isAdded()) {
                            return;
                        }
                        if (getLocalNodeResult.getStatus().isSuccess()) {
                            // The node id becomes the host part of the URI read in loadStoredData.
                            loadStoredData(getLocalNodeResult.getNode().getId());
                        } else {
                            Toast.makeText(getActivity(), "Couldn't connect with watch.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Requires the fragment to be attached to a MainActivity. Any other host makes the cast throw
     * ClassCastException.
     */
    private GoogleApiClient getGoogleApiClient() {
        return ((MainActivity) getActivity()).getGoogleApiClient();
    }
}
