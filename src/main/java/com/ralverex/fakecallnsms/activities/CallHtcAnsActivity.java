/*
 * Shows the answered state of the HTC-style screen, reusing the call_htc layout. It hides the
 * answer and decline controls and the incoming text, and shows the end-call button and a
 * chronometer started at creation. The call ends when the button is pressed, or when the activity
 * pauses before isFinish is set. Ending stops the chronometer and passes the elapsed whole seconds
 * to callFinish.
 */
package com.ralverex.fakecallnsms.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralverex.fakecallnsms.AbstractAnsCallActivity;
import com.ralverex.fakecallnsms.R;

public class CallHtcAnsActivity extends AbstractAnsCallActivity implements OnClickListener{
	
	private LinearLayout ansDecLayout;
	private RelativeLayout endCallLayout;
	
	private Button end_call;
	private TextView sim_name, incoming_call_text;
	
	private Chronometer time;
	
	private void initialize() {
		sim_name = (TextView)findViewById(R.id.sim_name);
		TelephonyManager tm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
		// The SIM label shows the network operator name from TelephonyManager.
		sim_name.setText(tm.getNetworkOperatorName());
		
		time = (Chronometer)findViewById(R.id.time);
		incoming_call_text = (TextView)findViewById(R.id.incoming_call_text);
		
		time.setVisibility(View.VISIBLE);
		incoming_call_text.setVisibility(View.GONE);
		
		ansDecLayout = (LinearLayout)findViewById(R.id.ansDecLayout);
		endCallLayout = (RelativeLayout)findViewById(R.id.endCallLayout);
		
		ansDecLayout.setVisibility(View.GONE);
		endCallLayout.setVisibility(View.VISIBLE);
		
		end_call = (Button)findViewById(R.id.end_call);
		end_call.setOnClickListener(this);
		
		// The base is the current elapsed-realtime clock, so the display starts at zero and
		// endCall measures the duration from the same base.
		time.setBase(SystemClock.elapsedRealtime());
		time.start();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.call_htc);
		super.onCreate(savedInstanceState);
		initialize();
	}

	@Override
	public void onClick(View v) {
		if ( v == end_call ) {
			endCall();
		}
	}
	
	private void endCall() {
		if ( time != null ) time.stop();
		// Integer division drops the milliseconds; for example, 65,400 ms elapsed gives 65
		// seconds.
		long duration = (SystemClock.elapsedRealtime() - time.getBase()) / 1000;
		callFinish(duration);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			if ( !isFinish ) {
				endCall();
			}
		} catch (Exception e) {
		}
	}
}
