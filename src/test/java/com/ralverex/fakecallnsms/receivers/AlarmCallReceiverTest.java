/*
 * Broadcasting to AlarmCallReceiver resets the call schedule flag from 1 to 0 and launches the
 * screen for the stored theme, where theme 3 maps to CallHtcInActivity.
 */
package com.ralverex.fakecallnsms.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralverex.fakecallnsms.AppSettings;
import com.ralverex.fakecallnsms.activities.CallHtcInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmCallReceiverTest {
	@Test
	public void alarmClearsScheduleAndStartsStoredTheme() {
		Application app = RuntimeEnvironment.getApplication();
		AppSettings s = new AppSettings(app);
		s.setFakeCallScheduleCall(1);
		s.setFakeCallTheme(3);
		s.save();
		app.sendBroadcast(new Intent(app, AlarmCallReceiver.class));
		// The broadcast is delivered only when the main looper runs, so the asserts come after
		// idling it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, new AppSettings(app).getFakeCallScheduleCall());
		assertEquals(CallHtcInActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
