/*
 * Screen of game buttons: each click opens VideoAd with the button's tag as ExtraActivityTarget,
 * and every button except the balloons one also sets ExtraTopButtons. Each clickable view needs a
 * tag, since toString is called on it.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvoro.marketing.VideoAd;
import com.selvoro.talking.baum.TalkingJamesSquirrel.R;

/**
 * Opens the game that the button's tag names, as MainActivity's icons do.
 */
public class Hub extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hub);
	}

	public void onClick(View v) {
		final Intent intent = new Intent(this, VideoAd.class);
		if (v.getId() != R.id.ImageViewHubBalloons) {
			intent.putExtra("ExtraTopButtons", "true");
		}
		intent.putExtra("ExtraActivityTarget", v.getTag().toString());
		startActivity(intent);
	}
}
