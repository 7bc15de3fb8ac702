package com.selvoro.marketing;

import android.widget.ImageView;

/** Stand-in for the ad service: it lists no video. */
public class VideoSpot {
	public VideoSpot(ImageView imageView) {
	}

	public void start() {
	}
}
