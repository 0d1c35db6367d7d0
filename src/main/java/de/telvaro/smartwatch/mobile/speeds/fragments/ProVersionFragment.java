/*
 * Builds a settings-style list that only advertises pro-version features: icons, titles and fixed
 * summaries, grouped into four categories under a banner. Every item routes its click back to this
 * fragment, and both click callbacks end in goToStore, which opens the store listing. initScreen
 * creates the screen on first use, clears and refills it on later calls, and runs once per
 * onActivityCreated. No values are read from or written to any settings store here.
 */
package de.telvaro.smartwatch.mobile.speeds.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.caldevo.library.mobile.ui.preferences.DisabledAppearanceCheckboxPreference;
import co.caldevo.library.mobile.ui.preferences.DisabledAppearanceListPreference;
import co.caldevo.watch.face.speedometer.android.wear.R;

import de.telvaro.smartwatch.wear.model.BannerPreference;

public class ProVersionFragment extends PreferenceFragment implements View.OnClickListener, Preference.OnPreferenceClickListener {

    /**
     * Kept between calls so initScreen can clear and refill the same screen rather than build a
     * second one.
     */
    PreferenceScreen mPreferenceScreen;

    /**
     * These fields mirror the items built in initScreen and are replaced by new objects each time
     * it runs.
     */
    private PreferenceCategory bottomDialCategory;
    private DisabledAppearanceCheckboxPreference mStepTracker;
    private DisabledAppearanceCheckboxPreference mWeatherTemp;
    private DisabledAppearanceCheckboxPreference mSecondTime;
    private DisabledAppearanceCheckboxPreference mDesignElement;
    private DisabledAppearanceCheckboxPreference mCompas;
    private DisabledAppearanceCheckboxPreference mRealSpeed;

    private PreferenceCategory fields39Category;
    private DisabledAppearanceListPreference mPhoneBattery;
    private DisabledAppearanceListPreference mWatchBattery;
    private DisabledAppearanceListPreference mMonthDate;
    private DisabledAppearanceListPreference mDayDate;


    private PreferenceCategory mInfoCategory;
    private DisabledAppearanceListPreference mSpeedUnit;


    private PreferenceCategory general;
    private DisabledAppearanceListPreference mColorPreference;
    private DisabledAppearanceCheckboxPreference mDimModePref;
    private DisabledAppearanceCheckboxPreference mDiscreteSeconds;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        View view = inflater.inflate(R.layout.custom_preference, container, false);
        // Here you can set a custom color.
        view.setBackgroundColor(Color.rgb(26, 26, 26));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initScreen runs after super, when the fragment is attached and getActivity() and
        // getPreferenceManager() have a host to work with.
        super.onActivityCreated(savedInstanceState);

        initScreen();
    }


    private void goToStore() {
        // ACTION_VIEW with a market: URI is resolved by whatever app handles that scheme; nothing
        // checks for a handler first, so without one startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent()
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://details?id=co.caldevo.speeds.pro.watch.face")));
    }


    private void initScreen(){

        // On a repeat call the old items are removed first, so the list is not duplicated.
        if (mPreferenceScreen != null){
            mPreferenceScreen.removeAll();
        }else {
            //create  PreferenceScreen
            PreferenceManager pm = getPreferenceManager();
            mPreferenceScreen = pm.createPreferenceScreen(getActivity());
        }

        // Drawable alpha runs 0 to 255, so 100 draws each icon at about 39% opacity (100 / 255 ≈
        // 0.39).
        int alpha = 100;

        // Added first, so with the default add-order ordering the banner sits above all
        // categories.
        final BannerPreference banner = new BannerPreference(getActivity());
        banner.setLayoutResource(R.layout.banner_pref);
        mPreferenceScreen.addPreference(banner);

        bottomDialCategory = new PreferenceCategory(getActivity());
        bottomDialCategory.setTitle("Customize dial at 6 o'clock");
        mPreferenceScreen.addPreference(bottomDialCategory);

        // The checkbox items use the standard preference click listener; onPreferenceClick sends
        // every one of them to the store.
        mDesignElement = new DisabledAppearanceCheckboxPreference(getActivity());
        mDesignElement.setTitle("Speed design element");
        Drawable drawable = getResources().getDrawable(R.drawable.speeds_design_element);
        drawable.setAlpha(alpha);
        mDesignElement.setIcon(drawable);
        mDesignElement.setOnPreferenceClickListener(this);
        // Only this item gets the checked-position widget layout, so it is the only one drawn with
        // that marker.
        mDesignElement.setWidgetLayoutResource(R.layout.preference_widget_position_checked);
        bottomDialCategory.addPreference(mDesignElement);

        mRealSpeed = new DisabledAppearanceCheckboxPreference(getActivity());
        mRealSpeed.setTitle("Real speed");
        drawable = getResources().getDrawable(R.drawable.real_speed);
        drawable.setAlpha(alpha);
        mRealSpeed.setIcon(drawable);
        mRealSpeed.setOnPreferenceClickListener(this);
        bottomDialCategory.addPreference(mRealSpeed);

        mSecondTime = new DisabledAppearanceCheckboxPreference(getActivity());
        mSecondTime.setTitle("Second time");
        drawable = getResources().getDrawable(R.drawable.second_time);
        drawable.setAlpha(alpha);
        mSecondTime.setIcon(drawable);
        mSecondTime.setOnPreferenceClickListener(this);
        bottomDialCategory.addPreference(mSecondTime);

        mWeatherTemp = new DisabledAppearanceCheckboxPreference(getActivity());
        mWeatherTemp.setTitle("Weather temperature");
        // The summaries here and below are fixed sample texts, not values read from any setting.
        mWeatherTemp.setSummary("Celcius");
        drawable = getResources().getDrawable(R.drawable.weather);
        drawable.setAlpha(alpha);
        mWeatherTemp.setIcon(drawable);
        mWeatherTemp.setOnPreferenceClickListener(this);
        bottomDialCategory.addPreference(mWeatherTemp);

        mStepTracker = new DisabledAppearanceCheckboxPreference(getActivity());
        mStepTracker.setTitle("Step tracker");
        drawable = getResources().getDrawable(R.drawable.steptracker);
        drawable.setAlpha(alpha);
        mStepTracker.setIcon(drawable);
        mStepTracker.setSummary("10000 steps");
        mStepTracker.setOnPreferenceClickListener(this);
        bottomDialCategory.addPreference(mStepTracker);

        mCompas = new DisabledAppearanceCheckboxPreference(getActivity());
        mCompas.setTitle("Compass");
        drawable = getResources().getDrawable(R.drawable.compass);
        drawable.setAlpha(alpha);
        mCompas.setIcon(drawable);
        mCompas.setOnPreferenceClickListener(this);
        bottomDialCategory.addPreference(mCompas);

        fields39Category = new PreferenceCategory(getActivity());
        fields39Category.setTitle("Fields at 3 and 9 o'clock");
        mPreferenceScreen.addPreference(fields39Category);


        // The list items register through setOnDisabledClickedListener instead; this fragment
        // implements both listener interfaces, and each of its callbacks opens the store.
        mPhoneBattery = new DisabledAppearanceListPreference(getActivity());
        drawable = getResources().getDrawable(R.drawable.battery_phone);
        drawable.setAlpha(alpha);
        mPhoneBattery.setIcon(drawable);
        mPhoneBattery.setTitle("Phone Battery");
        mPhoneBattery.setSummary("Inactive");
        mPhoneBattery.setOnDisabledClickedListener(this);
        fields39Category.addPreference(mPhoneBattery);

        mWatchBattery = new DisabledAppearanceListPreference(getActivity());
        drawable = getResources().getDrawable(R.drawable.battery_watch);
        drawable.setAlpha(alpha);
        mWatchBattery.setIcon(drawable);
        mWatchBattery.setTitle("Watch Battery");
        mWatchBattery.setSummary("Left field");
        mWatchBattery.setOnDisabledClickedListener(this);
        fields39Category.addPreference(mWatchBattery);


        mMonthDate = new DisabledAppearanceListPreference(getActivity());
        drawable = getResources().getDrawable(R.drawable.month_date);
        drawable.setAlpha(alpha);
        mMonthDate.setIcon(drawable);
        mMonthDate.setTitle("Month Date");
        mMonthDate.setSummary("Inactive");
        mMonthDate.setOnDisabledClickedListener(this);
        fields39Category.addPreference(mMonthDate);

        mDayDate = new DisabledAppearanceListPreference(getActivity());
        drawable = getResources().getDrawable(R.drawable.day_date);
        drawable.setAlpha(alpha);
        mDayDate.setIcon(drawable);
        mDayDate.setTitle("Day Date");
        mDayDate.setSummary("Right field");
        mDayDate.setOnDisabledClickedListener(this);
        fields39Category.addPreference(mDayDate);



        mInfoCategory = new PreferenceCategory(getActivity());
        mInfoCategory.setTitle("Speed Information");
        mPreferenceScreen.addPreference(mInfoCategory);


        mSpeedUnit = new DisabledAppearanceListPreference(getActivity());
        mSpeedUnit.setTitle("Choose speed unit");
        drawable = getResources().getDrawable(R.drawable.spped_selection);
        drawable.setAlpha(alpha);
        mSpeedUnit.setIcon(drawable);
        mSpeedUnit.setOnDisabledClickedListener(this);
        mInfoCategory.addPreference(mSpeedUnit);

        // Held only in a local, because nothing outside this method refers to it.
        final DisabledAppearanceListPreference speedHelpPreference = new DisabledAppearanceListPreference(getActivity());
        speedHelpPreference.setTitle("How to start speedometer app");
        drawable = getResources().getDrawable(R.drawable.speeds_app);
        drawable.setAlpha(alpha);
        speedHelpPreference.setIcon(drawable);
        speedHelpPreference.setOnDisabledClickedListener(this);
        mInfoCategory.addPreference(speedHelpPreference);


        general = new PreferenceCategory(getActivity());
        general.setTitle("General Features");
        mPreferenceScreen.addPreference(general);


        mColorPreference = new DisabledAppearanceListPreference(getActivity());
        mColorPreference.setTitle("Choose color");
        mColorPreference.setSummary("Speeds Red");
        drawable = getResources().getDrawable(R.drawable.hand_color);
        drawable.setAlpha(alpha);
        mColorPreference.setIcon(drawable);
        mColorPreference.setOnDisabledClickedListener(this);
        general.addPreference(mColorPreference);

        mDimModePref = new DisabledAppearanceCheckboxPreference(getActivity());
        mDimModePref.setTitle("Disable minimal ambient mode");
        drawable = getResources().getDrawable(R.drawable.dimmed_mode);
        drawable.setAlpha(alpha);
        mDimModePref.setIcon(drawable);
        mDimModePref.setOnPreferenceClickListener(this);
        general.addPreference(mDimModePref);

        mDiscreteSeconds = new DisabledAppearanceCheckboxPreference(getActivity());
        mDiscreteSeconds.setTitle("Discrete seconds");
        drawable = getResources().getDrawable(R.drawable.discrete_seconds);
        drawable.setAlpha(alpha);
        mDiscreteSeconds.setIcon(drawable);
        mDiscreteSeconds.setOnPreferenceClickListener(this);
        general.addPreference(mDiscreteSeconds);


        // Set only after every item is added; on repeat calls the same screen object is handed
        // over again.
        setPreferenceScreen(mPreferenceScreen);
    }


    @Override
    public void onClick(View v) {
        // Reached from any listener that calls the View click interface.
        goToStore();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true reports the click as handled.
        goToStore();
        return true;
    }
}
