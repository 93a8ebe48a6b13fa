package com.draverio.ezan7.util.compass;

/**
 * Receives the device's rotation matrix and the sensors' accuracy changes from MagAccelListener.
 */
public interface RotationUpdateDelegate {

	void onRotationUpdate(float[] newMatrix);

	void onAccurateUpdate(int acc);

}
