/*
 * Robolectric tests drive MainActivity through its lifecycle and touches, then check which
 * animation FrameAnimation reports as current and which sound, vibration and started intents
 * followed. Helpers read private fields by reflection, advance the paused main looper by set
 * times, and feed AudioRecord from a source gated by a semaphore, so Voice's worker thread moves
 * only when a test releases reads. setUp turns ads on before each test and tearDown stops the
 * voice so no recording thread outlives its test.
 */
package com.selvoro.talking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.util.ReflectionHelpers.*;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.media.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.*;

import com.selvoro.settings.MyApplication;
import com.selvoro.talking.baum.TalkingJamesSquirrel.R;

import java.util.*;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Prefix of the expected strings for games: the VideoAd class, then a target class whose name
	 * continues after the dot.
	 */
	static final String AD = "com.selvoro.marketing.VideoAd com.selvoro.inapp.";
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void setUp() {
		MyApplication.Ads = true;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void tearDown() {
		((Voice) getField(activity, "voice")).stop();
	}

	void start(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
	}

	int current() {
		return ((FrameAnimation) getField(activity, "frameAnimation")).currentAnimation();
	}

	/**
	 * Frames step every 100 ms, so pairs such as idle(1900, 28) then idle(100, 0) pin the moment
	 * one animation gives way to the next.
	 */
	void idle(long ms, int nr) {
		idleMainLooper(ms, TimeUnit.MILLISECONDS);
		assertEquals(nr, current());
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps, about five seconds, because Voice's thread posts
	 * from outside the test thread.
	 */
	void await(int nr) throws InterruptedException {
		for (int i = 0; i < 500 && current() != nr; i++) {
			Thread.sleep(10);
			idleMainLooper();
		}
		assertEquals(nr, current());
	}

	void touch(int id) {
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	static String opened(Activity activity, int id) {
		if (id != 0) {
			activity.findViewById(id).performClick();
		}
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Missing extras print as null, so an expected value ending in null null means an intent
		// with neither target nor CallBy.
		return intent.getComponent().getClassName() + " " + intent.getStringExtra("ExtraActivityTarget") + " " + intent.getStringExtra("CallBy");
	}

	boolean played(int raw) {
		return shadowOf((SoundPool) getField(getField(activity, "sound"), "soundPool")).wasResourcePlayed(raw);
	}

	long[] vibration() {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
	}

	// Each read waits for a permit and hears the next level: 3 is 771, 35 is 8995.
	static Semaphore listen(final int... levels) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		final Semaphore reads = new Semaphore(0);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int n;

			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				reads.acquireUninterruptibly();
				// The last level repeats once the list runs out.
				Arrays.fill(buffer, offset, offset + size, (byte) levels[Math.min(n++, levels.length - 1)]);
				return size;
			}
		});
		return reads;
	}

	@Test
	public void startPlays28ThenIdlesAndHintsAtLowVolume() {
		controller = Robolectric.buildActivity(MainActivity.class).create();
		activity = controller.get();
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		controller.start().resume().visible();
		assertEquals(activity.getString(R.string.toast_volume_increase), ShadowToast.getTextOfLatestToast());
		idle(1900, 28);
		idle(100, 0);
		idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(Animations.contains(Animations.ANIMATION_RANDOM, current()));
	}

	@Test
	public void touchPlaysFramesSoundAndVibration() {
		// With ads off the touch is not held for an interstitial and plays at once.
		MyApplication.Ads = false;
		start(null);
		touch(R.id.ImageViewMainTouchIcon1);
		assertTrue(played(R.raw.sound22));
		assertArrayEquals(Options.VIBRATOR_POOL[22], vibration());
		touch(R.id.ViewMainTouch5);
		idle(5900, 26);
		idle(100, 0);
	}

	@Test
	public void interstitialThenTouchedAnimationOnReturnOnce() {
		start(null);
		touch(R.id.ViewMainTouch2);
		assertEquals("com.selvoro.marketing.VideoAd null null", opened(activity, 0));
		// The animation touched before VideoAd opened waits until the next resume, which plays it
		// once.
		controller.pause().resume();
		assertEquals(23, current());
	}

	@Test
	public void gameIconsOpenGamesThroughVideoAd() {
		start(null);
		touch(R.id.ImageViewMainTouchIcon6);
		assertEquals(AD + "balloons.BalloonsActivity null", opened(activity, 0));
		touch(R.id.ImageViewMainTouchIcon7);
		assertEquals(AD + "fishing.LevelsActivity null", opened(activity, 0));
		touch(R.id.ImageViewMainTouchIcon8);
		assertEquals(AD + "quickmatch.LevelsActivity null", opened(activity, 0));
	}

	@Test
	public void musicLoopsTheTalkAnimationThen28() {
		start(null);
		MediaPlayer first = getField(activity, "mediaPlayer");
		touch(R.id.ImageViewMainTouchIcon5);
		idle(2900, 2);
		idle(100, 28);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void pianoSlidesInAndPlaysKeys() {
		start(null);
		View panel = activity.findViewById(R.id.LinearLayoutMainPiano);
		activity.findViewById(R.id.ImageViewMainPiano).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		idle(0, 28);
		touch(R.id.ViewMainPiano2_24);
		idle(900, 21);
		idle(100, 28);
		activity.findViewById(R.id.ImageViewMainPiano).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void talksBackWhatItHears() throws Exception {
		// Peaks 771, 8995 and 0 against the default 1500: the first read is dropped, the second
		// starts the take and animation 1, and ten silent reads end it, so 11 reads of 4410 bytes
		// reach the track.
		Semaphore reads = listen(3, 35, 0);
		final int[] written = new int[1];
		ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> written[0] += bytes.length);
		start(null);
		reads.release(2);
		await(1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ImageViewTalk).getVisibility());
		reads.release(10);
		await(2);
		assertEquals(11 * 4410, written[0]);
		idle(1000, 0);
		// Without a stored take Voice.play posts ERROR, so the Animation extra of 2 leaves
		// animation 0 current.
		setField(getField(activity, "voice"), "lastVoice", null);
		controller.newIntent(new Intent().putExtra("Animation", 2));
		idle(0, 0);
	}

	@Test
	public void preferencesOpenAndAreReadOnResume() {
		start(null);
		assertEquals("com.selvoro.talking.UserPreferencesActivity null null", opened(activity, R.id.ImageViewMainPreferences));
		assertNotNull(Robolectric.setupActivity(UserPreferencesActivity.class).findPreference("sensitivity"));
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("vibration", false).commit();
		controller.pause().resume();
		touch(R.id.ViewMainTouch1);
		assertNull(vibration());
	}

	@Test
	public void hubOpensEachGame() {
		start(null);
		assertEquals("com.selvoro.talking.Hub null null", opened(activity, R.id.ImageViewMainGameHub));
		Hub hub = Robolectric.setupActivity(Hub.class);
		assertEquals(AD + "balloons.BalloonsActivity null", opened(hub, R.id.ImageViewHubBalloons));
		assertEquals(AD + "fishing.LevelsActivity null", opened(hub, R.id.ImageViewHubFishing));
		assertEquals(AD + "quickmatch.LevelsActivity null", opened(hub, R.id.ImageViewHubQuickmatch));
	}

	@Test
	public void appListOpensCalledByTalking() {
		start(null);
		assertEquals("com.selvoro.marketing.AppList null Talking", opened(activity, R.id.ImageViewMainAppList));
	}

	@Test
	public void callerExtrasPlayAnimationsAndSetTheLimit() throws Exception {
		// 771 is under the default 1500 but over 500, so reaching animation 1 shows the auto extra
		// lowered the limit.
		listen(3).release();
		start(new Intent().putExtra("auto", 500));
		await(1);
		controller.newIntent(new Intent().putExtra("Animation", 24));
		assertEquals(24, current());
		controller.newIntent(new Intent());
		assertTrue(Animations.contains(Animations.ANIMATION_RANDOM, current()));
	}

	@Test
	public void quitDialogRatesOnceThenPostad() {
		start(null);
		setStaticField(Build.VERSION.class, "SDK_INT", 15);
		quit(AlertDialog.BUTTON_POSITIVE);
		assertEquals("com.selvoro.marketing.Rating null null", opened(activity, 0));
		quit(AlertDialog.BUTTON_POSITIVE);
		assertEquals("com.selvoro.marketing.Postad null null", opened(activity, 0));
		ArrayList<Runnable> tasks = new ArrayList<Runnable>();
		// Tasks are queued instead of run, so the neutral button is seen to start exactly one
		// AsyncTask without network access.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		quit(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(1, tasks.size());
		assertFalse(quit(AlertDialog.BUTTON_NEGATIVE).isShowing());
	}

	AlertDialog quit(int button) {
		// Back opens the dialog; after the click the looper drains so any activity it starts is
		// recorded.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idleMainLooper();
		return dialog;
	}

	@Test
	public void pauseStopsAllAndDestroyReleases() {
		start(null);
		touch(R.id.ImageViewMainTouchIcon5);
		MediaPlayer mediaPlayer = getField(activity, "mediaPlayer");
		controller.pause();
		assertFalse(mediaPlayer.isPlaying());
		// After pause no animation is current, even three seconds on.
		idle(3000, -1);
		controller.stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
	}

	@Test
	public void gameToolbarScrollsDownAndUp() {
		start(null);
		View toolbar = activity.findViewById(R.id.ScrollViewMainToolbarGame);
		// The first scroll runs during setup and moves the toolbar down; the one posted a second
		// later brings it back to the top.
		assertTrue(toolbar.getScrollY() > 0);
		idle(1000, 28);
		assertEquals(0, toolbar.getScrollY());
	}
}
