package com.draverio.ezan7.util.compass;

/**
 * A 4x4 rotation matrix, row by row, as SensorManager.getRotationMatrix fills it.
 */
public class Matrix4 {

	public float[] matrix = new float[16];

	public void set(float[] values) {
		System.arraycopy(values, 0, matrix, 0, 16);
	}

}
