/*
 * Runs the main screen of a talking-character app, where every tap, piano key, voice event and
 * incoming intent ends up in playAnimation. playAnimation drives Sound, Vibration, FrameAnimation
 * and an optional MediaPlayer track from one animation number. FrameAnimation's finish callback
 * picks the next animation, so animations chain without input, and the Voice callbacks switch
 * between listen and talk animations while recording and playback run. onTouch stores the tapped
 * animation in AdHelper before trying an interstitial, and onResume plays whatever AdHelper hands
 * back. Ad spots run between onStart and onStop, audio between onResume and onPause, and players
 * are released in onDestroy.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvoro.inapp.balloons.BalloonsActivity;
import com.selvoro.inapp.fishing.LevelsActivity;
import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.AppSpot;
import com.selvoro.marketing.AppSpotIntern;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoAd;
import com.selvoro.marketing.VideoSpot;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.baum.TalkingJamesSquirrel.R;

import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener, Voice.OnVoiceListener {
	private Sound sound;
	private FrameAnimation frameAnimation;
	/**
	 * Created up front so that onPause and stopAnimation can call isPlaying before any track
	 * exists; playAnimation replaces it for animation 99.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private Voice voice;
	private Vibration vibration;
	private Ad ad;
	private VideoSpot videoSpot;
	/**
	 * Slot 0 is filled only when ads are on, and slot 1 only when AppSpotIntern is unavailable;
	 * onStart and onStop skip null slots.
	 */
	private AppSpot[] appSpots = new AppSpot[2];
	private AppSpotIntern appSpotIntern;
	private ToolbarGame toolbarGame;

	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Hints
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			findViewById(R.id.ImageViewMainTouchIcon6).setVisibility(View.GONE);
			findViewById(R.id.ImageViewMainTouchIcon7).setVisibility(View.GONE);
			findViewById(R.id.ImageViewMainTouchIcon8).setVisibility(View.GONE);
		}

		frameAnimation = new FrameAnimation(this, findViewById(R.id.ImageViewMainAnimation), "main");
		// Chains animations: when a piano animation ends, 28 plays; when 0 ends, a random entry of
		// ANIMATION_RANDOM plays; when any other ends, 0 plays, so random and 0 keep alternating.
		frameAnimation.setOnFrameAnimationListener(new FrameAnimation.OnFrameAnimationListener() {
			@Override
			public void onSlide(final int direction) {

			}

			@Override
			public void onAnimationFinish(final int nr) {
				if (Animations.isPianoAnimation(nr)) {
					playAnimation(28, 1, false);
				} else if (nr == 0) {
					playAnimation(Animations.ANIMATION_RANDOM[new Random().nextInt(Animations.ANIMATION_RANDOM.length)], 1, false);
				} else {
					playAnimation(0, 1, false);
				}
			}

			@Override
			public void onResourceLoaded() {

			}
		});
		frameAnimation.loadResource();

		sound = new Sound(getApplicationContext());
		vibration = new Vibration(this);

		// AppList
		final ImageView imageViewAppList = findViewById(R.id.ImageViewMainAppList);
		if (MyApplication.Ads) {
			imageViewAppList.setImageResource(com.selvoro.inapp.ape.R.drawable.applist);
			imageViewAppList.setOnClickListener(this);
		}

		// Voice
		voice = new Voice(this, findViewById(R.id.ImageViewTalk));
		// Passes -1 when the launching intent carries no "auto" extra.
		voice.setAmplitudeLimitAutomatically(getIntent().getIntExtra("auto", -1));

		// Other Buttons
		findViewById(R.id.ImageViewMainPreferences).setOnClickListener(this);
		// Not kept in a field; the listeners registered on its views keep it reachable.
		Piano piano = new Piano(this, findViewById(R.id.LinearLayoutMainPiano), findViewById(R.id.ImageViewMainPiano));

		piano.setOnPianoListener(new Piano.OnPianoListener() {
			@Override
			public void onClick(final int pianoNr) {

				playAnimation(pianoNr, 1, false);

			}
		});

		// Game Hub
		findViewById(R.id.ImageViewMainGameHub).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), Hub.class));
			}
		});

		// Animations
		for (int i = 1; i < 99; i++) {
			int res = this.getResources().getIdentifier("ViewMainTouch" + i, "id", this.getPackageName());
			if (res == 0) {
				break;
			}
			findViewById(res).setOnTouchListener(this);
		}

		// Same scan for the touch icons, which also route through onTouch by tag.
		for (int i = 1; i < 99; i++) {
			int res = this.getResources().getIdentifier("ImageViewMainTouchIcon" + i, "id", this.getPackageName());
			if (res == 0) {
				break;
			}
			findViewById(res).setOnTouchListener(this);
		}

		ad = new Ad(this, findViewById(R.id.LinearLayoutMainAd));

		videoSpot = new VideoSpot(findViewById(R.id.ImageViewMainVideoList));

		if (MyApplication.Ads) {
			appSpots[0] = new AppSpot(this, findViewById(R.id.ImageViewMainAppSpot), "TalkingMain1", true);
		}

		final ImageView imageViewAppSpotIntern = findViewById(R.id.ImageViewMainAppSpotIntern);
		if (MyApplication.Ads) {
			String cb = "TalkingMain2";
			if (AppSpotIntern.isAvailable(this)) {
				appSpotIntern = new AppSpotIntern(this, imageViewAppSpotIntern, cb);
			} else {
				appSpots[1] = new AppSpot(this, imageViewAppSpotIntern, cb);
			}
		} else {
			imageViewAppSpotIntern.setVisibility(View.GONE);
		}

		toolbarGame = new ToolbarGame(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Lets the volume keys adjust the music stream, the same stream that checkVolume reads.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AdHelper.init();
	}

	@Override
	public void onStart() {
		super.onStart();

		videoSpot.start();

		ad.start(0);

		for (AppSpot appSpot : appSpots) {
			if (appSpot != null) appSpot.start(500);
		}
		if (appSpotIntern != null) appSpotIntern.start(500);

		checkVolume();

		toolbarGame.scrollBottomAndTop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		int nr = intent.getIntExtra("Animation", -1);
		if (nr == -1) {
			// With no "Animation" extra (default -1), a random animation plays instead.
			playAnimation(Animations.ANIMATION_RANDOM[new Random().nextInt(Animations.ANIMATION_RANDOM.length)], 1, false);
		} else {
			playAnimation(nr, 1, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		voice.readPreferences();
		voice.setRandom(true);
		voice.setOnVoiceListener(this);
		vibration.readPreferences();

		// The array holds animation number, repeat count and a 1/0 loop-sound flag. With nothing
		// waiting, 28 starts only if FrameAnimation reports no current animation (-1), so resuming
		// does not restart one that is already running.
		int[] waitingAni = AdHelper.getWaitingAnimation();
		if (waitingAni != null) {
			playAnimation(waitingAni[0], waitingAni[1], waitingAni[2] == 1);
		} else if (frameAnimation.currentAnimation() == -1) {
			playAnimation(28, 1, false);
		}

		ad.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		sound.stop();
		frameAnimation.stop();
		// Detaches the listener before stopping Voice, so stopping cannot trigger playAnimation
		// from OnPlayStop or OnError.
		voice.setOnVoiceListener(null);
		voice.stop();
		vibration.stop();
		ad.pause();
	}

	@Override
	public void onStop() {
		super.onStop();

		ad.stop();

		for (AppSpot appSpot : appSpots) {
			if (appSpot != null) appSpot.stop();
		}
		if (appSpotIntern != null) appSpotIntern.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mediaPlayer.release();
		sound.destroy();
		voice.release();
		ad.destroy(false);
	}

	@Override
	public void onBackPressed() {
		// The quit dialog appears only with ads on and below Jelly Bean. Positive runs checkout,
		// neutral starts a Quit task with user parameters and then closes, and negative just
		// closes.
		if (MyApplication.Ads && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.all_quit_title);
			alertDialogBuilder.setMessage(R.string.all_quit_text);
			alertDialogBuilder.setPositiveButton(R.string.all_quit_btn_positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					checkout();
				}
			});
			alertDialogBuilder.setNeutralButton(R.string.all_quit_btn_neutral, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					new Quit(MainActivity.this, false).execute(new String[] { "http://quit.android.appmaker.example/android/ad/quit/more_apps.pl", "pl=y&" + UserInfos.UserParams(MainActivity.this).toString() });
					dialog.cancel();
				}
			});
			alertDialogBuilder.setNegativeButton(R.string.all_quit_btn_negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
			alertDialogBuilder.create().show();
		} else {
			super.onBackPressed();
		}
	}

	private void checkVolume() {
		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Warns when the music volume is 0 or 1.
		if (currentVolume < 2) {
			Toast.makeText(this, R.string.toast_volume_increase, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stops current output first, then adjusts the request. A wait animation stops listening and
	 * turns a single repeat into 2. A talk animation replays the last recorded voice. 26 repeats 6
	 * times. 99 becomes the first talk animation, looping with repeat -1 while a random track
	 * e0–e26 plays, and the track's completion switches to 28. Sound, vibration and frames then
	 * all use the final number.
	 */
	private void playAnimation(int nr, int repeat, boolean loopSound) {
		stopAnimation(nr);

		if (Animations.isWaitAnimation(nr)) {
			voice.listen(false);
			if (repeat == 1) {
				repeat = 2;
			}
		} else if (Animations.isListenAnimation(nr)) {

		} else if (Animations.isTalkAnimation(nr)) {
			voice.play(voice.getLastVoiceID(), Voice.AUDIO_FREQUENCY_OUT[0], 0);
		} else if (nr == 26) {
			repeat = 6;
		} else if (nr == 99) {
			repeat = -1;
			nr = Animations.ANIMATION_TALK[0];

			int[] musicPool = new int[] { R.raw.e0, R.raw.e1, R.raw.e2, R.raw.e3, R.raw.e4, R.raw.e5, R.raw.e6, R.raw.e7, R.raw.e8, R.raw.e9, R.raw.e10, R.raw.e11, R.raw.e12, R.raw.e13, R.raw.e14, R.raw.e15, R.raw.e16, R.raw.e17, R.raw.e18, R.raw.e19, R.raw.e20, R.raw.e21, R.raw.e22, R.raw.e23, R.raw.e24, R.raw.e25, R.raw.e26 };
			// Releases the previous player, including the initial empty one, before
			// MediaPlayer.create replaces it.
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, musicPool[new Random().nextInt(musicPool.length)]);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					playAnimation(28, 1, false);
				}
			});
			mediaPlayer.start();
		}

		sound.play(nr, loopSound);
		vibration.vibrate(nr);
		frameAnimation.play(nr, repeat);
	}

	private void stopAnimation(int nr) {
		// Voice keeps running for listen and talk animations so recording and playback are not cut
		// off; every other animation stops it.
		if (Animations.isListenAnimation(nr) || Animations.isTalkAnimation(nr)) {

		} else {
			voice.stop();
		}
		vibration.stop();
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		sound.stop();
	}

	private void checkout() {
		// Rating opens only on the first quit, because the flag is written false and committed
		// synchronously before finish(); later quits open Postad.
		SharedPreferences preferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
		if (preferences.getBoolean("ShowRating", true)) {
			startActivity(new Intent(this, Rating.class));
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("ShowRating", false);
			editor.commit();
		} else {
			startActivity(new Intent(this, Postad.class));
		}
		finish();
	}

	// OnTouchListener
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Every registered view needs a numeric tag, or Integer.valueOf throws. Tag 98 opens
			// VideoAd aimed at the balloons game, while 102 and 103 open VideoAd with top buttons
			// aimed at the two LevelsActivity classes.
			final int tag = Integer.valueOf(v.getTag().toString());

			if (tag == 98) {
				final Intent intent = new Intent(this, VideoAd.class);
				intent.putExtra("ExtraActivityTarget", BalloonsActivity.class.getName());
				startActivity(intent);
			} else if (tag == 102) {
				final Intent intent = new Intent(v.getContext(), VideoAd.class);
				intent.putExtra("ExtraTopButtons", "true");
				intent.putExtra("ExtraActivityTarget", LevelsActivity.class.getName());
				startActivity(intent);
			} else if (tag == 103) {
				final Intent intent = new Intent(v.getContext(), VideoAd.class);
				intent.putExtra("ExtraTopButtons", "true");
				intent.putExtra("ExtraActivityTarget", com.selvoro.inapp.quickmatch.LevelsActivity.class.getName());
				startActivity(intent);
			} else {
				// Stored first so that onResume can replay it if an interstitial is shown; when
				// callInterstitial returns false, the animation plays right away.
				AdHelper.setWaitingAnimation(tag, 1, false);
				if (!AdHelper.callInterstitial(this, tag, new int[] { 23, 24, 25, 26, 27 })) {
					playAnimation(tag, 1, false);
				}
			}
		}
		// Returns true for every event so touches never fall through to views below.
		return true;
	}

	// OnClickListener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only reached when ads are on, since the app-list listener is registered only then.
		case R.id.ImageViewMainAppList:
			Intent intent = new Intent(this, AppList.class);
			intent.putExtra("CallBy", "Talking");
			startActivity(intent);
			break;
		case R.id.ImageViewMainPreferences:
			startActivity(new Intent(this, UserPreferencesActivity.class));
			break;
		}
	}

	// OnVoiceListener
	@Override
	public void OnRecordStart() {
		// Repeat -1 keeps the listen animation going while recording; OnRecordStop swaps in the
		// talk animation until OnPlayStop or OnError returns to 0.
		playAnimation(Animations.ANIMATION_LISTEN[0], -1, false);
	}

	@Override
	public void OnRecordStop() {
		playAnimation(Animations.ANIMATION_TALK[0], -1, false);
	}

	@Override
	public void OnPlayStart(int position) {

	}

	@Override
	public void OnPlayStop(int position) {
		playAnimation(0, 1, false);
	}

	@Override
	public void OnError() {
		playAnimation(0, 1, false);
	}
}
