/*
 * Counts call time on the answered screen with a java.util.Timer. The timer ticks once a second on
 * its own thread, bumps the second and minute counters, and posts a two-digit display update to
 * the UI thread. Tapping the end-call area, or pausing before isFinish is set, cancels the timer
 * and passes the total in seconds to callFinish.
 */
package com.ralverex.fakecallnsms.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralverex.fakecallnsms.AbstractAnsCallActivity;
import com.ralverex.fakecallnsms.R;

import java.util.Timer;
import java.util.TimerTask;

public class CallICSAnsActivity extends AbstractAnsCallActivity implements OnClickListener{
	private LinearLayout endCallLayout;
	private TextView minuteText, secondText;
	
	private int minutes, seconds;
	private Timer timer;
	
	private void initialize() {
		endCallLayout = (LinearLayout)findViewById(R.id.endCallLayout);
		
		minuteText = (TextView)findViewById(R.id.minuteText);
		secondText = (TextView)findViewById(R.id.secondText);
		
		endCallLayout.setOnClickListener(this);
		
		timer = new Timer();
		// The first tick comes after one second, then one every second.
		timer.schedule(new TimeTimerTask(), 1000, 1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.call_ics_ans);
		super.onCreate(savedInstanceState);
		initialize();
	}

	@Override
	public void onClick(View v) {
		if ( v == endCallLayout ) {
			if ( timer != null ) {
				timer.cancel();
				timer = null;
			}
			
			// Total in seconds; for example, 2 minutes and 5 seconds give 125.
			callFinish(seconds + minutes*60);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			// The timer is cancelled before the duration is read, so no later tick changes the
			// counters.
			if ( timer != null ) {
				timer.cancel();
				timer = null;
			}
			if ( !isFinish ) {
				callFinish(seconds + minutes*60);
			}
		} catch (Exception e) {
		}
	}
	
	private class TimeTimerTask extends TimerTask {
		@Override
		public void run() {
			
			seconds++;
			
			// Seconds roll over into a minute at 60; minutes have no upper limit.
			if ( seconds == 60 ) {
				seconds = 0;
				minutes++;
			}
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Values below ten get a leading zero, so 7 shows as 07.
					secondText.setText(seconds<10 ? "0"+seconds : ""+seconds);
					minuteText.setText(minutes<10 ? "0"+minutes : ""+minutes);
				}
			});
		}
	}
}
