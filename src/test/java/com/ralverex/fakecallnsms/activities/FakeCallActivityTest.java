/*
 * Drives the fake call setup screen in Robolectric. One test ContentProvider is registered for
 * both the contacts and the media authorities, and it answers each query from the static ROWS map
 * by exact URI, so a test must fill ROWS before the screen queries it. start saves settings before
 * the screen is built. Afterwards the same AppSettings object is read to see what the screen
 * stored. Helpers click views and drain the main looper, and they pull the next started or
 * for-result intent so picker results can be fed back through receiveResult.
 */
package com.ralverex.fakecallnsms.activities;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralverex.fakecallnsms.AppSettings;
import com.ralverex.fakecallnsms.R;
import com.ralverex.fakecallnsms.receivers.AlarmCallReceiver;
import com.ralverex.fakecallnsms.services.ProximitySensorCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FakeCallActivityTest {
	/**
	 * Static so that the provider instance Robolectric creates can reach it; setUp clears it, so
	 * rows never carry over between tests.
	 */
	static final Map<Uri, Cursor> ROWS = new HashMap<>();
	static final String[] PHONE = {Phone.NUMBER, Phone.TYPE};

	public static class Provider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			Cursor c = ROWS.get(u);
			// Rewinds the cursor, because one stored cursor may be queried several times in a
			// test; an unknown URI returns null.
			if (c != null) c.moveToPosition(-1);
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	Application app;
	ShadowApplication sApp;
	AppSettings settings;
	FakeCallActivity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sApp = shadowOf(app);
		settings = new AppSettings(app);
		ROWS.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
	}

	/**
	 * The save comes first so the screen sees the values the test set when it is built.
	 */
	private void start() {
		settings.save();
		activity = Robolectric.buildActivity(FakeCallActivity.class).setup().get();
	}

	private <T extends View> T view(int id) { return activity.findViewById(id); }

	private String text(int id) { return ((TextView) view(id)).getText().toString(); }

	private void tap(int id) {
		view(id).performClick();
		// Drains the main looper so that work posted by the click has run before the test checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MatrixCursor rows(String[] cols, Object[]... rows) {
		MatrixCursor c = new MatrixCursor(cols);
		for (Object[] r : rows) c.addRow(r);
		return c;
	}

	private Intent request(int id) {
		tap(id);
		// Returns the intent started for a result, which receiveResult needs in order to match the
		// request.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private void result(int id, Intent data) {
		shadowOf(activity).receiveResult(request(id), Activity.RESULT_OK, data);
	}

	private String started() {
		Intent i = sApp.getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private void chooseType(int item) {
		tap(R.id.callTypeText);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsStoredSetup() {
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		ROWS.put(tone, rows(new String[]{"_id", "title"}, new Object[]{7, "Bells"}));
		settings.setFakeCallCallerName("Ann");
		settings.setFakeCallCallerNumber("555");
		settings.setFakeCallCallType(2);
		settings.setFakeCallRingtone(tone.toString());
		settings.setFakeCallPhoto("/sdcard/DCIM/a.jpg");
		settings.setFakeCallSchedule(1);
		settings.setFakeCallScheduleCallInMinute(10);
		settings.setFakeCallScheduleHour(7);
		settings.setFakeCallScheduleMinute(45);
		settings.setFakeCallTheme(3);
		start();
		assertEquals("Ann", text(R.id.callerNameText));
		assertEquals("555", text(R.id.callerNumberText));
		// Call type 2 shows as Work and theme 3 as HTC.
		assertEquals("Work", text(R.id.callTypeText));
		assertEquals("Bells", text(R.id.ringtoneText));
		// Only the file name of the stored photo path is shown.
		assertEquals("a.jpg", text(R.id.photoText));
		assertEquals("HTC", text(R.id.styleNameText));
		// Schedule 1 selects the clock-time mode and delay 10 selects the ten-minute box; a
		// selected view carries the tag "selected".
		assertEquals("selected", view(R.id.checkboxScheduleTimeImg).getTag());
		assertEquals("selected", view(R.id.scheduleCall10MRelative).getTag());
		TimePicker picker = view(R.id.scheduleTimePicker);
		assertEquals(7, (int) picker.getCurrentHour());
		assertEquals(45, (int) picker.getCurrentMinute());
	}

	@Test
	public void callTypePicksContactNumberOfThatType() {
		ROWS.put(Phone.CONTENT_URI, rows(PHONE, new Object[]{"111", Phone.TYPE_MOBILE},
				new Object[]{"222", Phone.TYPE_HOME}, new Object[]{"333", Phone.TYPE_WORK}));
		start();
		String[] numbers = {"111", "222", "333"};
		// The item index equals the stored type and picks the matching row, e.g. item 2 finds the
		// TYPE_WORK row, 333. The order 1, 2, 0 shows that each choice replaces the previous
		// number.
		for (int type : new int[]{1, 2, 0}) {
			chooseType(type);
			assertEquals(type, settings.getFakeCallCallType());
			assertEquals(settings.getCallType(type), text(R.id.callTypeText));
			assertEquals(numbers[type], text(R.id.callerNumberText));
			assertEquals(numbers[type], settings.getFakeCallCallerNumber());
		}
		// The new cursor has only a home row, yet choosing Work still yields 444, so the number
		// still comes from that row when no row of the chosen type exists.
		ROWS.put(Phone.CONTENT_URI, rows(PHONE, new Object[]{"444", Phone.TYPE_HOME}));
		chooseType(2);
		assertEquals("444", settings.getFakeCallCallerNumber());
	}

	@Test
	public void pickerResultsAreStoredAndShown() {
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		Uri image = Uri.parse("content://media/external/images/media/5");
		ROWS.put(tone, rows(new String[]{"_id", "title"}, new Object[]{7, "Bells"}));
		ROWS.put(image, rows(new String[]{MediaStore.Images.ImageColumns.DATA}, new Object[]{"/sdcard/DCIM/b.jpg"}));
		ROWS.put(Data.CONTENT_URI, rows(new String[]{Contacts.DISPLAY_NAME, Contacts.Photo.PHOTO_URI, Phone.CUSTOM_RINGTONE},
				new Object[]{"Carl", "content://com.android.contacts/display_photo/9", "content://media/internal/audio/media/8"}));
		ROWS.put(Phone.CONTENT_URI, rows(PHONE, new Object[]{"999", Phone.TYPE_MOBILE}));
		start();
		// The picked ringtone URI is stored as given, and its title from the media provider is
		// shown.
		result(R.id.ringtoneSelectIcon, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), settings.getFakeCallRingtone());
		assertEquals("Bells", text(R.id.ringtoneText));
		// The image URI is resolved to a file path through the DATA column, and that path is
		// stored.
		result(R.id.photoSelectIcon, new Intent().setData(image));
		assertEquals("/sdcard/DCIM/b.jpg", settings.getFakeCallPhoto());
		assertEquals("b.jpg", text(R.id.photoText));
		// For contact 42, the name, photo and custom ringtone come from the Data row, the number
		// comes from the Phone row, and the id is stored as text.
		result(R.id.contactPickerImg, new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, 42)));
		assertEquals("Carl", text(R.id.callerNameText));
		assertEquals("999", text(R.id.callerNumberText));
		assertEquals("999", settings.getFakeCallCallerNumber());
		assertEquals("42", settings.getFakeCallCallerId());
		assertEquals("content://com.android.contacts/display_photo/9", settings.getFakeCallPhoto());
		// For a content URI photo the shown name is its last path segment, here 9.
		assertEquals("9", text(R.id.photoText));
		assertEquals("content://media/internal/audio/media/8", settings.getFakeCallRingtone());
	}

	@Test
	public void styleChosenInGridIsStoredAndShown() {
		start();
		Intent pick = request(R.id.stylePickerImg);
		SelectStyleActivity select = Robolectric.buildActivity(SelectStyleActivity.class, pick).setup().get();
		GridView grid = select.findViewById(R.id.select_call_page_grid);
		// Eight styles, one per theme 0 to 7; position 3 comes back as theme 3.
		assertEquals(8, grid.getAdapter().getCount());
		grid.performItemClick(null, 3, 3);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertTrue(select.isFinishing());
		// The style screen's result intent is handed to the setup screen as the picker's result.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals(3, settings.getFakeCallTheme());
		assertEquals("HTC", text(R.id.styleNameText));
	}

	@Test
	public void testCallNeedsNameThenStartsChosenStyle() {
		start();
		((TextView) view(R.id.callerNameText)).setText("  ");
		tap(R.id.testCallButtonImg);
		assertEquals("ERROR: Caller Name is not defined.", ShadowToast.getTextOfLatestToast());
		assertNull(started());
		((TextView) view(R.id.callerNameText)).setText(" Bob ");
		((TextView) view(R.id.callerNumberText)).setText("123");
		settings.setFakeCallTheme(3);
		settings.save();
		tap(R.id.testCallButtonImg);
		// The test call opens the incoming screen of the stored theme and saves the trimmed name
		// and the number.
		assertEquals(CallHtcInActivity.class.getName(), started());
		assertEquals("Bob", settings.getFakeCallCallerName());
		assertEquals("123", settings.getFakeCallCallerNumber());
	}

	@Test
	public void scheduleByDelaySetsAlarmAndTapAgainCancels() {
		settings.setFakeCallCallerName("Bob");
		start();
		tap(R.id.scheduleCall5MRelative);
		// The time is read after the delay is chosen, and the alarm must fall 5 minutes later,
		// within 3 s.
		long now = Calendar.getInstance().getTimeInMillis();
		tap(R.id.scheduleButtonImg);
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(now + 5 * 60000, alarm.triggerAtTime, 3000);
		assertEquals(AlarmCallReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals("Call Scheduled", ShadowToast.getTextOfLatestToast());
		assertEquals(1, settings.getFakeCallScheduleCall());
		// A second tap cancels: the alarm is gone and the schedule flag is back to 0.
		tap(R.id.scheduleButtonImg);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertEquals(0, settings.getFakeCallScheduleCall());
	}

	@Test
	public void clockTimeMustBeLaterToday() {
		settings.setFakeCallCallerName("Bob");
		settings.setFakeCallSchedule(1);
		start();
		TimePicker picker = view(R.id.scheduleTimePicker);
		// 00:00 can't be later than now today, so the schedule is refused and no alarm is set.
		picker.setCurrentHour(0);
		picker.setCurrentMinute(0);
		tap(R.id.scheduleButtonImg);
		assertEquals("ERROR:Schedule time should be greater than current time.", ShadowToast.getTextOfLatestToast());
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertEquals(0, settings.getFakeCallScheduleCall());
		Calendar at = Calendar.getInstance();
		// Skips the rest of the test when it is already 23:59, since no later minute exists today.
		assumeTrue(at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE) < 23 * 60 + 59);
		picker.setCurrentHour(23);
		picker.setCurrentMinute(59);
		tap(R.id.scheduleButtonImg);
		at.set(Calendar.HOUR_OF_DAY, 23);
		at.set(Calendar.MINUTE, 59);
		at.set(Calendar.SECOND, 0);
		// Expected trigger: today at 23:59:00, within 3 s.
		assertEquals(at.getTimeInMillis(), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime, 3000);
	}

	@Test
	public void proximityButtonRunsServiceThatCallsWhenCovered() {
		settings.setFakeCallTheme(3);
		start();
		((TextView) view(R.id.callerNameText)).setText("Bob");
		// The button toggles: the first tap starts ProximitySensorCallService and stores 1, and
		// the second stops it and stores 0 without placing a call.
		tap(R.id.proxButtonImg);
		assertEquals(ProximitySensorCallService.class.getName(), sApp.getNextStartedService().getComponent().getClassName());
		assertEquals(1, settings.getFakeCallProximitySensor());
		// Empties the stopped-service queue so the next read reflects only the second tap.
		sApp.getNextStoppedService();
		tap(R.id.proxButtonImg);
		assertEquals(ProximitySensorCallService.class.getName(), sApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(0, settings.getFakeCallProximitySensor());
		assertNull(started());

		// A third tap arms the flag again, and then the service is created by hand against a fake
		// proximity sensor with a range of 5.
		tap(R.id.proxButtonImg);
		SensorManager sensors = app.getSystemService(SensorManager.class);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensor).setMaximumRange(5f);
		shadowOf(sensors).addSensor(sensor);
		ProximitySensorCallService service = Robolectric.buildService(ProximitySensorCallService.class).create().get();
		// A reading of 5 equals the maximum range, so it is not near and nothing starts; 0 is
		// below the range and opens theme 3's screen.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{5f}).build());
		assertNull(started());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0f}).build());
		assertEquals(CallHtcInActivity.class.getName(), started());
		assertEquals("Bob", settings.getFakeCallCallerName());
		assertEquals(0, settings.getFakeCallProximitySensor());
		// After firing, the service has stopped itself, removed its listener and reset the stored
		// flag.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(shadowOf(sensors).hasListener(service));
	}
}
