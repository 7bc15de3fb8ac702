package com.selvoro.marketing;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/** Stand-in for the ad service: it has no app of its own to show. */
public class AppSpotIntern {
	public static boolean isAvailable(Context context) {
		return false;
	}

	public AppSpotIntern(Activity activity, ImageView imageView, String callBy) {
	}

	public void start(int delay) {
	}

	public void stop() {
	}
}
