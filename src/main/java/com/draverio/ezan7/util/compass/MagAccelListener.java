package com.draverio.ezan7.util.compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Joins accelerometer and magnetometer readings into a rotation matrix for the delegate, and
 * passes the sensors' accuracy changes on to it.
 */
public class MagAccelListener implements SensorEventListener {

	private RotationUpdateDelegate delegate;
	private float[] ivme;
	private float[] manyetik;
	private float[] rotasyon = new float[16];

	public MagAccelListener(RotationUpdateDelegate delegate) {
		this.delegate = delegate;
	}

	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			ivme = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			manyetik = event.values.clone();
		}
		// A matrix needs one reading of each; a free fall or no field gives none.
		if (ivme != null && manyetik != null && SensorManager.getRotationMatrix(rotasyon, null, ivme, manyetik)) {
			delegate.onRotationUpdate(rotasyon);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		delegate.onAccurateUpdate(accuracy);
	}

}
