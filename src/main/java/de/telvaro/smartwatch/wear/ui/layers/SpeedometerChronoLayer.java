/*
 * Draws a live speedometer: a hand on an arc, the speed as whole-number text, and a dial whose
 * numbers match the chosen unit, all stacked in one wrapped compound layer. init must run first,
 * because it stores the app scale used when drawables are scaled. While GPS is on, updateGpsData
 * maps the speed onto the hand and text; otherwise it hides the text and shows a pulsing two-line
 * "Searching for GPS" hint drawn by a nested layer.
 */
package de.telvaro.smartwatch.wear.ui.layers;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.BasicLayer;
import co.caldevo.library.ui.layers.CompoundBasicLayer;
import co.caldevo.library.ui.layers.DrawableLayer;
import co.caldevo.library.ui.layers.PointerProgressLayer;
import co.caldevo.library.ui.layers.WrapperLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;
import co.caldevo.watch.face.speedometer.android.wear.R;

import de.telvaro.smartwatch.wear.WatchApplication;
import de.telvaro.smartwatch.wear.model.GpsSettingsStore;

/**
 * builds a layout with a rotatable chrono-like hand pointing to the speed and
 * a text display that shows the speed value, or a "Searching for GPS" hint
 */
public class SpeedometerChronoLayer extends WrapperLayer {

	@Override
	protected void init(WatchFace watchFace) {
		super.init(watchFace);

		WatchApplication app = WatchApplication.getInstance();
		mScale = app.getScale();
		mScaledDrawable = watchFace.getScaledDrawable();
		
		setWrappedLayer(watchFace, mCompoundBasicLayer);
		
		//////////////////   layer 1 (dial numbers)  /////////////////
		mUnitNumbers.setPositionY(0.73f);
		mCompoundBasicLayer.addLayer(mUnitNumbers);	
		
		//////////////////   layer 2 (chrono hand)  ///////////////////
		mSpeedHand.setPositionY(0.73f);
		mSpeedHand.setStartAngle(-120f);
		mSpeedHand.setAngleRange(240f);
		mCompoundBasicLayer.addLayer(mSpeedHand);
		
		//////////////////   layer 3 (inner circle)  ///////////////////
		mInnerCircle.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.chrono_inner_cicle, mScale));
		mInnerCircle.setPositionY(0.73f);
		mCompoundBasicLayer.addLayer(mInnerCircle);
		
		//////////////////   layer 4 (speed text)   ///////////////
		mSpeedValue.setTypeface(TypefaceFactory.get(watchFace.getContext(), "fonts/Roboto-Regular.ttf"));
		mSpeedValue.setTextSize(32 * mScale);
		mSpeedValue.setTextColor(COLOR_GRAY);
		mSpeedValue.setPositionY(0.725f);
		mCompoundBasicLayer.addLayer(mSpeedValue);
		
		//////////////////   layer 5 (Searching for GPS)   ///////////////
		mSearchingForGpsLayer.setPositionY(0.761f);
		mCompoundBasicLayer.addLayer(mSearchingForGpsLayer);
		
	}	
	
	/**
	 * speedValue is treated as km/h: the MPH branch converts it before use, and the km/h branch
	 * uses it as is. The dial drawable is replaced on every call, whether or not GPS is on.
	 */
	public void updateGpsData(ScaledDrawable scaledDrawable, GpsSettingsStore.SpeedUnit speedUnit, float speedValue, boolean isGpsEnabled) {
		Log.i(TAG, "updateGpsData, speed unit: " + speedUnit + " speed: " + speedValue + " isGpsEnabled:" + isGpsEnabled);

		if (isGpsEnabled) {
			mSpeedValue.setVisible(true);
			mSearchingForGpsLayer.setVisible(false);
			
			if (speedUnit == GpsSettingsStore.SpeedUnit.MPH) {
				// 0.6213712 miles per kilometre: 100 km/h gives about 62.14 mph, a progress of
				// 62.14 / 160 ≈ 0.388, and the text "62".
				float speedInMph = speedValue * 0.6213712f;
				mSpeedHand.setProgress(speedInMph / MAX_SPEED_MPH);
				
				if (!isGpsEnabled) mSpeedHand.setProgress(0.023301419f); // progress for 6 kmph, in mph
				
				mSpeedValue.setAdjustedTextSize(32, ""+(int)speedInMph, 0.9f, mScale); 
			}
			else { // Kmph
				// For 80 km/h the progress is 80 / 320 = 0.25 and the text is "80". The cast drops
				// any fraction, so 79.9 shows "79".
				mSpeedHand.setProgress(speedValue / MAX_SPEED_KMPH);
				
				if (!isGpsEnabled) mSpeedHand.setProgress(0.01875f); // progress for 6 kmph
				
				 mSpeedValue.setAdjustedTextSize(32, ""+(int)speedValue, 0.9f, mScale); 
			}
		} else {
			mSpeedValue.setVisible(false);
			mSearchingForGpsLayer.setVisible(true);
		}
		
		// Uses the scaledDrawable argument, not the one stored in init.
		if (speedUnit == GpsSettingsStore.SpeedUnit.MPH) {
			mUnitNumbers.setDrawable(scaledDrawable.getScaledDrawable(R.drawable.speed_elemt_bg_mph, mScale));
		} else {
			mUnitNumbers.setDrawable(scaledDrawable.getScaledDrawable(R.drawable.speed_elemt_bg_kmh, mScale));
		}
	}
	
	public void updateColor(ScaledDrawable scaledDrawable, int color) {
		mSpeedHand.setPointerDrawable(
				scaledDrawable.getScaledDrawableWithColor(R.drawable.chrono_hand, color, mScale));
	}

	private static final int COLOR_GRAY = Color.rgb(210, 210, 210);	
	private static final String TAG = SpeedometerChronoLayer.class.getSimpleName();
	
	/**
	 * Full-scale speeds for the two dials. Progress is speed divided by these values and is not
	 * clamped here.
	 */
	private static final int MAX_SPEED_KMPH = 320;
	private static final int MAX_SPEED_MPH = 160;
	
	private float mScale;
	private ScaledDrawable mScaledDrawable;
	
	private final CompoundBasicLayer mCompoundBasicLayer = new CompoundBasicLayer();
	
	private final DrawableLayer mUnitNumbers = new DrawableLayer();
	private final PointerProgressLayer mSpeedHand = new PointerProgressLayer();
	private final ChronoTextLayer mSpeedValue = new ChronoTextLayer();
	private final DrawableLayer mInnerCircle = new DrawableLayer();
	private final SearchingForGpsLayer mSearchingForGpsLayer = new SearchingForGpsLayer();
	
	/**
	 * Text-only layer that draws "Searching" and "for GPS" at the watch face center, pulsing their
	 * alpha over a 3-second period.
	 */
	private static class SearchingForGpsLayer extends BasicLayer {

		/**
		 * Builds the paint that onDraw uses, so onDraw needs this to have run first. setFlags
		 * replaces all flags, so the three flags listed are the full set.
		 */
		@Override
		public void init(WatchFace watchFace) {
			super.init(watchFace);
			
			Typeface typeface = TypefaceFactory.get(watchFace.getContext(), "fonts/Roboto-Regular.ttf");
			mScale = WatchApplication.getInstance().getScale();
			
			mSearchingForGpsPaint = new TextPaint();
			mSearchingForGpsPaint.setColor(COLOR_GRAY);
			mSearchingForGpsPaint.setTextAlign(Paint.Align.CENTER);
			mSearchingForGpsPaint.setTextSize(10.f * mScale);
			mSearchingForGpsPaint.setTypeface(typeface);
			mSearchingForGpsPaint.setFlags(Paint.ANTI_ALIAS_FLAG
					| Paint.SUBPIXEL_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		}

		@Override
		public void onDraw(WatchFace watchFace, Canvas canvas) {
			super.onDraw(watchFace, canvas);

			final float centerX = watchFace.getWatchFaceCenter().x;
			final float centerY = watchFace.getWatchFaceCenter().y;

			// The fade is driven by the clock, so it only advances as often as the layer is
			// redrawn.
			final long now = SystemClock.elapsedRealtime();
			final long cycleTimePlusPause = 3000L;
			final long cycleTime = 1500L;

			int color1;
			int color2;
			long timePassedInCycle;

			// fades in during the first half of the cycle and out during the second
			long pastTimesOfCycle = now % cycleTimePlusPause;
			// In each 3000 ms period, 0 to 1499 ms fades from transparent to gray and 1500 to 2999
			// ms fades back, so no pause is left. At 750 ms or 2250 ms the eased progress is 0.5
			// and the alpha is about half.
			if (pastTimesOfCycle < cycleTime) {
				color1 = mColorTransparent;
				color2 = mColorOpaque;
				timePassedInCycle = pastTimesOfCycle;
			} else {
				color1 = mColorOpaque;
				color2 = mColorTransparent;
				timePassedInCycle = pastTimesOfCycle - cycleTime;
			}

			float relativeTimePassedInCycle = (float) timePassedInCycle
					/ (float) cycleTime;
			float timeAnimationProgress = mInterpolator
					.getInterpolation(relativeTimePassedInCycle);
			int currentColor = (int) mEvaluator.evaluate(
					timeAnimationProgress, color1, color2);

			// Only the alpha changes, since both end colors share the RGB of COLOR_GRAY.
			mSearchingForGpsPaint.setColor(currentColor);

			// ascent is negative, so "Searching" sits on a baseline above the center and "for GPS"
			// on a baseline below it, offset by the descent.
			canvas.drawText("Searching", centerX,
					centerY + mSearchingForGpsPaint.ascent(),
					mSearchingForGpsPaint);

			canvas.drawText("for GPS", centerX, centerY
					+ mSearchingForGpsPaint.descent(), mSearchingForGpsPaint);
		}

		private final int mColorTransparent = Color.argb(0, 210, 210, 210);
		private final int mColorOpaque = COLOR_GRAY;
		private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
		private final AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();
		private Paint mSearchingForGpsPaint;
		private float mScale;
	}

}
