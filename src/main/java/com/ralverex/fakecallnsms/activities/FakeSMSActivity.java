/*
 * Lets the user set up a fake incoming SMS: a sender name and number (typed or picked from
 * contacts), a message, and a delivery time given either as a delay in minutes or as a clock time.
 * Most edits are written to AppSettings at once; initialize/load read them back into the views,
 * and onResume refreshes the schedule and proximity toggles. Turning scheduling on sets one
 * RTC_WAKEUP alarm that broadcasts to AlarmSMSReceiver, the proximity toggle starts or stops
 * ProximitySensorSMSService, and the test button sends that broadcast at once. Toggle state is
 * kept in each view's tag, and banner and interstitial ads are loaded along the way.
 */
package com.ralverex.fakecallnsms.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralverex.fakecallnsms.AppSettings;
import com.ralverex.fakecallnsms.IConstants;
import com.ralverex.fakecallnsms.R;
import com.ralverex.fakecallnsms.receivers.AlarmSMSReceiver;
import com.ralverex.fakecallnsms.services.ProximitySensorSMSService;

import java.util.Calendar;
import java.util.Date;

public class FakeSMSActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for the contact picker; onActivityResult only handles results that carry this
	 * code.
	 */
	private static final int CONTACT_DIALOG_ID	= 4;

	/**
	 * Passed to showMessageTypeDialog, which does not read its argument.
	 */
	private static final int MESSAGE_DIALOG_ID	= 3;

	/**
	 * Stored through setFakeSmsSchedule and compared in loadSchedule, validate and
	 * scheduleButtonOnClick: 0 means deliver after a delay in minutes, 1 means deliver at the
	 * picker's clock time.
	 */
	private static final int SCHEDULE_ON_IN	= 0;
	private static final int SCHEDULE_ON_TIME	= 1;

	/**
	 * Tag values that record toggle state. The click handlers treat a view as unselected only when
	 * its tag equals UN_SELECTED, so a null tag counts as selected and the first click unselects
	 * it.
	 */
	private static final String SELECTED			= "selected";
	private static final String UN_SELECTED			= "unselected";
	
	private EditText 		senderNameText;
	private ImageView 		contactPickerImg;
	private EditText 		senderNumberText;
	private TextView 		messageText;
	
	private ImageView		checkboxScheduleCallInImg;
	private ImageView		checkboxScheduleTimeImg;
	
	private ImageView		scheduleButtonImg;
	private ImageView		proxButtonImg;
	private ImageView		testCallButtonImg;
	
	private RelativeLayout	scheduleCall1MRelative;
	private RelativeLayout	scheduleCall5MRelative;
	private RelativeLayout	scheduleCall10MRelative;
	private RelativeLayout	scheduleCall20MRelative;
	private RelativeLayout	scheduleCall30MRelative;
	private RelativeLayout	scheduleCall1HrRelative;
	private RelativeLayout	scheduleCall13HrRelative;
	private RelativeLayout	scheduleCall2HrRelative;
	
	private TimePicker 		scheduleTimePicker;
	
	private AlarmManager 	alarmManager;
	private ImageView 		settingsImg;
	private AppSettings     appSettings;
	private ImageView mainMenuImg;
	
	private AdView 		adView;
	private AdRequest 		adRequest;
	private InterstitialAd 			interstitial;
	private RelativeLayout 	adBannerRelative;
	
	/**
	 * Order matters: AppSettings must be built before load() reads it, and onCreate runs this
	 * before onResume, which also uses appSettings.
	 */
	private void initialize() {
		//prevent keyboard to be shown automatically  
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		showAdmobAdvertisement();
		senderNameText = (EditText)findViewById(R.id.senderNameText);
		senderNumberText = (EditText)findViewById(R.id.senderNumberText);
		messageText = (TextView)findViewById(R.id.messageText);
		contactPickerImg = (ImageView)findViewById(R.id.contactPickerImg);
		checkboxScheduleCallInImg = (ImageView)findViewById(R.id.checkboxScheduleCallInImg);
		checkboxScheduleTimeImg = (ImageView)findViewById(R.id.checkboxScheduleTimeImg);
		settingsImg = (ImageView)findViewById(R.id.settingsImg);
		mainMenuImg = (ImageView)findViewById(R.id.mainMenuImg);
		scheduleTimePicker = (TimePicker)findViewById(R.id.scheduleTimePicker);
		scheduleCall1MRelative = (RelativeLayout)findViewById(R.id.scheduleCall1MRelative);
		scheduleCall5MRelative = (RelativeLayout)findViewById(R.id.scheduleCall5MRelative);
		scheduleCall10MRelative = (RelativeLayout)findViewById(R.id.scheduleCall10MRelative);
		scheduleCall20MRelative = (RelativeLayout)findViewById(R.id.scheduleCall20MRelative);
		scheduleCall30MRelative = (RelativeLayout)findViewById(R.id.scheduleCall30MRelative);
		scheduleCall1HrRelative = (RelativeLayout)findViewById(R.id.scheduleCall1HrRelative);
		scheduleCall13HrRelative = (RelativeLayout)findViewById(R.id.scheduleCall13HrRelative);
		scheduleCall2HrRelative = (RelativeLayout)findViewById(R.id.scheduleCall2HrRelative);
		scheduleButtonImg = (ImageView)findViewById(R.id.scheduleButtonImg);
		proxButtonImg = (ImageView)findViewById(R.id.proxButtonImg);
		testCallButtonImg = (ImageView)findViewById(R.id.testCallButtonImg);
		
		contactPickerImg.setOnClickListener(this);
		checkboxScheduleCallInImg.setOnClickListener(this);
		checkboxScheduleTimeImg.setOnClickListener(this);
		messageText.setOnClickListener(this);
		settingsImg.setOnClickListener(this);
		mainMenuImg.setOnClickListener(this);
		scheduleCall1MRelative.setOnClickListener(this);
		scheduleCall5MRelative.setOnClickListener(this);
		scheduleCall10MRelative.setOnClickListener(this);
		scheduleCall20MRelative.setOnClickListener(this);
		scheduleCall30MRelative.setOnClickListener(this);
		scheduleCall1HrRelative.setOnClickListener(this);
		scheduleCall13HrRelative.setOnClickListener(this);
		scheduleCall2HrRelative.setOnClickListener(this);
		scheduleButtonImg.setOnClickListener(this);
		proxButtonImg.setOnClickListener(this);
		testCallButtonImg.setOnClickListener(this);
		
		appSettings = new AppSettings(getApplicationContext());
	
		load();
	}
	
	/**
	 * Restoring the selections goes through checkboxScheduleSelect and scheduleCallSelect, which
	 * both save, so loading writes the same values back to AppSettings.
	 */
	private void load() {
		senderNameText.setText(appSettings.getFakeSmsSenderName());
		senderNumberText.setText(appSettings.getFakeSmsSenderNumber());
		messageText.setText(appSettings.getFakeSmsMessage());
		loadSchedule(appSettings.getFakeSmsSchedule());
		loadScheduleCallIn(appSettings.getFakeSmsScheduleCallInMinute());
		loadScheduleTime(appSettings.getFakeSmsScheduleHour(), appSettings.getFakeSmsScheduleMinute());
	}
	
	/**
	 * Only 0 and 1 are handled; any other stored value leaves both checkboxes as the layout
	 * defines them.
	 */
	private void loadSchedule(int scheduleOption) {
		if (scheduleOption == SCHEDULE_ON_IN) {
			checkboxScheduleSelect(checkboxScheduleCallInImg);
		} else if (scheduleOption == SCHEDULE_ON_TIME) {
			checkboxScheduleSelect(checkboxScheduleTimeImg);
		}
	}
	
	/**
	 * Maps the stored minute count to its box, e.g. 90 selects scheduleCall13HrRelative; a value
	 * not in the list selects no box.
	 */
	private void loadScheduleCallIn(int callIn) {
		switch(callIn) {
		case 1:
			scheduleCallSelect(scheduleCall1MRelative);
			break;
		case 5:
			scheduleCallSelect(scheduleCall5MRelative);
			break;
		case 10:
			scheduleCallSelect(scheduleCall10MRelative);
			break;
		case 20:
			scheduleCallSelect(scheduleCall20MRelative);
			break;
		case 30:
			scheduleCallSelect(scheduleCall30MRelative);
			break;
		case 60:
			scheduleCallSelect(scheduleCall1HrRelative);
			break;
		case 90:
			scheduleCallSelect(scheduleCall13HrRelative);
			break;
		case 120:
			scheduleCallSelect(scheduleCall2HrRelative);
			break;
		}
	}
	
	private void loadScheduleTime(int hour, int minute) {
		scheduleTimePicker.setCurrentHour(hour);
		scheduleTimePicker.setCurrentMinute(minute);
	}
	
	/**
	 * 1 means scheduling is on; any other value shows the button as off.
	 */
	private void loadScheduleCall(int scheduleCall) {
		if (scheduleCall == 1) {
			scheduleButtonSelect();
		} else {
			scheduleButtonUnselect();
		}
	}
	/**
	 * 1 means the proximity sensor option is on; any other value shows it as off.
	 */
	private void loadProximitySensor(int prox) {
	 
		if (prox == 1) {
			proxButtonSelect();
		} else {
			proxButtonUnselect();
		}
	}
	 
	private void showAdmobAdvertisement() {
		adRequest = new AdRequest.Builder().build();
		loadAd();
	}
		
	
	/**
	 * A new AdView is made on each call, and removeAllViews clears the banner container first so
	 * only the newest view stays in it.
	 */
	private void loadAd() {
		adView = new AdView(this);
		adBannerRelative = (RelativeLayout) findViewById(R.id.adBanner);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admobpublisherID));
		adBannerRelative.removeAllViews();
		adBannerRelative.addView(adView); 
 		adView.loadAd(adRequest);
	}
	
	/**
	 * Builds a new dialog on each call, so it always shows the message as currently stored.
	 */
	protected void showMessageTypeDialog(int id) {
		dialogForSMSMessage().show();
	}
	
	/**
	 * Handles the contact picker result. The last path segment of the returned contact URI is used
	 * as the contact id to query that contact's phone rows. Any exception, including a null intent
	 * or cursor, is logged and swallowed, and the cursor is closed in finally.
	 */
	protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
		switch (reqCode) {
  		case CONTACT_DIALOG_ID:
  			switch(resultCode) {
  			case Activity.RESULT_OK:
				Cursor cursor = null;
				try {
					Uri result = intent.getData();
					String id = result.getLastPathSegment();
					String name = null;
					String number = null;
					String[] projection = new String[] {
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.TYPE
					};
					cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
							projection, 
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
							new String[] {id}, null);
	 				 
					int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					int numberIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE);
					// Prefer a mobile number; otherwise the last number read is kept
					while (cursor.moveToNext()) {
						name = cursor.getString(nameIndex);
						number = cursor.getString(numberIndex);
						int type = cursor.getInt(typeIndex);
						if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
							break;
						}
					}
					// name is still null only when no phone row came back, for example a contact
					// with no number; then the fields and settings stay unchanged.
					if (name != null) {
						senderNameText.setText(name);
						senderNumberText.setText(number);
						
						appSettings.setFakeSmsSenderName(name);
						appSettings.setFakeSmsSenderNumber(number);
						appSettings.save();
					}
				} catch(Throwable e) {
					Log.e("ERROR", e.getMessage(), e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
	  			
  				break;
  			case Activity.RESULT_CANCELED:
  				//No Action
  				break;
  			}
  			break;
  		}
	}
	
	/**
	 * Picking from Contacts.CONTENT_URI returns a contact URI, whose last segment onActivityResult
	 * reads as the contact id.
	 */
	private void contactPickerDialog() {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, CONTACT_DIALOG_ID);
	}
	
	/**
	 * The text box starts with the stored message. The button labelled OK is set as the negative
	 * button and is the one that saves; the one labelled Cancel only closes the dialog.
	 */
	private AlertDialog dialogForSMSMessage() {
    	LayoutInflater factory = LayoutInflater.from(FakeSMSActivity.this);
    	final View textEntryView = factory.inflate(R.layout.dialog_custom_sms_message, null);
    	final EditText smsMessageText = (EditText)textEntryView.findViewById(R.id.smsMessageText);
    	smsMessageText.setText(appSettings.getFakeSmsMessage());
        
    	AlertDialog customPromptDialog = new AlertDialog.Builder(FakeSMSActivity.this)
        	.setTitle("Enter SMS Message")
        	.setView(textEntryView)
        	.setPositiveButton("Cancel", new DialogInterface.OnClickListener() 
        	{
        		public void onClick(DialogInterface dialog, int whichButton)       
        		{
        			dialog.cancel();
        		}
    		})
    		.setNegativeButton("OK", new DialogInterface.OnClickListener() 
    		{
    			public void onClick(DialogInterface dialog, int whichButton) 
    			{
    				// Saves and then reads the message back, so the screen shows the value
    				// AppSettings now holds.
    				appSettings.setFakeSmsMessage(smsMessageText.getText().toString());
    				appSettings.save();
    				messageText.setText(appSettings.getFakeSmsMessage());
    			}
    		}).create();
    	
    	return customPromptDialog;    	
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fake_sms);
		initialize();
	}
	
	/**
	 * The schedule and proximity toggles are restored on every resume rather than in load, so
	 * values stored while the screen was hidden are shown when it returns.
	 */
	protected void onResume() {
		super.onResume();
		loadScheduleCall(appSettings.getFakeSmsScheduleCall());
		loadProximitySensor(appSettings.getFakeSmsProximitySensor());
	}

	/**
	 * Dispatches by comparing the clicked view with the fields by reference; every listener set in
	 * initialize has a branch here.
	 */
	@Override
	public void onClick(View v) {
		if (v == contactPickerImg) {
			contactPickerDialog();
		} else if (v == messageText){
			showMessageTypeDialog(MESSAGE_DIALOG_ID);
		} else if (v == checkboxScheduleCallInImg) {
			checkboxScheduleOnClick(checkboxScheduleCallInImg);
		} else if (v == checkboxScheduleTimeImg) {
			checkboxScheduleOnClick(checkboxScheduleTimeImg);
		} else if(v == scheduleCall1MRelative) {
			scheduleCallOnClick(scheduleCall1MRelative);
		} else if(v == scheduleCall5MRelative) {
			scheduleCallOnClick(scheduleCall5MRelative);
		} else if(v == scheduleCall10MRelative) {
			scheduleCallOnClick(scheduleCall10MRelative);
		} else if(v == scheduleCall20MRelative) {
			scheduleCallOnClick(scheduleCall20MRelative);
		} else if(v == scheduleCall30MRelative) {
			scheduleCallOnClick(scheduleCall30MRelative);
		} else if(v == scheduleCall1HrRelative) {
			scheduleCallOnClick(scheduleCall1HrRelative);
		} else if(v == scheduleCall13HrRelative) {
			scheduleCallOnClick(scheduleCall13HrRelative);
		} else if(v == scheduleCall2HrRelative) {
			scheduleCallOnClick(scheduleCall2HrRelative);
		} else if(v == scheduleButtonImg) {
			scheduleButtonOnClick();
		} else if(v == proxButtonImg) {
			proxButtonOnClick();
		} else if(v == testCallButtonImg) {
			testCallOnClick();
		} else if(v == settingsImg) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if(v == mainMenuImg) {
			startActivity(new Intent(this, MainActivity.class));
		}
	}
	
	/**
	 * A box tagged UN_SELECTED becomes the single selected box. Clicking the selected box only
	 * clears its look and tag; the stored minute count stays as it was.
	 */
	private void scheduleCallOnClick(RelativeLayout relative) {
		if (relative.getTag() != null && relative.getTag().equals(UN_SELECTED)) {
			scheduleCallSelect(relative);
		} else {
			scheduleCallUnselect(relative);
		}
	}
	
	/**
	 * All eight boxes are cleared first so at most one is selected, like a radio group. The chosen
	 * box's minute value is then stored, e.g. scheduleCall2HrRelative saves 120.
	 */
	private void scheduleCallSelect(RelativeLayout relative) {
		scheduleCallUnselect(scheduleCall1MRelative);
		scheduleCallUnselect(scheduleCall5MRelative);
		scheduleCallUnselect(scheduleCall10MRelative);
		scheduleCallUnselect(scheduleCall20MRelative);
		scheduleCallUnselect(scheduleCall30MRelative);
		scheduleCallUnselect(scheduleCall1HrRelative);
		scheduleCallUnselect(scheduleCall13HrRelative);
		scheduleCallUnselect(scheduleCall2HrRelative);
		relative.setTag(SELECTED);
		relative.setBackgroundResource(R.drawable.schedule_selected_bluebox);
		if (relative == scheduleCall1MRelative) {
			appSettings.setFakeSmsScheduleCallInMinute(1);
		} else if (relative == scheduleCall5MRelative) {
			appSettings.setFakeSmsScheduleCallInMinute(5);
		} else if (relative == scheduleCall10MRelative) {
			appSettings.setFakeSmsScheduleCallInMinute(10);
		} else if (relative == scheduleCall20MRelative) {
			appSettings.setFakeSmsScheduleCallInMinute(20);
		} else if (relative == scheduleCall30MRelative) {
			appSettings.setFakeSmsScheduleCallInMinute(30);
		} else if (relative == scheduleCall1HrRelative) {
			appSettings.setFakeSmsScheduleCallInMinute(60);
		} else if (relative == scheduleCall13HrRelative) {
			appSettings.setFakeSmsScheduleCallInMinute(90);
		} else if (relative == scheduleCall2HrRelative) {
			appSettings.setFakeSmsScheduleCallInMinute(120);
		}
		appSettings.save();
	}
	
	private void scheduleCallUnselect(RelativeLayout relative) {
		relative.setTag(UN_SELECTED);
		relative.setBackgroundResource(R.drawable.schedule_unselected_box);
	}
	
	/**
	 * Clicking an unselected checkbox makes it the only ticked one. Clicking the ticked one clears
	 * only its image and tag, and the stored schedule mode stays the same.
	 */
	private void checkboxScheduleOnClick(ImageView img) {
		if (img.getTag() != null && img.getTag().equals(UN_SELECTED)) {
			checkboxScheduleUnselect(checkboxScheduleCallInImg);
			checkboxScheduleUnselect(checkboxScheduleTimeImg);
			checkboxScheduleSelect(img);
		} else {
			checkboxScheduleUnselect(img);
		}
	}
	
	/**
	 * Clears both checkboxes before ticking this one, so exactly one is ticked, and stores the
	 * matching mode (0 or 1).
	 */
	private void checkboxScheduleSelect(ImageView img) {
		checkboxScheduleUnselect(checkboxScheduleCallInImg);
		checkboxScheduleUnselect(checkboxScheduleTimeImg);
		img.setTag(SELECTED);
		img.setImageResource(R.drawable.tickbox_ticked);
		if (img == checkboxScheduleCallInImg) {
			appSettings.setFakeSmsSchedule(SCHEDULE_ON_IN);
		} else if(img == checkboxScheduleTimeImg) {
			appSettings.setFakeSmsSchedule(SCHEDULE_ON_TIME);
		}
		appSettings.save();
	}
	
	private void checkboxScheduleUnselect(ImageView img) {
		img.setTag(UN_SELECTED);
		img.setImageResource(R.drawable.tickbox);
	}
	
	/**
	 * Shared between validate and scheduleButtonOnClick: in time mode validate fills it, and in
	 * delay mode scheduleButtonOnClick fills it. validate(true) must therefore run before addAlarm
	 * reads it.
	 */
	private Calendar selectedTime;
	/**
	 * Turning on: validate, save the fields, cancel any earlier alarm, work out the trigger time
	 * and set the alarm. In delay mode, 20 minutes pressed at 14:05:30 gives 14:25:30. Turning off
	 * cancels the alarm and stores 0. Both paths save and then ask for an interstitial ad.
	 */
	private void scheduleButtonOnClick() {
		if (scheduleButtonImg.getTag() != null && scheduleButtonImg.getTag().equals(UN_SELECTED)) {
			if (!validate(true)) {
				return;
			}
			updateFakeSmsInfo();
			removeAlarm();	//Stop the old alarm first.
			if (appSettings.getFakeSmsSchedule() == SCHEDULE_ON_IN) {
				int minutes = appSettings.getFakeSmsScheduleCallInMinute();
				selectedTime = Calendar.getInstance();
				selectedTime.add(Calendar.MINUTE, minutes);
			}
			addAlarm(selectedTime);
			scheduleButtonSelect();
			appSettings.setFakeSmsScheduleCall(1);
			addNotification();
		} else {
			removeAlarm();
			scheduleButtonUnselect();
			appSettings.setFakeSmsScheduleCall(0);
			removeNotification();
		}
		appSettings.save();
		loadInterstitialAd();
	}
	
	/**
	 * Makes and loads a new interstitial on each call; the listener shows it as soon as it loads,
	 * and a failed load does nothing.
	 */
	public void loadInterstitialAd() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admobpublisherID_Inters));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showFullScreenAd();
			}
			@Override
			public void onAdFailedToLoad(int errorcode) {
			}
		});
	}
	
	/**
	 * show() is called only once isLoaded() reports the ad ready.
	 */
	private void showFullScreenAd() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
	/**
	 * Only shows a short toast; no system notification is posted.
	 */
	protected void addNotification() {
		Toast.makeText(getApplicationContext(), "SMS Scheduled.", Toast.LENGTH_SHORT).show();
	}
	
	protected void removeNotification() {
		
	}
	
	private void scheduleButtonSelect() {
		scheduleButtonImg.setTag(SELECTED);
		scheduleButtonImg.setBackgroundResource(R.drawable.schedule_sms_on);
	}
	
	private void scheduleButtonUnselect() {
		scheduleButtonImg.setTag(UN_SELECTED);
		scheduleButtonImg.setBackgroundResource(R.drawable.schedule_sms_off);
	}
	
	/**
	 * validate(false) skips the time check, since the sensor option does not depend on the
	 * schedule time. Stopping the service before starting it makes any running instance end, so a
	 * new one is created instead of the running one getting another start.
	 */
	private void proxButtonOnClick() {
		if (proxButtonImg.getTag() != null && proxButtonImg.getTag().equals(UN_SELECTED)) {
			if (!validate(false)) {
				return ;
			}
			updateFakeSmsInfo();
			
			stopService(getSensorIntent());
			startService(getSensorIntent());
			proxButtonSelect();
			appSettings.setFakeSmsProximitySensor(1);	//Set prox view sensor on
		} else {
			stopService(getSensorIntent());
			proxButtonUnselect();
			appSettings.setFakeSmsProximitySensor(0);	//Set prox view sensor off
		}
		appSettings.save();
	}
	
	private void proxButtonSelect() {
		proxButtonImg.setTag(SELECTED);
		proxButtonImg.setBackgroundResource(R.drawable.prox_button_on);
	}
	
	private void proxButtonUnselect() {
		proxButtonImg.setTag(UN_SELECTED);
		proxButtonImg.setBackgroundResource(R.drawable.prox_button_off);
	}
	
	/**
	 * Checks name and number, saves the fields, then broadcasts straight to AlarmSMSReceiver with
	 * SMS_TEST set to true, with no alarm involved.
	 */
	private void testCallOnClick() {
		if (validate(false)) {
			updateFakeSmsInfo();
			Intent intent = new Intent(this, AlarmSMSReceiver.class);
			intent.putExtra(IConstants.SMS_TEST, true);
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Saves name, number and the picker's hour and minute; the message is saved separately by the
	 * message dialog.
	 */
	private void updateFakeSmsInfo() {
		appSettings.setFakeSmsSenderName(senderNameText.getText().toString());
		appSettings.setFakeSmsSenderNumber(senderNumberText.getText().toString());
		appSettings.setFakeSmsScheduleHour(scheduleTimePicker.getCurrentHour());
		appSettings.setFakeSmsScheduleMinute(scheduleTimePicker.getCurrentMinute());
		appSettings.save();
	}
	
	/**
	 * Checks run in order (name, number, then time), and only the first failure is shown. Names or
	 * numbers made only of spaces fail because of trim. The time check happens only when
	 * validateTime is true and the stored mode is clock time.
	 */
	private boolean validate(boolean validateTime) {
		boolean isValidate = true;
		String senderName = senderNameText.getText().toString().trim();
		String senderNumber = senderNumberText.getText().toString().trim();
		if (senderName.length() == 0) {
			isValidate = false;
			Toast.makeText(getApplicationContext(), "ERROR: Sender Name is not defined.", Toast.LENGTH_LONG).show();
		} else if (senderNumber.length() == 0) {
			isValidate = false;
			Toast.makeText(getApplicationContext(), "ERROR: Sender Number is not defined.", Toast.LENGTH_LONG).show();
		} else if (validateTime && appSettings.getFakeSmsSchedule() == SCHEDULE_ON_TIME) {
			// Builds today's date at the picker's hour and minute with seconds set to 0. There is
			// no roll-over to the next day, so at 14:05 a picker time of 13:30 is rejected.
			selectedTime = Calendar.getInstance();
			selectedTime.set(Calendar.HOUR_OF_DAY, scheduleTimePicker.getCurrentHour());
			selectedTime.set(Calendar.MINUTE, scheduleTimePicker.getCurrentMinute());
			selectedTime.set(Calendar.SECOND, 0);
			if (selectedTime.getTime().getTime() < new Date().getTime()) {
				isValidate = false;
				Toast.makeText(getApplicationContext(), "ERROR:Schedule time should be greater than current time.", Toast.LENGTH_LONG).show();
			}
		}
		return isValidate;
	}
	
	private Intent getSensorIntent() {
		return new Intent(getApplicationContext(), ProximitySensorSMSService.class);		
	}
	
	private Intent getAlarmIntent() {
		return new Intent(getApplicationContext(), AlarmSMSReceiver.class);		
	}
	
	/**
	 * addAlarm and removeAlarm build equal PendingIntents (same request code and target receiver),
	 * so cancel matches the alarm set earlier. FLAG_UPDATE_CURRENT keeps one PendingIntent and
	 * updates its extras.
	 */
	private PendingIntent getAlarmPendingIntent() {
		return PendingIntent.getBroadcast(getApplicationContext(), IConstants.REQUEST_CODE_ALARM_SMS, getAlarmIntent(), PendingIntent.FLAG_UPDATE_CURRENT);		
	}
	
	/**
	 * The AlarmManager is fetched on first use and then reused. RTC_WAKEUP fires at the given
	 * wall-clock time and can wake the device.
	 */
	private void addAlarm(Calendar cal) {
		if (alarmManager == null) {
			alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		}
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), getAlarmPendingIntent());
	}
	
	/**
	 * Cancels whatever alarm matches the shared PendingIntent; if no alarm is set, nothing
	 * happens.
	 */
	private void removeAlarm() {
		if (alarmManager == null) {
			alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		}
		alarmManager.cancel(getAlarmPendingIntent());
	}
}
