// Stand-in for com.google.android.gms.ads.AdView from Google Mobile Ads, a library not served
// here: a plain view that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing: no ad is ever loaded.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
