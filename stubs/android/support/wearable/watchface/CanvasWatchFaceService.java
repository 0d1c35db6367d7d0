/* Stand-in for the Wear watch face library (not served): the host (the start, a test) creates the engine, gives it insets, size, ambient changes and time ticks, and draws its frames. */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class CanvasWatchFaceService extends Service {

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class Engine {
        private boolean mInAmbientMode;
        private boolean mVisible = true;
        private boolean mInvalidated;
        private WatchFaceStyle mWatchFaceStyle;

        public void onCreate(SurfaceHolder holder) {
        }

        public void onDestroy() {
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            mWatchFaceStyle = watchFaceStyle;
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        public boolean isVisible() {
            return mVisible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mInAmbientMode = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return mInAmbientMode;
        }

        public void onTimeTick() {
        }

        /** Asks the host for a frame; the host draws one with onDraw and clears the request. */
        public void invalidate() {
            mInvalidated = true;
        }

        public void postInvalidate() {
            invalidate();
        }

        public boolean isInvalidated() {
            return mInvalidated;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
            mInvalidated = false;
        }
    }
}
