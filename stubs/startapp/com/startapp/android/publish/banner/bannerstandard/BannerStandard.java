// Stand-in for the ad SDK's banner view, which can't be had here: an empty view that takes the
// banner's place in the layout and shows no ad.
package com.startapp.android.publish.banner.bannerstandard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerStandard extends View {
	public BannerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
