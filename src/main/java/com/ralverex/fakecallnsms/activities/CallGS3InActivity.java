/*
 * Shows a ringing screen with two small round targets. Touching either target swaps in a large
 * drawable and scales it up. Lifting the finger answers (blue) or declines (red), and both pass
 * RESULT_OK or RESULT_CANCEL with CallGS3AnsActivity to incallFinish. onCreate sets the layout,
 * runs the base class setup, then initialize, which binds the views and picks the photo or
 * no-photo layout from the settings. If the activity pauses while the CALL_PAUSE extra is true and
 * isFinish is still false, the call is declined.
 */
package com.ralverex.fakecallnsms.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralverex.fakecallnsms.AbstractInCallActivity;
import com.ralverex.fakecallnsms.AnimationsContainer;
import com.ralverex.fakecallnsms.AnimationsContainer.FramesSequenceAnimation;
import com.ralverex.fakecallnsms.IConstants;
import com.ralverex.fakecallnsms.R;

public class CallGS3InActivity extends AbstractInCallActivity implements OnTouchListener, OnClickListener{
	private LinearLayout bgLinearLayout;
	private RelativeLayout photoRelative, noPhotoRelative;
	private TextView titleTV;
	private ImageView callerNoPhotoImg;
	private ImageView gs3_little_blue, gs3_little_red;
	/**
	 * Only created when no caller photo is set; it stays null otherwise.
	 */
	private FramesSequenceAnimation anim;
	
	private boolean isPhoto;
	
	private void initialize() {
		
		bgLinearLayout = (LinearLayout)findViewById(R.id.bgLinearLayout);
		
		photoRelative = (RelativeLayout)findViewById(R.id.photoRelative);
		noPhotoRelative = (RelativeLayout)findViewById(R.id.noPhotoRelative);
		
		titleTV = (TextView)findViewById(R.id.titleTV);
		
		callerPhotoImg = (ImageView)findViewById(R.id.callerPhotoImg);
		callerNoPhotoImg = (ImageView)findViewById(R.id.callerNoPhotoImg);
	
		gs3_little_blue = (ImageView)findViewById(R.id.gs3_little_blue);
		gs3_little_blue.setOnTouchListener(this);
		// The empty click listener still matters: it makes the view clickable, so the view claims
		// ACTION_DOWN and keeps getting the MOVE and UP events that onTouch relies on, even though
		// onTouch returns false.
		gs3_little_blue.setOnClickListener(this);
		
		gs3_little_red = (ImageView)findViewById(R.id.gs3_little_red);
		gs3_little_red.setOnTouchListener(this);
		gs3_little_red.setOnClickListener(this);
		
		isPhoto = appSettings.getFakeCallPhoto() != null;
		
		if ( isPhoto ) {
			photoRelative.setVisibility(View.VISIBLE);
			noPhotoRelative.setVisibility(View.GONE);
			
		} else {
			photoRelative.setVisibility(View.GONE);
			noPhotoRelative.setVisibility(View.VISIBLE);
			
			// Resource 0 removes the background drawable for the no-photo case.
			bgLinearLayout.setBackgroundResource(0);
			
			// Frame sequence on the placeholder image, started at once because no photo will be
			// shown.
			anim = AnimationsContainer.getInstance().createAnim(callerNoPhotoImg, 300, true);
        	anim.start();
		}
		
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ( v == gs3_little_blue ) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				gs3_little_blue.setBackgroundResource(R.drawable.gs3_big_blue);
				
				// Grows from 1x to 2x around the view's own centre (pivot 0.5, 0.5 relative to
				// itself) over 200 ms. Fill-after keeps the doubled size on screen once the
				// animation ends.
				ScaleAnimation sa = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, 
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				sa.setDuration(200);
				sa.setFillAfter(true);
				
				gs3_little_blue.startAnimation(sa);
			}
				break;
				
			// Any release answers. No drag distance is checked, so a plain tap on the blue target
			// is enough.
			case MotionEvent.ACTION_UP :
			{
				answer();
			}
				break;
			}
		} else if ( v == gs3_little_red ) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				gs3_little_red.setBackgroundResource(R.drawable.gs3_big_red);
				
				ScaleAnimation sa = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, 
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				sa.setDuration(200);
				sa.setFillAfter(true);
				
				gs3_little_red.startAnimation(sa);
			}
				break;
				
			// As with the blue target, any release on the red one declines.
			case MotionEvent.ACTION_UP :
			{
				decline();
			}
				break;
			}
		}
		
		return false;
	}

	/**
	 * onPause also calls this, so leaving the screen mid-ring shows the same hanging-up title and
	 * ended background.
	 */
	private void decline() {
		bgLinearLayout.setBackgroundResource(R.drawable.bg_in_call_gradient_ended);
		titleTV.setText(R.string.hangingUp);
		titleTV.setTextColor(Color.parseColor("#ffce0848"));
		titleTV.setVisibility(View.VISIBLE);
		
		incallFinish(RESULT_CANCEL, CallGS3AnsActivity.class);
	}
	
	private void answer() {
		incallFinish(RESULT_OK, CallGS3AnsActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is in place before the base class's onCreate runs, and initialize runs only
		// after that setup has finished.
		setContentView(R.layout.call_gs3_in);
		super.onCreate(savedInstanceState);
		initialize();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			// getExtras returns null when the intent carried no extras. The exception is then
			// swallowed, so with no extras the call is not declined.
			boolean callPause = getIntent().getExtras().getBoolean(IConstants.CALL_PAUSE);
			if ( callPause && !isFinish ) {
				decline();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		
	}
}
