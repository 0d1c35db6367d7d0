/*
 * Builds and runs a layered analog watch face. onCreate creates every layer once, adds each to the
 * shared WatchFace in a fixed sequence, and registers listeners on three settings stores. Each
 * listener switches layer visibility, positions and colors, then invalidates the face; the
 * battery, weather and step callbacks update text and pointers the same way. The settings listener
 * chooses one of six bottom dials, tells each connected node whether GPS is wanted, and re-tints
 * hands with the stored color. On every time tick it adds up worn time and, once a stored interval
 * is passed inside an evening window, posts a notification asking the user to rate the face.
 */
package de.telvaro.smartwatch.wear.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.view.WindowInsets;

import co.caldevo.library.model.BatteryStore;
import co.caldevo.library.model.WeatherStore;
import co.caldevo.library.model.datastores.DataItemStore;
import co.caldevo.library.services.CaldeVoService;
import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.CompassLayer;
import co.caldevo.library.ui.layers.DayOfMonthLayer;
import co.caldevo.library.ui.layers.DayOfWeekLayer;
import co.caldevo.library.ui.layers.DrawableLayer;
import co.caldevo.library.ui.layers.HourHandLayer;
import co.caldevo.library.ui.layers.MinuteHandLayer;
import co.caldevo.library.ui.layers.MonthOfYearLayer;
import co.caldevo.library.ui.layers.PointerProgressLayer;
import co.caldevo.library.ui.layers.SecondsHandLayer;
import co.caldevo.library.ui.layers.TextLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;
import co.caldevo.watch.face.speedometer.android.wear.R;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import de.telvaro.smartwatch.wear.WatchApplication;
import de.telvaro.smartwatch.wear.model.FieldsSettingsStore;
import de.telvaro.smartwatch.wear.model.GpsSettingsStore;
import de.telvaro.smartwatch.wear.model.RateAppPreferences;
import de.telvaro.smartwatch.wear.model.SettingsStore;
import de.telvaro.smartwatch.wear.ui.layers.DesignSpeedometerChronoLayer;
import de.telvaro.smartwatch.wear.ui.layers.SpeedometerChronoLayer;
import de.telvaro.smartwatch.wear.ui.layers.WeatherChronoLayer;

import java.util.Calendar;
import java.util.List;

/**
 * Depends on the base service for the WatchFace, the scaled drawable helpers, the Google API
 * client and the data callbacks. Most overrides here call the super method before their own work;
 * onDestroy calls it last, after unregistering listeners, and onApplyWindowInsets does not call
 * it.
 */
public class SpeedWatchService extends CaldeVoService {
    private static final String TAG = SpeedWatchService.class.getSimpleName();
    /**
     * Light gray used for every text layer and as the weather layer's style color.
     */
    private static final int COLOR_GRAY = Color.rgb(210, 210, 210);
    /**
     * Near-black fill for the battery state graphic while the level is above 20%; at or below
     * that, the stored user color is used instead.
     */
    private static final int COLOR_BATTERY_STATE_BG = Color.rgb(19, 19, 19);
    private static final String KEY_TIME_WORN = "time_worn";
    private static final String KEY_NOTIFICATION_SHOW_COUNT = "notification_show_count";
    private static final String KEY_STOP_SHOWING_NOTIFICATION = "stop_showing_notification";

    protected ScaledDrawable mScaledDrawable;
    /**
     * Device scale factor from the application, multiplied into every drawable lookup and text
     * size; with a scale of 1.5, an 18.0f text size becomes 27.
     */
    private float mScale;
    /**
     * Horizontal slots for the side fields: the big cells hold wide text (percent, month, weekday)
     * and the small cells hold an icon, state graphic or day number. Left and right slots mirror
     * each other around 0.5, since 0.26875 + 0.73125 = 1 and 0.140625 + 0.859375 = 1.
     */
    private float mLeftBigCell = 0.26875f;
    private float mRightBigCell = 0.73125f;
    private float mLeftSmallCell = 0.140625f;
    private float mRightSmallCell = 0.859375f;
    /**
     * Step goal used to turn the step count into pointer progress; stays 3000 until the settings
     * listener copies getStepsGoal() into it.
     */
    private int mMaxSteps = 3000;
    /**
     * Copied from the settings store before setBackgrounds runs; when true, setBackgrounds
     * installs single drawables and drops the ambient variants.
     */
    private boolean mDisableAmbient = false;
    /**
     * Last phone battery fraction received, kept so the fields listener can redraw the phone field
     * after moving it; 1.0 (shown as 100%) until the first phone store update.
     */
    private float mPhoneBatteryLevel = 1.0f;

    private WatchFace mWatchFace;

    /**
     * Obtained from the base service in onCreate; used to query and message connected nodes and to
     * commit the GPS store.
     */
    private GoogleApiClient mGoogleApiClient;
    private SettingsStore mSettingsStore;
    private GpsSettingsStore mGpsSettingsStore;
    private FieldsSettingsStore mFieldsStore;

    private DrawableLayer mBackGroundLayer;
    private HourHandLayer mHourHandLayer;
    private MinuteHandLayer mMinuteHandLayer;
    private SecondsHandLayer mSecondsHandLayer;
    private DrawableLayer mSecondsMiddle;
    private DrawableLayer mMiddleLayer;
    private DrawableLayer mDimmedBgLayer;

    private DrawableLayer mCompassBgLayer;
    private CompassLayer mCompassLayer;
    private DrawableLayer mCompassGrayHand;
    private DrawableLayer mCompassColorHand;
    private DrawableLayer mCompassGrayMiddle;
    private DrawableLayer mCompassColorMiddle;

    private PointerProgressLayer mPedometerHand;
    private DrawableLayer mPedometerInnerCircle;
    private TextLayer mPedometerValue;
    private DrawableLayer mPedometerBackground;

    private DrawableLayer mChronoBackGround;
    private HourHandLayer mChronoHour;
    private MinuteHandLayer mChronoMinute;
    private DrawableLayer mChronoMiddle;

    private WeatherChronoLayer mWeatherLayer;
    private DrawableLayer mWeatherBackgroud;

    private SpeedometerChronoLayer mSpeedometerChronoLayer;
    private DesignSpeedometerChronoLayer mDesignSpeedometerChronoLayer;

    private DrawableLayer mLeftBackground;
    private DrawableLayer mLeftDivider;
    private DrawableLayer mLeftFrame;
    private DrawableLayer mRightBackground;
    private DrawableLayer mRightDivider;
    private DrawableLayer mRightFrame;

    private TextLayer mSubTitle;
    private TextLayer mSubTitle2;

    //fields
    private DayOfWeekLayer mDayLayer;
    private DayOfMonthLayer mDayDayLayer;
    private MonthOfYearLayer mMonthLayer;
    private DayOfMonthLayer mMonthDayLayer;

    //Battery
    private TextLayer mWatchBatteryProgress;
    private DrawableLayer mWatchBatteryState;
    private DrawableLayer mWatchBatteryIcon;

    private TextLayer mPhoneBatteryProgress;
    private DrawableLayer mPhoneBatteryState;
    private DrawableLayer mPhoneBatteryIcon;

    private DrawableLayer mSpeedsLogo;
    private DrawableLayer mWatchIndicators;
    private DrawableLayer mNumber12;

    /**
     * Runs on each GPS store update: passes unit, current speed and GPS flag to the real-speed
     * dial, and only the unit to the design dial. Both layers are created in onCreate before this
     * listener is registered.
     */
    private DataItemStore.DataItemStoreListener mGpsStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean hasChanges) {
            Log.i(TAG, "GPS store loaded");
            mSpeedometerChronoLayer.updateGpsData(mScaledDrawable, mGpsSettingsStore.getSpeedUnit(), mGpsSettingsStore.getSpeed(), mGpsSettingsStore.isGpsEnabled());
            mDesignSpeedometerChronoLayer.updateSpeedUnit(mGpsSettingsStore.getSpeedUnit());
        }
    };

    private DataItemStore.DataItemStoreListener mFieldsStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean hasChanges) {
            Log.i(TAG, "Fields store loaded");
            if (mFieldsStore != null) {
                // Reset to a known state first: both side frames shown and all field content
                // hidden. The two switches below then turn on only what each side selects, so a
                // side's old choice never stays visible.
                mLeftBackground.setVisible(true);
                mLeftDivider.setVisible(true);
                mLeftFrame.setVisible(true);
                mRightBackground.setVisible(true);
                mRightDivider.setVisible(true);
                mRightFrame.setVisible(true);

                mWatchBatteryIcon.setVisible(false);
                mWatchBatteryProgress.setVisible(false);
                mWatchBatteryState.setVisible(false);
                mPhoneBatteryIcon.setVisible(false);
                mPhoneBatteryProgress.setVisible(false);
                mPhoneBatteryState.setVisible(false);

                mMonthDayLayer.setVisible(false);
                mMonthLayer.setVisible(false);
                mDayLayer.setVisible(false);
                mDayDayLayer.setVisible(false);

                // Left side: inactive hides the left frame; every other case shows one content
                // group and moves it into the left cells. If both sides pick the same field, the
                // right-hand switch runs after this one, so those layers end up in the right cells
                // and the left frame is left without content.
                switch (mFieldsStore.getLeftField()) {
                    case inactive:
                        mLeftBackground.setVisible(false);
                        mLeftDivider.setVisible(false);
                        mLeftFrame.setVisible(false);
                        break;
                    case watch_battery:
                        mWatchBatteryIcon.setVisible(true);
                        mWatchBatteryProgress.setVisible(true);
                        mWatchBatteryState.setVisible(true);
                        mWatchBatteryIcon.setPositionX(mLeftSmallCell);
                        mWatchBatteryState.setPositionX(mLeftSmallCell);
                        mWatchBatteryProgress.setPositionX(mLeftBigCell);
                        // Displays 100% with the dark state fill until onBatteryLevelChanged next
                        // calls setWatchBatteryLevel with a measured level.
                        setWatchBatteryLevel(1.0f);
                        break;
                    case phone_battery:
                        mPhoneBatteryIcon.setVisible(true);
                        mPhoneBatteryProgress.setVisible(true);
                        mPhoneBatteryState.setVisible(true);
                        mPhoneBatteryIcon.setPositionX(mLeftSmallCell);
                        mPhoneBatteryState.setPositionX(mLeftSmallCell);
                        mPhoneBatteryProgress.setPositionX(mLeftBigCell);
                        // Uses the cached phone level, so the moved layers keep showing the last
                        // value received instead of a default.
                        setPhoneBatteryLevel(mPhoneBatteryLevel);
                        break;
                    case month_date:
                        mMonthDayLayer.setVisible(true);
                        mMonthLayer.setVisible(true);
                        mMonthDayLayer.setPositionX(mLeftSmallCell);
                        mMonthLayer.setPositionX(mLeftBigCell);
                        break;
                    case day_date:
                        mDayDayLayer.setVisible(true);
                        mDayLayer.setVisible(true);
                        mDayDayLayer.setPositionX(mLeftSmallCell);
                        mDayLayer.setPositionX(mLeftBigCell);
                        break;
                }
                // Right side follows the same rules as the left, but with the right cells; because
                // it runs second, it decides the final position of any field chosen on both sides.
                switch (mFieldsStore.getRightField()) {
                    case inactive:
                        mRightBackground.setVisible(false);
                        mRightDivider.setVisible(false);
                        mRightFrame.setVisible(false);
                        break;
                    case watch_battery:
                        mWatchBatteryIcon.setVisible(true);
                        mWatchBatteryProgress.setVisible(true);
                        mWatchBatteryState.setVisible(true);
                        mWatchBatteryIcon.setPositionX(mRightSmallCell);
                        mWatchBatteryState.setPositionX(mRightSmallCell);
                        mWatchBatteryProgress.setPositionX(mRightBigCell);
                        setWatchBatteryLevel(1.0f);
                        break;
                    case phone_battery:
                        mPhoneBatteryIcon.setVisible(true);
                        mPhoneBatteryProgress.setVisible(true);
                        mPhoneBatteryState.setVisible(true);
                        mPhoneBatteryIcon.setPositionX(mRightSmallCell);
                        mPhoneBatteryState.setPositionX(mRightSmallCell);
                        mPhoneBatteryProgress.setPositionX(mRightBigCell);
                        setPhoneBatteryLevel(mPhoneBatteryLevel);
                        break;
                    case month_date:
                        mMonthDayLayer.setVisible(true);
                        mMonthLayer.setVisible(true);
                        mMonthDayLayer.setPositionX(mRightSmallCell);
                        mMonthLayer.setPositionX(mRightBigCell);
                        break;
                    case day_date:
                        mDayDayLayer.setVisible(true);
                        mDayLayer.setVisible(true);
                        mDayDayLayer.setPositionX(mRightSmallCell);
                        mDayLayer.setPositionX(mRightBigCell);
                        break;
                }
                // Battery updates are requested again after the layout may have changed, then the
                // face is redrawn so the new visibility takes effect.
                requestBatteryLevelUpdates();
                mWatchFace.invalidateWatchFace();
            }
        }
    };

    private DataItemStore.DataItemStoreListener mSettingsStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean hasChanges) {
            Log.i(TAG, "Settings store loaded");
            if (mSettingsStore != null) {
                // Must be read before setBackgrounds below, which branches on this flag.
                mDisableAmbient = mSettingsStore.getDisableAmbientMode();
                mWeatherLayer.setTemperatureFormat(mSettingsStore.getTemperatureFormat());
                // The store keeps a discrete-seconds flag, while the layer takes the opposite
                // meaning, so the value is negated: discrete true means sweep false.
                mSecondsHandLayer.setSweepSeconds(!mSettingsStore.getDescreteSeconds());
                mMaxSteps = mSettingsStore.getStepsGoal();

                // Hide every bottom dial group first; the switch further down shows only the
                // selected one, so at most one group is visible at a time.
                mSpeedometerChronoLayer.setVisible(false);
                mDesignSpeedometerChronoLayer.setVisible(false);
                mChronoBackGround.setVisible(false);
                mChronoHour.setVisible(false);
                mChronoMinute.setVisible(false);
                mChronoMiddle.setVisible(false);

                mWeatherBackgroud.setVisible(false);
                mWeatherLayer.setVisible(false);
                // The weather layer and its child layers are hidden separately; getAllLayers()
                // reaches the children.
                mWeatherLayer.getAllLayers().setVisible(false);

                mPedometerBackground.setVisible(false);
                mPedometerHand.setVisible(false);
                mPedometerInnerCircle.setVisible(false);
                mPedometerValue.setVisible(false);

                mCompassBgLayer.setVisible(false);
                mCompassColorHand.setVisible(false);
                mCompassColorMiddle.setVisible(false);
                mCompassGrayHand.setVisible(false);
                mCompassGrayMiddle.setVisible(false);
                mCompassLayer.setVisible(false);

                // Reapplies the background, hand and indicator drawables now that mDisableAmbient
                // may have changed.
                setBackgrounds();

                // To EnableGPS to smartphones
                Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(
                        new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                            @Override
                            public void onResult(NodeApi.GetConnectedNodesResult result) {
                                // Runs asynchronously once the node query finishes, possibly after
                                // this listener has returned, and it reads mSettingsStore at that
                                // time.
                                List<Node> nodes = result.getNodes();
                                for (Node node : nodes) {
                                    // Each connected node gets one message whose path is
                                    // "EnableGPS" followed by "true" only when the bottom dial is
                                    // real_speed, for example "EnableGPStrue", and
                                    // "EnableGPSfalse" for any other dial; the payload is null.
                                    Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(),"EnableGPS" + String.valueOf(SettingsStore.BottomDial.real_speed == mSettingsStore.getBottomDial()), null);
                                }
                            }
                        }
                );

                // Pedometer updates are asked for only while the step tracker dial is selected;
                // every other dial passes false.
                requestPedometerUpdates(SettingsStore.BottomDial.step_tracker == mSettingsStore.getBottomDial());

                switch (mSettingsStore.getBottomDial()) {
                    case design_element:
                        mDesignSpeedometerChronoLayer.setVisible(true);
                        // Choosing the design dial also turns the GPS flag off in the GPS store
                        // and commits it through the API client, with no result callback.
                        mGpsSettingsStore.setGps(false);
                        mGpsSettingsStore.commit(mGoogleApiClient,null);
                        break;
                    case real_speed:
                        // Resets the real-speed dial to speed 0 with the current unit and GPS
                        // flag; the GPS listener supplies live speeds afterwards.
                        mSpeedometerChronoLayer.updateGpsData(mScaledDrawable, mGpsSettingsStore.getSpeedUnit(), 0, mGpsSettingsStore.isGpsEnabled());
                        mSpeedometerChronoLayer.setVisible(true);
                        break;
                    case second_time:
                        mChronoBackGround.setVisible(true);
                        mChronoHour.setVisible(true);
                        mChronoMinute.setVisible(true);
                        mChronoMiddle.setVisible(true);
                        // Hour and minute hands of the second-time dial take the same stored
                        // offset, so both show the same shifted time.
                        mChronoHour.setTimeOffset(mSettingsStore.getTimeOffset());
                        mChronoMinute.setTimeOffset(mSettingsStore.getTimeOffset());
                        break;
                    case weather:
                        mWeatherBackgroud.setVisible(true);
                        mWeatherLayer.setVisible(true);
                        mWeatherLayer.getAllLayers().setVisible(true);
                        break;
                    case step_tracker:
                        mPedometerBackground.setVisible(true);
                        mPedometerHand.setVisible(true);
                        mPedometerInnerCircle.setVisible(true);
                        mPedometerValue.setVisible(true);
                        break;
                    case compas:
                        mCompassBgLayer.setVisible(true);
                        mCompassColorHand.setVisible(true);
                        mCompassColorMiddle.setVisible(true);
                        mCompassGrayHand.setVisible(true);
                        mCompassGrayMiddle.setVisible(true);
                        mCompassLayer.setVisible(true);
                        break;
                }
                // From here, the seconds hand, both speedometer dials, weather arrow, pedometer
                // pointer, compass hand and middle, and second-time middle are rebuilt in the
                // stored color. Color.parseColor throws IllegalArgumentException for a string it
                // cannot parse.
                mSecondsHandLayer.setDrawable(
                        getScaledDrawableWithColor(
                                R.drawable.seconds,
                                Color.parseColor(mSettingsStore.getColor()),
                                mScale
                        )
                );

                mSpeedometerChronoLayer.updateColor(mScaledDrawable,Color.parseColor(mSettingsStore.getColor()));
                mDesignSpeedometerChronoLayer.updateColor(Color.parseColor(mSettingsStore.getColor()));

                mWeatherLayer.setArrowDrawable(
                        getScaledDrawableWithColor(
                                R.drawable.chrono_hand,
                                Color.parseColor(mSettingsStore.getColor()),
                                mScale
                        )
                );

                mPedometerHand.setPointerDrawable(
                        getScaledDrawableWithColor(
                                R.drawable.chrono_hand,
                                Color.parseColor(mSettingsStore.getColor()),
                                mScale
                        )
                );

                mCompassColorHand.setDrawable(
                        getScaledDrawableWithColor(
                                R.drawable.compass_red_indicator,
                                Color.parseColor(mSettingsStore.getColor()),
                                mScale
                        )
                );

                mCompassColorMiddle.setDrawable(
                        getScaledDrawableWithColor(
                                R.drawable.compass_inner_red,
                                Color.parseColor(mSettingsStore.getColor()),
                                mScale
                        )
                );

                mChronoMiddle.setDrawable(
                        getScaledDrawableWithColor(
                                R.drawable.second_time_middle,
                                Color.parseColor(mSettingsStore.getColor()),
                                mScale
                        )
                );

                // Battery layers are refreshed so their state fill picks up the new color, then
                // the face is redrawn.
                requestBatteryLevelUpdates();
                mWatchFace.invalidateWatchFace();
            }
        }
    };

    @Override
    protected void onPhoneBatteryStoreUpdated(BatteryStore batteryStore) {
        super.onPhoneBatteryStoreUpdated(batteryStore);
        mPhoneBatteryLevel = batteryStore.getPhoneBatteryLevel(1.0f);
        setPhoneBatteryLevel(mPhoneBatteryLevel);
        mWatchFace.invalidateWatchFace();
    }

    @Override
    protected void onWeatherStoreUpdated(WeatherStore weatherStore) {
        super.onWeatherStoreUpdated(weatherStore);
        // Temperature and icon go to the weather layer whether or not the weather dial is visible;
        // getWeatherIcon is called with null.
        mWeatherLayer.setTemperature(mScaledDrawable, weatherStore.getTemperature(), weatherStore.getWeatherIcon(null));
        mWatchFace.invalidateWatchFace();
    }

    /**
     * Wall-clock milliseconds of the last worn-time update; 0 means no baseline yet, so the next
     * updateTimeWorn only records the time.
     */
    private long mLastTimeTick = 0;
    /**
     * Scratch calendar reused by checkNotification; every use first resets it to the current time.
     */
    private final Calendar mRateTempCalendar = Calendar.getInstance();

    @Override
    public void onCreate() {
        super.onCreate();

        // Get scale for this device
        mScale = WatchApplication.getInstance().getScale();
        mWatchFace = getWatchFace();
        mScaledDrawable = getScaledDrawable();

        // Get stores
        mSettingsStore = WatchApplication.getInstance().getSettingsStore();
        mGpsSettingsStore = WatchApplication.getInstance().getGpsSettingsStore();
        mFieldsStore = WatchApplication.getInstance().getFieldsSettingsStore();

        // Background Image
        mBackGroundLayer = new DrawableLayer();
        mBackGroundLayer.setDrawable(getScaledDrawable(R.drawable.bg_all, mScale));
        mWatchFace.addLayer(mBackGroundLayer);

        // Indicators
        mWatchIndicators = new DrawableLayer();
        mWatchIndicators.setDrawable(mScaledDrawable.getScaledDrawable(isRound() ? R.drawable.indicators_round : R.drawable.indicators_rect, mScale));
        mWatchFace.addLayer(mWatchIndicators);

        // SpeedS logo
        mSpeedsLogo = new DrawableLayer();
        mSpeedsLogo.setDrawable(getScaledDrawable(R.drawable.speeds_logo, mScale));
        mWatchFace.addLayer(mSpeedsLogo);

        // Number 12
        mNumber12 = new DrawableLayer();
        mNumber12.setDrawable(getScaledDrawable(R.drawable.number_12, mScale));
        mWatchFace.addLayer(mNumber12);

        ///////////////////////////////////////////////////////////////////////////////////
        // Create left and right background
        ///////////////////////////////////////////////////////////////////////////////////

        mLeftBackground = new DrawableLayer();
        mLeftBackground.setDrawable(getScaledDrawable(R.drawable.battery_black_all_left, mScale));
        // Side frame graphics sit at 0.228125 and 0.771875, which mirror around 0.5 (they add up
        // to 1); they start hidden until the fields listener runs.
        mLeftBackground.setPositionX(0.228125f);
        mLeftBackground.setVisible(false);
        mWatchFace.addLayer(mLeftBackground);

        mLeftDivider = new DrawableLayer();
        mLeftDivider.setDrawable(getScaledDrawable(R.drawable.battery_divider_left, mScale));
        mLeftDivider.setPositionX(0.228125f);
        mLeftDivider.setVisible(false);
        mWatchFace.addLayer(mLeftDivider);

        mLeftFrame = new DrawableLayer();
        mLeftFrame.setDrawable(getScaledDrawable(R.drawable.battery_frame_left, mScale));
        // The left frame is built here but added to the face only after the date layers further
        // down; the right frame is handled the same way.
        mLeftFrame.setVisible(false);
        mLeftFrame.setPositionX(0.228125f);

        mRightBackground = new DrawableLayer();
        mRightBackground.setDrawable(getScaledDrawable(R.drawable.battery_black_all_right, mScale));
        mRightBackground.setPositionX(0.771875f);
        mRightBackground.setVisible(false);
        mWatchFace.addLayer(mRightBackground);

        mRightDivider = new DrawableLayer();
        mRightDivider.setDrawable(getScaledDrawable(R.drawable.battery_divider_right, mScale));
        mRightDivider.setPositionX(0.771875f);
        mRightDivider.setVisible(false);
        mWatchFace.addLayer(mRightDivider);

        mRightFrame = new DrawableLayer();
        mRightFrame.setDrawable(getScaledDrawable(R.drawable.battery_frame_right, mScale));
        mRightFrame.setVisible(false);
        mRightFrame.setPositionX(0.771875f);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Create Battery Stuff for Watch
        ///////////////////////////////////////////////////////////////////////////////////////////

        mWatchBatteryProgress = new TextLayer();
        mWatchBatteryProgress.setTextColor(COLOR_GRAY);
        mWatchBatteryProgress.setTextSize(18.0f * mScale);
        mWatchBatteryProgress.setTypeface(TypefaceFactory.get(mWatchFace.getContext(), "fonts/Roboto-Regular.ttf"));
        mWatchBatteryProgress.setBold(true);
        mWatchBatteryProgress.setText("0%");
        // Initial placement puts the watch battery on the right and the phone battery on the left;
        // the fields listener moves them to whichever side is chosen.
        mWatchBatteryProgress.setPositionX(mRightBigCell);
        mWatchBatteryProgress.setVisible(false);
        mWatchFace.addLayer(mWatchBatteryProgress);

        mWatchBatteryState = new DrawableLayer();
        // Starts with the untinted state drawable; setWatchBatteryLevel replaces it with a tinted
        // copy on each update.
        mWatchBatteryState.setDrawable(getScaledDrawable(R.drawable.battery_red_state, mScale));
        mWatchBatteryState.setPositionX(mRightSmallCell);
        mWatchBatteryState.setVisible(false);
        mWatchFace.addLayer(mWatchBatteryState);

        mWatchBatteryIcon = new DrawableLayer();
        mWatchBatteryIcon.setDrawable(getScaledDrawable(R.drawable.battery_watch_icon, mScale));
        mWatchBatteryIcon.setPositionX(mRightSmallCell);
        mWatchBatteryIcon.setVisible(false);
        mWatchFace.addLayer(mWatchBatteryIcon);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Create Battery Stuff for Phone
        ///////////////////////////////////////////////////////////////////////////////////////////

        mPhoneBatteryProgress = new TextLayer();
        mPhoneBatteryProgress.setTextColor(COLOR_GRAY);
        mPhoneBatteryProgress.setTextSize(18.0f * mScale);
        mPhoneBatteryProgress.setTypeface(TypefaceFactory.get(mWatchFace.getContext(), "fonts/Roboto-Regular.ttf"));
        mPhoneBatteryProgress.setBold(true);
        mPhoneBatteryProgress.setText("0%");
        mPhoneBatteryProgress.setPositionX(mLeftBigCell);
        mPhoneBatteryProgress.setVisible(false);
        mWatchFace.addLayer(mPhoneBatteryProgress);

        mPhoneBatteryState = new DrawableLayer();
        mPhoneBatteryState.setDrawable(getScaledDrawable(R.drawable.battery_red_state, mScale));
        mPhoneBatteryState.setPositionX(mLeftSmallCell);
        mPhoneBatteryState.setVisible(false);
        mWatchFace.addLayer(mPhoneBatteryState);

        mPhoneBatteryIcon = new DrawableLayer();
        mPhoneBatteryIcon.setDrawable(getScaledDrawable(R.drawable.battery_icon_phone, mScale));
        mPhoneBatteryIcon.setPositionX(mLeftSmallCell);
        mPhoneBatteryIcon.setVisible(false);
        mWatchFace.addLayer(mPhoneBatteryIcon);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Create week and month
        ///////////////////////////////////////////////////////////////////////////////////////////

        mMonthLayer = new MonthOfYearLayer();
        mMonthLayer.setTypeface(TypefaceFactory.get(mWatchFace.getContext(), "fonts/Roboto-Regular.ttf"));
        mMonthLayer.setTextColor(COLOR_GRAY);
        mMonthLayer.setTextSize(18.0f * mScale);
        mMonthLayer.setBold(true);
        mMonthLayer.setPositionX(mRightBigCell);
        mMonthLayer.setVisible(false);
        mWatchFace.addLayer(mMonthLayer);

        mMonthDayLayer = new DayOfMonthLayer();
        mMonthDayLayer.setTypeface(TypefaceFactory.get(mWatchFace.getContext(), "fonts/Roboto-Regular.ttf"));
        mMonthDayLayer.setTextColor(COLOR_GRAY);
        mMonthDayLayer.setTextSize(18.0f * mScale);
        mMonthDayLayer.setBold(true);
        mMonthDayLayer.setPositionX(mRightSmallCell);
        mMonthDayLayer.setVisible(false);
        mWatchFace.addLayer(mMonthDayLayer);

        mDayLayer = new DayOfWeekLayer();
        mDayLayer.setTypeface(TypefaceFactory.get(mWatchFace.getContext(), "fonts/Roboto-Regular.ttf"));
        mDayLayer.setTextColor(COLOR_GRAY);
        mDayLayer.setTextSize(18.0f * mScale);
        mDayLayer.setBold(true);
        mDayLayer.setPositionX(mLeftBigCell);
        mDayLayer.setVisible(false);
        mWatchFace.addLayer(mDayLayer);

        mDayDayLayer = new DayOfMonthLayer();
        mDayDayLayer.setTypeface(TypefaceFactory.get(mWatchFace.getContext(), "fonts/Roboto-Regular.ttf"));
        mDayDayLayer.setTextColor(COLOR_GRAY);
        mDayDayLayer.setTextSize(18.0f * mScale);
        mDayDayLayer.setBold(true);
        mDayDayLayer.setPositionX(mLeftSmallCell);
        mDayDayLayer.setVisible(false);
        mWatchFace.addLayer(mDayDayLayer);

        // Adding the frames only now places them after every battery and date layer in the face's
        // layer sequence.
        mWatchFace.addLayer(mLeftFrame);
        mWatchFace.addLayer(mRightFrame);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Create subtitle and company
        ///////////////////////////////////////////////////////////////////////////////////////////

        mSubTitle = new TextLayer();
        mSubTitle.setTextColor(COLOR_GRAY);
        mSubTitle.setTextSize(12.0f * mScale);
        mSubTitle.setTypeface(TypefaceFactory.get(mWatchFace.getContext(), "fonts/Roboto-Regular.ttf"));
        mSubTitle.setText("Smart Watch Face");
        // Two subtitle lines stacked at 0.303125 and 0.3375, 0.034375 apart.
        mSubTitle.setPositionY(0.303125f);
        mWatchFace.addLayer(mSubTitle);

        mSubTitle2 = new TextLayer();
        mSubTitle2.setTextColor(COLOR_GRAY);
        mSubTitle2.setTextSize(12.0f * mScale);
        mSubTitle2.setTypeface(TypefaceFactory.get(mWatchFace.getContext(), "fonts/Roboto-Regular.ttf"));
        mSubTitle2.setText("Company");
        mSubTitle2.setPositionY(0.3375f);
        mWatchFace.addLayer(mSubTitle2);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Create weather
        ///////////////////////////////////////////////////////////////////////////////////////////

        mWeatherBackgroud = new DrawableLayer();
        mWeatherBackgroud.setDrawable(getScaledDrawable(R.drawable.weather_full_bg, mScale));
        // All bottom dials share vertical position 0.73 and overlap; the settings listener keeps
        // at most one group visible.
        mWeatherBackgroud.setPositionY(0.73f);
        mWeatherBackgroud.setVisible(false);
        mWatchFace.addLayer(mWeatherBackgroud);

        mWeatherLayer = new WeatherChronoLayer();
        mWeatherLayer.setPositionY(0.73f);
        mWeatherLayer.setVisible(false);
        mWeatherLayer.getAllLayers().setVisible(false);
        // Gives the weather layer the same gray as the text layers.
        mWeatherLayer.setStyleColor(mScaledDrawable, COLOR_GRAY);
        mWatchFace.addLayer(mWeatherLayer);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Create Speedometer
        ///////////////////////////////////////////////////////////////////////////////////////////

        mSpeedometerChronoLayer = new SpeedometerChronoLayer();
        mSpeedometerChronoLayer.setVisible(false);
        mWatchFace.addLayer(mSpeedometerChronoLayer);

        mDesignSpeedometerChronoLayer = new DesignSpeedometerChronoLayer();
        // Unlike the other dial layers, the design speedometer is not hidden here, so it is
        // visible until the settings listener first runs.
        mWatchFace.addLayer(mDesignSpeedometerChronoLayer);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Create Second Time
        ///////////////////////////////////////////////////////////////////////////////////////////

        mChronoBackGround = new DrawableLayer();
        mChronoBackGround.setDrawable(getScaledDrawable(R.drawable.second_time_bg, mScale));
        mChronoBackGround.setPositionY(0.73f);
        mChronoBackGround.setVisible(false);
        mWatchFace.addLayer(mChronoBackGround);

        mChronoHour = new HourHandLayer();
        mChronoHour.setDrawable(getScaledDrawable(R.drawable.second_time_hour, mScale));
        mChronoHour.setPositionY(0.73f);
        mChronoHour.setVisible(false);
        mWatchFace.addLayer(mChronoHour);

        mChronoMinute = new MinuteHandLayer();
        mChronoMinute.setDrawable(getScaledDrawable(R.drawable.second_time_min, mScale));
        mChronoMinute.setPositionY(0.73f);
        mChronoMinute.setVisible(false);
        mWatchFace.addLayer(mChronoMinute);

        mChronoMiddle = new DrawableLayer();
        mChronoMiddle.setDrawable(getScaledDrawable(R.drawable.second_time_middle, mScale));
        mChronoMiddle.setPositionY(0.73f);
        mChronoMiddle.setVisible(false);
        mWatchFace.addLayer(mChronoMiddle);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Create Step Tracker
        ///////////////////////////////////////////////////////////////////////////////////////////

        mPedometerBackground = new DrawableLayer();
        mPedometerBackground.setDrawable(getScaledDrawable(R.drawable.steptracker_inner, mScale));
        mPedometerBackground.setPositionY(0.73f);
        mPedometerBackground.setVisible(false);
        mWatchFace.addLayer(mPedometerBackground);

        mPedometerHand = new PointerProgressLayer();
        mPedometerHand.setPointerDrawable(getScaledDrawable(R.drawable.chrono_hand, mScale));
        mPedometerHand.setPositionY(0.73f);
        mPedometerHand.setVisible(false);
        // Start angle -135 with a 270 range ends at 135, leaving a 90 degree gap; progress begins
        // at 0.
        mPedometerHand.setStartAngle(-135f);
        mPedometerHand.setAngleRange(270f);
        mPedometerHand.setProgress(0);
        mWatchFace.addLayer(mPedometerHand);

        mPedometerInnerCircle = new DrawableLayer();
        mPedometerInnerCircle.setDrawable(getScaledDrawable(R.drawable.steptracker_inner_circle, mScale));
        mPedometerInnerCircle.setPositionY(0.73f);
        mPedometerInnerCircle.setVisible(false);
        mWatchFace.addLayer(mPedometerInnerCircle);

        mPedometerValue = new TextLayer();
        mPedometerValue.setTextColor(COLOR_GRAY);
        // Text size is fitted for the string "0" here; onStepCountReceived fits it again for each
        // new count.
        mPedometerValue.setAdjustedTextSize(32, "0", 0.85f, mScale);
        mPedometerValue.setTypeface(TypefaceFactory.get(getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        // 0.725 puts the step count slightly above the 0.73 shared by the other pedometer layers.
        mPedometerValue.setPositionY(0.725f);
        mPedometerValue.setVisible(false);
        mWatchFace.addLayer(mPedometerValue);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Create Compass
        ///////////////////////////////////////////////////////////////////////////////////////////

        mCompassBgLayer = new DrawableLayer();
        mCompassBgLayer.setDrawable(getScaledDrawable(R.drawable.compass_bg, mScale));
        mCompassBgLayer.setPositionY(0.73f);
        mCompassBgLayer.setVisible(false);
        mWatchFace.addLayer(mCompassBgLayer);

        mCompassLayer = new CompassLayer();
        mCompassLayer.setDrawable(getScaledDrawable(R.drawable.compass_direction, mScale));
        mCompassLayer.setPositionY(0.73f);
        mCompassLayer.setVisible(false);
        mWatchFace.addLayer(mCompassLayer);

        mCompassGrayHand = new DrawableLayer();
        mCompassGrayHand.setDrawable(getScaledDrawable(R.drawable.compass_grey_indicator, mScale));
        mCompassGrayHand.setPositionY(0.73f);
        mCompassGrayHand.setVisible(false);
        mWatchFace.addLayer(mCompassGrayHand);

        mCompassColorHand = new DrawableLayer();
        mCompassColorHand.setDrawable(getScaledDrawable(R.drawable.compass_red_indicator, mScale));
        mCompassColorHand.setPositionY(0.73f);
        mCompassColorHand.setVisible(false);
        mWatchFace.addLayer(mCompassColorHand);

        mCompassGrayMiddle = new DrawableLayer();
        mCompassGrayMiddle.setDrawable(getScaledDrawable(R.drawable.compass_inner_grey, mScale));
        mCompassGrayMiddle.setPositionY(0.73f);
        mCompassGrayMiddle.setVisible(false);
        mWatchFace.addLayer(mCompassGrayMiddle);

        mCompassColorMiddle = new DrawableLayer();
        mCompassColorMiddle.setDrawable(getScaledDrawable(R.drawable.compass_inner_red, mScale));
        mCompassColorMiddle.setPositionY(0.73f);
        mCompassColorMiddle.setVisible(false);
        mWatchFace.addLayer(mCompassColorMiddle);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Create Hands
        ///////////////////////////////////////////////////////////////////////////////////////////

        mDimmedBgLayer = new DrawableLayer();
        // Burn-in background has only a dimmed drawable and is hidden while active; setBackgrounds
        // decides whether it shows when dimmed and swaps in the round or rect version.
        mDimmedBgLayer.setDimmedDrawable(getScaledDrawable(R.drawable.round_amb_burn_bg, mScale));
        mDimmedBgLayer.setVisibleWhenActive(false);
        mWatchFace.addLayer(mDimmedBgLayer);

        mHourHandLayer = new HourHandLayer();
        mHourHandLayer.setDrawable(getScaledDrawable(R.drawable.hour, mScale));
        mWatchFace.addLayer(mHourHandLayer);

        mMinuteHandLayer = new MinuteHandLayer();
        mMinuteHandLayer.setDrawable(getScaledDrawable(R.drawable.minute, mScale));
        mWatchFace.addLayer(mMinuteHandLayer);

        mMiddleLayer = new DrawableLayer();
        mMiddleLayer.setDrawable(getScaledDrawable(R.drawable.middle, mScale));
        mWatchFace.addLayer(mMiddleLayer);

        mSecondsHandLayer = new SecondsHandLayer();
        mSecondsHandLayer.setDrawable(getScaledDrawable(R.drawable.seconds, mScale));
        // Seconds hand stops at 12 and is not shown in dimmed mode.
        mSecondsHandLayer.setStopAt12(true);
        mSecondsHandLayer.setVisibleWhenDimmed(false);
        mWatchFace.addLayer(mSecondsHandLayer);

        mSecondsMiddle = new DrawableLayer();
        mSecondsMiddle.setDrawable(getScaledDrawable(R.drawable.middle_small, mScale));
        mWatchFace.addLayer(mSecondsMiddle);

        // First pass runs with mDisableAmbient still false, so the active and dimmed drawable
        // pairs are installed until settings say otherwise.
        setBackgrounds();

        // Init Google service
        mGoogleApiClient = getGoogleApiClient();
        // Each store gets its listener only after all layers exist, since every listener writes to
        // them.
        mSettingsStore.registerListener(mSettingsStoreListener);
        mGpsSettingsStore.registerListener(mGpsStoreListener);
        mFieldsStore.registerListener(mFieldsStoreListener);
        requestBatteryLevelUpdates();

        // On this first call mLastTimeTick is 0, so only the baseline is recorded.
        updateTimeWorn();
    }

    @Override
    protected void prepareStyle(WatchFaceStyle.Builder builder) {
        super.prepareStyle(builder);
        // Both peek modes are set to 0 after the base style is prepared.
        builder.setAmbientPeekMode(0);
        builder.setCardPeekMode(0);
    }

    @Override
    public void onStepCountReceived(int totalSteps, int newSteps) {
        super.onStepCountReceived(totalSteps, newSteps);
        // The float cast gives fractional progress: 1500 steps with a goal of 3000 gives 0.5, 4500
        // gives 1.5 because nothing clamps it, and a goal of 0 gives Infinity, or NaN for 0 steps.
        mPedometerHand.setProgress(((float)totalSteps) / mMaxSteps);
        // Refits the text size to the new digit string, for example "12345" instead of "0".
        mPedometerValue.setAdjustedTextSize(32, "" + totalSteps, 0.85f, mScale);
        mWatchFace.invalidateWatchFace();
    }

    /**
     * Installs either single drawables (ambient disabled) or active and dimmed pairs on the
     * indicators, background, hands, middle and logo, and always sets the burn-in drawable to the
     * round or rect shape. Called from onCreate, the settings listener and onApplyWindowInsets.
     */
    private void setBackgrounds() {
        if (mDisableAmbient) {
            mWatchIndicators.setDrawable(getScaledDrawable(isRound() ? R.drawable.indicators_round : R.drawable.indicators_rect, mScale));
            mBackGroundLayer.setActiveDrawable(getScaledDrawable(R.drawable.bg_all, mScale));
            // Clears the dimmed background and keeps the burn-in layer hidden in dimmed mode.
            mBackGroundLayer.setDimmedDrawable(null);
            mHourHandLayer.setDrawable(getScaledDrawable(R.drawable.hour, mScale));
            mMinuteHandLayer.setDrawable(getScaledDrawable(R.drawable.minute, mScale));
            mSpeedsLogo.setDrawable(getScaledDrawable(R.drawable.speeds_logo, mScale));
            mMiddleLayer.setDrawable(getScaledDrawable(R.drawable.middle, mScale));
            mDimmedBgLayer.setVisibleWhenDimmed(false);
        }
        else {
            // Each layer gets a normal drawable for active mode and a separate ambient drawable
            // for dimmed mode; the burn-in layer is shown when dimmed.
            mWatchIndicators.setActiveDrawable(getScaledDrawable(isRound() ? R.drawable.indicators_round : R.drawable.indicators_rect, mScale));
            mWatchIndicators.setDimmedDrawable(getScaledDrawable(isRound() ? R.drawable.ambient_indicators_round : R.drawable.ambient_indicators_rect, mScale));
            mHourHandLayer.setActiveDrawable(getScaledDrawable(R.drawable.hour, mScale));
            mHourHandLayer.setDimmedDrawable(getScaledDrawable(R.drawable.ambient_hour, mScale));
            mBackGroundLayer.setActiveDrawable(getScaledDrawable(R.drawable.bg_all, mScale));
            mBackGroundLayer.setDimmedDrawable(getScaledDrawable(R.drawable.ambient_bg, mScale));
            mMinuteHandLayer.setActiveDrawable(getScaledDrawable(R.drawable.minute, mScale));
            mMinuteHandLayer.setDimmedDrawable(getScaledDrawable(R.drawable.ambient_minute, mScale));
            mMiddleLayer.setActiveDrawable(getScaledDrawable(R.drawable.middle, mScale));
            mMiddleLayer.setDimmedDrawable(getScaledDrawable(R.drawable.ambient_middle, mScale));
            mSpeedsLogo.setActiveDrawable(getScaledDrawable(R.drawable.speeds_logo, mScale));
            mSpeedsLogo.setDimmedDrawable(getScaledDrawable(R.drawable.ambient_speeds_logo, mScale));
            mDimmedBgLayer.setVisibleWhenDimmed(true);
        }
        // Runs in both branches, so the burn-in drawable always matches the current isRound()
        // result.
        mDimmedBgLayer.setDimmedDrawable(getScaledDrawable(isRound() ? R.drawable.round_amb_burn_bg : R.drawable.rect_amb_burn_bg, mScale));
    }

    @Override
    public void onDestroy() {
        // Each store is unregistered only if it was obtained.
        if (mSettingsStore != null)
            mSettingsStore.unregisterListener(mSettingsStoreListener);
        if (mGpsSettingsStore != null)
            mGpsSettingsStore.unregisterListener(mGpsStoreListener);
        if (mFieldsStore != null)
            mFieldsStore.unregisterListener(mFieldsStoreListener);

        // Clears the baseline so the next updateTimeWorn starts counting again rather than adding
        // the gap since this point.
        mLastTimeTick = 0;
        super.onDestroy();
    }

    @Override
    protected void onTimeTick() {
        super.onTimeTick();
        // Worn time is updated before the check, so checkNotification compares a total that
        // includes this tick.
        updateTimeWorn();
        checkNotification();
    }

    private void updateTimeWorn() {
        // Adds the wall-clock gap since the last call to the stored worn time; for example, a
        // stored 120,000 ms with the last tick 60,000 ms ago becomes 180,000 ms, and mLastTimeTick
        // moves to now.
        long currentTimestamp = System.currentTimeMillis();

        if (mLastTimeTick == 0) {
            mLastTimeTick = currentTimestamp;
        } else {
            RateAppPreferences prefs = RateAppPreferences.getInstance(this);
            long timeWorn = prefs.getTimeWorn();
            long added = currentTimestamp - mLastTimeTick;
            long newTimeWorn = timeWorn + added;

            Log.d(TAG, "Last time worn: " + timeWorn + ", new time worn: " + newTimeWorn);
            prefs.setTimeWorn(newTimeWorn);

            mLastTimeTick = currentTimestamp;
        }
    }

    private void checkNotification() {
        Log.d(TAG, "checkNotification()");

        final RateAppPreferences prefs = RateAppPreferences.getInstance(this);

        // Nothing happens once the preferences say to stop showing; otherwise worn time must
        // strictly exceed the stored interval.
        if (!prefs.isStopShowingNotification()) {
            long timeWorn = prefs.getTimeWorn();
            long interval = prefs.getNotificationShowInterval();

            Log.d(TAG, "...show interval: " + interval);

            if (timeWorn > interval) {
                long cur = System.currentTimeMillis();

                // Bounds: 19:30:00 - 19:59:59
                mRateTempCalendar.setTimeInMillis(cur);
                // Only hour, minute and second are overwritten; date and milliseconds stay from
                // cur. At 19:45 it is after 19:30:00 and before 20:00:00, so the notification
                // shows; at 20:05 the second check fails, and at 19:10 the first check fails.
                mRateTempCalendar.set(Calendar.HOUR_OF_DAY, 19);
                mRateTempCalendar.set(Calendar.MINUTE, 30);
                mRateTempCalendar.set(Calendar.SECOND, 0);

                if (cur > mRateTempCalendar.getTimeInMillis()) {
                    mRateTempCalendar.set(Calendar.HOUR_OF_DAY, 20);
                    mRateTempCalendar.set(Calendar.MINUTE, 0);
                    mRateTempCalendar.set(Calendar.SECOND, 0);

                    if (cur < mRateTempCalendar.getTimeInMillis()) {
                        Log.d(TAG, "...time is in bounds");

                        // Worn time is reset before showing, so the next notification needs
                        // another full interval of worn time.
                        prefs.setTimeWorn(0);

                        showNotification();
                    } else {
                        Log.d(TAG, "...time outside bounds");
                    }
                } else {
                    Log.d(TAG, "...time outside bounds");
                }
            }
        }
    }

    private void showNotification() {
        // Builds a notification with three actions that each broadcast a different action string.
        // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT and stay separate
        // because Intent matching compares actions. Id 1 makes a repeat replace the earlier
        // notification, and auto-cancel removes it when tapped.
        final NotificationManagerCompat nm = NotificationManagerCompat.from(this);

        Intent intentYes = new Intent("watch.face.android.wear.speeds.rate.ACTION_YES");
        PendingIntent piYes = PendingIntent.getBroadcast(this, 0, intentYes, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action actionYes = new NotificationCompat.Action.Builder(R.drawable.ic_yes, "Happy to rate it",
                piYes).build();

        Intent intentNo = new Intent("watch.face.android.wear.speeds.rate.ACTION_NO");
        PendingIntent piNo = PendingIntent.getBroadcast(this, 0, intentNo, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action actionNo = new NotificationCompat.Action.Builder(R.drawable.ic_no, "Give feedback",
                piNo).build();

        // Just move on
        Intent intentCancel = new Intent("watch.face.android.wear.speeds.rate.ACTION_CANCEL");
        PendingIntent piCancel = PendingIntent.getBroadcast(this, 0, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action actionMoveOn = new NotificationCompat.Action.Builder(android.support.wearable.R.drawable.ic_full_cancel, "Cancel",
                piCancel).build();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(co.caldevo.library.R.drawable.ic_launcher)
                .setColor(Color.BLACK)
                .setContentTitle("Speeds")
                .setContentText("Are you enjoying the watch face?")
                .addAction(actionYes)
                .addAction(actionNo)
                .addAction(actionMoveOn)
                .setAutoCancel(true);

        nm.notify(1, notificationBuilder.build());
    }

    @Override
    protected void onBatteryLevelChanged(float batteryLevel) {
        // Watch battery text and state are updated even while that field is hidden.
        super.onBatteryLevelChanged(batteryLevel);
        setWatchBatteryLevel(batteryLevel);
        mWatchFace.invalidateWatchFace();
    }

    @Override
    protected void onApplyWindowInsets(WindowInsets insets) {
        // Reruns setBackgrounds, whose drawable choices depend on isRound(), and redraws the face.
        setBackgrounds();
        mWatchFace.invalidateWatchFace();
    }

    private void setWatchBatteryLevel(float batteryLevel) {
        // Truncates to a whole percent: 0.456 becomes "45%", 1.0 becomes "100%".
        mWatchBatteryProgress.setText(String.valueOf((int)(batteryLevel * 100.0f)) + "%");

        // At or below 0.2 the state graphic is tinted with the stored color, while 0.21 gets the
        // dark fill; the color is read from mSettingsStore on every call.
        if (batteryLevel <= 0.2f) {
            mWatchBatteryState.setDrawable(getScaledDrawableWithColor(R.drawable.battery_red_state, Color.parseColor(mSettingsStore.getColor()), mScale));
        } else {
            mWatchBatteryState.setDrawable(getScaledDrawableWithColor(R.drawable.battery_red_state, COLOR_BATTERY_STATE_BG, mScale));
        }
    }

    private void setPhoneBatteryLevel(float batteryLevel) {
        // Same truncation and 0.2 threshold as the watch battery, but using the phone-shaped state
        // drawable.
        mPhoneBatteryProgress.setText(String.valueOf((int)(batteryLevel * 100.0f)) + "%");
        if (batteryLevel <= 0.2f) {
            mPhoneBatteryState.setDrawable(getScaledDrawableWithColor(R.drawable.phone_battery_red_state, Color.parseColor(mSettingsStore.getColor()), mScale));
        } else {
            mPhoneBatteryState.setDrawable(getScaledDrawableWithColor(R.drawable.phone_battery_red_state, COLOR_BATTERY_STATE_BG, mScale));
        }
    }
}
