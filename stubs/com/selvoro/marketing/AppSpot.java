package com.selvoro.marketing;

import android.app.Activity;
import android.widget.ImageView;

/** Stand-in for the ad service: it shows no app. */
public class AppSpot {
	public AppSpot(Activity activity, ImageView imageView, String callBy) {
	}

	public AppSpot(Activity activity, ImageView imageView, String callBy, boolean main) {
	}

	public void start(int delay) {
	}

	public void stop() {
	}
}
