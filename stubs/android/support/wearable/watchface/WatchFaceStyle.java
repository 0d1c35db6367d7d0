/* Stand-in for the Wear watch face library (not served): the host (the start, a test) creates the engine, gives it insets, size, ambient changes and time ticks, and draws its frames. */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    private final int mAmbientPeekMode;
    private final int mCardPeekMode;
    private final boolean mShowSystemUiTime;

    private WatchFaceStyle(Builder builder) {
        mAmbientPeekMode = builder.mAmbientPeekMode;
        mCardPeekMode = builder.mCardPeekMode;
        mShowSystemUiTime = builder.mShowSystemUiTime;
    }

    public static class Builder {
        private int mAmbientPeekMode;
        private int mCardPeekMode;
        private boolean mShowSystemUiTime = true;

        public Builder(Service service) {
        }

        public Builder setAmbientPeekMode(int ambientPeekMode) {
            mAmbientPeekMode = ambientPeekMode;
            return this;
        }

        public Builder setCardPeekMode(int cardPeekMode) {
            mCardPeekMode = cardPeekMode;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            mShowSystemUiTime = showSystemUiTime;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
