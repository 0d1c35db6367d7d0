/*
 * Drives a watch face built on one clock view and leaves only the background image to subclasses.
 * Creation wires up the view, starts battery updates and subscribes to settings events. Each
 * settings event stores the minimal dimmed flag and the speed unit, then rebuilds the face through
 * updateWatchFace, which combines them with the awake state. Time ticks refresh the weekday and
 * day of month, and destruction undoes both registrations.
 */
package de.telvaro.smartwatch.wear.squares.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;

import co.caldevo.library.ui.scaling.ScaledDrawable;
import co.caldevo.library.ui.activities.SmartWatchActivity;
import co.caldevo.watch.face.speedometer.android.wear.R;

import de.greenrobot.event.EventBus;
import de.telvaro.smartwatch.wear.squares.events.SettingsChangedEvent;
import de.telvaro.smartwatch.wear.squares.ui.views.SpeedometerView;
import de.telvaro.smartwatch.wear.squares.ui.views.StandardClock;

import java.util.Calendar;

abstract public class BaseWatchfaceActivity extends SmartWatchActivity {

    private StandardClock mLargeClock;
    private ScaledDrawable mScaledDrawable;

    private boolean mIsMinimalMode = false;
    private SpeedometerView.SpeedUnit mSpeedUnit = SpeedometerView.SpeedUnit.MPH;

    private BroadcastReceiver mBatteryLevelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryLevelChanged(intent);
        }
    };
    private final Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mLargeClock = (StandardClock) findViewById(R.id.activity_main_large_clock);
        // The clock and the scaler must be set before the battery callback and the sticky
        // registration below, because both use them.
        mScaledDrawable = getScaledDrawable();
        setClockViews(mLargeClock);

        mLargeClock.setSubtitleText("Smart Watch Face");
        mLargeClock.setSubtitle2Text("Company");

        mLargeClock.setCurrentSpeed(6);

        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery change broadcasts are sticky, so registering returns the current battery intent
        // and the level shows at once instead of after the next change.
        Intent initStatus = registerReceiver(mBatteryLevelReceiver, batteryLevelFilter);
        onBatteryLevelChanged(initStatus);

        // Registered last because a stored settings event is delivered right away and redraws
        // through updateWatchFace.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onTimeTick(Intent intent) {
        super.onTimeTick(intent);
        if (mLargeClock != null) {
            // The shared Calendar is reset to the current time on every tick before its fields are
            // read.
            calendar.setTimeInMillis(System.currentTimeMillis());
            mLargeClock.setDayOfWeek(getDayOfWeekString(calendar.get(Calendar.DAY_OF_WEEK)));
            mLargeClock.setDayOfMonth(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            // A tick forces a redraw here only in ambient mode.
            if (!isAwake()) {
                mLargeClock.redraw();
            }
        }
    }

    /**
     * Maps Calendar DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday, to three-letter
     * names. For example 4 gives WED, and any value outside 1 to 7 gives an empty string.
     */
    private String getDayOfWeekString(int day) {
        String result;
        switch (day) {
            case 1:
                result = "SUN";
                break;
            case 2:
                result = "MON";
                break;
            case 3:
                result = "TUE";
                break;
            case 4:
                result = "WED";
                break;
            case 5:
                result = "THU";
                break;
            case 6:
                result = "FRI";
                break;
            case 7:
                result = "SAT";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    private void onBatteryLevelChanged(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        int batteryPct;
        if (level != -1 && scale != -1) {
            // Integer division truncates: level 2 of scale 3 gives 66, and level 45 of scale 100
            // gives 45.
            batteryPct = level * 100 / scale;
        } else {
            // unknown battery state: show a full battery
            batteryPct = 100;
        }

        mLargeClock.setBatteryLevel(batteryPct);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBatteryLevelReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread under EventBus naming rules. It redraws with the current awake
     * state, so new settings show at once.
     */
    public void onEventMainThread(SettingsChangedEvent event) {
        mIsMinimalMode = event.isMinimalDimmedMode();
        mSpeedUnit = event.getSpeedUnit();
        updateWatchFace(isAwake());
    }

    @Override
    protected void updateWatchFace(boolean isAwake) {
        mLargeClock.setClockBackground(getBgDrawable(isAwake, mIsMinimalMode));
        mLargeClock.setAnimateSeconds(isAwake);
        // Minimal mode applies only while dimmed; when awake it is off even if the setting is on.
        mLargeClock.setMinimalMode(!isAwake && mIsMinimalMode);
        mLargeClock.setSpeedUnit(mSpeedUnit);

        if (isAwake) {
            mLargeClock.setScrew(mScaledDrawable.getScaledDrawable(R.drawable.middle));

            mLargeClock.setHourHandDrawable(mScaledDrawable.getScaledDrawable(R.drawable.hour));
            mLargeClock.setMinuteHandDrawable(mScaledDrawable.getScaledDrawable(R.drawable.minute));
            mLargeClock.setSecondHandDrawable(mScaledDrawable.getScaledDrawable(R.drawable.seconds));
        } else {
            // Both branches load the same hands. Only the center piece changes, and only when
            // dimmed with minimal mode on.
            mLargeClock.setScrew(mScaledDrawable.getScaledDrawable(mIsMinimalMode ? R.drawable.middle_dimmed : R.drawable.middle));

            mLargeClock.setHourHandDrawable(mScaledDrawable.getScaledDrawable(R.drawable.hour));
            mLargeClock.setMinuteHandDrawable(mScaledDrawable.getScaledDrawable(R.drawable.minute));
            mLargeClock.setSecondHandDrawable(mScaledDrawable.getScaledDrawable(R.drawable.seconds));
        }

        mLargeClock.redraw();
    }

    /**
     * Returns the background for the given awake and minimal dimmed state; subclasses choose the
     * image.
     */
    protected abstract Drawable getBgDrawable(boolean isAwake, boolean isMinimalDimmed);
}
