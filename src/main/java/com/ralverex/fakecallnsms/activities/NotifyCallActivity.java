package com.ralverex.fakecallnsms.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;

/**
 * Opens the system call log, then finishes so it leaves no screen of its own.
 */
public class NotifyCallActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent call_log = new Intent();
        call_log.setAction(android.content.Intent.ACTION_VIEW);
        call_log.setType(CallLog.Calls.CONTENT_TYPE);
        startActivity(call_log);
        finish();
    }
}
