/*
 * Checks the permission gate of the launcher activity, which the test starts through the
 * manifest's launch intent. Unless all six permissions in P are granted, the activity shows a
 * toast and requests all of them with request code 1. Its call and SMS tiles open their screens
 * only after a result that grants all six. tap clears the queued activity starts, clicks a view
 * and returns the class of whatever started, or null. A last check expects each of four screens to
 * hold exactly one AdView in its banner container.
 */
package com.ralverex.fakecallnsms;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.ralverex.fakecallnsms.activities.*;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String[] P = {WRITE_EXTERNAL_STORAGE, READ_CALL_LOG, WRITE_CALL_LOG, READ_SMS, WRITE_CONTACTS, READ_CONTACTS};
	Application app = RuntimeEnvironment.getApplication();

	private MainActivity launch() {
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	private String tap(Activity a, int id) {
		shadowOf(app).clearNextStartedActivities();
		a.findViewById(id).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		// Returns null when nothing started and also when the started intent names no explicit
		// component.
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}

	private static Set<String> set(String[] s) {
		return new TreeSet<>(Arrays.asList(s));
	}

	@Test
	public void startWithoutPermissionsToastsAndRequestsAllSix() {
		MainActivity a = launch();
		for (int id : new int[]{R.id.fakeCallImg, R.id.fakeSMSImg, R.id.adBanner})
			assertTrue(a.findViewById(id).isShown());
		assertEquals("You need to allow the following permissions for the app to work.", ShadowToast.getTextOfLatestToast());
		PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		assertEquals(1, r.requestCode);
		assertEquals(set(P), set(r.requestedPermissions));
		assertNull(tap(a, R.id.fakeCallImg));
	}

	@Test
	public void withPermissionsTapsOpenCallAndSms() {
		shadowOf(app).grantPermissions(P);
		MainActivity a = launch();
		assertNull(shadowOf(a).getLastRequestedPermission());
		assertEquals(FakeCallActivity.class.getName(), tap(a, R.id.fakeCallImg));
		assertEquals(FakeSMSActivity.class.getName(), tap(a, R.id.fakeSMSImg));
	}

	@Test
	public void permissionResultUnlocksOnlyWithAllSixGranted() {
		MainActivity a = launch();
		// A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so g starts as
		// six grants.
		int[] g = new int[6];
		// Five granted permissions out of six must leave the tiles locked.
		a.onRequestPermissionsResult(1, Arrays.copyOf(P, 5), Arrays.copyOf(g, 5));
		assertNull(tap(a, R.id.fakeCallImg));
		// Request code 2 is ignored even when all six are granted.
		a.onRequestPermissionsResult(2, P, g);
		assertNull(tap(a, R.id.fakeCallImg));
		// -1 is PERMISSION_DENIED; one denial among six keeps the SMS tile locked too.
		g[3] = -1;
		a.onRequestPermissionsResult(1, P, g);
		assertNull(tap(a, R.id.fakeSMSImg));
		g[3] = 0;
		a.onRequestPermissionsResult(1, P, g);
		assertEquals(FakeCallActivity.class.getName(), tap(a, R.id.fakeCallImg));
	}

	@Test
	public void bannerHoldsAdViewOnFourScreens() {
		for (Class<? extends Activity> c : List.of(MainActivity.class, FakeCallActivity.class, FakeSMSActivity.class, SettingsActivity.class)) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			// SettingsActivity uses a different id for its banner container than the other three
			// screens.
			ViewGroup b = a.findViewById(c == SettingsActivity.class ? R.id.addbanner : R.id.adBanner);
			assertEquals(c.getName(), 1, b.getChildCount());
			assertTrue(b.getChildAt(0) instanceof AdView);
		}
	}
}
