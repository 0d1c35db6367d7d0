package co.caldevo.library.ui.layers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import co.caldevo.library.ui.WatchFace;

/**
 * A compass dial turned against the device's heading, so that its north points north. The heading
 * comes from the orientation sensor, in degrees from north.
 */
public class CompassLayer extends DrawableLayer implements SensorEventListener {
	private float mHeading;

	@Override
	protected void init(WatchFace watchFace) {
		super.init(watchFace);
		SensorManager sensorManager = (SensorManager) watchFace.getContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		mHeading = event.values[0];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public float getRotation(WatchFace watchFace) {
		return -mHeading;
	}
}
