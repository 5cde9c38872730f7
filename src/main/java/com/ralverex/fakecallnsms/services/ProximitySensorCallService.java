/*
 * Once something covers the proximity sensor, starts the incoming call screen for the stored theme
 * and saves the call proximity flag as 0.
 */
package com.ralverex.fakecallnsms.services;

import com.ralverex.fakecallnsms.activities.FakeCallActivity;

public class ProximitySensorCallService extends AbstractProximitySensorService {
    @Override
    protected void onNear() {
        // Starts the call as AlarmCallReceiver does.
        FakeCallActivity.LaunchCall(this, appSettings.getFakeCallTheme(), true);
        appSettings.setFakeCallProximitySensor(0);
        appSettings.save();
    }
}
