/*
 * Has no layout of its own: it starts whatever app views the call-log content type through
 * ACTION_VIEW, then finishes so it stays off the back stack.
 */
package com.ralverex.fakecallnsms.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;

public class NotifyCallActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent callLogIntent = new Intent();
        callLogIntent.setAction(Intent.ACTION_VIEW);
        callLogIntent.setType(CallLog.Calls.CONTENT_TYPE);
        startActivity(callLogIntent);
        finish();
    }
}
