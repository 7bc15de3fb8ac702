/*
 * Shows or hides a slide-up keyboard panel from a toggle icon and turns key presses into animation
 * numbers for an OnPianoListener. The constructor wires 20 key views, which must exist in the
 * activity's layout, plus the toggle icon. Each toggle click flips isShowing and calls setStatus,
 * which swaps the icon and runs the slide animation. Touches are reported only on ACTION_DOWN and
 * only after a listener has been set.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.talking.baum.TalkingJamesSquirrel.R;

public class Piano implements View.OnClickListener, View.OnTouchListener {
	private Activity activity;
	private LinearLayout linearLayout;
	private ImageView imageView;
	/**
	 * Starts false, so the first click shows the panel.
	 */
	private boolean isShowing = false;
	private OnPianoListener onPianoListener;

	public Piano(Activity activity, LinearLayout linearLayout, ImageView imageView) {
		this.activity = activity;
		this.linearLayout = linearLayout;
		this.imageView = imageView;

		activity.findViewById(R.id.ViewMainPiano1_1).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_2).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_3).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_4).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_5).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_6).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_7).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_8).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_3).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_4).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_6).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_7).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_12).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_13).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_15).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_16).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_18).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_19).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_23).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_24).setOnTouchListener(this);
		imageView.setOnClickListener(this);
	}

	/**
	 * When showing, the icon switches to its "off" image and the panel is made visible before
	 * sliding in. When hiding, the slide-out starts before the panel is set to GONE.
	 */
	public void setStatus() {
		if (isShowing) {
			imageView.setImageResource(R.drawable.icon_piano_off);
			linearLayout.setVisibility(View.VISIBLE);
			linearLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom));
		} else {
			imageView.setImageResource(R.drawable.icon_piano_on);
			linearLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom));
			linearLayout.setVisibility(View.GONE);
		}
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void setOnPianoListener(OnPianoListener onPianoListener) {
		this.onPianoListener = onPianoListener;
	}

	@Override
	public void onClick(View v) {
		isShowing = !isShowing;
		setStatus();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Touches before setOnPianoListener are swallowed but not reported, because onTouch
		// returns true in every case.
		if (onPianoListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (view.getId()) {
			// The eight row-1 keys map one-to-one onto 8–15. Row-2 keys come in pairs that share a
			// number from 16 to 21; for example, 2_3 and 2_4 both send 16.
			case R.id.ViewMainPiano1_1:
				onPianoListener.onClick(8);
				break;
			case R.id.ViewMainPiano1_2:
				onPianoListener.onClick(9);
				break;
			case R.id.ViewMainPiano1_3:
				onPianoListener.onClick(10);
				break;
			case R.id.ViewMainPiano1_4:
				onPianoListener.onClick(11);
				break;
			case R.id.ViewMainPiano1_5:
				onPianoListener.onClick(12);
				break;
			case R.id.ViewMainPiano1_6:
				onPianoListener.onClick(13);
				break;
			case R.id.ViewMainPiano1_7:
				onPianoListener.onClick(14);
				break;
			case R.id.ViewMainPiano1_8:
				onPianoListener.onClick(15);
				break;
			case R.id.ViewMainPiano2_3:
				onPianoListener.onClick(16);
				break;
			case R.id.ViewMainPiano2_4:
				onPianoListener.onClick(16);
				break;
			case R.id.ViewMainPiano2_6:
				onPianoListener.onClick(17);
				break;
			case R.id.ViewMainPiano2_7:
				onPianoListener.onClick(17);
				break;
			case R.id.ViewMainPiano2_12:
				onPianoListener.onClick(18);
				break;
			case R.id.ViewMainPiano2_13:
				onPianoListener.onClick(18);
				break;
			case R.id.ViewMainPiano2_15:
				onPianoListener.onClick(19);
				break;
			case R.id.ViewMainPiano2_16:
				onPianoListener.onClick(19);
				break;
			case R.id.ViewMainPiano2_18:
				onPianoListener.onClick(20);
				break;
			case R.id.ViewMainPiano2_19:
				onPianoListener.onClick(20);
				break;
			case R.id.ViewMainPiano2_23:
				onPianoListener.onClick(21);
				break;
			case R.id.ViewMainPiano2_24:
				onPianoListener.onClick(21);
				break;
			}
		}
		return true;
	}

	public interface OnPianoListener {
		public void onClick(int animationIndex);
	}
}
