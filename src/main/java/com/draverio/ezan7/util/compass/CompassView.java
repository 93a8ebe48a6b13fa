/*
 * Each setter stores its value and calls invalidate, so the needle is redrawn with the latest
 * angles; until setIgne gives a bitmap, onDraw draws nothing beyond the base View.
 */
package com.draverio.ezan7.util.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the needle bitmap in its centre, turned by the north angle plus the qibla angle, in
 * degrees.
 */
public class CompassView extends View {

	private Bitmap igne;
	private float north;
	private float aci;

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIgne(Bitmap igne) {
		this.igne = igne;
		invalidate();
	}

	public void setNorth(float north) {
		this.north = north;
		invalidate();
	}

	public void setAci(float aci) {
		this.aci = aci;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (igne != null) {
			// Rotating the canvas first about the view's centre makes the centred bitmap below
			// spin in place, so north 30 plus aci 15 turns it 45 degrees clockwise.
			canvas.rotate(north + aci, getWidth() / 2f, getHeight() / 2f);
			canvas.drawBitmap(igne, (getWidth() - igne.getWidth()) / 2f, (getHeight() - igne.getHeight()) / 2f, null);
		}
	}

}
