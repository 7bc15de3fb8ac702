package com.selvoro.marketing;

import android.content.Context;

import java.util.Locale;

/** Stand-in for the ad service: it sends the package name and language. */
public class UserInfos {
	public static String UserParams(Context context) {
		return "package=" + context.getPackageName() + "&lang=" + Locale.getDefault().getLanguage();
	}
}
