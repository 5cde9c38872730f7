package com.ralverex.fakecallnsms.services;

import android.content.Intent;

import com.ralverex.fakecallnsms.IConstants;
import com.ralverex.fakecallnsms.receivers.AlarmSMSReceiver;

public class ProximitySensorSMSService extends AbstractProximitySensorService {
    @Override
    protected void onNear() {
        // Sent as the SMS screen's test button does, so a pending schedule stays in place.
        Intent intent = new Intent(this, AlarmSMSReceiver.class);
        intent.putExtra(IConstants.SMS_TEST, true);
        sendBroadcast(intent);
        appSettings.setFakeSmsProximitySensor(0);
        appSettings.save();
    }
}
