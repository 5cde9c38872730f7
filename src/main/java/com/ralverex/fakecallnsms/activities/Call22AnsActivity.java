/*
 * Shows an answered-call screen with layout call_22_ans. A Chronometer starts at creation and
 * counts the call time. When the activity pauses, the timer stops, the screen switches to its
 * ended look, and the whole seconds elapsed go to callFinish.
 */
package com.ralverex.fakecallnsms.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralverex.fakecallnsms.AbstractAnsCallActivity;
import com.ralverex.fakecallnsms.R;

public class Call22AnsActivity extends AbstractAnsCallActivity {
	private LinearLayout bgLinearLayout;
	private Chronometer time;
	private TextView titleTV;

	//############################ Initialize ######################################################################
	private void initialize() {
		bgLinearLayout = (LinearLayout) findViewById(R.id.bgLinearLayout);
		time = (Chronometer) findViewById(R.id.time);
		titleTV = (TextView) findViewById(R.id.titleTV);

		// Basing the chronometer on the current elapsed-realtime clock makes it start from zero,
		// and onPause measures the duration against this same base.
		time.setBase(SystemClock.elapsedRealtime());
		time.start();
	}

	//############################ onCreate ########################################################################
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.call_22_ans);
		super.onCreate(savedInstanceState);
		initialize();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (time != null) 
				time.stop();

			bgLinearLayout.setBackgroundResource(R.drawable.bg_in_call_gradient_ended);
			titleTV.setVisibility(View.VISIBLE);
			titleTV.setText(R.string.incall_call_ended);
			titleTV.setTextColor(Color.parseColor("#ffce0848"));

			// Duration is cut down to whole seconds, e.g. 65,900 ms since the base gives 65. It is
			// reported only while isFinish is unset.
			if (!isFinish)
				callFinish((SystemClock.elapsedRealtime() - time.getBase())/1000);
		} catch (Exception e) {}
	}
}
