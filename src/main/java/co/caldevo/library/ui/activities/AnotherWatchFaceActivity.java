/*
 * Hosts a full-screen WatchFaceView and turns display power changes into a three-value WatchState.
 * It calls one of the onScreen hooks and passes the state to the view only when the state differs
 * from the last one. Time tick, time change and time zone broadcasts are registered from a posted
 * runnable after creation, and each one leads to onTimeTick, which by default invalidates the
 * view. Subclasses override the empty hooks, and the display listener and receiver registered in
 * onCreate are both undone in onDestroy.
 */
package co.caldevo.library.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;

import co.caldevo.library.ui.views.WatchFaceView;

public abstract class AnotherWatchFaceActivity extends Activity implements DisplayManager.DisplayListener {

    private WatchFaceView mWatchFaceView;
    private DisplayManager displayManager;

    /**
     * Starts at OFF, so the first display change to any state other than off or doze counts as a
     * change and fires onScreenAwake.
     */
    private WatchState mWatchState = WatchState.OFF;

    private Handler mHandler = new Handler();

    public enum WatchState {
        ON,
        OFF,
        DIMMED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatchFaceView = new WatchFaceView(this);
        setContentView(mWatchFaceView);
        displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        // A null handler makes the display callbacks arrive on the calling thread's looper, which
        // here is the main thread.
        displayManager.registerDisplayListener(this, null);

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_TIME_CHANGED);
                filter.addAction(Intent.ACTION_TIME_TICK);
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                // registerReceiver returns the last sticky broadcast matching the filter or null,
                // so this first onTimeTick call may get a null intent; the default onTimeTick
                // ignores its argument.
                onTimeTick(registerReceiver(mTimeTickReceiver, filter));
            }
        });
    }

    private BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onTimeTick(intent);
        }
    };

    protected void onTimeTick(Intent intent) {
        mWatchFaceView.invalidateWatchFace();
    }

    public WatchFaceView getWatchFaceView() {
        return mWatchFaceView;
    }

    public WatchState getWatchState() {
        return mWatchState;
    }

    public boolean isAwake() {
        return mWatchState == WatchState.ON;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        displayManager.unregisterDisplayListener(this);
        unregisterReceiver(mTimeTickReceiver);
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        Display display = displayManager.getDisplay(displayId);
        if (display != null) {
            WatchState lastState = mWatchState;
            // Only STATE_OFF and STATE_DOZE map to their own states; every other value, such as
            // STATE_ON or STATE_DOZE_SUSPEND, counts as ON.
            switch (display.getState()) {
                case Display.STATE_OFF:
                    mWatchState = WatchState.OFF;
                    if (mWatchState != lastState) {
                        onScreenOff();
                    }
                    break;
                case Display.STATE_DOZE:
                    mWatchState = WatchState.DIMMED;
                    if (mWatchState != lastState) {
                        onScreenDim();
                    }
                    break;
                default:
                    mWatchState = WatchState.ON;
                    if (mWatchState != lastState) {
                        onScreenAwake();
                    }
                    break;
            }
            // The hook above runs before the view learns the new state, so a hook that reads
            // getWatchFaceView().getWatchState() still sees the old one.
            if (mWatchState != lastState) {
                mWatchFaceView.setWatchState(mWatchState);
            }
        }
    }

    public void onWatchFaceRemoved() {

    }

    public void onScreenOff() {

    }

    public void onScreenDim() {

    }

    public void onScreenAwake() {

    }

    @Override
    public void onDisplayRemoved(int displayId) {
        onWatchFaceRemoved();
    }
}
