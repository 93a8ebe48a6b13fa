package com.draverio.ezan7.util.compass;

import android.hardware.SensorManager;

/**
 * SensorManager's orientation of the rotation matrix, in degrees. The matrix is expected to be
 * remapped for the display rotation already, as MainActivity does.
 */
public class OrientationCalculatorImpl implements OrientationCalculator {

	private float[] radyan = new float[3];

	public void getOrientation(Matrix4 rotationMatrix, int displayRotation, float[] out) {
		SensorManager.getOrientation(rotationMatrix.matrix, radyan);
		for (int i = 0; i < 3; i++) {
			out[i] = (float) Math.toDegrees(radyan[i]);
		}
	}

}
