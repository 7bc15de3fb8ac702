package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for the ad service: it opens ExtraActivityTarget, where given, and closes. */
public class VideoAd extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String target = getIntent().getStringExtra("ExtraActivityTarget");
		if (target != null) {
			startActivity(new Intent().setClassName(this, target));
		}
		finish();
	}
}
