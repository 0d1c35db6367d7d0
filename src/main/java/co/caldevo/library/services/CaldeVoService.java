/*
 * Runs a canvas watch face whose picture is the stack of layers in an inner face object, redrawn
 * continuously while it is visible and active. The service's onCreate connects a Wearable client
 * and registers listeners on the application's battery and weather stores. The engine's onCreate
 * then applies the subclass's style and reloads every store, which calls those listeners. Battery
 * broadcasts and the step counter are opt-in through the request methods and reach subclasses
 * through the empty hook methods. Layers read time, size, centre and ambient state from the face,
 * which the engine updates before each draw.
 */
package co.caldevo.library.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import co.caldevo.library.model.BatteryStore;
import co.caldevo.library.model.SmartWatchWearApplication;
import co.caldevo.library.model.WeatherStore;
import co.caldevo.library.model.datastores.DataItemStore;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.library.ui.layers.BasicLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A watch face built from layers. Subclasses add their layers to {@link #getWatchFace()} in
 * onCreate; the engine draws them, dimmed in ambient mode. Once the engine is created, the
 * application's stores are loaded, so the listeners that onCreate registered run at start.
 */
public abstract class CaldeVoService extends CanvasWatchFaceService {
    /**
     * Created with the service, so subclasses can add layers in onCreate before any engine exists.
     */
    private final LayerWatchFace mWatchFace = new LayerWatchFace();
    private ScaledDrawable mScaledDrawable;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Null until onCreateEngine runs, which is why the face checks it before invalidating or
     * reading the ambient state.
     */
    private Engine mEngine;
    private boolean mRound;
    /**
     * Tracks whether the receiver is registered, so it is unregistered only then; unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mBatteryUpdatesRequested;
    /**
     * -1 means no reading has arrived yet, so the first reading reports no new steps.
     */
    private int mLastStepCount = -1;

    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryIntent(intent);
        }
    };

    private final SensorEventListener mStepListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The step counter reports the total steps since reboot as a float in values[0].
            int totalSteps = (int) event.values[0];
            // For example, a first reading of 1200 gives 0 new steps, and a following reading of
            // 1215 gives 15.
            int newSteps = mLastStepCount < 0 ? 0 : totalSteps - mLastStepCount;
            mLastStepCount = totalSteps;
            onStepCountReceived(totalSteps, newSteps);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final DataItemStore.DataItemStoreListener mBatteryStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean local) {
            // The local flag is ignored; the hook gets the store whichever device changed it.
            onPhoneBatteryStoreUpdated(getBatteryStore());
        }
    };

    private final DataItemStore.DataItemStoreListener mWeatherStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean local) {
            onWeatherStoreUpdated(getWeatherStore());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mScaledDrawable = ScaledDrawable.getInstance(this);
        // The client is built and its connection started here, before any engine exists, so the
        // engine's reloadAll can pass it to the stores.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        mGoogleApiClient.connect();
        // Registering before the engine reloads the stores means that first reload already reaches
        // onPhoneBatteryStoreUpdated and onWeatherStoreUpdated.
        getBatteryStore().registerListener(mBatteryStoreListener);
        getWeatherStore().registerListener(mWeatherStoreListener);
    }

    @Override
    public void onDestroy() {
        getBatteryStore().unregisterListener(mBatteryStoreListener);
        getWeatherStore().unregisterListener(mWeatherStoreListener);
        if (mBatteryUpdatesRequested) {
            unregisterReceiver(mBatteryReceiver);
        }
        // Unregisters the step listener whether or not it was registered.
        requestPedometerUpdates(false);
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        mEngine = new LayerEngine();
        return mEngine;
    }

    private BatteryStore getBatteryStore() {
        // The cast holds because the wear application adds a BatteryStore under BatteryStore.PATH;
        // the same applies to the weather store below.
        return (BatteryStore) SmartWatchWearApplication.getInstance().getStoreContainer().getStore(BatteryStore.PATH);
    }

    private WeatherStore getWeatherStore() {
        return (WeatherStore) SmartWatchWearApplication.getInstance().getStoreContainer().getStore(WeatherStore.PATH);
    }

    public WatchFace getWatchFace() {
        return mWatchFace;
    }

    public ScaledDrawable getScaledDrawable() {
        return mScaledDrawable;
    }

    public BitmapDrawable getScaledDrawable(int drawableRes, float scale) {
        return mScaledDrawable.getScaledDrawable(drawableRes, scale);
    }

    public BitmapDrawable getScaledDrawableWithColor(int drawableRes, int color, float scale) {
        return mScaledDrawable.getScaledDrawableWithColor(drawableRes, color, scale);
    }

    /**
     * From the window insets; false until they arrive.
     */
    public boolean isRound() {
        return mRound;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Follows the battery broadcast; the current level is reported at once.
     */
    protected void requestBatteryLevelUpdates() {
        // Calling this again replaces the registration instead of registering the receiver twice.
        if (mBatteryUpdatesRequested) {
            unregisterReceiver(mBatteryReceiver);
        }
        mBatteryUpdatesRequested = true;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver returns the last one
        // and the current level can be reported at once.
        Intent current = registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (current != null) {
            onBatteryIntent(current);
        }
    }

    private void onBatteryIntent(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For level 57 and scale 100 the fraction is 0.57. Missing extras read as -1 and are
        // ignored, and the scale > 0 check avoids dividing by zero.
        if (level >= 0 && scale > 0) {
            onBatteryLevelChanged((float) level / scale);
        }
    }

    /**
     * @param batteryLevel 0 to 1
     */
    protected void onBatteryLevelChanged(float batteryLevel) {
    }

    /**
     * Starts or stops following the step counter sensor.
     */
    protected void requestPedometerUpdates(boolean enable) {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Unregistering first means enabling twice does not add a second registration, and
        // disabling works from any state.
        sensorManager.unregisterListener(mStepListener);
        if (enable) {
            Sensor stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            // On a device without a step counter nothing is registered and no steps are reported.
            if (stepCounter != null) {
                sensorManager.registerListener(mStepListener, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * @param totalSteps the step counter's count
     * @param newSteps steps since the last count
     */
    public void onStepCountReceived(int totalSteps, int newSteps) {
    }

    protected void onPhoneBatteryStoreUpdated(BatteryStore batteryStore) {
    }

    protected void onWeatherStoreUpdated(WeatherStore weatherStore) {
    }

    protected void prepareStyle(WatchFaceStyle.Builder builder) {
        builder.setShowSystemUiTime(false);
    }

    protected void onTimeTick() {
        // Ticks are what redraw the face in ambient mode, where onDraw stops scheduling its own
        // redraws.
        mWatchFace.invalidateWatchFace();
    }

    protected void onApplyWindowInsets(WindowInsets insets) {
    }

    private class LayerEngine extends CanvasWatchFaceService.Engine {
        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            WatchFaceStyle.Builder builder = new WatchFaceStyle.Builder(CaldeVoService.this);
            prepareStyle(builder);
            setWatchFaceStyle(builder.build());
            // Reloads every store once per engine creation, so the listeners registered in the
            // service's onCreate report the stored values.
            SmartWatchWearApplication.getInstance().getStoreContainer().reloadAll(mGoogleApiClient);
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            // Recorded before the subclass hook runs, so isRound already returns the new value
            // inside it.
            mRound = insets.isRound();
            CaldeVoService.this.onApplyWindowInsets(insets);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mWatchFace.setSize(width, height);
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // Redraws at once so that layers switch to their dimmed or active drawables and
            // visibility.
            invalidate();
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            CaldeVoService.this.onTimeTick();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            super.onDraw(canvas, bounds);
            // The size is taken again from the bounds on each draw, so layers see the right size
            // even before onSurfaceChanged has run.
            mWatchFace.setSize(bounds.width(), bounds.height());
            mWatchFace.draw(canvas);
            // the seconds keep moving while the face is active
            if (isVisible() && !isInAmbientMode()) {
                // Schedules the next frame at once; a hidden or ambient face waits for the next
                // tick or state change instead.
                invalidate();
            }
        }
    }

    private class LayerWatchFace implements WatchFace {
        private final List<BasicLayer> mLayers = new ArrayList<BasicLayer>();
        /**
         * One calendar shared by all layers; it is set to now at the start of each draw, so every
         * layer of a frame sees the same time.
         */
        private final Calendar mCalendar = Calendar.getInstance();
        private final PointF mCenter = new PointF();
        private float mWidth;
        private float mHeight;

        void setSize(float width, float height) {
            mWidth = width;
            mHeight = height;
            mCenter.set(width / 2f, height / 2f);
        }

        void draw(Canvas canvas) {
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            // Each frame starts from black, so nothing from the previous frame shows through.
            canvas.drawColor(Color.BLACK);
            // Layers are drawn in the order they were added, so later layers paint over earlier
            // ones.
            for (BasicLayer layer : mLayers) {
                layer.draw(this, canvas);
            }
        }

        @Override
        public void addLayer(BasicLayer layer) {
            mLayers.add(layer);
            // attach runs the layer's init with this face, which may register sensors or read the
            // context.
            layer.attach(this);
        }

        @Override
        public ScaledDrawable getScaledDrawable() {
            return mScaledDrawable;
        }

        @Override
        public long getCurrentTime() {
            return mCalendar.getTimeInMillis();
        }

        @Override
        public Calendar getCalendar() {
            return mCalendar;
        }

        @Override
        public Context getContext() {
            return CaldeVoService.this;
        }

        @Override
        public PointF getWatchFaceCenter() {
            return mCenter;
        }

        @Override
        public float getWatchFaceWidth() {
            return mWidth;
        }

        @Override
        public float getWatchFaceHeight() {
            return mHeight;
        }

        @Override
        public void invalidateWatchFace() {
            if (mEngine != null) {
                mEngine.invalidate();
            }
        }

        @Override
        public void postInvalidateWatchFace() {
            // Behaves the same as invalidateWatchFace; both call the engine's invalidate.
            invalidateWatchFace();
        }

        @Override
        public AnotherWatchFaceActivity.WatchState getWatchState() {
            // DIMMED exactly when the engine is in ambient mode; before any engine exists the
            // state is ON.
            return mEngine != null && mEngine.isInAmbientMode()
                    ? AnotherWatchFaceActivity.WatchState.DIMMED : AnotherWatchFaceActivity.WatchState.ON;
        }
    }
}
