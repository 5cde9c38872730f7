/*
 * Base screen for a fake call: it fills in the caller name, number and photo from AppSettings and
 * writes missed or answered entries into the system call log. onCreate reads the settings, binds
 * the three views, measures the screen width and runs load(). Subclasses then call
 * missCallLogEntry or callLogEntry, which reuse phoneType and the number shown in phoneNumberText.
 * A missed entry also posts a notification and starts an interstitial ad request, and the ad's
 * load callback shows it.
 */
package com.ralverex.fakecallnsms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralverex.fakecallnsms.activities.NotifyCallActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractCallActivity extends Activity {

	protected TextView callerNameText;
	protected TextView phoneNumberText;
	protected ImageView callerPhotoImg;
	/**
	 * Written to the call log as CACHED_NUMBER_TYPE. Stays TYPE_MOBILE unless getPhoneNumber finds
	 * a number of the requested type.
	 */
	protected int phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
	protected int screenWidth;

	/**
	 * Set by subclasses when the call ends, so that the end-of-call steps run only once.
	 */
	protected boolean isFinish;
	protected AppSettings appSettings;
	/**
	 * Counts the missed-call notifications posted by this activity instance; the count is shown as
	 * the notification number.
	 */
	private int callCount = 0;
	private NotificationManager notifyMgr = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		appSettings = new AppSettings( getApplicationContext() );

		// The layout holding these ids must already be set when this runs, because load() calls
		// setText on the name and number views right after.
		callerPhotoImg  = ((ImageView) findViewById(R.id.callerPhotoImg));
		callerNameText  = ((TextView) findViewById(R.id.callerNameText));
		phoneNumberText = ((TextView) findViewById(R.id.phoneNumberText));

		setScreenDimensions();
		
		// load user data into page
		load();

	}

	
	/**
	 * Load caller info
	 */
	private void load() {

		callerNameText.setText( appSettings.getFakeCallCallerName() );

		// An explicit number takes precedence over a contact id; with neither set, the number view
		// keeps the text from its layout.
		if( appSettings.getFakeCallCallerNumber() != null ) {

			phoneNumberText.setText( appSettings.getFakeCallCallerNumber() );

		} else if( appSettings.getFakeCallCallerId() != null ) {

			// Looks up every number of the chosen contact and picks one by the configured call
			// type, which also sets phoneType.
			phoneNumberText.setText(
				getPhoneNumber( getPhoneNumbers() )
			);

		}

		if( appSettings.getFakeCallPhoto() != null ) {
			loadPhoto();
		}

	}

	
	/**
	 * Load caller photo
	 */
	private void loadPhoto() {
		Bitmap bitmapPreview = null;

		if( appSettings.getFakeCallPhoto().startsWith("content://") ) {

			try {
				bitmapPreview = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(appSettings.getFakeCallPhoto()));
				BitmapDrawable bmpDrawable = new BitmapDrawable(bitmapPreview);
				// load image
				callerPhotoImg.setBackgroundDrawable(bmpDrawable);
			} catch (Throwable ex) {
				Log.e("ERROR", ex.getMessage(), ex);
			}

		} else {
			try {
				bitmapPreview = BitmapFactory.decodeFile( appSettings.getFakeCallPhoto() );
				BitmapDrawable bmpDrawable = new BitmapDrawable(bitmapPreview);
				// load image
				callerPhotoImg.setBackgroundDrawable(bmpDrawable);
			} catch (Throwable ex) {
				Log.e("ERROR", ex.getMessage(), ex);
			}

		}

	}

	
	/**
	 * Get contact phone number
	 *
	 * @param phones
	 */
	protected String getPhoneNumber(Map<Integer, String> phones) {
		
		String phoneNumber = "";
		
		// HashMap order is unspecified, so when no key matches the call type, the result is
		// whichever number was visited last. An empty map returns "" and leaves phoneType
		// unchanged. Example: a map with only a TYPE_HOME entry and call type 0 returns that home
		// number while phoneType stays TYPE_MOBILE.
		for( Integer key : phones.keySet() ) {

			phoneNumber = phones.get( key );

			// Call type 0 selects mobile, 1 selects home and 2 selects work. A match stops the loop
			// and records phoneType.
			if( key == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE && appSettings.getFakeCallCallType() == 0 ) {
				phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
				break;
			} else if( key == ContactsContract.CommonDataKinds.Phone.TYPE_HOME && appSettings.getFakeCallCallType() == 1 ) {
				phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
				break;
			} else if( key == ContactsContract.CommonDataKinds.Phone.TYPE_WORK && appSettings.getFakeCallCallType() == 2 ) {
				phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
				break;
			}
			
		}
		
		return phoneNumber;
		
	}

	
	/**
	 * Get Contact phone numbers by phone type
	 *
	 * @return Map<Integer, String>
	 */
	protected Map<Integer, String> getPhoneNumbers() {
		
		// Keyed by phone type, so if the contact has two numbers of the same type, the later row
		// overwrites the earlier one.
		Map<Integer, String> phoneNumbers = new HashMap<Integer, String>();
		
		String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
		// Selects NUMBER and TYPE from every phone row whose CONTACT_ID equals the stored caller
		// id.
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[]{appSettings.getFakeCallCallerId()},
				null
		);

		// getColumnIndexOrThrow throws IllegalArgumentException if the column is not in the
		// cursor.
		int indexPhoneNumber = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
		int indexPhoneType = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE);
						
		while( cursor.moveToNext() ) {

			String phoneNumber = cursor.getString( indexPhoneNumber );
			phoneNumbers.put(cursor.getInt( indexPhoneType ), phoneNumber);
		}
		cursor.close();
		
		return phoneNumbers;
		
	}


    /**
     * get screen sizes
     */
    @SuppressLint("NewApi")
    private void setScreenDimensions() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        // Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices fall back to getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize( size );
            screenWidth = size.x;
        } else {
            screenWidth = display.getWidth();
        }

    }


	/**
	 * Send missed call notification
	 */
	protected void sendMissedCallNotification() {
		showNotification();
	}


	/**
	 * Show missed call notification
	 */
	private void showNotification() {

        // Because of ++callCount, the first notification shows 1, the next shows 2, and so on for
        // this activity instance.
        NotificationCompat.Builder mBuilder =
			new NotificationCompat.Builder(this)
				.setSmallIcon(android.R.drawable.stat_notify_missed_call)
				.setContentTitle("Missed call")
				.setContentText(""+appSettings.getFakeCallCallerName())
				.setAutoCancel(true)
				.setNumber(++callCount);

        // add vibration and sound
        if (appSettings.isVibrationOn()) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        } else {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        Intent intent = new Intent(this, NotifyCallActivity.class);

        PendingIntent i = PendingIntent.getActivity(this, 0, intent, 0);
        mBuilder.setContentIntent(i);

        NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);

        // With the fixed id 0, each new missed-call notification replaces the previous one instead
        // of stacking, while its number keeps counting up.
        mNotificationManager.notify(0, mBuilder.getNotification());
	}

	
	/**
	 * Add missed call information into phone call log
	 */
	protected void missCallLogEntry() {

		// The notification is posted before the log row is inserted, and the ad request starts
		// last.
		sendMissedCallNotification();
		
		ContentValues values = new ContentValues();
		// Missed entries always have duration 0.
		values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		values.put(CallLog.Calls.CACHED_NAME, appSettings.getFakeCallCallerName());
		values.put(CallLog.Calls.CACHED_NUMBER_TYPE, phoneType);
		// The number comes from the on-screen text, so it is whatever load() put there, or the
		// layout's own text if nothing was set.
		values.put(CallLog.Calls.NUMBER, phoneNumberText.getText().toString());
		values.put(CallLog.Calls.DURATION, 0);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		
		getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		
		loadInterstitialAd();
		
	}

	
	/**
	 * Add successful incoming / outgoing calls into phone call log
	 * 
	 * @param timer
	 */
	protected void callLogEntry( long timer ) {	
		
		ContentValues values = new ContentValues();
		// Every entry written here is recorded as incoming.
		values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		values.put(CallLog.Calls.CACHED_NAME, appSettings.getFakeCallCallerName());
		values.put(CallLog.Calls.CACHED_NUMBER_TYPE, phoneType);
		values.put(CallLog.Calls.NUMBER, phoneNumberText.getText().toString());
		// timer is stored unchanged as the call duration.
		values.put(CallLog.Calls.DURATION, timer);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		
		getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		
	}
	

	/**
	 * Kept in a field so that showFullScreenAd can reach the ad from the listener callback; each
	 * call to loadInterstitialAd replaces it.
	 */
	private InterstitialAd interstitial;
	
	
	public void loadInterstitialAd() {

		// Create an ad.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admobpublisherID_Inters));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		
		// Set the AdListener.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {	
				showFullScreenAd();	
			}
			
			@Override
			public void onAdFailedToLoad(int errorcode) {
				// do nothing
			}
		});	
		
	}
	
	
	private void showFullScreenAd() {
	
		// Shows the ad only when it reports itself loaded.
		if (interstitial.isLoaded()) {
		    interstitial.show();
		}
	
	}
	
	
	
}
