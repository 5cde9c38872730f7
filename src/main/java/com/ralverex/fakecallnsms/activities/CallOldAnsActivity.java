/*
 * Shows the answered state of the older-style call screen with a chronometer started at creation.
 * Tapping the end-call area, or pausing before isFinish is set, runs endCall. endCall stops the
 * chronometer, shows the ended background with the call-ended title, and passes the elapsed whole
 * seconds to callFinish.
 */
package com.ralverex.fakecallnsms.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralverex.fakecallnsms.AbstractAnsCallActivity;
import com.ralverex.fakecallnsms.R;

public class CallOldAnsActivity extends AbstractAnsCallActivity implements OnClickListener {
	private LinearLayout bgLinearLayout;
	private LinearLayout endCallLayout;
	private Chronometer time;
	private TextView titleTV;
	
	private void initialize() {
		bgLinearLayout = (LinearLayout)findViewById(R.id.bgLinearLayout);
		
		endCallLayout = (LinearLayout)findViewById(R.id.endCallLayout);
		endCallLayout.setOnClickListener(this);
		
		time = (Chronometer)findViewById(R.id.time);
		titleTV = (TextView)findViewById(R.id.titleTV);
		
		// Starting from the current elapsed-realtime clock lets endCall measure the duration from
		// the same base.
		time.setBase(SystemClock.elapsedRealtime());
		time.start();
	}
	
	private void endCall() {
		if ( time != null ) time.stop();
		
		bgLinearLayout.setBackgroundResource(R.drawable.bg_in_call_gradient_ended);
		titleTV.setText(R.string.incall_call_ended);
		// The same title colour that CallOldInActivity uses for its hanging-up state.
		titleTV.setTextColor(Color.parseColor("#ffce0848"));
		titleTV.setVisibility(View.VISIBLE);

		// Whole seconds by integer division; for example, 9,999 ms gives 9.
		long duration = (SystemClock.elapsedRealtime() - time.getBase()) / 1000;
		callFinish(duration);
	}

	@Override
	public void onClick(View v) {
		if ( v == endCallLayout ) {
			endCall();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.call_old_ans);
		super.onCreate(savedInstanceState);
		initialize();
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
