/*
 * Presents an incoming-call screen with layout call_23_in, using the 23-suffixed tab and bar
 * drawables. Dragging the left tab rightwards widens a bar behind it and answers once the bar
 * would exceed 60% of screenWidth; dragging the right tab leftwards does the same for decline.
 * Both outcomes leave through incallFinish towards Call23AnsActivity, with RESULT_OK or
 * RESULT_CANCEL. Lifting early collapses the bar. onPause may decline on its own when the launch
 * intent sets CALL_PAUSE.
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralverex.fakecallnsms.AbstractInCallActivity;
import com.ralverex.fakecallnsms.IConstants;
import com.ralverex.fakecallnsms.R;

public class Call23InActivity extends AbstractInCallActivity implements OnTouchListener,OnClickListener {
	private ImageView jogLeftImg, jogRightImg, jogBgLeftImg, jogBgRightImg, targetGreenImg, targetRedImg;
	private TextView titleTV, ansTV, decTV;

	private LinearLayout bgLinearLayout;

	/**
	 * The two img widths are measured lazily at the first touch, and the two max widths are the
	 * answer and decline thresholds. The six style fields are drawable ids swapped between the
	 * normal and pressed states.
	 */
	private int imgLeftWidth, imgRightWidth, maxLeftWidth, maxRightWidth, styleLeftNormal, styleLeftPressed, styleLeftBg,
	styleRightNormal, styleRightPressed, styleRightBg;

	//############################ Initialize ######################################################################
	private void initialize() {
		bgLinearLayout = (LinearLayout) findViewById(R.id.bgLinearLayout);
		titleTV = (TextView) findViewById(R.id.titleTV);
		ansTV = (TextView) findViewById(R.id.ansTV);
		decTV = (TextView) findViewById(R.id.decTV);
		jogBgLeftImg = (ImageView) findViewById(R.id.jogBgLeftImg);
		jogLeftImg = (ImageView) findViewById(R.id.jogLeftImg);
		jogBgRightImg = (ImageView) findViewById(R.id.jogBgRightImg);
		jogRightImg = (ImageView) findViewById(R.id.jogRightImg);
		targetRedImg = (ImageView) findViewById(R.id.targetRedImg);
		targetGreenImg = (ImageView) findViewById(R.id.targetGreenImg);

		// The empty onClick still matters: registering it makes each tab clickable, so the view
		// keeps receiving MOVE and UP even though onTouch returns false.
		jogLeftImg.setOnClickListener(this);
		jogLeftImg.setOnTouchListener(this);
		jogRightImg.setOnClickListener(this);
		jogRightImg.setOnTouchListener(this);

		styleLeftNormal = R.drawable.jog_tab_left_normal23;
		styleLeftPressed = R.drawable.jog_tab_left_pressed23;
		styleLeftBg = R.drawable.jog_bg_left_pressed23;
		styleRightNormal = R.drawable.jog_tab_right_normal23;
		styleRightPressed = R.drawable.jog_tab_right_pressed23;
		styleRightBg = R.drawable.jog_bg_right_pressed23;

		jogLeftImg.setBackgroundResource(styleLeftNormal);
		jogRightImg.setBackgroundResource(styleRightNormal);
		jogBgLeftImg.setBackgroundResource(styleLeftBg);
		jogBgRightImg.setBackgroundResource(styleRightBg);

		setMinMaxMargin();
	}

	//############################ setMinMaxMargin #################################################################
	private void setMinMaxMargin() {
		// The integer math multiplies first; e.g. screenWidth 1080 gives 648, while computing
		// 60/100 first would give 0.
		maxLeftWidth = screenWidth * 60/100;
		maxRightWidth = screenWidth * 60/100;
	}	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == jogLeftImg) {
			LayoutParams params;
			int value;
			// Before layout the tab reports width 0, so the width is fetched at touch time and
			// reused afterwards.
			if (imgLeftWidth == 0) 
				imgLeftWidth = jogLeftImg.getWidth();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				jogLeftImg.setBackgroundResource(styleLeftPressed);
				targetGreenImg.setVisibility(View.VISIBLE);
				jogRightImg.setVisibility(View.GONE);
				phoneNumberText.setVisibility(View.GONE);
				ansTV.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				// The bar follows the finger relative to the tab's centre: bar 50, x 90 and tab
				// width 100 give 50 + 90 - 50 = 90.
				value = jogBgLeftImg.getWidth() + (int) event.getX() - imgLeftWidth/2;
				if (value > maxLeftWidth) {	
					params = new LayoutParams(maxLeftWidth, jogBgLeftImg.getHeight());
					answer();
				} else {
					params = new LayoutParams(value, jogBgLeftImg.getHeight());	
				}			
				jogBgLeftImg.setLayoutParams(params);
				break;
			// Releasing collapses the bar to width 0 and reverses every visibility change made on
			// ACTION_DOWN.
			case MotionEvent.ACTION_UP:
				jogLeftImg.setBackgroundResource(styleLeftNormal);
				targetGreenImg.setVisibility(View.GONE);
				jogRightImg.setVisibility(View.VISIBLE);
				phoneNumberText.setVisibility(View.VISIBLE);
				ansTV.setVisibility(View.GONE);
				params = new LayoutParams(0, jogBgLeftImg.getHeight());
				jogBgLeftImg.setLayoutParams(params);
				break;
			default:
				break;
			}
		} else if (v == jogRightImg) {
			LayoutParams params;
			int value;
			if (imgRightWidth == 0)
				imgRightWidth = jogRightImg.getWidth();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				jogRightImg.setBackgroundResource(styleRightPressed);
				targetRedImg.setVisibility(View.VISIBLE);
				jogLeftImg.setVisibility(View.GONE);
				phoneNumberText.setVisibility(View.GONE);
				decTV.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				// A leftward drag gives negative x, which widens the bar: bar 50, x -30 and tab
				// width 100 give 50 + 30 + 50 = 130.
				value = jogBgRightImg.getWidth() +(int)-event.getX() +imgRightWidth/2;
				if (value > maxRightWidth) {
					params = new LayoutParams(maxRightWidth, jogBgRightImg.getHeight());
					decline();
				} else {
					params =new LayoutParams(value, jogBgRightImg.getHeight());
				}
				// The rule has to be re-added to each fresh LayoutParams, or the bar would lose
				// its right anchor and grow from the left.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				jogBgRightImg.setLayoutParams(params);
				break;
			case MotionEvent.ACTION_UP:
				jogRightImg.setBackgroundResource(styleRightNormal);
				targetRedImg.setVisibility(View.GONE);
				jogLeftImg.setVisibility(View.VISIBLE);
				phoneNumberText.setVisibility(View.VISIBLE);
				decTV.setVisibility(View.GONE);
				params = new LayoutParams(0, jogBgRightImg.getHeight());
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				jogBgRightImg.setLayoutParams(params);
				break;
			default:
				break;
			}
		}
		return false;
	}
	
	private void decline() {
		bgLinearLayout.setBackgroundResource(R.drawable.bg_in_call_gradient_ended);
		titleTV.setText(R.string.incall_call_ended);
		titleTV.setTextColor(Color.parseColor("#ffce0848"));
		titleTV.setVisibility(View.VISIBLE);
		// Decline and answer both open the same answered-call activity.
		incallFinish(RESULT_CANCEL, Call23AnsActivity.class);
	}
	
	private void answer() {
		incallFinish(RESULT_OK, Call23AnsActivity.class);
	}

	//############################ onCreate ########################################################################
	@Override
	public void onCreate(Bundle savedInstanceState) {					
		setContentView(R.layout.call_23_in);
		super.onCreate(savedInstanceState);
		initialize();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// With no extras in the intent, getExtras() returns null. The exception is caught, so
			// no decline happens.
			boolean callPause = getIntent().getExtras().getBoolean(IConstants.CALL_PAUSE);
			if (callPause && !isFinish)
				decline();
		} catch (Exception e) {}
	}

	@Override
	public void onClick(View v) { }
}
