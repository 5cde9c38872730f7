/*
 * Lets the user set up a simulated incoming call (caller name, number, call type, ringtone, photo,
 * call-screen style and schedule) and persists every choice through AppSettings. Picker results
 * arrive in onActivityResult and are saved at once, while the typed name and number and the time
 * picker are written only by updateFakeCallInfo, just before an action runs. The schedule button
 * sets or cancels one wake-up alarm aimed at AlarmCallReceiver. The proximity button starts or
 * stops ProximitySensorCallService, and the test button opens a call screen directly through
 * LaunchCall. On/off state of the option boxes, checkboxes and buttons lives in each view's tag as
 * SELECTED or UN_SELECTED, and the screen also shows a banner ad and, after a schedule toggle, an
 * interstitial ad.
 */
package com.ralverex.fakecallnsms.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ralverex.fakecallnsms.receivers.AlarmCallReceiver;
import com.ralverex.fakecallnsms.services.ProximitySensorCallService;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FakeCallActivity extends Activity implements  OnClickListener {

	/**
	 * Request codes for the pickers launched with startActivityForResult, matched again in
	 * onActivityResult; CALL_TYPE_DIALOG_ID is only passed to showCallTypeDialog, which opens an
	 * in-app dialog instead.
	 */
	private static final int CALL_TYPE_DIALOG_ID = 1;
	private static final int RINGTONE_DIALOG_ID = 2;
	private static final int PHOTO_DIALOG_ID = 3;
	private static final int CONTACT_DIALOG_ID = 4;
	private static final int STYLE_DIALOG_ID = 5;
    /**
     * Tag values that record whether a box or button is on; the click handlers toggle by comparing
     * the current tag against UN_SELECTED.
     */
    private static final String SELECTED = "selected";
    private static final String UN_SELECTED = "unselected";
	
	private ImageView settingsImg;
	private ImageView mainMenuImg;
	private EditText callerNameText;
	private EditText callerNumberText;
	private TextView callTypeText;
	private TextView ringtoneText;
	private TextView photoText;
	private TextView styleNameText;
	private ImageView ringtoneSelectIcon;
	private ImageView photoSelectIcon;
	private ImageView contactPickerImg;
	private ImageView stylePickerImg;

	private ImageView checkboxScheduleCallInImg;
	private ImageView checkboxScheduleTimeImg;
	/**
	 * Values stored as the schedule mode: 0 means call after a chosen number of minutes, 1 means
	 * call at the time on the picker.
	 */
	private static final int SCHEDULE_ON_IN = 0;
	private static final int SCHEDULE_ON_TIME = 1;
	
	private TimePicker scheduleTimePicker;
    private RelativeLayout scheduleCall1MRelative;
    private RelativeLayout scheduleCall5MRelative;
    private RelativeLayout scheduleCall10MRelative;
    private RelativeLayout scheduleCall20MRelative;
    private RelativeLayout scheduleCall30MRelative;
    private RelativeLayout scheduleCall1HrRelative;
    private RelativeLayout scheduleCall13HrRelative;
    private RelativeLayout scheduleCall2HrRelative;

	private ImageView scheduleButtonImg;
	private ImageView proxButtonImg;
	private ImageView testCallButtonImg;

	private AlarmManager alarmManager;	
	private AppSettings appSettings;

	private Intent sensorIntent;

	/**
	 * Alarm time shared between validate and scheduleButtonOnClick; it is filled by validate in
	 * time mode and by scheduleButtonOnClick in minutes mode, then read by addAlarm.
	 */
	private Calendar selectedTime;
	private RelativeLayout adBannerRelative;
	
	private AdView adView;

	private AdRequest adRequest;

	private InterstitialAd interstitial;

	/**
	 * Must run after setContentView, because every findViewById here needs the inflated fake_call
	 * layout.
	 */
	private void initialize() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
		showAdmobAdvertisement();

		//*** Views ***
		callerNameText = (EditText) findViewById(R.id.callerNameText);
		callerNumberText = (EditText) findViewById(R.id.callerNumberText);
		callTypeText = (TextView) findViewById(R.id.callTypeText);
		ringtoneText = (TextView) findViewById(R.id.ringtoneText);
		photoText = (TextView) findViewById(R.id.photoText);
		styleNameText = (TextView) findViewById(R.id.styleNameText);
		
		ringtoneSelectIcon = (ImageView) findViewById(R.id.ringtoneSelectIcon);
		photoSelectIcon = (ImageView) findViewById(R.id.photoSelectIcon);
		contactPickerImg = (ImageView) findViewById(R.id.contactPickerImg);
		stylePickerImg = (ImageView) findViewById(R.id.stylePickerImg);

		checkboxScheduleCallInImg = (ImageView) findViewById(R.id.checkboxScheduleCallInImg);
		checkboxScheduleTimeImg = (ImageView) findViewById(R.id.checkboxScheduleTimeImg);

		settingsImg = (ImageView) findViewById(R.id.settingsImg);
		mainMenuImg = (ImageView) findViewById(R.id.mainMenuImg);
		
		scheduleTimePicker = 	(TimePicker) findViewById(R.id.scheduleTimePicker);
        scheduleCall1MRelative = (RelativeLayout) findViewById(R.id.scheduleCall1MRelative);
        scheduleCall5MRelative = (RelativeLayout) findViewById(R.id.scheduleCall5MRelative);
        scheduleCall10MRelative = (RelativeLayout) findViewById(R.id.scheduleCall10MRelative);
        scheduleCall20MRelative = (RelativeLayout) findViewById(R.id.scheduleCall20MRelative);
        scheduleCall30MRelative = (RelativeLayout) findViewById(R.id.scheduleCall30MRelative);
        scheduleCall1HrRelative = (RelativeLayout) findViewById(R.id.scheduleCall1HrRelative);
        scheduleCall13HrRelative = (RelativeLayout) findViewById(R.id.scheduleCall13HrRelative);
        scheduleCall2HrRelative = (RelativeLayout) findViewById(R.id.scheduleCall2HrRelative);

        scheduleButtonImg = (ImageView) findViewById(R.id.scheduleButtonImg);
		proxButtonImg = (ImageView) findViewById(R.id.proxButtonImg);
		testCallButtonImg = (ImageView) findViewById(R.id.testCallButtonImg);

		//*** Listeners ***
		settingsImg.setOnClickListener(this);
		mainMenuImg.setOnClickListener(this);
		callTypeText.setOnClickListener(this);
		ringtoneSelectIcon.setOnClickListener(this);
		photoSelectIcon.setOnClickListener(this);
		contactPickerImg.setOnClickListener(this);
		stylePickerImg.setOnClickListener(this);
		checkboxScheduleCallInImg.setOnClickListener(this);
		checkboxScheduleTimeImg.setOnClickListener(this);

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

		// AppSettings is created after the views and listeners, and load depends on both.
		appSettings = new AppSettings(getApplicationContext());
		load();
	}
	
	/**
	 * Copies every stored setting into the views; the schedule and proximity buttons are left to
	 * onResume.
	 */
	private void load() {
		callerNameText.setText(appSettings.getFakeCallCallerName());
		callerNumberText.setText(appSettings.getFakeCallCallerNumber());
		callTypeText.setText(appSettings.getCallType(appSettings.getFakeCallCallType()));
		
		// A stored string is parsed into a URI; if RingtoneManager cannot resolve it, the ringtone
		// text keeps its previous value.
		loadRingtone(Uri.parse(appSettings.getFakeCallRingtone()));

		loadPhoto(appSettings.getFakeCallPhoto());
		loadSchedule(appSettings.getFakeCallSchedule());
		loadScheduleCallIn(appSettings.getFakeCallScheduleCallInMinute());
		loadScheduleTime(appSettings.getFakeCallScheduleHour(), appSettings.getFakeCallScheduleMinute());
		loadStyle(appSettings.getFakeCallTheme());
	}
	
	private void loadRingtone(Uri ringtoneUri) {
		if (ringtoneUri != null) {
			Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
			if (ringtone != null) {				
				ringtoneText.setText(ringtone.getTitle(getApplicationContext()));
			}
		}
		else {
			ringtoneText.setText("<not defined>");
		}
  	}

	/**
	 * Only the part after the last slash is shown, e.g. "/storage/pics/me.jpg" is displayed as
	 * "me.jpg"; a path with no slash is shown whole.
	 */
	private void loadPhoto(String photoPath) {
		if (photoPath != null) {
			photoText.setText(photoPath.substring(photoPath.lastIndexOf("/") + 1));
		}
		else {
			photoText.setText("<not defined>");
		}
	}

	/**
	 * A stored mode other than 0 or 1 ticks neither checkbox; selecting one also stores that mode
	 * again and saves.
	 */
	private void loadSchedule(int schedule) {
		if (schedule==SCHEDULE_ON_IN) {
			checkboxScheduleSelect(checkboxScheduleCallInImg);
		}
		else if (schedule==SCHEDULE_ON_TIME) {
			checkboxScheduleSelect(checkboxScheduleTimeImg);			
		}
	}

	/**
	 * Maps stored minutes to their option box: 1, 5, 10, 20, 30, 60, 90 or 120. Any other value
	 * leaves every box as the layout inflated it.
	 */
	private void loadScheduleCallIn(int minute) {
		switch(minute) {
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
	 * Stored flag 1 shows the schedule button as on; any other value shows it as off.
	 */
	private void loadScheduleCall(int schedule) {
		if (schedule == 1){
			scheduleButtonSelect();
		}
		else {
			scheduleButtonUnselect();
		}
	}

	private void loadProximitySensor(int proximitySensor) {
		if (proximitySensor == 1){
			proxButtonSelect();
		}
		else {
			proxButtonUnselect();
		}
	}

	private void loadStyle(int styleIndex) {
		styleNameText.setText(IConstants.Themes[styleIndex]);
	}

    /**
     * A single request is built here and reused by loadAd for the banner.
     */
    private void showAdmobAdvertisement() {

        adRequest = new AdRequest.Builder()
                .build();
        loadAd();
    }

    /**
     * Creates a fresh AdView on each call and clears the container first, so the banner slot never
     * holds more than one ad view.
     */
    private void loadAd()
    {
        adView = new AdView(this);
        adBannerRelative = (RelativeLayout) findViewById(R.id.adBanner);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admobpublisherID));
        adBannerRelative.removeAllViews();
        adBannerRelative.addView(adView);

        adView.loadAd(adRequest);
    }
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Each case reads the result of the picker started with the matching request code; every
    	// accepted value is written to the view and saved to AppSettings right away.
    	switch(requestCode) {
	        case RINGTONE_DIALOG_ID:
				switch (resultCode){
					case Activity.RESULT_OK:
						// Only RESULT_OK is handled, so cancelling the ringtone picker keeps the
						// current ringtone.
						Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
						if (ringtoneUri != null) {
							loadRingtone(ringtoneUri);
							appSettings.setFakeCallRingtone(ringtoneUri.toString());
							appSettings.save();
					    }
						break;
				}
        		break;
	        case PHOTO_DIALOG_ID:
	        	// Only a null data intent is checked here, not resultCode. The returned content
	        	// URI is queried for its DATA column, and that file path is both shown and stored
	        	// as the caller photo.
	        	if (data != null) {
		           	Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
		        	cursor.moveToFirst();
		        	int idx = cursor.getColumnIndex(ImageColumns.DATA);
		        	String fileSrc = cursor.getString(idx);
		        	cursor.close();
		        	loadPhoto(fileSrc);
					appSettings.setFakeCallPhoto(fileSrc);
					appSettings.save();
	        	}
            break;
	        case CONTACT_DIALOG_ID:
				switch (resultCode){
					case Activity.RESULT_OK:
						Cursor cursor = null;
						try {
							// getData() method will have the Content Uri of the selected contact
							Uri uri = data.getData();

							// The last segment of the picked contact URI is the contact ID used to
							// filter the Data rows below.
							String contactId = uri.getLastPathSegment();
							String[] projection = null;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								projection = new String[] {Contacts.DISPLAY_NAME, Contacts.Photo.PHOTO_URI, Phone.CUSTOM_RINGTONE};
							}
							else {
								projection = new String[] {Contacts.DISPLAY_NAME, Phone.CUSTOM_RINGTONE};
							}


							cursor = getContentResolver().query(Data.CONTENT_URI, projection, Data.CONTACT_ID + "=?", new String[]{contactId}, null);
							int nameIdx = cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME);

							int idxPhotoUri = cursor.getColumnIndexOrThrow(Contacts.Photo.PHOTO_URI);
                            int idxCustomRingtone = cursor.getColumnIndexOrThrow(Phone.CUSTOM_RINGTONE);

                            // Only the first matching Data row supplies the name, photo URI and
                            // custom ringtone.
                            if (cursor.moveToFirst()) {
								

								String name = cursor.getString(nameIdx);
								String photoSrc = cursor.getString(idxPhotoUri);
								String customRingtone = cursor.getString(idxCustomRingtone);

								if (name != null) {
									// The caller ID must be stored before getPhoneNumber runs,
									// because getPhoneNumbers queries by the saved ID, not by this
									// local value.
									appSettings.setFakeCallCallerId(contactId);
									callerNameText.setText(name);
                                    // A contact without a custom ringtone keeps the ringtone
                                    // already chosen.
                                    if (customRingtone!=null){
                                        Uri customRingtoneUri =Uri.parse(customRingtone);
                                        loadRingtone(customRingtoneUri);
                                        appSettings.setFakeCallRingtone(customRingtoneUri.toString());
                                    }
									loadPhoto(photoSrc);
									appSettings.setFakeCallPhoto(photoSrc);
									appSettings.save();

									callerNumberText.setText(getPhoneNumber());
									appSettings.setFakeCallCallerNumber(callerNumberText.getText().toString());
									appSettings.save();
								}
							}
						}
						catch(Throwable e) {
							Log.e("ERROR", e.getMessage(), e);
						}
						finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					break;
				}
        		break;
	        case STYLE_DIALOG_ID:
				switch (resultCode){
					case Activity.RESULT_OK:
						// If the style screen sends no index, 0 is used.
						int styleIndex = data.getIntExtra(IConstants.THEME_INDEX, 0);
						appSettings.setFakeCallTheme(styleIndex);
						appSettings.save();
						loadStyle(styleIndex);
						break;
				}
	    		break;
    	}		 
	 }

	/**
	 * Picks the stored contact's number whose type matches the call type: index 0 is mobile, 1
	 * home and 2 work. For example, with call type 2 and a contact holding mobile and work
	 * numbers, the loop stops on the work entry and returns it. With no match, the result is
	 * whichever number the map yields last; with no numbers, the text already in the number field
	 * is kept.
	 */
	protected String getPhoneNumber() {
		Map<Integer, String> phoneNumbers = getPhoneNumbers();
		String phoneNumber = callerNumberText.getText().toString();
		for (Integer commonDataKindType : phoneNumbers.keySet()) {
			phoneNumber = phoneNumbers.get(commonDataKindType);
			if ((commonDataKindType == Phone.TYPE_MOBILE && appSettings.getFakeCallCallType() == 0)
				|| (commonDataKindType == Phone.TYPE_HOME && appSettings.getFakeCallCallType() == 1)
				|| (commonDataKindType == Phone.TYPE_WORK && appSettings.getFakeCallCallType() == 2))  {
				break;
			}
		}
		return phoneNumber;
	}

	/**
	 * Keyed by phone type, so when a contact has two numbers of the same type, the later cursor
	 * row overwrites the earlier one.
	 */
	@SuppressLint("UseSparseArrays") protected Map<Integer, String> getPhoneNumbers() {
		Map<Integer, String> phoneNumbers = new HashMap<>();
		String[] projection = new String[] {Phone.NUMBER, Phone.TYPE};
		String selection = Phone.CONTACT_ID + " = ?";
		// The contact ID comes from AppSettings, so a contact must have been picked and its ID
		// saved before this lookup means anything.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, projection, selection, new String[] {appSettings.getFakeCallCallerId()}, null);
		int phoneIdx = cursor.getColumnIndexOrThrow(Phone.NUMBER);
		int phoneTypeIdx = cursor.getColumnIndexOrThrow(Phone.TYPE);
		while (cursor.moveToNext()) {
			String phoneNumber = cursor.getString(phoneIdx);
			Integer phoneType = cursor.getInt(phoneTypeIdx);
			phoneNumbers.put(phoneType, phoneNumber);
		}
		cursor.close();
		return phoneNumbers;
	}

	/**
	 * The chosen list position is saved as the call type index, which getPhoneNumber compares with
	 * 0, 1 and 2, and the number field is then refilled for the new type.
	 */
	private Dialog callTypeDialog() {
		final CharSequence[] items = appSettings.getCallTypes();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Call Type");
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	// The call type is saved before the number lookup, so if the lookup throws, the
		    	// new type stays stored while the number field keeps its old value; the exception
		    	// is dropped without a message.
		    	try {
		    		callTypeText.setText(items[item]);
					appSettings.setFakeCallCallType(item);
					appSettings.save();
					callerNumberText.setText(getPhoneNumber());
					appSettings.setFakeCallCallerNumber(callerNumberText.getText().toString());
					appSettings.save();
		    	}
		    	catch (Exception ex) {		    		
		    	}		    	
		    }		    
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		return builder.create();
	}
	
	private void contactPickerDialog() {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, CONTACT_DIALOG_ID);
	}

	private void ringPickerDialog() {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		 intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "My customised Title");
		 Uri existingUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
		 intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);// true shows the Silent option
		 intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);
		 startActivityForResult(intent, RINGTONE_DIALOG_ID);
	}	

	@SuppressLint("InlinedApi")
	private void photoPickerDialog() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, PHOTO_DIALOG_ID);
	}	

    /**
     * SelectStyleActivity is expected to return the chosen index in the IConstants.THEME_INDEX
     * extra, which the STYLE_DIALOG_ID case reads.
     */
    private void stylePickerDialog() {
	Intent styleIntent = new Intent();
	styleIntent.setClass(this, SelectStyleActivity.class);
	startActivityForResult(styleIntent, STYLE_DIALOG_ID);
	}
	
	/**
	 * A new dialog is built for every call, so the list always reflects the current call types
	 * from AppSettings.
	 */
	protected void showCallTypeDialog(int dialogId) {
		callTypeDialog().show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fake_call);
		initialize();
	}
	
	/**
	 * The schedule and proximity flags are read again on every resume rather than once in load, so
	 * the two buttons match the stored flags whenever the screen returns to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        loadScheduleCall(appSettings.getFakeCallScheduleCall());
        loadProximitySensor(appSettings.getFakeCallProximitySensor());
	}

	/**
	 * Dispatches by comparing the clicked view with the stored view fields, so every view
	 * registered in initialize needs a branch here to do anything.
	 */
	@Override
	public void onClick(View v) {
		if (v == callTypeText) {
			showCallTypeDialog(CALL_TYPE_DIALOG_ID);
		}
		else if (v == ringtoneSelectIcon) {
			ringPickerDialog();
		}
		else if (v == stylePickerImg) {
			stylePickerDialog();
		}
		else if (v == photoSelectIcon) {
			photoPickerDialog();
		}
		
		else if (v == contactPickerImg) {
			contactPickerDialog();
		}

		//---- checkbox events ---
		else if (v == checkboxScheduleCallInImg){
			checkboxScheduleOnClick(checkboxScheduleCallInImg);
		}
		else if (v == checkboxScheduleTimeImg){
			checkboxScheduleOnClick(checkboxScheduleTimeImg);
		}

		// ---- schedule call events ----
		else if (v == scheduleCall1MRelative){
			scheduleCallOnClick(scheduleCall1MRelative);
		}
		else if (v == scheduleCall5MRelative){
			scheduleCallOnClick(scheduleCall5MRelative);
		}
		else if (v == scheduleCall10MRelative) {
			scheduleCallOnClick(scheduleCall10MRelative);
		}
		else if (v == scheduleCall20MRelative) {
			scheduleCallOnClick(scheduleCall20MRelative);
		}
		else if (v == scheduleCall30MRelative) {
			scheduleCallOnClick(scheduleCall30MRelative);
		}
		else if (v == scheduleCall1HrRelative) {
			scheduleCallOnClick(scheduleCall1HrRelative);
		}
		else if (v == scheduleCall13HrRelative) {
			scheduleCallOnClick(scheduleCall13HrRelative);
		}
		else if (v == scheduleCall2HrRelative) {
			scheduleCallOnClick(scheduleCall2HrRelative);
		}
		
		else if (v == scheduleButtonImg){
			scheduleButtonOnClick();
		}
		else if (v == proxButtonImg){
			proxButtonOnClick();
		}

		else if (v == testCallButtonImg){
			testCallOnClick();
		}
		else if (v == settingsImg){
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingsIntent);
		}
		else if (v == mainMenuImg){
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
		}
	}

	/**
	 * A tag of UN_SELECTED turns the box on. Any other tag, null included, turns it off. Turning a
	 * box off changes only its look and tag; the stored minute count is left as it was.
	 */
	private void scheduleCallOnClick(RelativeLayout relative) {
		if (relative.getTag() != null && relative.getTag().equals(UN_SELECTED)){
			scheduleCallSelect(relative);
		}
		else {
			scheduleCallUnselect(relative);
		}  
	}

	/**
	 * Clears all eight boxes first so that at most one is on, then stores that box's minutes and
	 * saves.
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
			appSettings.setFakeCallScheduleCallInMinute(1);
		}
		else if (relative == scheduleCall5MRelative) {
			appSettings.setFakeCallScheduleCallInMinute(5);
		}
		else if (relative == scheduleCall10MRelative) {
			appSettings.setFakeCallScheduleCallInMinute(10);
		}
		else if (relative == scheduleCall20MRelative) {
			appSettings.setFakeCallScheduleCallInMinute(20);
		}
		else if (relative == scheduleCall30MRelative) {
			appSettings.setFakeCallScheduleCallInMinute(30);
		}
		else if (relative == scheduleCall1HrRelative) {
			appSettings.setFakeCallScheduleCallInMinute(60);
		}
		else if (relative == scheduleCall13HrRelative) {
			appSettings.setFakeCallScheduleCallInMinute(90);
		}
		else if (relative == scheduleCall2HrRelative) {
			appSettings.setFakeCallScheduleCallInMinute(120);
		}
		appSettings.save();
	}
	
	private void scheduleCallUnselect(RelativeLayout relative) {
		relative.setTag(UN_SELECTED);
		relative.setBackgroundResource(R.drawable.schedule_unselected_box);
	}
	
	/**
	 * Same toggle rule as the option boxes. Unticking changes only the image and tag, so the
	 * stored schedule mode stays as it was.
	 */
	private void checkboxScheduleOnClick(ImageView image){
		if (image.getTag() != null && image.getTag().equals(UN_SELECTED)){
			checkboxScheduleUnselect(checkboxScheduleCallInImg);
			checkboxScheduleUnselect(checkboxScheduleTimeImg);
			checkboxScheduleSelect(image);
		}
		else {
			checkboxScheduleUnselect(image);
		}  
	}

	private void checkboxScheduleSelect(ImageView image){
		checkboxScheduleUnselect(checkboxScheduleCallInImg);
		checkboxScheduleUnselect(checkboxScheduleTimeImg);

		image.setTag(SELECTED);
		image.setImageResource(R.drawable.tickbox_ticked);
		if (image==checkboxScheduleCallInImg) {
			appSettings.setFakeCallSchedule(SCHEDULE_ON_IN);
		}
		else if (image==checkboxScheduleTimeImg) {
			appSettings.setFakeCallSchedule(SCHEDULE_ON_TIME);
		}		
		appSettings.save();
	}
	
	private void checkboxScheduleUnselect(ImageView image) {
		image.setTag(UN_SELECTED);
		image.setImageResource(R.drawable.tickbox);
	}
	
	/**
	 * Off to on runs: validate (which in time mode also fills selectedTime), save the typed
	 * fields, cancel any earlier alarm, compute the time, set the alarm and mark the button on. In
	 * minutes mode the time is now plus the stored minutes, e.g. 20 minutes chosen at 10:05 gives
	 * an alarm at 10:25. Turning it off cancels the alarm and stores 0.
	 */
	private void scheduleButtonOnClick() {      
		if (scheduleButtonImg.getTag() != null && scheduleButtonImg.getTag().equals(UN_SELECTED)){
			// AddAlarm
			if (!validate(true)) {
				return;
			}
			updateFakeCallInfo();
			removeAlarm();
			if (appSettings.getFakeCallSchedule() == SCHEDULE_ON_IN){
				int scheduleCallInMinute = appSettings.getFakeCallScheduleCallInMinute();
				selectedTime = Calendar.getInstance();
				selectedTime.add(Calendar.MINUTE, scheduleCallInMinute);
			}
			addAlarm(selectedTime);

			scheduleButtonSelect();
			appSettings.setFakeCallScheduleCall(1);
			addNotification();
		}
		else {
			// RemoveAlarm
			removeAlarm();
			scheduleButtonUnselect();
			appSettings.setFakeCallScheduleCall(0);
			removeNotification();
		}
		appSettings.save();
		
		 // Reached only when the toggle went through, since a failed validation returns above.
		 loadInterstitialAd();
	}

    /**
     * The listener shows the interstitial as soon as it finishes loading; a failed load shows
     * nothing.
     */
    public void loadInterstitialAd() {
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admobpublisherID_Inters));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

        // Set Ad Listener to use the callbacks below
        interstitial.setAdListener(new AdListener() {

              @Override
              public void onAdLoaded() {
            	  showFullScreenAd();
               }

              @Override
              public void onAdFailedToLoad(int errorCode) {
              }

          });
    }
    
    private void showFullScreenAd() {
		if (interstitial.isLoaded()){
			interstitial.show();
		}
	
    }
	
	protected void addNotification() {
		Toast.makeText(getApplicationContext(), "Call Scheduled", Toast.LENGTH_SHORT).show();	
	}

	protected void removeNotification() {
	}
	
	private void scheduleButtonSelect() {
		scheduleButtonImg.setTag(SELECTED);
		scheduleButtonImg.setBackgroundResource(R.drawable.schedule_button_on);
	}	
	
	private void scheduleButtonUnselect() {
		scheduleButtonImg.setTag(UN_SELECTED);
		scheduleButtonImg.setBackgroundResource(R.drawable.schedule_button_off);
	}

	/**
	 * Turning on validates without the schedule-time check, saves the typed fields and restarts
	 * the sensor service by stopping it before starting it; turning off only stops it. The stored
	 * flag is 1 for on and 0 for off.
	 */
	private void proxButtonOnClick() {
		if (proxButtonImg.getTag() != null && proxButtonImg.getTag().equals(UN_SELECTED)){
			if (!validate(false)) {
				return;
			}
			updateFakeCallInfo();
			stopService(getSensorIntent());
			startService(getSensorIntent());

			proxButtonSelect();
			appSettings.setFakeCallProximitySensor(1);
		}
		else {
			stopService(getSensorIntent());
			proxButtonUnselect();
			appSettings.setFakeCallProximitySensor(0);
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
	 * Validation skips the schedule-time check, so a test call needs only a caller name.
	 */
	private void testCallOnClick() {
		if (validate(false)) {
			updateFakeCallInfo();
			LaunchCall(getApplicationContext(), appSettings.getFakeCallTheme(), true);
		}
	}

	/**
	 * Chooses the call screen from the style index: 0 to 3 each map to their own activity, 4 and 5
	 * share one, and 6 and 7 share another. An index outside 0 to 7 leaves the intent without a
	 * target class. The CALL_PAUSE extra records whether the screen was on at launch.
	 */
	public static void LaunchCall(Context context, int styleIndex, boolean isNewTask) {
    	Intent callIntent = new Intent();
    	    	
    	// A start from a non-Activity context, such as the application context used by
    	// testCallOnClick, needs FLAG_ACTIVITY_NEW_TASK.
    	if (isNewTask) {
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
    	
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
		if (pm.isScreenOn()) {
			callIntent.putExtra(IConstants.CALL_PAUSE, true);
		}
		else {
			callIntent.putExtra(IConstants.CALL_PAUSE, false);
		}

    	switch(styleIndex) {
			case 0:
				callIntent.setClass(context, Call22InActivity.class);		   
				break;
			case 1:
				callIntent.setClass(context, Call23InActivity.class);		   
				break;
			case 2:
				callIntent.setClass(context, CallICSInActivity.class);		   
				break;
			case 3:
				callIntent.setClass(context, CallHtcInActivity.class);		   
				break;
			case 4:
				callIntent.setClass(context, CallOldInActivity.class);		   
				break;
			case 5:
				callIntent.setClass(context, CallOldInActivity.class);		   
				break;
			case 6:
				callIntent.setClass(context, CallGS3InActivity.class);		   
				break;
			case 7:
				callIntent.setClass(context, CallGS3InActivity.class);		   
				break;
		}
		
		context.startActivity(callIntent);
	}

	/**
	 * Name and number are trimmed before saving, matching the trimmed check in validate.
	 */
	private void updateFakeCallInfo() {
		appSettings.setFakeCallCallerName(callerNameText.getText().toString().trim());
		appSettings.setFakeCallCallerNumber(callerNumberText.getText().toString().trim());
		appSettings.setFakeCallScheduleHour(scheduleTimePicker.getCurrentHour());
		appSettings.setFakeCallScheduleMinute(scheduleTimePicker.getCurrentMinute());
		appSettings.save();
	}

	/**
	 * An empty or whitespace-only name fails first. In time mode with isScheduleTime set,
	 * selectedTime becomes today at the picker's hour and minute with seconds zeroed, and a time
	 * already past is rejected instead of moved to tomorrow: at 14:30, 14:00 fails while 15:00
	 * passes. Each failure shows its own toast.
	 */
	private boolean validate(boolean isScheduleTime) {
		boolean isValidate = true;
		
		String callerName = callerNameText.getText().toString().trim();
		if (callerName.length() == 0) {
			isValidate=false;
			Toast.makeText(getApplicationContext(), "ERROR: Caller Name is not defined.", Toast.LENGTH_LONG).show();
		}
		else if (isScheduleTime && appSettings.getFakeCallSchedule() == SCHEDULE_ON_TIME) {
			selectedTime = Calendar.getInstance();
			selectedTime.set(Calendar.HOUR_OF_DAY, scheduleTimePicker.getCurrentHour());
			selectedTime.set(Calendar.MINUTE, scheduleTimePicker.getCurrentMinute());
			selectedTime.set(Calendar.SECOND, 0);
			Date currentTime = new Date();
			if (selectedTime.getTime().getTime() < currentTime.getTime()){
				isValidate=false;
				Toast.makeText(getApplicationContext(), "ERROR:Schedule time should be greater than current time.", Toast.LENGTH_LONG).show();
			}
		}
		return isValidate;
	}

	/**
	 * Cached so that stopService and startService in proxButtonOnClick both address the same
	 * explicit service intent.
	 */
	private Intent getSensorIntent() {
		if (sensorIntent==null) {
			sensorIntent = new Intent(getApplicationContext(), ProximitySensorCallService.class);
		}
		return sensorIntent;
	}

	private Intent getAlarmIntent() {
		return new Intent(getApplicationContext(), AlarmCallReceiver.class);
	}	
	
	/**
	 * The same request code and the same explicit receiver intent are used on every call, so the
	 * PendingIntent given to cancel matches the one given to set, and at most one fake-call alarm
	 * is pending. FLAG_UPDATE_CURRENT reuses the existing PendingIntent and updates its extras.
	 */
	private PendingIntent getAlarmPendingIntent() {
		return PendingIntent.getBroadcast(getApplicationContext(), IConstants.REQUEST_CODE_ALARM_CALL, getAlarmIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
	}	

	@SuppressLint("InlinedApi")
	private void addAlarm(Calendar time){
		if (alarmManager==null){
        	alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);	        	
    	}

		alarmManager.set(AlarmManager.RTC_WAKEUP,time.getTimeInMillis(), getAlarmPendingIntent());
	}
	
	/**
	 * The AlarmManager is fetched lazily, so this works even when no alarm was set in this
	 * activity instance.
	 */
	private void removeAlarm(){
		if (alarmManager==null){
        	alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    	}
		alarmManager.cancel(getAlarmPendingIntent());
	}	

}
