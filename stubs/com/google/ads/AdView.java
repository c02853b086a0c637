// Stand-in for the AdMob banner view (an ad service, not rebuilt here): a plain banner that shows
// which publisher it serves and how many ads it has been asked to load.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private final String __publisherId;
	private int __loads = 0;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		__publisherId = publisherId;
		setWidth(size.width);
		setHeight(size.height);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 224, 130));
		setTextColor(Color.BLACK);
	}

	/**
	 * Only relabels; the real AdView fetches an ad.
	 */
	public void loadAd(AdRequest request) {
		__loads++;
		setText("Ad " + __loads + " for " + __publisherId);
	}
}
