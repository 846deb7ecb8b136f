// Stand-in for the ad SDK's entry point, which can't be had here: it records nothing and shows no
// ads, so that the app's code that starts it runs.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String appId, boolean returnAds) {
	}
}
