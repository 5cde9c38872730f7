/*
 * Shows the ringing state of the HTC-style screen with plain answer and decline buttons. Either
 * button calls incallFinish with RESULT_OK or RESULT_CANCEL and CallHtcAnsActivity, which inflates
 * the same call_htc layout. Pausing with the CALL_PAUSE extra true and isFinish false declines the
 * call.
 */
package com.ralverex.fakecallnsms.activities;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ralverex.fakecallnsms.AbstractInCallActivity;
import com.ralverex.fakecallnsms.IConstants;
import com.ralverex.fakecallnsms.R;

public class CallHtcInActivity extends AbstractInCallActivity implements OnClickListener{
	private TextView sim_name;
	private Button wait_answer, wait_endcall;
	
	private void initialize() {
		sim_name = (TextView)findViewById(R.id.sim_name);
		TelephonyManager tm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
		sim_name.setText(tm.getNetworkOperatorName());

		wait_answer = (Button)findViewById(R.id.wait_answer);
		wait_endcall = (Button)findViewById(R.id.wait_endcall);
		
		wait_answer.setOnClickListener(this);
		wait_endcall.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is the layout CallHtcAnsActivity also uses; here only the operator name and the two
		// buttons are bound, while that class switches the layout to its in-call controls.
		setContentView(R.layout.call_htc);
		super.onCreate(savedInstanceState);
		initialize();
	}

	@Override
	public void onClick(View v) {
		if ( v == wait_answer ) {
			answer();
		} else if ( v == wait_endcall ) {
			decline();
		}
	}

	private void decline() {
		incallFinish(RESULT_CANCEL, CallHtcAnsActivity.class);
	}
	
	private void answer() {
		incallFinish(RESULT_OK, CallHtcAnsActivity.class);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			// A missing extras bundle throws here and the exception is swallowed, so the call then
			// keeps ringing.
			boolean callPause = getIntent().getExtras().getBoolean(IConstants.CALL_PAUSE);
			if ( callPause && !isFinish ) {
				decline();
			}
		} catch (Exception e) {
		}
	}

	
}
