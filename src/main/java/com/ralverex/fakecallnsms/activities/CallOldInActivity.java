/*
 * Shows the older-style ringing screen with two jog tabs. Dragging the left tab right grows a bar
 * from the left edge and answers once the bar passes 60% of the screen width. Dragging the right
 * tab left grows a bar from the right edge and declines, first showing the hanging-up title. Both
 * outcomes call incallFinish with CallOldAnsActivity. Holding a tab hides the other tab and the
 * phone number and shows that side's target; releasing restores them and collapses the bar.
 */
package com.ralverex.fakecallnsms.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralverex.fakecallnsms.AbstractInCallActivity;
import com.ralverex.fakecallnsms.IConstants;
import com.ralverex.fakecallnsms.R;

public class CallOldInActivity extends AbstractInCallActivity implements OnTouchListener, OnClickListener {
	
	private LinearLayout bgLinearLayout;
	private TextView titleTV;
	/**
	 * The jog tabs take the touches, the jog backgrounds are the bars whose width follows the
	 * drag, and a target shows only while its side's tab is held.
	 */
	private ImageView targetRedImg, targetGreenImg, jogBgLeftImg, jogBgRightImg, jogLeftImg, jogRightImg;
	
	/**
	 * Tab widths are read on the first touch, with 0 meaning not yet read; the max widths are the
	 * bar limits.
	 */
	private int imgLeftWidth, imgRightWidth, maxLeftWidth, maxRightWidth;
	/**
	 * Drawable resource ids, chosen in initialize from the theme.
	 */
	private int styleLeftNormal, styleLeftPressed, styleLeftBg, styleRightNormal,
		styleRightPressed, styleRightBg;
	
	private void initialize() {
		bgLinearLayout = (LinearLayout)findViewById(R.id.bgLinearLayout);
		titleTV = (TextView)findViewById(R.id.titleTV);
		
		jogBgLeftImg = (ImageView)findViewById(R.id.jogBgLeftImg);
		jogLeftImg = (ImageView)findViewById(R.id.jogLeftImg);
		jogBgRightImg = (ImageView)findViewById(R.id.jogBgRightImg);
		jogRightImg = (ImageView)findViewById(R.id.jogRightImg);
		targetRedImg = (ImageView)findViewById(R.id.targetRedImg);
		targetGreenImg = (ImageView)findViewById(R.id.targetGreenImg);
		
		jogLeftImg.setOnClickListener(this);
		// The empty click listeners make both tabs clickable, so they keep getting MOVE and UP
		// events although onTouch returns false.
		jogLeftImg.setOnTouchListener(this);
		jogRightImg.setOnClickListener(this);
		jogRightImg.setOnTouchListener(this);
		
		// theme 5 uses the alternate jog tab drawables
		if ( appSettings.getFakeCallTheme() == 5 ) {
			styleLeftNormal = R.drawable.jog_tab_left_bg_new; 
			styleLeftPressed = R.drawable.jog_tab_left_bg_new;
			styleLeftBg = R.drawable.jog_bg_left_bg_new;
			
			styleRightNormal = R.drawable.jog_tab_right_bg_new; 
			styleRightPressed = R.drawable.jog_tab_right_bg_new;
			styleRightBg = R.drawable.jog_bg_right_bg_new;
			
		} else {
			styleLeftNormal = R.drawable.jog_tab_left_normal; 
			styleLeftPressed = R.drawable.jog_tab_left_pressed;
			styleLeftBg = R.drawable.jog_bg_left_pressed;
			
			styleRightNormal = R.drawable.jog_tab_right_normal; 
			styleRightPressed = R.drawable.jog_tab_right_pressed;
			styleRightBg = R.drawable.jog_bg_right_pressed;
		}
		
		jogLeftImg.setBackgroundResource(styleLeftNormal);
		jogRightImg.setBackgroundResource(styleRightNormal);
		
		// The bars get their drawable only once; afterwards onTouch changes just their width.
		jogBgLeftImg.setBackgroundResource(styleLeftBg);
		jogBgRightImg.setBackgroundResource(styleRightBg);
		
		setMinMaxMargin();
	}
	
	private void setMinMaxMargin() {
		// Both limits are 60% of the screen width, for example 288 pixels on a 480-pixel screen.
		maxLeftWidth = screenWidth * 60 / 100; 
		maxRightWidth = screenWidth * 60 / 100;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ( v == jogLeftImg ) {
			if ( imgLeftWidth == 0 ) {
				imgLeftWidth = jogLeftImg.getWidth();
			}
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				jogLeftImg.setBackgroundResource(styleLeftPressed);
				targetGreenImg.setVisibility(View.VISIBLE);
				jogRightImg.setVisibility(View.GONE);
				phoneNumberText.setVisibility(View.GONE);
			}
				break;
				
			case MotionEvent.ACTION_MOVE:
			{
				// Event x is relative to the tab, so the bar grows by the finger's offset from the
				// tab's centre: bar 100, tab 80 wide and finger at x 70 give 100 + 70 - 40 = 130.
				int width = jogBgLeftImg.getWidth() + (int) event.getX() - imgLeftWidth/2;
				
				RelativeLayout.LayoutParams params;
				
				// Past the limit the call is answered, and the bar is clamped to the maximum width.
				if ( width > maxLeftWidth ) {
					params = new RelativeLayout.LayoutParams(maxLeftWidth, jogBgLeftImg.getHeight());
					answer();
				} else {
					params = new RelativeLayout.LayoutParams(width, jogBgLeftImg.getHeight());
				}
				jogBgLeftImg.setLayoutParams(params);
			}
				break;
			
			case MotionEvent.ACTION_UP:
			{
				jogLeftImg.setBackgroundResource(styleLeftNormal);
				targetGreenImg.setVisibility(View.GONE);
				jogRightImg.setVisibility(View.VISIBLE);
				phoneNumberText.setVisibility(View.VISIBLE);
				
				// Zero width collapses the bar; with no alignment rule it stays at the parent's
				// left.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, jogBgLeftImg.getHeight());

				jogBgLeftImg.setLayoutParams(params);
			}
				break;
			}	
		} else if ( v == jogRightImg ) {
			if ( imgRightWidth == 0 ) {
				imgRightWidth = jogRightImg.getWidth();
			}
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				jogRightImg.setBackgroundResource(styleRightPressed);
				targetRedImg.setVisibility(View.VISIBLE);
				jogLeftImg.setVisibility(View.GONE);
				phoneNumberText.setVisibility(View.GONE);
			}
				break;
				
			case MotionEvent.ACTION_MOVE:
			{
				// This mirrors the left case: dragging left gives a negative x that widens the
				// bar, so bar 100, tab 80 wide and finger at x -30 give 100 + 30 + 40 = 170.
				int width = jogBgRightImg.getWidth() - (int) event.getX() + imgRightWidth/2;
				
				RelativeLayout.LayoutParams params;
				
				if ( width > maxRightWidth ) {
					params = new RelativeLayout.LayoutParams(maxRightWidth, jogBgRightImg.getHeight());
					decline();
				} else {
					params = new RelativeLayout.LayoutParams(width, jogBgRightImg.getHeight());
				}
				
				// Fresh params carry no rules, so right alignment is added each time to keep the
				// bar anchored at the right edge and growing leftward.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				jogBgRightImg.setLayoutParams(params);
			}
				break;
			
			case MotionEvent.ACTION_UP:
			{
				jogRightImg.setBackgroundResource(styleRightNormal);
				targetRedImg.setVisibility(View.GONE);
				jogLeftImg.setVisibility(View.VISIBLE);
				phoneNumberText.setVisibility(View.VISIBLE);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, jogBgRightImg.getHeight());
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				jogBgRightImg.setLayoutParams(params);
			}
				break;
			}
		}
		
		return false;
	}
	
	/**
	 * onPause also calls this, so leaving the screen during the ring shows the hanging-up state
	 * too.
	 */
	private void decline() {
		bgLinearLayout.setBackgroundResource(R.drawable.bg_in_call_gradient_ended);
		titleTV.setText(R.string.hangingUp);
		titleTV.setTextColor(Color.parseColor("#ffce0848"));
		titleTV.setVisibility(View.VISIBLE);
		
		incallFinish(RESULT_CANCEL, CallOldAnsActivity.class);
	}
	
	private void answer() {
		incallFinish(RESULT_OK, CallOldAnsActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.call_old_in);
		super.onCreate(savedInstanceState);
		initialize();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			// A missing extras bundle throws here and the exception is swallowed, so the call is
			// then not declined.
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
