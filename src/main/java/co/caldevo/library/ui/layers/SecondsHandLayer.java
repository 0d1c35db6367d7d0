package co.caldevo.library.ui.layers;

import co.caldevo.library.ui.WatchFace;

/**
 * Seconds hand that sweeps, or ticks once a second. Stopping at 12, it goes round in 58 seconds
 * and waits at 12 for the minute's last two.
 */
public class SecondsHandLayer extends DrawableLayer {
	private boolean mSweepSeconds = true;
	private boolean mStopAt12;

	public void setSweepSeconds(boolean sweepSeconds) {
		mSweepSeconds = sweepSeconds;
	}

	public void setStopAt12(boolean stopAt12) {
		mStopAt12 = stopAt12;
	}

	@Override
	public float getRotation(WatchFace watchFace) {
		long millis = watchFace.getCurrentTime() % 60000L;
		float seconds = mSweepSeconds ? millis / 1000f : millis / 1000;
		return mStopAt12 ? Math.min(seconds * 360f / 58f, 360f) : seconds * 6f;
	}
}
