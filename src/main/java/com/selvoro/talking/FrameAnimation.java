/*
 * Plays frame animations on one ImageView from drawables found by name. loadResource probes the
 * names for each of 100 numbers and calls onResourceLoaded, so the listener must be set first.
 * play cancels any queued step and posts a Runnable that shows one frame every 100 ms on the main
 * looper, rewinds for repeats and reports onAnimationFinish with the number once the frames run
 * out. current is also the playing flag that currentAnimation returns.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Arrays;

/**
 * Shows the drawables <prefix>_<nr>_<i> of an animation number in turn on one ImageView.
 */
public class FrameAnimation {
	private Activity activity;
	private ImageView imageView;
	private String prefix;
	private int[][] frames = new int[100][];
	private Handler handler = new Handler(Looper.getMainLooper());
	private OnFrameAnimationListener onFrameAnimationListener;
	// The number playing, -1 when none; repeat counts the runs left, -1 loops.
	private int current = -1;
	private int repeat;
	private int frame;

	private Runnable step = new Runnable() {
		@Override
		public void run() {
			// Rewinds only at the end of a nonempty run; a negative repeat loops forever,
			// otherwise the pre-decrement makes play(nr, 3) show the frames three times (3 to 2, 2
			// to 1, then 0 stops), while repeat 1 or 0 shows them once.
			if (frame == frames[current].length && frame > 0 && (repeat < 0 || --repeat > 0)) {
				frame = 0;
			}
			if (frame < frames[current].length) {
				imageView.setImageResource(frames[current][frame++]);
				handler.postDelayed(this, 100);
			} else {
				// current is cleared before the listener runs, so a play call made inside
				// onAnimationFinish is not overwritten afterwards.
				final int nr = current;
				current = -1;
				onFrameAnimationListener.onAnimationFinish(nr);
			}
		}
	};

	public FrameAnimation(Activity activity, ImageView imageView, String prefix) {
		this.activity = activity;
		this.imageView = imageView;
		this.prefix = prefix;
	}

	public void setOnFrameAnimationListener(OnFrameAnimationListener onFrameAnimationListener) {
		this.onFrameAnimationListener = onFrameAnimationListener;
	}

	public void loadResource() {
		for (int nr = 0; nr < frames.length; nr++) {
			frames[nr] = new int[0];
			int res;
			// getIdentifier gives 0 for an unknown name, so frames are taken from index 0 up to
			// the first gap, and a number without a _0 drawable keeps an empty array; the array
			// grows by one per frame found.
			while ((res = activity.getResources().getIdentifier(prefix + "_" + nr + "_" + frames[nr].length, "drawable", activity.getPackageName())) != 0) {
				frames[nr] = Arrays.copyOf(frames[nr], frames[nr].length + 1);
				frames[nr][frames[nr].length - 1] = res;
			}
		}
		onFrameAnimationListener.onResourceLoaded();
	}

	// The first step is posted, so even a number without frames finishes after play returns.
	public void play(int nr, int repeat) {
		// Cancelling first keeps a step still queued from the previous animation from advancing
		// this one.
		stop();
		current = nr;
		this.repeat = repeat;
		frame = 0;
		handler.post(step);
	}

	public void stop() {
		handler.removeCallbacks(step);
		current = -1;
	}

	public int currentAnimation() {
		return current;
	}

	public interface OnFrameAnimationListener {
		public void onSlide(int direction);

		public void onAnimationFinish(int nr);

		public void onResourceLoaded();
	}
}
