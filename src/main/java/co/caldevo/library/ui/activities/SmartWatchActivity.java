/*
 * Builds on the display-state hooks to drive a set of ClockViews. On wake it keeps the screen on
 * for a limited time and runs the clocks at the awake rate; on dim or off it drops them to the dim
 * rate; each time tick redraws them. Subclasses implement updateWatchFace, which every hook calls,
 * and register their clocks through setClockViews; the rates and the keep-on span only take effect
 * at the next state change or setClockViews call.
 */
package co.caldevo.library.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.WindowManager;

import co.caldevo.library.ui.scaling.ScaledDrawable;
import co.caldevo.library.ui.views.ClockView;

public abstract class SmartWatchActivity extends AnotherWatchFaceActivity {

    private ClockView[] mClockViews;

    private Handler mHandler = new Handler();
    private final Object mKeepScreenOnToken = new Object();

    private int mAwakeFps = 60;
    private int mDimFps = 0;

    private long mActiveStateLength = 5 * 1000;

    private ScaledDrawable mScaledDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScaledDrawable = ScaledDrawable.getInstance(this);

        // This handler shares the main looper with the base class's handler, and the base posts
        // its runnable first during super.onCreate, so the base receiver is registered and one
        // tick redraw has run before updateWatchFace(true).
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                updateWatchFace(true);
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
                onTimeTick(registerReceiver(mTimeTickReceiver, filter));
            }
        });
    }

    @Override
    public void onScreenDim() {
        updateWatchFace(isAwake());
        setClockFps(mDimFps);
    }
    
    protected abstract void updateWatchFace(boolean active);

    @Override
    public void onScreenAwake() {
        // isAwake() is already true here because the base class sets the state before calling this
        // hook, so the face gets updateWatchFace(true); the dim and off hooks pass false.
        updateWatchFace(isAwake());
        // Each wake replaces the pending clear, so the flag drops mActiveStateLength after the
        // latest wake.
        keepScreenOn(true);
        setClockFps(mAwakeFps);
    }

    @Override
    public void onScreenOff() {
        super.onScreenOff();
        updateWatchFace(isAwake());
        setClockFps(mDimFps);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mTimeTickReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onTimeTick(intent);
        }
    };

    /**
     * Because this overrides onTimeTick, the base class's receiver also dispatches here, so ticks
     * redraw the clock views instead of invalidating the watch face view.
     */
    protected void onTimeTick(Intent intent) {
        redrawClocks();
    }

    private void setClockFps(int fps) {
        if (mClockViews != null) {
            for (ClockView cv : mClockViews) {
                cv.setFps(fps);
            }
        }
    }

    private void redrawClocks() {
        if (mClockViews != null) {
            for (ClockView cv : mClockViews) {
                cv.redraw();
            }
        }
    }

    public void setDimFps(int dimFps) {
        mDimFps = dimFps;
    }

    public void setAwakeFps(int awakeFps) {
        mAwakeFps = awakeFps;
    }

    public void setActiveStateLength(long activeStateLength) {
        mActiveStateLength = activeStateLength;
    }

    public ScaledDrawable getScaledDrawable() {
        return mScaledDrawable;
    }
    
    private void keepScreenOn(boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // With the default mActiveStateLength of 5 000 ms, a wake at uptime 10 000 ms
            // schedules the clear for 15 000 ms; the token limits removal to that one pending
            // clear.
            mHandler.removeCallbacksAndMessages(mKeepScreenOnToken);
            mHandler.postAtTime(new Runnable() {

                @Override
                public void run() {
                    keepScreenOn(false);
                }
            }, mKeepScreenOnToken, SystemClock.uptimeMillis() + mActiveStateLength);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void setClockViews(ClockView... clockViews) {
        mClockViews = clockViews;
        // Applies the rate for the current state at once, so clocks set while awake start at
        // mAwakeFps without waiting for the next state change.
        setClockFps(isAwake() ? mAwakeFps : mDimFps);
    }
}
