/*
 * Stand-in for Google Mobile Ads' AdView: an ad service is not rebuilt here. It sits in a layout
 * and, once loadAd is called, shows a plain grey placeholder bar where the ad would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The library requests an ad over the network; this only turns the view grey and visible.
	 */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		setVisibility(VISIBLE);
	}
}
