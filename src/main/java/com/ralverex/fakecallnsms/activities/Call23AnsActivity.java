/*
 * Shows an answered-call screen with layout call_23_ans, a running Chronometer and an end-call
 * control. Tapping that control, or pausing while isFinish is unset, runs endCall. endCall stops
 * the timer, shows the ended title and background, and passes the whole seconds elapsed to
 * callFinish.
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

public class Call23AnsActivity extends AbstractAnsCallActivity implements OnClickListener {
	private Chronometer time;
	private TextView titleTV;
	private LinearLayout bgLinearLayout,endCallLayout;

	//############################ Initialize ######################################################################
	private void initialize() {
		bgLinearLayout = (LinearLayout) findViewById(R.id.bgLinearLayout);
		endCallLayout = (LinearLayout) findViewById(R.id.endCallLayout);
		endCallLayout.setOnClickListener(this);
		time = (Chronometer) findViewById(R.id.time);
		titleTV = (TextView) findViewById(R.id.titleTV);

		// The base is the current elapsed-realtime value, so the display starts at zero and
		// endCall can subtract it to get the call length.
		time.setBase(SystemClock.elapsedRealtime());
		time.start();
	}

	private void endCall() {
		if (time != null) 
			time.stop();

		bgLinearLayout.setBackgroundResource(R.drawable.bg_in_call_gradient_ended);
		titleTV.setText(R.string.incall_call_ended);
		titleTV.setTextColor(Color.parseColor("#ffce0848"));
		titleTV.setVisibility(View.VISIBLE);
		// Integer division cuts the result to whole seconds: 9,999 ms after the base reports 9.
		callFinish((SystemClock.elapsedRealtime() - time.getBase())/1000);
	}
	
	@Override
	public void onClick(View v) {
		if (v == endCallLayout)
			endCall();
	}

	//############################ onCreate ########################################################################
	@Override
	public void onCreate(Bundle savedInstanceState) {					
		setContentView(R.layout.call_23_ans);
		super.onCreate(savedInstanceState);
		initialize();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// endCall runs here only while isFinish is unset, and any exception thrown along the
			// way is caught and ignored.
			if (!isFinish)
				endCall();
		} catch (Exception e) {}
	}
}
