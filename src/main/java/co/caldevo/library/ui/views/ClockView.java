/*
 * A View that repaints itself on a timer and hands subclasses the wall-clock time of the current
 * frame as fractional hours, minutes and seconds. setFps starts a Runnable that invalidates the
 * view and posts itself again. onDraw stores the time once per frame in a shared Calendar that the
 * getters read, so a subclass must call super.onDraw before it calls them.
 */
package co.caldevo.library.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * A clock that redraws itself at its frame rate and gives subclasses the time of the frame as
 * hours, minutes and seconds with their fractions.
 */
public class ClockView extends View {
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Milliseconds between frames; at 0 the runnable stops posting itself again.
     */
    private long mRefreshDelay;

    private final Runnable mRedraw = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (mRefreshDelay > 0) {
                postDelayed(this, mRefreshDelay);
            }
        }
    };

    public ClockView(Context context) {
        super(context);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param fps frames a second; 0 draws only on {@link #redraw()}
     */
    public void setFps(int fps) {
        // Integer division: 30 fps gives 33 ms, and 0 or a negative value gives 0.
        mRefreshDelay = fps > 0 ? 1000L / fps : 0L;
        // Removes any pending frame first, so repeated calls never run two repaint loops at once.
        removeCallbacks(mRedraw);
        if (mRefreshDelay > 0) {
            postDelayed(mRedraw, mRefreshDelay);
        }
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the loop, so the view is not invalidated after it leaves the window.
        removeCallbacks(mRedraw);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCalendar.setTimeInMillis(System.currentTimeMillis());
    }

    /**
     * 0 to 12.
     */
    public float getCurrentHours() {
        // HOUR runs from 0 to 11, so 11:59:59 gives just under 12, and noon gives 0.
        return mCalendar.get(Calendar.HOUR) + getCurrentMinutes() / 60f;
    }

    public float getCurrentMinutes() {
        return mCalendar.get(Calendar.MINUTE) + getCurrentSeconds() / 60f;
    }

    public float getCurrentSeconds() {
        return mCalendar.get(Calendar.SECOND) + mCalendar.get(Calendar.MILLISECOND) / 1000f;
    }
}
