/*
 * Preloads raw sounds named sound0 to sound99 into a one-stream SoundPool, indexed by animation
 * number, plays one on request, looping when asked, and keeps the last stream id so stop can end
 * it; destroy releases the pool.
 */
package com.selvoro.talking;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sound {
	private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	// Pool ids by animation number, 0 where none
	private int[] sounds = new int[100];
	private int streamId;

	public Sound(Context context) {
		for (int nr = 0; nr < sounds.length; nr++) {
			int res = context.getResources().getIdentifier("sound" + nr, "raw", context.getPackageName());
			if (res != 0) {
				sounds[nr] = soundPool.load(context, res, 1);
			}
		}
	}

	public void play(int nr, boolean loop) {
		// Numbers of 100 and up, or without a loaded sound, are ignored.
		if (nr < sounds.length && sounds[nr] != 0) {
			streamId = soundPool.play(sounds[nr], 1, 1, 1, loop ? -1 : 0, 1);
		}
	}

	public void stop() {
		soundPool.stop(streamId);
	}

	public void destroy() {
		soundPool.release();
	}
}
