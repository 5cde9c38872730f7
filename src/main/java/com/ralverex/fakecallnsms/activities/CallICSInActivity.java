/*
 * Shows a ringing screen with a circle that is dragged sideways. Dragging past the right limit
 * answers and past the left limit declines, both through incallFinish with CallICSAnsActivity.
 * Releasing short of either limit snaps the circle back. The limits come from screenWidth once at
 * setup. The circle's size and start position are read on the first touch, because the view has
 * not been measured yet when initialize runs. Pausing with the CALL_PAUSE extra true and isFinish
 * false declines the call.
 */
package com.ralverex.fakecallnsms.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralverex.fakecallnsms.AbstractInCallActivity;
import com.ralverex.fakecallnsms.IConstants;
import com.ralverex.fakecallnsms.R;

public class CallICSInActivity extends AbstractInCallActivity implements OnTouchListener, OnClickListener {
	private LinearLayout incomingLayout;
	private ImageView phoneCircleImg;
	
	private int minMargin, maxMargin;
	private int imgWidth, imgHeight, initX;
	
	private void initialize() {
		phoneCircleImg = (ImageView)findViewById(R.id.phoneCircleImg);
		phoneCircleImg.setOnClickListener(this);
		// The empty click listener makes the circle clickable, so it keeps getting MOVE and UP
		// events even though onTouch returns false.
		phoneCircleImg.setOnTouchListener(this);
		
		incomingLayout = (LinearLayout)findViewById(R.id.incomingLayout);
		
		setMinMaxMargin();
	}
	
	private void setMinMaxMargin() {
		// On a 720-pixel screen, 720*8/100 gives 57 and 720*73/100 gives 525, because integer
		// division truncates.
		minMargin = screenWidth * 8 / 100; 
		maxMargin = screenWidth * 73 / 100;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.call_ics_in);
		super.onCreate(savedInstanceState);
		initialize();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ( imgWidth == 0 ) {
			imgWidth = phoneCircleImg.getWidth();
			imgHeight = phoneCircleImg.getHeight();
		}
		// Zero means not read yet; a real left edge of zero would simply be read again on each
		// touch.
		if (initX == 0) {
			initX = phoneCircleImg.getLeft();
		}
		
		int x = phoneCircleImg.getLeft();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		{
			phoneCircleImg.setImageResource(R.drawable.ics_pressed_circle);
			incomingLayout.setBackgroundResource(R.drawable.ics_pressed_bottom);
		}
			break;
		case MotionEvent.ACTION_MOVE :
		{
			// Event x is relative to the circle. Adding its left edge gives the position in the
			// parent, and subtracting half the width centres the circle under the finger: left
			// 300, width 100 and finger at x 80 give 330.
			int leftMargin = (int) event.getX() + x - imgWidth/2;
				
			if ( leftMargin > maxMargin ) {
				incallFinish(RESULT_OK, CallICSAnsActivity.class);
			} else if ( leftMargin < minMargin ) {
				incallFinish(RESULT_CANCEL, CallICSAnsActivity.class);
			} else {																																
				// New params replace the old ones, so the vertical-centre rule must be added again
				// each time.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
				
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.leftMargin = leftMargin;

				phoneCircleImg.setLayoutParams(params);
			}
		}
			break;
		
		case MotionEvent.ACTION_UP:
		{
			phoneCircleImg.setImageResource(R.drawable.ics_incoming_phonecircle);
			incomingLayout.setBackgroundResource(R.drawable.ics_incoming_bottom);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
				
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			// Puts the circle back at the left edge cached on the first touch.
			params.leftMargin = initX;

			phoneCircleImg.setLayoutParams(params);
		}
			break;
		}
		
		return false;
	}

	@Override
	public void onClick(View v) {
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			boolean callPause = getIntent().getExtras().getBoolean(IConstants.CALL_PAUSE);
			if ( callPause && !isFinish ) {
				incallFinish(RESULT_CANCEL, CallICSAnsActivity.class);
			}
		} catch (Exception e) {
		}
	}
}
