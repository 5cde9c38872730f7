/*
 * Opens the settings screen as a user does, by tapping the settings icon on the call setup screen,
 * and builds it from that same intent before each test. One test checks that the notification and
 * vibration checkboxes start checked, write to AppSettings on every click, and show their saved
 * state on a newly built settings screen. The other checks the outgoing intents of the share and
 * more-apps entries.
 */
package com.ralverex.fakecallnsms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.ralverex.fakecallnsms.activities.FakeCallActivity;
import com.ralverex.fakecallnsms.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	Activity s;

	/**
	 * Pops the next queued activity start, so successive calls see the starts in order.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private CheckBox box(Activity a, int id) {
		return a.findViewById(id);
	}

	@Before
	public void openFromCallScreen() {
		Activity c = Robolectric.buildActivity(FakeCallActivity.class).setup().get();
		c.findViewById(R.id.settingsImg).performClick();
		Intent i = next();
		assertEquals(SettingsActivity.class.getName(), i.getComponent().getClassName());
		s = Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
	}

	@Test
	public void togglesSavedAtOnceAndShownOnReturn() {
		CheckBox n = box(s, R.id.notificationOnCheckbox), v = box(s, R.id.vibrationOnCheckbox);
		assertTrue(n.isChecked() && v.isChecked());
		n.performClick();
		// A new AppSettings reads the stored value, which shows the click was persisted without
		// any save step in the test.
		assertFalse(new AppSettings(app).isNotificationOn());
		v.performClick();
		assertFalse(new AppSettings(app).isVibrationOn());
		Activity r = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(box(r, R.id.notificationOnCheckbox).isChecked());
		assertFalse(box(r, R.id.vibrationOnCheckbox).isChecked());
		box(r, R.id.vibrationOnCheckbox).performClick();
		assertTrue(new AppSettings(app).isVibrationOn());
		// Turning vibration back on leaves the notification flag off, so each box writes only its
		// own setting.
		assertFalse(new AppSettings(app).isNotificationOn());
	}

	@Test
	public void shareOffersLinkThroughChooserAndMoreAppsOpensMarket() {
		s.findViewById(R.id.settingShare).performClick();
		Intent c = next();
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.fakecallnsms", send.getStringExtra(Intent.EXTRA_TEXT));
		s.findViewById(R.id.settingSeeMore).performClick();
		Intent m = next();
		assertEquals(Intent.ACTION_VIEW, m.getAction());
		assertEquals("market", m.getData().getScheme());
	}
}
