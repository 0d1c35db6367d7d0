/*
 * Builds a weather dial in which an arrow and a highlighted arc point at a sector chosen by the
 * weather icon, beneath a temperature text with a degree sign. setTemperature stores the Kelvin
 * value and the icon's sector and picks the background drawables. setTemperatureFormat stores the
 * unit. Both end in updateTemperature, which repositions the arrow and arc and rebuilds the text
 * from the stored values.
 */
package de.telvaro.smartwatch.wear.ui.layers;

import android.graphics.drawable.Drawable;

import co.caldevo.library.model.TemperatureFormat;
import co.caldevo.library.model.WeatherIcon;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.CompoundBasicLayer;
import co.caldevo.library.ui.layers.DrawableLayer;
import co.caldevo.library.ui.layers.RoundProgressLayer;
import co.caldevo.library.ui.layers.TextLayer;
import co.caldevo.library.ui.layers.WrapperLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;
import co.caldevo.watch.face.speedometer.android.wear.R;

import de.telvaro.smartwatch.wear.WatchApplication;

import java.util.HashMap;

public class WeatherChronoLayer extends WrapperLayer {

    @Override
    protected void init(WatchFace watchFace) {
        super.init(watchFace);

        mScaledDrawable = watchFace.getScaledDrawable();
        mScale = WatchApplication.getInstance().getScale();

        ///////////////////// Date Background /////////////
        mCompoundLayer.addLayer(mDateBgLayer);

        ///////////////////// weather highlights /////////////
        mWeatherHighlight.setReversedDirection(true);
        mCompoundLayer.addLayer(mWeatherHighlight);


        ///////////////////////////// Arrow ///////////
        mCompoundLayer.addLayer(mArrowLayer);

        // The middle piece is not kept as a field, so it never changes after init.
        DrawableLayer middleLayer = new DrawableLayer();
        middleLayer.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.weather_middle, mScale));
        mCompoundLayer.addLayer(middleLayer);

        mCompoundLayer.addLayer(mTemperatureLayer);

        //////////////////////// attach
        setWrappedLayer(watchFace, mCompoundLayer);
    }

    /**
     * Recolors the arrow with the hand drawable. setArrowDrawable also replaces it, so whichever
     * runs last wins.
     */
    public void setStyleColor(ScaledDrawable scaledDrawable, int color) {
        mArrowLayer.setDrawable(scaledDrawable.getScaledDrawableWithColor(R.drawable.chrono_hand, color, mScale));
    }

    /**
     * The arc is centered on the sector angle: for CLEAR_POSITION it starts at 127.75 - 52.6 / 2 =
     * 101.45 and sweeps 52.6 degrees. A null position, as for an unmapped icon, turns the arrow to
     * 180 degrees and sweeps nothing.
     */
    private void setHighlightPosition(HighlightPosition position) {
        if (position == null) {
            mArrowLayer.setRotation(180f);
            mWeatherHighlight.setStartAngle(0f);
            mWeatherHighlight.setProgressAngle(0f);
        } else {
            mArrowLayer.setRotation(position.angle);
            mWeatherHighlight.setStartAngle(position.angle - position.range / 2f);
            mWeatherHighlight.setProgressAngle(position.range);
        }
    }

    public void setTemperatureFormat(TemperatureFormat temperatureFormat) {
        // A null format falls back to Fahrenheit, and the text is rebuilt at once from the stored
        // temperature.
        mTemperatureFormat = temperatureFormat != null ? temperatureFormat : TemperatureFormat.FAHRENHEIT;
        updateTemperature();
    }

    public void setTemperature(ScaledDrawable scaledDrawable, double temperature, WeatherIcon icon) {
        // SNOW picks the snow drawable for both the background and the highlight; every other
        // icon, null included, gets the plain one.
        if (WeatherIcon.SNOW.equals(icon)) {
            mDateBgLayer.setDrawable(scaledDrawable.getScaledDrawable(R.drawable.weather_text_white_snow, mScale));
            mWeatherHighlight.setProgressDrawable(scaledDrawable.getScaledDrawable(R.drawable.weather_text_white_snow, mScale));
        } else {
            mDateBgLayer.setDrawable(scaledDrawable.getScaledDrawable(R.drawable.weather_text_white, mScale));
            mWeatherHighlight.setProgressDrawable(scaledDrawable.getScaledDrawable(R.drawable.weather_text_white, mScale));
        }
        mTemperature = temperature;
        // An icon with no entry in the map gives a null position.
        mWeatherHighlightPosition = ICON_TO_POSITION.get(icon);
        updateTemperature();
    }

    // temperature is stored in Kelvin; values not above 1 show no text
    private void updateTemperature() {
        setHighlightPosition(mWeatherHighlightPosition);
        // This also catches the initial -1, so nothing shows before the first temperature above 1.
        // The converted value is cast to int, which drops the fraction toward zero.
        if (mTemperature > 1.0)
            mTemperatureLayer.setAdjustedTextSize(32, "" + (int) mTemperatureFormat.convertFromKelvin(mTemperature), 0.9f, mScale);
        else
            mTemperatureLayer.setText("");
    }

    public void setArrowDrawable(Drawable arrowDrawable) {
        mArrowLayer.setDrawable(arrowDrawable);
    }

	/**
	 * Returns the live compound layer, not a copy, so changes made by callers affect what this
	 * layer draws.
	 */
	public CompoundBasicLayer getAllLayers() {
		return mCompoundLayer;
	}
	
	public TextLayer getTemperatureTextLayer() {
		return mTemperatureLayer;
	}

	// angle and range of the weather highlights, in degrees
	private final static HighlightPosition 
		STORM_POSITION = new HighlightPosition(229.75f,55.9f),
		RAIN_POSITION = new HighlightPosition(294.35f,46.3f),
		CLOUDS_POSITION = new HighlightPosition(5.25f,65.5f),
		MIST_POSITION = new HighlightPosition(73.7f,36.0f),
		CLEAR_POSITION = new HighlightPosition(127.75f,52.6f);
	
	private static class HighlightPosition {
		float angle, range;
		public HighlightPosition(float angle, float range) {
			this.angle = angle;
			this.range = range;
		}
		
	}
	
	/**
	 * Filled by the static block below. Static initializers run in source order, so that block
	 * runs after the positions and this map exist.
	 */
	private final static HashMap<WeatherIcon, HighlightPosition> ICON_TO_POSITION = 
			new HashMap<WeatherIcon, HighlightPosition>();
	
	private final CompoundBasicLayer 
		mCompoundLayer = new CompoundBasicLayer();
	
	static {
		ICON_TO_POSITION.put(WeatherIcon.CLEAR_SKY, CLEAR_POSITION);
		ICON_TO_POSITION.put(WeatherIcon.FEW_CLOUDS, CLOUDS_POSITION);
		ICON_TO_POSITION.put(WeatherIcon.BROKEN_CLOUDS, CLOUDS_POSITION);
		ICON_TO_POSITION.put(WeatherIcon.SCATTERED_CLOUDS, CLOUDS_POSITION);
		ICON_TO_POSITION.put(WeatherIcon.MIST, MIST_POSITION);
		ICON_TO_POSITION.put(WeatherIcon.RAIN, RAIN_POSITION);
		ICON_TO_POSITION.put(WeatherIcon.SHOWER_RAIN, RAIN_POSITION);
		// SNOW shares the rain sector, while setTemperature still gives it its own drawables.
		ICON_TO_POSITION.put(WeatherIcon.SNOW, RAIN_POSITION);
		ICON_TO_POSITION.put(WeatherIcon.THUNDERSTORM, STORM_POSITION);	
	}

	private ScaledDrawable mScaledDrawable;
	
	private float mScale;

	private final RoundProgressLayer 
		mWeatherHighlight = new RoundProgressLayer();
	private final DrawableLayer
		mArrowLayer = new DrawableLayer();

	private final TemperatureLayer
		mTemperatureLayer = new TemperatureLayer();
	private final DrawableLayer mDateBgLayer = new DrawableLayer();
	
	private TemperatureFormat mTemperatureFormat = TemperatureFormat.FAHRENHEIT;
	
	/**
	 * Null until setTemperature supplies a mapped icon, so updateTemperature turns the arrow to
	 * 180 degrees until then.
	 */
	private HighlightPosition
		mWeatherHighlightPosition = null;
	
	private double mTemperature = -1d;
}
