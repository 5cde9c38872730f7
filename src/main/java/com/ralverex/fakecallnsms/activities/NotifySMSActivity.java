/*
 * Has no layout of its own: it starts whatever app handles ACTION_MAIN for the mms-sms directory
 * type, then finishes at once.
 */
package com.ralverex.fakecallnsms.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NotifySMSActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent conversationsIntent = new Intent(Intent.ACTION_MAIN);
        conversationsIntent.setType("vnd.android-dir/mms-sms");
        startActivity(conversationsIntent);
        finish();
    }
}
