package com.selvoro.settings;

import android.app.Application;

/** Stand-in for the app's settings library: ads are on. */
public class MyApplication extends Application {
	public static boolean Ads = true;
}
