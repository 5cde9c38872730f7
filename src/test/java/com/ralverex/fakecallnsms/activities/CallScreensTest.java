/*
 * Exercises the incoming and answered call screens for all eight call themes. IN and ANS map a
 * theme index to its activity class; themes 4 and 5 share one pair and themes 6 and 7 another.
 * launch stores a theme, calls FakeCallActivity.LaunchCall and builds whichever incoming screen
 * that intent names, and swipe answers or declines with the gesture each theme uses. Checks read
 * call-log rows from the resolver's recorded inserts, along with notifications, the captured
 * MediaPlayer and the vibrator.
 */
package com.ralverex.fakecallnsms.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralverex.fakecallnsms.AppSettings;
import com.ralverex.fakecallnsms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
	private static final Class<?>[] IN = { Call22InActivity.class, Call23InActivity.class, CallICSInActivity.class,
			CallHtcInActivity.class, CallOldInActivity.class, CallOldInActivity.class, CallGS3InActivity.class,
			CallGS3InActivity.class };
	private static final Class<?>[] ANS = { Call22AnsActivity.class, Call23AnsActivity.class, CallICSAnsActivity.class,
			CallHtcAnsActivity.class, CallOldAnsActivity.class, CallOldAnsActivity.class, CallGS3AnsActivity.class,
			CallGS3AnsActivity.class };
	private Application app;
	private AppSettings settings;
	private MediaPlayer player;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		settings = new AppSettings(app);
		// Every incoming screen must show this name and number, and every missed-call row must
		// carry them.
		settings.setFakeCallCallerName("Bob");
		settings.setFakeCallCallerNumber("555");
		settings.save();
	}

	/**
	 * Keeps only inserts into CallLog.Calls.CONTENT_URI, so other provider writes don't count.
	 */
	private List<ContentValues> calls() {
		List<ContentValues> out = new ArrayList<>();
		for (ShadowContentResolver.InsertStatement s : shadowOf(app.getContentResolver()).getInsertStatements())
			if (s.getUri().equals(CallLog.Calls.CONTENT_URI)) out.add(s.getContentValues());
		return out;
	}

	@SuppressWarnings("unchecked")
	private ActivityController<Activity> launch(int theme) {
		settings.setFakeCallTheme(theme);
		settings.save();
		FakeCallActivity.LaunchCall(app, theme, true);
		Intent i = shadowOf(app).getNextStartedActivity();
		// The started intent must name IN[theme], and the screen is built from that same intent.
		assertEquals(IN[theme].getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity((Class<Activity>) IN[theme], i).setup();
	}

	private void swipe(Activity a, int t, boolean ans) {
		// Theme 3 has answer and end-call buttons instead of a drag target, so it is driven by
		// clicks.
		if (t == 3) {
			a.findViewById(ans ? R.id.wait_answer : R.id.wait_endcall).performClick();
			return;
		}
		// Drag target by theme: 2 uses phoneCircleImg, 6 and 7 the blue or red GS3 handle, and the
		// rest the left or right jog image.
		View v = a.findViewById(t == 2 ? R.id.phoneCircleImg
				: t > 5 ? (ans ? R.id.gs3_little_blue : R.id.gs3_little_red) : ans ? R.id.jogLeftImg : R.id.jogRightImg);
		View.OnTouchListener l = (View.OnTouchListener) a;
		l.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A press, then a move of 100000 px to the right to answer or to the left to decline; for
		// themes 6 and 7 the second event is ACTION_UP.
		l.onTouch(v, MotionEvent.obtain(0, 0, t > 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, ans ? 1e5f : -1e5f, 0, 0));
	}

	@Test
	public void incomingScreensAnswerOrLogMissedCall() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// Every data source gets media info, and the most recently created MediaPlayer is kept in
		// player so ringing can be checked.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((p, s) -> player = p);
		for (int t = 0; t < 8; t++) {
			// Even themes ring in normal mode and must play the ringtone; odd themes are in
			// vibrate mode and must vibrate.
			am.setRingerMode(t % 2 == 0 ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE);
			ActivityController<Activity> c = launch(t);
			Activity a = c.get();
			assertEquals("Bob", ((TextView) a.findViewById(R.id.callerNameText)).getText().toString());
			assertEquals("555", ((TextView) a.findViewById(R.id.phoneNumberText)).getText().toString());
			assertTrue(t % 2 == 0 ? player.isPlaying()
					: shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
			swipe(a, t, true);
			assertEquals(ANS[t].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			c.pause();
			// An answered incoming screen must write no call-log row, even when paused.
			assertTrue(calls().isEmpty());

			c = launch(t);
			// Themes 0 to 6 are declined by swipe, and theme 7 is left by pausing; either way
			// exactly one missed call must be logged.
			if (t < 7) swipe(c.get(), t, false);
			else c.pause();
			assertNull(shadowOf(app).getNextStartedActivity());
			List<ContentValues> log = calls();
			assertEquals(1, log.size());
			ContentValues v = log.get(0);
			// Type 3 is CallLog.Calls.MISSED_TYPE; the row has zero duration, and one notification
			// is posted with it.
			assertEquals(3, (int) v.getAsInteger(CallLog.Calls.TYPE));
			assertEquals("Bob", v.getAsString(CallLog.Calls.CACHED_NAME));
			assertEquals("555", v.getAsString(CallLog.Calls.NUMBER));
			assertEquals(0, (int) v.getAsInteger(CallLog.Calls.DURATION));
			assertEquals(1, shadowOf(nm).getAllNotifications().size());
			assertTrue(c.get().isFinishing());
			// Pausing the declined screen afterwards must not add a second row.
			if (t < 7) c.pause();
			assertEquals(1, calls().size());
			// Clearing inserts and notifications lets the next theme count from zero.
			shadowOf(app.getContentResolver()).getInsertStatements().clear();
			nm.cancelAll();
		}
	}

	@Test
	public void ringingStopsWhenAnsweredOnScreenLaunchedWhileOff() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((p, s) -> player = p);
		// With the device reported as not interactive, answering must still stop the ringtone for
		// theme 0 and the vibration for theme 1.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		for (int t = 0; t < 2; t++) {
			am.setRingerMode(t == 0 ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE);
			ActivityController<Activity> c = launch(t);
			swipe(c.get(), t, true);
			c.pause();
			assertFalse(t == 0 ? player.isPlaying()
					: shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		}
	}

	@Test
	public void gs3ShowsPhotoLayoutOnlyWithPhoto() {
		assertEquals(View.VISIBLE, launch(6).get().findViewById(R.id.noPhotoRelative).getVisibility());
		// The file need not exist: storing a path is enough for theme 6 to show the photo layout.
		settings.setFakeCallPhoto("/none.png");
		settings.save();
		Activity a = launch(6).get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.photoRelative).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.noPhotoRelative).getVisibility());
	}

	/**
	 * Native graphics, so the PNG is really encoded and decoded and pixel colors can be read back.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void photoFileShowsOnIncomingScreen() throws IOException {
		Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File f = new File(app.getFilesDir(), "caller.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		settings.setFakeCallPhoto(f.getPath());
		settings.save();
		View photo = launch(0).get().findViewById(R.id.callerPhotoImg);
		// The photo must be the view's background bitmap at its 60 px size, with a red centre
		// pixel.
		Bitmap shown = ((BitmapDrawable) photo.getBackground()).getBitmap();
		assertEquals(60, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(30, 30));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void answeredScreensLogIncomingCallWithDuration() {
		// Theme 5 is skipped because its answered screen is the same class as theme 4's.
		for (int t : new int[] { 0, 1, 2, 3, 4, 6, 7 }) {
			settings.setFakeCallTheme(t);
			settings.save();
			ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) ANS[t]).setup();
			Activity a = c.get();
			if (t > 5)
				assertEquals(t == 7 ? 0xff263238 : 0xff0d2b3e,
						((ColorDrawable) a.findViewById(R.id.bgLinearLayout).getBackground()).getColor());
			// Sixty-five seconds on the main looper clock, which every compared row must record as
			// its duration.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
			// Theme 0 logs when paused; the others log on their end-call control, which for theme
			// 3 is end_call.
			if (t == 0) c.pause();
			else a.findViewById(t == 3 ? R.id.end_call : R.id.endCallLayout).performClick();
			List<ContentValues> log = calls();
			assertEquals(1, log.size());
			// Type 1 is CallLog.Calls.INCOMING_TYPE; theme 2's duration is not compared.
			assertEquals(1, (int) log.get(0).getAsInteger(CallLog.Calls.TYPE));
			if (t != 2) assertEquals(65, (long) log.get(0).getAsLong(CallLog.Calls.DURATION));
			assertTrue(a.isFinishing());
			// Pausing after the end-call click must not write a second row.
			if (t != 0) c.pause();
			assertEquals(1, calls().size());
			shadowOf(app.getContentResolver()).getInsertStatements().clear();
		}
	}

	@Test
	public void notificationOpensCallLog() {
		// Building the notification target at once starts a call-log view intent and finishes the
		// activity.
		Activity a = Robolectric.buildActivity(NotifyCallActivity.class).setup().get();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(CallLog.Calls.CONTENT_TYPE, i.getType());
		assertTrue(a.isFinishing());
	}
}
