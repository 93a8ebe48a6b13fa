package com.draverio.ezan7.util.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The city name's TextView, in the app's font.
 */
public class NormalTextView extends LightTextView {

	public NormalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
