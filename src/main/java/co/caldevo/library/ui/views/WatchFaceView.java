/*
 * Draws a stack of WatchFaceLayer objects and redraws itself on a timer. While attached, a
 * self-reposting runnable invalidates the view every mRefreshDelay ms. Each onDraw first sets the
 * shared Calendar to the current time, then lets each layer draw in the order it was added. Attach
 * and detach start and stop the timer and call init and onDestroy on the layers, and setWatchState
 * passes state changes on to them.
 */
package co.caldevo.library.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;

import java.util.Calendar;

import org.apache.commons.lang3.ArrayUtils;

public class WatchFaceView extends View implements WatchFace {
    private static final long DEFAULT_FPS = 60L;

    /**
     * Integer division: 1000 / 60 gives 16 ms, about 62 frames a second.
     */
    private long mRefreshDelay = 1000L / DEFAULT_FPS;

    private Calendar mCalendar;

    private Handler mHandler;

    private float mWidth;
    private float mHeight;
    private final PointF mCenter = new PointF();

    private WatchFaceLayer[] mFaceLayers;
    private AnotherWatchFaceActivity.WatchState mWatchState;

    /**
     * Removing itself before reposting keeps at most one pending copy; with a delay of 0 it runs
     * once and stops, which is how an fps of 0 yields a single redraw.
     */
    private Runnable mRedraw = new Runnable() {

        @Override
        public void run() {
            invalidate();
            mHandler.removeCallbacks(this);
            if (mRefreshDelay > 0)
                mHandler.postDelayed(this, mRefreshDelay);
        }
    };

    public WatchFaceView(Context context) {
        super(context);
        init(context);
    }

    public WatchFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WatchFaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHandler = new Handler();
        mFaceLayers = new WatchFaceLayer[0];
        mWatchState = AnotherWatchFaceActivity.WatchState.OFF;
        mCalendar = Calendar.getInstance();
    }

    /**
     * Layers added after the view is attached miss init until the next attach, so add them first;
     * a null layer is ignored.
     */
    public void addLayer(WatchFaceLayer layer) {
        if (layer != null) {
            mFaceLayers = ArrayUtils.add(mFaceLayers, layer);
        }
    }

    private void updateData() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
    }

    public long getCurrentTime() {
        return mCalendar.getTimeInMillis();
    }
    
    public Calendar getCalendar() {
		return mCalendar;
	}

    /**
     * For example 30 gives 33 ms; zero, negative values and any fps above 1000 give 0, which
     * schedules one immediate redraw and no timer.
     */
    public void setFps(int fps) {
        if (fps > 0) {
            mRefreshDelay = 1000L / fps;
        } else {
            mRefreshDelay = 0L;
        }
        startRefresh();
    }

    public void setWatchState(AnotherWatchFaceActivity.WatchState state) {
        if (state != null) {
        	mWatchState = state;
            // Layers are told even when the state is unchanged; the activity only calls this on a
            // change.
            for (WatchFaceLayer layer : mFaceLayers) {
                layer.onWatchStateChanged(this, mWatchState);
            }
        }
    }

    private void startRefresh() {
        mHandler.removeCallbacks(mRedraw);
        mHandler.postDelayed(mRedraw, mRefreshDelay);
    }

    private void stopRefresh() {
        mHandler.removeCallbacks(mRedraw);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRefresh();
        for (WatchFaceLayer layer : mFaceLayers) {
            layer.init(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRefresh();
        for (WatchFaceLayer layer : mFaceLayers) {
            layer.onDestroy(this);
        }
    }

    @Override
    @SuppressLint("WrongCall")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateData();
        for (WatchFaceLayer layer : mFaceLayers) {
            // Layers draw in the order they were added, so later layers paint over earlier ones.
            layer.onDraw(this, canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // A 320 by 280 view gives a center of (160, 140).
        mCenter.set(mWidth / 2F, mHeight / 2F);

    }

    /**
     * Returns the view's own PointF, which onSizeChanged updates in place.
     */
    public PointF getWatchFaceCenter() {
        return mCenter;
    }

    public float getWatchFaceWidth() {
        return mWidth;
    }

    public float getWatchFaceHeight() {
        return mHeight;
    }

    @Override
    public void invalidateWatchFace() {
        // Outside ON this requests both an immediate and a posted invalidate; in ON only the
        // immediate one.
        if (mWatchState != AnotherWatchFaceActivity.WatchState.ON) {
            invalidate();
            postInvalidate();
        } else {
            invalidate();
        }
    }

    @Override
    public void postInvalidateWatchFace() {
        if (mWatchState != AnotherWatchFaceActivity.WatchState.ON) {
            postInvalidate();
            postInvalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    public AnotherWatchFaceActivity.WatchState getWatchState() {
        return mWatchState;
    }
}
