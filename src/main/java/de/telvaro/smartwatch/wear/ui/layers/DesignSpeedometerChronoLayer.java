/*
 * Builds a static speedometer: dial numbers, a chrono hand, an inner circle and a speed text are
 * stacked in one compound layer that this wrapper draws. init places the layers and fixes the hand
 * and text values, and it stores the app scale and the face's ScaledDrawable. updateSpeedUnit and
 * updateColor later swap the dial and hand drawables using those stored values.
 */
package de.telvaro.smartwatch.wear.ui.layers;

import android.graphics.Color;

import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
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
 * a text display that shows the speed value
 */
public class DesignSpeedometerChronoLayer extends WrapperLayer {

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
		// 0.01875 is 6 / 320, the hand position SpeedometerChronoLayer gives 6 km/h against its
		// 320 km/h maximum, matching the "6" passed to the text below.
		mSpeedHand.setProgress(0.01875f); // initial progress of the speed hand
		mCompoundBasicLayer.addLayer(mSpeedHand);
		
		//////////////////   layer 3 (inner circle)  ///////////////////
		mInnerCircle.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.chrono_inner_cicle, mScale));
		mInnerCircle.setPositionY(0.73f);
		mCompoundBasicLayer.addLayer(mInnerCircle);
		
		//////////////////   layer 4 (speed text)   ///////////////
		mSpeedValue.setTypeface(TypefaceFactory.get(watchFace.getContext(), "fonts/Roboto-Regular.ttf"));
		mSpeedValue.setTextSize(32 * mScale);
		mSpeedValue.setTextColor(COLOR_GRAY);
		// Uses the same size, factor and scale that SpeedometerChronoLayer uses for live values,
		// with the fixed text "6".
		mSpeedValue.setAdjustedTextSize(32, "6", 0.9f, mScale);
		mSpeedValue.setPositionY(0.725f);
		mSpeedValue.setPositionX(0.5f);
		mCompoundBasicLayer.addLayer(mSpeedValue);
		
	}	

	/**
	 * Any unit other than MPH, null included, picks the km/h dial. This reads mScale and
	 * mScaledDrawable, which are set only in init, so it must run after init.
	 */
	public void updateSpeedUnit(GpsSettingsStore.SpeedUnit speedUnit) {
		if (speedUnit == GpsSettingsStore.SpeedUnit.MPH) {
			mUnitNumbers.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.speed_elemt_bg_mph, mScale));
		} else {
			mUnitNumbers.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.speed_elemt_bg_kmh, mScale));
		}
	}
	
	/**
	 * Tints the hand drawable with the given color; like updateSpeedUnit, it needs the values from
	 * init.
	 */
	public void updateColor(int color) {
		mSpeedHand.setPointerDrawable(
				mScaledDrawable.getScaledDrawableWithColor(R.drawable.chrono_hand, color, mScale));
	}

	private static final int COLOR_GRAY = Color.rgb(210, 210, 210);	
	
	/**
	 * Both are set in init and read by the update methods.
	 */
	private float mScale;
	private ScaledDrawable mScaledDrawable;
	
	private final CompoundBasicLayer mCompoundBasicLayer = new CompoundBasicLayer();
	
	private final DrawableLayer mUnitNumbers = new DrawableLayer();
	private final PointerProgressLayer mSpeedHand = new PointerProgressLayer();
	/**
	 * A ChronoTextLayer, so any '1' digits get the width correction when the value is measured.
	 */
	private final ChronoTextLayer mSpeedValue = new ChronoTextLayer();
	private final DrawableLayer mInnerCircle = new DrawableLayer();

}
