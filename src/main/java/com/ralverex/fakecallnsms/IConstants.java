/*
 * Holds app-wide constants: distribution and ad flags, alarm request codes, notification ids, key
 * strings, store links and the theme preview list.
 */
package com.ralverex.fakecallnsms;

import android.graphics.Color;

public class IConstants {
	// distribution flags
	public static final boolean FROM_AMAZON = false;
	/**
	 * These are compile-time constants, so code that branches on them is fixed at build time; only
	 * the Google Play store flag is true.
	 */
	public static final boolean FROM_GOOGLEPLAY = true;
	public static final boolean ISADMOB = true;
	public static final boolean FROM_SAMSUNG = false;
	public static final boolean FROM_LG = false;
	public static final boolean FROM_OPERA = false;
	public static final int FONTCOLOR = Color.WHITE;

	// alarm request codes
	public static final int REQUEST_CODE_ALARM_CALL = 13433536;
	/**
	 * Differs from the call code, so the two alarms get separate PendingIntents and neither
	 * replaces the other.
	 */
	public static final int REQUEST_CODE_ALARM_SMS = 13433537;

	// notification ids
	public static final int NOTIFY_CALL_ID = 1331;
	/**
	 * Each notification id is distinct, so these notifications can be shown together without one
	 * replacing another.
	 */
	public static final int NOTIFY_MISSED_CALL_ID = 1333;
	public static final int NOTIFY_SMS_ID = 1332;
	public static final int NOTIFY_NEW_SMS_ID = 1334;
	public static final String CALL_PAUSE = "callPause";

	public static final String SMS_TEST = "sms_test";

	// store links
	public static final String AMAZON_URL = "http://www.amazon.com/gp/mas/dl/android?p=com.ralverex.fakecallnsms";
	public static final String OPERA_URL = "http://www.handster.com/catalog.php?vendor_id=YOUR_VENDOR_ID";
	public static final String GOOGLE_SHAREURL = "https://play.google.com/store/apps/details?id=com.ralverex.fakecallnsms";

	public static final String THEME_INDEX = "themeIndex";
	/**
	 * Holds eight entries in the same order as Themes below, so index i in one array matches index
	 * i in the other.
	 */
	public static final int[] ThemesImages = { R.drawable.coming_call_22,R.drawable.coming_call_23, R.drawable.coming_call_40,
			R.drawable.coming_call_htc, R.drawable.coming_call_samsung_old,
			R.drawable.coming_call_samsung_new, R.drawable.coming_call_gs3,
			R.drawable.coming_call_note };
	public static final String[] Themes = { "Android 2.2", "Android 2.3", "Android 4.0",
			"HTC", "Samsung Old", "Samsung New", "Samsung GS3", "Samsung Note" };
}
