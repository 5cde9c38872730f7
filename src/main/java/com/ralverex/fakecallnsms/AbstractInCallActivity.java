package com.ralverex.fakecallnsms;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

/**
 * Ringing screen that rings or vibrates until the call is answered, declined or paused.
 */
public abstract class AbstractInCallActivity extends AbstractCallActivity {

	private Ringtone ringtone;
	private boolean isVibrationOn;
	private Vibrator vibrator = null;

	protected final static int RESULT_CANCEL = 0;
	protected final static int RESULT_OK = 1;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);

		Window wind = getWindow();
		wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// check if the device is set to vibration mode
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Vibration is used only when the ringer mode is vibrate and the setting is on. In every
		// other case, including silent mode, the ringtone plays.
		if( am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && appSettings.isVibrationOn() ) {
			isVibrationOn = true;
		}	

		if( isVibrationOn ) {		
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		} else {	
			ringtone = RingtoneManager.getRingtone(getApplicationContext(), Uri.parse(appSettings.getFakeCallRingtone()));
		}
			
		// play ringtone or vibration
		if( isVibrationOn ) {
			if( vibrator != null ) {
				// Starts at once, vibrates 2000 ms and pauses 3000 ms. Repeat index 0 loops the
				// pattern until cancel().
				long[] pattern = { 0, 2000, 3000 };
				vibrator.vibrate( pattern, 0 );
			}
		} else {
			if( ringtone != null ) {
				ringtone.play();
			}
		}
		
	}

	
	/**
	 * Finish in-coming call activity and start answer call activity
	 */
	protected void incallFinish( int result, Class<? extends AbstractAnsCallActivity> ansActivity ) {
		
		// ansActivity is used only for RESULT_OK, so null is accepted for a cancel.
		if (isFinish == false) {
			
			isFinish = true;
			finish();

			switch ( result ) {
				case RESULT_CANCEL: missCallLogEntry(); break;
				case RESULT_OK:
					Intent intent = new Intent(this, ansActivity );
					startActivity(intent);
				break;
			}
		}
		
	}

	
	/**
	 * The first pause is ignored and only marked in the intent, unless the call was already
	 * answered or declined. A later pause stops sound and vibration and logs a missed call if
	 * nothing was chosen. The starting intent must carry extras, or getExtras() returns null.
	 */
	@Override
	protected void onPause() {

		// the first pause event is ignored and only marked in the intent, unless the screen is finishing
		if( isFinish || getIntent().getExtras().getBoolean( IConstants.CALL_PAUSE ) == true ) {			
			// destroy objects
			callerPhotoImg = null;

			// stop ringtone and vibrator
			if( ringtone != null ) {
				ringtone.stop();
			}	
			if( vibrator != null ) {
				vibrator.cancel();
			}
			if( isFinish == false ) {
				// finish activity without selecting answer or cancel
				incallFinish( RESULT_CANCEL, null );
			}
		} else {
			getIntent().putExtra( IConstants.CALL_PAUSE, true );
		}

		super.onPause();
	}

	
}
