/*
 * Robolectric tests for the fake-SMS screen and its paths that deliver an SMS: a test button, a
 * scheduled alarm, a proximity-sensor service and the notification tap. Each test starts from
 * settings saved in setUp, drives the activity through view clicks, and checks the result in three
 * places: the screen, a fresh AppSettings read, and what the shadows recorded (SMS inserts,
 * notifications, alarms, started services). A delivered SMS means one insert into the SMS inbox
 * plus one notification.
 */
package com.ralverex.fakecallnsms.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.TextView;

import com.ralverex.fakecallnsms.AppSettings;
import com.ralverex.fakecallnsms.R;
import com.ralverex.fakecallnsms.receivers.AlarmSMSReceiver;
import com.ralverex.fakecallnsms.services.ProximitySensorSMSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FakeSMSActivityTest {
	private Application app;
	private FakeSMSActivity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Settings are saved before the activity is built so that it shows these values when it is
		// created.
		AppSettings s = new AppSettings(app);
		s.setFakeSmsSenderName("Ann");
		s.setFakeSmsSenderNumber("777");
		s.setFakeSmsMessage("Hi");
		s.save();
		activity = Robolectric.buildActivity(FakeSMSActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper runs any work the click posted, so later asserts see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<ContentValues> inbox() {
		List<ContentValues> out = new ArrayList<>();
		// Only inserts into the inbox URI count, so other content-resolver writes do not affect
		// the SMS count.
		for (ShadowContentResolver.InsertStatement s : shadowOf(app.getContentResolver()).getInsertStatements())
			if (s.getUri().toString().equals("content://sms/inbox")) out.add(s.getContentValues());
		return out;
	}

	private void assertSmsSent() {
		// Requires exactly one inbox insert carrying the sender number and message saved in setUp,
		// and exactly one posted notification.
		assertEquals(1, inbox().size());
		assertEquals("777", inbox().get(0).getAsString("address"));
		assertEquals("Hi", inbox().get(0).getAsString("body"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	/**
	 * Tapping the message text opens an AlertDialog with an EditText; the chosen button decides
	 * whether the typed text is applied.
	 */
	private void typeMessage(String msg, int button) {
		tap(R.id.messageText);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.smsMessageText)).setText(msg);
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsStoredSmsAndEditsMessage() {
		assertEquals("Ann", text(R.id.senderNameText));
		assertEquals("777", text(R.id.senderNumberText));
		assertEquals("Hi", text(R.id.messageText));
		// The test expects the negative button to apply the typed text and the positive button to
		// leave it as it was, both on screen and in saved settings.
		typeMessage("Yo", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Yo", text(R.id.messageText));
		typeMessage("No", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Yo", text(R.id.messageText));
		assertEquals("Yo", new AppSettings(app).getFakeSmsMessage());
	}

	@Test
	public void contactPickerPrefersMobileNumber() {
		tap(R.id.contactPickerImg);
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE));
		// The rows are home "1", mobile "2" and work "3", and "2" is expected. The mobile row wins
		// even though it is not the first row.
		c.setResults(new Object[][] { { "Cy", "1", Phone.TYPE_HOME }, { "Cy", "2", Phone.TYPE_MOBILE },
				{ "Cy", "3", Phone.TYPE_WORK } });
		shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, c);
		// Answers the picker's pending request with a contact URI, and the activity then reads the
		// numbers from the cursor set above.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/9")));
		assertEquals("Cy", text(R.id.senderNameText));
		assertEquals("2", text(R.id.senderNumberText));
		assertEquals("2", new AppSettings(app).getFakeSmsSenderNumber());
		assertEquals("Cy", new AppSettings(app).getFakeSmsSenderName());
	}

	@Test
	public void testButtonValidatesThenSendsAndKeepsSchedule() {
		AppSettings s = new AppSettings(app);
		// A schedule flag of 1 is set first so the test can check that a direct send leaves it
		// unchanged.
		s.setFakeSmsScheduleCall(1);
		s.save();
		((EditText) activity.findViewById(R.id.senderNameText)).setText(" ");
		tap(R.id.testCallButtonImg);
		assertEquals("ERROR: Sender Name is not defined.", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.senderNameText)).setText("Ann");
		((EditText) activity.findViewById(R.id.senderNumberText)).setText("");
		tap(R.id.testCallButtonImg);
		assertEquals("ERROR: Sender Number is not defined.", ShadowToast.getTextOfLatestToast());
		// Failed validation inserts no SMS.
		assertTrue(inbox().isEmpty());
		((EditText) activity.findViewById(R.id.senderNumberText)).setText("777");
		tap(R.id.testCallButtonImg);
		assertSmsSent();
		assertEquals(1, new AppSettings(app).getFakeSmsScheduleCall());
	}

	@Test
	public void scheduleSetsAndCancelsAlarmThatSendsSms() {
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		tap(R.id.scheduleCall5MRelative);
		tap(R.id.scheduleButtonImg);
		assertEquals("SMS Scheduled.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new AppSettings(app).getFakeSmsScheduleCall());
		ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
		assertEquals(AlarmSMSReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The 5-minute option gives 300000 ms from now. The 5000 ms tolerance covers time spent
		// during the test.
		assertEquals(System.currentTimeMillis() + 300000, alarm.triggerAtTime, 5000);
		// A second tap on the schedule button cancels the alarm and clears the flag, and a third
		// tap schedules it again.
		tap(R.id.scheduleButtonImg);
		assertTrue(am.getScheduledAlarms().isEmpty());
		assertEquals(0, new AppSettings(app).getFakeSmsScheduleCall());
		tap(R.id.scheduleButtonImg);
		am.fireAlarm(am.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertSmsSent();
		// Firing the alarm sends the SMS and resets the schedule flag to 0.
		assertEquals(0, new AppSettings(app).getFakeSmsScheduleCall());
	}

	@Test
	public void proximityServiceSendsSmsWhenCovered() {
		AppSettings s = new AppSettings(app);
		s.setFakeSmsScheduleCall(1);
		s.save();
		tap(R.id.proxButtonImg);
		assertEquals(ProximitySensorSMSService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, new AppSettings(app).getFakeSmsProximitySensor());
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		// A reading of 0 against a maximum range of 5 counts as the sensor being covered.
		shadowOf(sensor).setMaximumRange(5f);
		shadowOf(sm).addSensor(sensor);
		// The service is created directly because the started-service record above only shows that
		// it was requested.
		ServiceController<ProximitySensorSMSService> c = Robolectric.buildService(ProximitySensorSMSService.class).create();
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 0f }).build());
		shadowOf(Looper.getMainLooper()).idle();
		assertSmsSent();
		assertEquals(1, new AppSettings(app).getFakeSmsScheduleCall());
		// After sending, the service clears its own proximity flag and stops itself, but leaves
		// the schedule flag at 1.
		assertEquals(0, new AppSettings(app).getFakeSmsProximitySensor());
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
	}

	@Test
	public void notificationOpensMessaging() {
		// Building the activity alone is enough for it to open the messaging app with a MAIN
		// intent of type mms-sms and then finish.
		Activity a = Robolectric.buildActivity(NotifySMSActivity.class).setup().get();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, i.getAction());
		assertEquals("vnd.android-dir/mms-sms", i.getType());
		assertTrue(a.isFinishing());
	}
}
