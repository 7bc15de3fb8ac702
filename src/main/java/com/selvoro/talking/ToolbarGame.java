package com.selvoro.talking;

import android.app.Activity;
import android.widget.ScrollView;

import com.selvoro.talking.baum.TalkingJamesSquirrel.R;

public class ToolbarGame {
	private ScrollView scrollView;

	public ToolbarGame(Activity activity) {
		scrollView = activity.findViewById(R.id.ScrollViewMainToolbarGame);
	}

	// Shows that the game icons scroll: down once laid out, up a second later.
	public void scrollBottomAndTop() {
		Runnable scroll = new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, scrollView.getScrollY() == 0 ? scrollView.getChildAt(0).getHeight() : 0);
			}
		};
		scrollView.post(scroll);
		scrollView.postDelayed(scroll, 1000);
	}
}
