/*
 * Stand-in for the ad service's banner view, which is not rebuilt here: a plain view that layouts
 * can inflate, whose loadAd loads nothing.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
