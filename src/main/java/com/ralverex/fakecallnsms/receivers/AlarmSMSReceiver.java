/*
 * Alarm receiver that writes a fake incoming SMS into the SMS inbox provider, using the sender
 * number and message from AppSettings, then posts a notification that opens NotifySMSActivity when
 * tapped. onReceive keeps the context and a fresh AppSettings in fields, and sendSMS and
 * showNotification read both of them. A regular broadcast also resets the stored SMS schedule to 0
 * and saves it.
 */
package com.ralverex.fakecallnsms.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.ralverex.fakecallnsms.AppSettings;
import com.ralverex.fakecallnsms.IConstants;
import com.ralverex.fakecallnsms.activities.NotifySMSActivity;

public class AlarmSMSReceiver extends BroadcastReceiver {

    private Context context;
    private AppSettings appSettings;
    /**
     * Static, so the badge number keeps counting across broadcasts while the process lives and
     * starts again from 0 in a new process.
     */
    private static int smsCount = 0;
    private NotificationManager notifyMgr = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        appSettings = new AppSettings(context);
        // Broadcasts with SMS_TEST set to true insert the message and notify, but leave the
        // stored schedule in place.
        boolean isTest = false;
        if (intent.getExtras() != null)
            isTest = intent.getExtras().getBoolean(IConstants.SMS_TEST);

        if (!isTest) {
            // sendSMS runs before the reset because it still reads the sender and message from
            // appSettings, which is set to null right after saving.
            sendSMS();
            appSettings.setFakeSmsScheduleCall(0);
            appSettings.save();
            appSettings = null;
        } else
            sendSMS();
    }

    private void sendSMS() {
        ContentValues values = new ContentValues();
        values.put("address", appSettings.getFakeSmsSenderNumber());
        values.put("body", appSettings.getFakeSmsMessage());
        // Only the address and body columns are set, and the row goes straight to the inbox URI.
        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);

        showNotification();
    }

    private void showNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(android.R.drawable.ic_dialog_email)
                        .setContentTitle(appSettings.getFakeSmsSenderName())
                        .setContentText("" + appSettings.getFakeSmsMessage())
                        .setAutoCancel(true)
                        .setNumber(++smsCount);

        // Sound is always on; vibration is added only when the vibration setting is enabled.
        if (appSettings.isVibrationOn())
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        else
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);

        Intent intent = new Intent(context, NotifySMSActivity.class);
        // Request code 0 and flags 0 give every notification an equal PendingIntent, so repeated
        // calls match the same one for NotifySMSActivity.
        PendingIntent i = PendingIntent.getActivity(context, 0, intent, 0);
        mBuilder.setContentIntent(i);

        // Gets an instance of the NotificationManager service
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        // The fixed id makes each new fake SMS replace the previous notification rather than add
        // another.
        mNotificationManager.notify(IConstants.NOTIFY_SMS_ID, mBuilder.getNotification());
    }
}
