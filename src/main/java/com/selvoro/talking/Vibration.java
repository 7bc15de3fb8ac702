/*
 * Vibrates the pattern that Options.VIBRATOR_POOL holds for an animation number, unless
 * readPreferences has found the vibration setting off; enabled stays true until it is read.
 * Numbers past the pool or with an empty pattern do nothing, and the -1 argument plays the pattern
 * once.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class Vibration {
	private Activity activity;
	private Vibrator vibrator;
	private boolean enabled = true;

	public Vibration(Activity activity) {
		this.activity = activity;
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void readPreferences() {
		enabled = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("vibration", true);
	}

	public void vibrate(int nr) {
		if (enabled && nr < Options.VIBRATOR_POOL.length && Options.VIBRATOR_POOL[nr].length > 0) {
			vibrator.vibrate(Options.VIBRATOR_POOL[nr], -1);
		}
	}

	public void stop() {
		vibrator.cancel();
	}
}
