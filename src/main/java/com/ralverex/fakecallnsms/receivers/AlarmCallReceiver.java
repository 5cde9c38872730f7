/*
 * When its alarm fires, this resets the stored fake-call schedule to 0 and saves it, then launches
 * the fake call screen with the saved theme, passing true to LaunchCall.
 */
package com.ralverex.fakecallnsms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralverex.fakecallnsms.AppSettings;
import com.ralverex.fakecallnsms.activities.FakeCallActivity;

public class AlarmCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppSettings appSettings = new AppSettings(context);
        appSettings.setFakeCallScheduleCall(0);
        appSettings.save();
        FakeCallActivity.LaunchCall(context, appSettings.getFakeCallTheme(), true);
    }
}
