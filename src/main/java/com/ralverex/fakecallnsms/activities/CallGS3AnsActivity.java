/*
 * Shows an answered-call screen with a running Chronometer and an end-call control. It uses the
 * call_note_ans layout when the stored fake-call theme is 7, and call_gs3_ans otherwise. Tapping
 * the control, or pausing while isFinish is unset, runs endCall. endCall stops and hides the
 * timer, shows the ended state and reports the whole seconds elapsed to callFinish.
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
import com.ralverex.fakecallnsms.AppSettings;
import com.ralverex.fakecallnsms.R;

public class CallGS3AnsActivity extends AbstractAnsCallActivity implements OnClickListener {
	private AppSettings appSettings;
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
		time.setVisibility(View.GONE);
		// Duration is still taken from the base after the chronometer is hidden; e.g. 42,300 ms
		// since the base reports 42.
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
		appSettings = new AppSettings(getApplicationContext());
		// Both layouts must define bgLinearLayout, endCallLayout, time and titleTV, because
		// initialize looks them up by the same ids whichever layout is chosen.
		if (appSettings.getFakeCallTheme() == 7) 
			setContentView(R.layout.call_note_ans);
		else 
			setContentView(R.layout.call_gs3_ans);
		
		super.onCreate(savedInstanceState);
		initialize();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// endCall is reached here only while isFinish is unset, and exceptions from it are
			// caught and dropped.
			if (!isFinish)
				endCall();
		} catch (Exception e) {}
	}
}
