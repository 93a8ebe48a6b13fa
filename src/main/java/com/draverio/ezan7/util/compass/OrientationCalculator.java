package com.draverio.ezan7.util.compass;

/**
 * Turns a rotation matrix into azimuth, pitch and roll in degrees (azimuth in out[0]).
 */
public interface OrientationCalculator {

	void getOrientation(Matrix4 rotationMatrix, int displayRotation, float[] out);

}
