/*
 * Builds a settings list for the speed unit, the ambient mode and discrete seconds, backed by two
 * shared stores taken from the application. onActivityCreated fetches both stores, registers a
 * listener on each and asks them to reload; whenever a store reports an update, its listener
 * copies the values into the mLoaded fields and rebuilds the list through initScreen. User changes
 * go the other way: the handler writes to the store, commits through the activity's
 * GoogleApiClient, and redraws. onDestroy unregisters both listeners.
 */
package de.telvaro.smartwatch.mobile.speeds.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import co.caldevo.library.mobile.SmartWatchMobileApplication;
import co.caldevo.library.model.datastores.DataItemStore;
import co.caldevo.watch.face.speedometer.android.wear.R;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.mobile.speeds.MainActivity;
import de.telvaro.smartwatch.mobile.speeds.WatchApplication;
import de.telvaro.smartwatch.wear.model.GpsSettingsStore;
import de.telvaro.smartwatch.wear.model.SettingsStore;

public class SpeedometerInfoFragment extends PreferenceFragment {

    /**
     * Reused across initScreen calls, which happen on every store update and every unit change.
     */
    PreferenceScreen mScreen;
    private PreferenceCategory firstCategory;
    private PreferenceCategory secondCategory;
    private PreferenceCategory settingsCategory;
    private CheckBoxPreference dimmedMode;
    private PreferenceCategory thirdCategory;
    private CheckBoxPreference discreteSeconds;

    private GpsSettingsStore mGpsSettingsStore;
    /**
     * True means MPH; any other unit the store reports counts as km/h.
     */
    private boolean mLoadedUnit;

    private SettingsStore mSettingsStore;
    /**
     * Holds the inverse of the store's disable-ambient flag, so true means minimal dimmed mode is
     * enabled.
     */
    private boolean mLoadedAmbientMode;
    private boolean mLoadedDiscreteSeconds;


    private DataItemStore.DataItemStoreListener mGpsSettingsStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean local) {
            // Example: the store reports KMPH, so this is false, and on rebuild the km/h item gets
            // the checked marker.
            mLoadedUnit = mGpsSettingsStore.getSpeedUnit() == GpsSettingsStore.SpeedUnit.MPH;
            initScreen();
        }
    };

    private DataItemStore.DataItemStoreListener mSettingsStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean local) {
            // Example: getDisableAmbientMode() returns true, so this becomes false and the
            // dimmed-mode item is drawn without its marker.
            mLoadedAmbientMode = !mSettingsStore.getDisableAmbientMode();
            mLoadedDiscreteSeconds = mSettingsStore.getDescreteSeconds();
            initScreen();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the layout's root to be a ListView, otherwise it throws
        // ClassCastException.
        ListView view = (ListView)inflater.inflate(R.layout.custom_preference, container, false);
        // Here you can set a custom color.
        view.setBackgroundColor(Color.rgb(26, 26, 26));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the running application to be a WatchApplication.
        WatchApplication app = (WatchApplication) SmartWatchMobileApplication.getInstance();
        mGpsSettingsStore = app.getGpsSettingsStore();
        mSettingsStore = app.getSettingsStore();

        // The listener is registered before reload, so an update coming from that reload is not
        // missed.
        mGpsSettingsStore.registerListener(mGpsSettingsStoreListener);
        mGpsSettingsStore.reload(getGoogleApiClient(), null);

        mSettingsStore.registerListener(mSettingsStoreListener);
        mSettingsStore.reload(getGoogleApiClient(), null);

        // The first draw uses the fields' default false values (km/h marked, both options
        // unmarked) until a store reports.
        initScreen();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover a fragment destroyed before onActivityCreated assigned the stores.
        if (mGpsSettingsStore != null)
            mGpsSettingsStore.unregisterListener(mGpsSettingsStoreListener);
        if (mSettingsStore != null)
            mSettingsStore.unregisterListener(mSettingsStoreListener);
    }

    private void initScreen(){

        // Clearing first keeps the four categories from stacking up on each rebuild.
        if (mScreen != null){
            mScreen.removeAll();
        }else {
            //create  PreferenceScreen
            PreferenceManager pm = getPreferenceManager();
            mScreen = pm.createPreferenceScreen(getActivity());
        }

        firstCategory = new PreferenceCategory(getActivity());
        firstCategory.setTitle("How to open Speedometer app");
        // The category header layout comes from the shared library's resources, not this app's.
        firstCategory.setLayoutResource(co.caldevo.mobile.library.R.layout.preference_category);
        mScreen.addPreference(firstCategory);

        secondCategory = new PreferenceCategory(getActivity());
        secondCategory.setTitle("Select Speed's Unit");
        secondCategory.setLayoutResource(co.caldevo.mobile.library.R.layout.preference_category);
        mScreen.addPreference(secondCategory);

        settingsCategory = new PreferenceCategory(getActivity());
        settingsCategory.setTitle("Other settings");
        settingsCategory.setLayoutResource(co.caldevo.mobile.library.R.layout.preference_category);
        mScreen.addPreference(settingsCategory);

        thirdCategory = new PreferenceCategory(getActivity());
        thirdCategory.setTitle("Important note");
        thirdCategory.setLayoutResource(co.caldevo.mobile.library.R.layout.preference_category);
        mScreen.addPreference(thirdCategory);

        // A non-selectable item whose layout holds the instructions; it takes no clicks.
        Preference first = new Preference(getActivity());
        first.setLayoutResource(R.layout.speedometer_info);
        first.setSelectable(false);
        firstCategory.addPreference(first);

        CheckBoxPreference mphPreference = new CheckBoxPreference(getActivity());
        mphPreference.setTitle(" MPH");
        // The two unit items act like radio buttons: exactly one gets the marker, since they take
        // mLoadedUnit and its negation.
        invalidatePreferenceChecked(mphPreference, mLoadedUnit);
        mphPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // MPH is written whatever newValue is, so tapping an already marked MPH commits
                // MPH again; the rebuild then moves the marker off km/h.
                mLoadedUnit = true;
                mGpsSettingsStore.setSpeedUnit(GpsSettingsStore.SpeedUnit.MPH);
                mGpsSettingsStore.commit(getGoogleApiClient(),null);
                initScreen();
                return true;
            }
        });
        CheckBoxPreference kmphPreference = new CheckBoxPreference(getActivity());
        invalidatePreferenceChecked(kmphPreference, !mLoadedUnit);
        kmphPreference.setTitle(" km/h");
        kmphPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Mirror of the MPH handler, with the flag set to false and KMPH written.
                mLoadedUnit = false;
                mGpsSettingsStore.setSpeedUnit(GpsSettingsStore.SpeedUnit.KMPH);
                mGpsSettingsStore.commit(getGoogleApiClient(),null);

                initScreen();
                return true;
            }
        });


        secondCategory.addPreference(mphPreference);
        secondCategory.addPreference(kmphPreference);


        Preference third = new Preference(getActivity());
        third.setLayoutResource(R.layout.speedometer_third);
        third.setSelectable(false);
        thirdCategory.addPreference(third);

        dimmedMode = new CheckBoxPreference(getActivity());
        dimmedMode.setTitle("Enable minimal dimmed mode");
        // The default is taken from the loaded field, so a rebuild starts the checkbox in the
        // store's state.
        dimmedMode.setDefaultValue(mLoadedAmbientMode);
        invalidatePreferenceChecked(dimmedMode, mLoadedAmbientMode);
        dimmedMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // CheckBoxPreference delivers newValue as a Boolean, so the cast holds.
                mLoadedAmbientMode = (Boolean)newValue;
                // Only this item's marker is redrawn, because no other item depends on this flag.
                invalidatePreferenceChecked(dimmedMode, mLoadedAmbientMode);

                // Inverted back to the store's meaning: enabled dimmed mode is stored as
                // disable-ambient false.
                mSettingsStore.setDisableAmbientMode(!mLoadedAmbientMode);
                mSettingsStore.commit(getGoogleApiClient(), null);
                return true;
            }
        });
        settingsCategory.addPreference(dimmedMode);

        discreteSeconds = new CheckBoxPreference(getActivity());
        discreteSeconds.setTitle("Discrete seconds");
        discreteSeconds.setDefaultValue(mLoadedDiscreteSeconds);
        invalidatePreferenceChecked(discreteSeconds, mLoadedDiscreteSeconds);
        discreteSeconds.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mLoadedDiscreteSeconds = (Boolean)newValue;
                invalidatePreferenceChecked(discreteSeconds, mLoadedDiscreteSeconds);

                // Stored as is, without the inversion the ambient flag needs.
                mSettingsStore.setDescreteSeconds(mLoadedDiscreteSeconds);
                mSettingsStore.commit(getGoogleApiClient(), null);
                return true;
            }
        });
        settingsCategory.addPreference(discreteSeconds);


        setPreferenceScreen(mScreen);
    }


    private GoogleApiClient getGoogleApiClient() {
        // Requires the host activity to be MainActivity; any other host throws ClassCastException.
        return ((MainActivity)getActivity()).getGoogleApiClient();
    }

    private void invalidatePreferenceChecked(final CheckBoxPreference pref, boolean set) {
        // Resource 0 means no widget layout at all, so an unset item shows no marker and no
        // checkbox.
        pref.setWidgetLayoutResource(set ? R.layout.preference_widget_position_checked : 0);
    }

}
