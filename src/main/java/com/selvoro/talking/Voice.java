/*
 * Records speech on a worker thread and plays the last take through an AudioTrack at a higher
 * sample rate than it was recorded with, which raises the pitch. listen starts the thread, which
 * stores lastVoice and increments lastVoiceID; play checks that ID and builds a static track.
 * Every outcome reaches the main thread through post, which toggles talkImageView and calls the
 * listener. The session counter ties them together: stop raises it, and threads and queued
 * callbacks carrying an older value end without effect.
 */
package com.selvoro.talking;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * Records speech and plays it back faster, so that it comes back high. Callbacks run on the main
 * thread.
 */
public class Voice {
	private static final int AUDIO_FREQUENCY_IN = 22050;
	/**
	 * 33075 is 1.5 times the input rate, so a take plays in two thirds of its time; with random
	 * set, play picks any of the three.
	 */
	public static final int[] AUDIO_FREQUENCY_OUT = { 33075, 30000, 36000 };
	private static final int RECORD_START = 0, RECORD_STOP = 1, PLAY_START = 2, PLAY_STOP = 3, ERROR = 4;
	private Activity activity;
	private ImageView talkImageView;
	private Handler handler = new Handler(Looper.getMainLooper());
	private OnVoiceListener onVoiceListener;
	private boolean enabled = true;
	private boolean random;
	private int amplitudeLimit;
	/**
	 * -1 means unset; any value of 0 or more overrides the sensitivity preference in listen.
	 */
	private int amplitudeLimitAutomatically = -1;
	// Raised by stop(), so that earlier threads and callbacks end silently
	private volatile int session;
	private volatile boolean listening;
	private volatile byte[] lastVoice;
	private volatile int lastVoiceID = -1;
	private AudioTrack audioTrack;

	public Voice(Activity activity, ImageView talkImageView) {
		this.activity = activity;
		this.talkImageView = talkImageView;
	}

	public void readPreferences() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		enabled = preferences.getBoolean("voice", true);
		// The sensitivity is stored as a string, 1500 by default, and is the peak a buffer must
		// exceed to count as loud.
		amplitudeLimit = Integer.parseInt(preferences.getString("sensitivity", "1500"));
	}

	public void setAmplitudeLimitAutomatically(int limit) {
		amplitudeLimitAutomatically = limit;
	}

	public void setRandom(boolean random) {
		this.random = random;
	}

	public void setOnVoiceListener(OnVoiceListener onVoiceListener) {
		this.onVoiceListener = onVoiceListener;
	}

	public int getLastVoiceID() {
		return lastVoiceID;
	}

	public void listen(final boolean immediately) {
		if (!enabled || listening) {
			return;
		}
		// Without the permission it only asks, on Android M and later where requestPermissions
		// exists, and returns with listening still false, so a later call tries again.
		if (activity.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				activity.requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
			}
			return;
		}
		listening = true;
		// Captured so that this thread's take and callbacks are dropped once stop has raised the
		// session.
		final int s = session;
		final int limit = amplitudeLimitAutomatically >= 0 ? amplitudeLimitAutomatically : amplitudeLimit;
		new Thread() {
			// A buffer over the limit starts the take; a second under it, or ten seconds in all, end it.
			@Override
			public void run() {
				try {
					// The record buffer is 44100 bytes, one second of 16-bit mono at 22050 Hz.
					AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_FREQUENCY_IN, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, AUDIO_FREQUENCY_IN * 2);
					audioRecord.startRecording();
					// Each read is 4410 bytes: 2205 samples, a tenth of a second.
					byte[] buffer = new byte[AUDIO_FREQUENCY_IN / 5];
					ByteArrayOutputStream take = null;
					int quiet = 0;
					int read;
					while (s == session && (read = audioRecord.read(buffer, 0, buffer.length)) > 0) {
						int peak = 0;
						for (int i = 1; i < read; i += 2) {
							// Samples are little-endian: the odd byte is the sign-extended high
							// half and the even byte is masked; two bytes of 35 give 35 * 256 + 35
							// = 8995.
							peak = Math.max(peak, Math.abs((short) (buffer[i] << 8 | buffer[i - 1] & 0xFF)));
						}
						if (take == null) {
							// Before a take begins, buffers at or under the limit are dropped;
							// with immediately set, the first buffer starts the take whatever its
							// level.
							if (peak <= limit && !immediately) {
								continue;
							}
							take = new ByteArrayOutputStream();
							post(s, RECORD_START, 0, 0);
						}
						take.write(buffer, 0, read);
						// quiet counts bytes since the last loud buffer, so ten quiet reads (44100
						// bytes) end the take, as does a take of 441000 bytes, ten seconds.
						quiet = peak > limit ? 0 : quiet + read;
						if (quiet >= AUDIO_FREQUENCY_IN * 2 || take.size() >= AUDIO_FREQUENCY_IN * 20) {
							// The take is stored before its ID is raised; play accepts only the
							// latest ID.
							lastVoice = take.toByteArray();
							lastVoiceID++;
							post(s, RECORD_STOP, 0, 0);
							break;
						}
					}
					audioRecord.stop();
					audioRecord.release();
				} catch (RuntimeException e) {
				}
				// Only the thread of the current session clears the flag, so one ended by stop
				// leaves a newer listen alone.
				if (s == session) {
					listening = false;
				}
			}
		}.start();
	}

	public void play(int id, int frequency, int position) {
		stopPlaying();
		final byte[] voice = lastVoice;
		// A missing take, or any ID but the latest, posts ERROR instead of playing.
		if (voice == null || id != lastVoiceID) {
			post(session, ERROR, position, 0);
			return;
		}
		if (random) {
			frequency = AUDIO_FREQUENCY_OUT[new Random().nextInt(AUDIO_FREQUENCY_OUT.length)];
		}
		// MODE_STATIC with a buffer exactly the take's size, so the whole take is written once
		// before play.
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, voice.length, AudioTrack.MODE_STATIC);
		audioTrack.write(voice, 0, voice.length);
		audioTrack.play();
		post(session, PLAY_START, position, 0);
		// The delay is the take's length: bytes / 2 samples times 1000 over the rate; 48510 bytes
		// at 33075 Hz give 24255000 / 33075 = 733 ms.
		post(session, PLAY_STOP, position, voice.length / 2 * 1000L / frequency);
	}

	public void stop() {
		session++;
		listening = false;
		// Done here because queued callbacks of the old session will no longer hide the image or
		// free the track.
		talkImageView.setVisibility(View.INVISIBLE);
		stopPlaying();
	}

	public void release() {
		stop();
	}

	private void stopPlaying() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}

	/**
	 * Runs on the main looper after delay; every event but RECORD_START hides talkImageView,
	 * PLAY_STOP also frees the track, and a null listener only skips the callbacks.
	 */
	private void post(final int s, final int what, final int position, long delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (s != session) {
					return;
				}
				talkImageView.setVisibility(what == RECORD_START ? View.VISIBLE : View.INVISIBLE);
				if (what == PLAY_STOP) {
					stopPlaying();
				}
				if (onVoiceListener == null) {
					return;
				}
				switch (what) {
				case RECORD_START:
					onVoiceListener.OnRecordStart();
					break;
				case RECORD_STOP:
					onVoiceListener.OnRecordStop();
					break;
				case PLAY_START:
					onVoiceListener.OnPlayStart(position);
					break;
				case PLAY_STOP:
					onVoiceListener.OnPlayStop(position);
					break;
				default:
					onVoiceListener.OnError();
				}
			}
		}, delay);
	}

	public interface OnVoiceListener {
		public void OnRecordStart();

		public void OnRecordStop();

		public void OnPlayStart(int position);

		public void OnPlayStop(int position);

		public void OnError();
	}
}
