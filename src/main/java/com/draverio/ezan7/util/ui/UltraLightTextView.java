package com.draverio.ezan7.util.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The countdown's TextView, in the app's font.
 */
public class UltraLightTextView extends LightTextView {

	public UltraLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
