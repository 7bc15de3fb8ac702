package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;

import com.selvoro.marketing.VideoAd;
import com.selvoro.settings.MyApplication;

/**
 * Keeps the animation that a touch asked for while an interstitial shows, for onResume.
 */
public class AdHelper {
	// {nr, repeat, loopSound as 1 or 0}, null when none waits
	private static int[] waitingAnimation;

	public static void init() {
		waitingAnimation = null;
	}

	public static void setWaitingAnimation(int nr, int repeat, boolean loopSound) {
		waitingAnimation = new int[] { nr, repeat, loopSound ? 1 : 0 };
	}

	public static int[] getWaitingAnimation() {
		int[] animation = waitingAnimation;
		waitingAnimation = null;
		return animation;
	}

	// Where none shows, the caller plays it at once, so it is forgotten.
	public static boolean callInterstitial(Activity activity, int tag, int[] tags) {
		if (MyApplication.Ads && Animations.contains(tags, tag)) {
			activity.startActivity(new Intent(activity, VideoAd.class));
			return true;
		}
		waitingAnimation = null;
		return false;
	}
}
