/*
 * Stores and reads the fake call, fake SMS, notification and vibration options in the app's
 * default SharedPreferences. Every setter only stages a value on the one Editor made in the
 * constructor, and nothing reaches storage until save() commits it, so callers set values and then
 * call save. Getters read the preferences directly, so a value that is staged but not yet saved is
 * not visible through them. Each getter falls back to a fixed default when its key has never been
 * written, and the call type is kept as an int index into the labels of getCallTypes.
 */
package com.ralverex.fakecallnsms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class AppSettings {

	private SharedPreferences _prefs;
	/**
	 * Every setter shares this editor, so puts from several calls on one instance pile up and are
	 * written together by a single save; a second AppSettings instance has its own editor and sees
	 * none of them.
	 */
	private SharedPreferences.Editor _editor;
	private Context _context;

	/**
	 * These strings are the keys on disk; changing one makes values saved under the old key
	 * unreachable, and its getter then returns the default.
	 */
	private final String FAKECALL_CALLER_ID = "fakeCallCallerId";
	private final String FAKECALL_CALLER_NAME = "fakeCallCallerName";
	private final String FAKECALL_CALLER_NUMBER = "fakeCallCallerNumber";
	private final String FAKECALL_CALL_TYPE = "fakeCallCallType";
	private final String FAKECALL_RINGTONE = "fakeCallRingtone";
	private final String FAKECALL_PHOTO = "fakeCallPhoto";
	private final String FAKECALL_SCHEDULE = "fakeCallSchedule";
	private final String FAKECALL_SCHEDULE_CALL_IN = "fakeCallScheduleCallIn";
	private final String FAKECALL_SCHEDULE_HOUR = "fakeCallScheduleHour";
	private final String FAKECALL_SCHEDULE_MINUTE = "fakeCallScheduleMinute";
	private final String FAKECALL_STYLE = "fakeCallStyle";
	private final String FAKECALL_SCHEDULE_CALL = "fakeCallScheduleCall";
	private final String FAKECALL_PROXIMITY_SENSOR = "fakeCallProximitySensor";
	private final String FAKECALL_THEME = "fakeCallTheme";

	/**
	 * The stored key keeps the word Caller while the methods say Sender, so it must stay unchanged
	 * to keep reading sender names already saved.
	 */
	private final String FAKESMS_SENDER_NAME = "fakeSmsCallerName";
	private final String FAKESMS_SENDER_NUMBER = "fakeSmsSenderNumber";
	private final String FAKESMS_MESSAGE = "fakeSmsMessage";
	private final String FAKESMS_SCHEDULE = "fakeSmsSchedule";
	private final String FAKESMS_SCHEDULE_CALL_IN = "fakeSmsScheduleCallIn";
	private final String FAKESMS_SCHEDULE_HOUR = "fakeSmsScheduleHour";
	private final String FAKESMS_SCHEDULE_MINUTE = "fakeSmsScheduleMinute";

	private final String FAKESMS_SCHEDULE_CALL = "fakeSmsScheduleCall";
	private final String FAKESMS_PROXIMITY_SENSOR = "fakeSmsProximitySensor";

	private final String NOTIFICATION_ON = "notificationOn";
	private final String VIBRATION_ON = "vibrationOn";

	public AppSettings(Context context) {
		_context = context;
		// Uses the default preferences for the given context, so every instance reads the same
		// stored values.
		_prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		_editor = _prefs.edit();
	}

	public void save() {
		// commit writes synchronously on the calling thread and applies every put staged since the
		// last save.
		_editor.commit();
	}

	/*
	 * notificationOn
	 */
	public void setNotificationOn(boolean notificationOn) {
		_editor.putBoolean(NOTIFICATION_ON, notificationOn);
	}

	public boolean isNotificationOn() {
		// Defaults to true until a false is saved, and the vibration setting works the same way.
		return _prefs.getBoolean(NOTIFICATION_ON, true);
	}

	/*
	 * vibrationOn
	 */
	public void setVibrationOn(boolean vibrationOn) {
		_editor.putBoolean(VIBRATION_ON, vibrationOn);
	}

	public boolean isVibrationOn() {
		return _prefs.getBoolean(VIBRATION_ON, true);
	}

	/*
	 * fakeCallCallerId
	 */
	public void setFakeCallCallerId(String fakeCallCallerId) {
		_editor.putString(FAKECALL_CALLER_ID, fakeCallCallerId);
	}

	public String getFakeCallCallerId() {
		// Returns null when nothing has been saved, as do the name, number, photo and SMS text
		// getters, so callers must check for null before use.
		return _prefs.getString(FAKECALL_CALLER_ID, null);
	}

	public void setFakeCallCallerName(String fakeCallCallerName) {
		_editor.putString(FAKECALL_CALLER_NAME, fakeCallCallerName);
	}

	public String getFakeCallCallerName() {
		return _prefs.getString(FAKECALL_CALLER_NAME, null);
	}

	/*
	 * fakeCallCallerNumber
	 */

	public void setFakeCallCallerNumber(String fakeCallCallerNumber) {
		_editor.putString(FAKECALL_CALLER_NUMBER, fakeCallCallerNumber);
	}

	public String getFakeCallCallerNumber() {
		return _prefs.getString(FAKECALL_CALLER_NUMBER, null);
	}

	/*
	 * fakeCallCallType
	 */
	public void setFakeCallCallType(int fakeCallCallType) {
		_editor.putInt(FAKECALL_CALL_TYPE, fakeCallCallType);
	}

	public int getFakeCallCallType() {
		// The default of 0 picks the first label, Mobile, when passed to getCallType.
		return _prefs.getInt(FAKECALL_CALL_TYPE, 0);
	}

	/*
	 * fakeCallRingtone
	 */
	public void setFakeCallRingtone(String fakeCallRingtone) {
		_editor.putString(FAKECALL_RINGTONE, fakeCallRingtone);
	}

	public String getFakeCallRingtone() {
		// When no ringtone was saved, falls back to the system default ringtone URI as a string,
		// so an unset key still yields a usable value here.
		String defaultRingtone = Settings.System.DEFAULT_RINGTONE_URI
				.toString();
		return _prefs.getString(FAKECALL_RINGTONE, defaultRingtone);
	}

	/*
	 * fakeCallPhoto
	 */
	public void setFakeCallPhoto(String fakeCallPhoto) {
		_editor.putString(FAKECALL_PHOTO, fakeCallPhoto);
	}

	public String getFakeCallPhoto() {
		return _prefs.getString(FAKECALL_PHOTO, null);
	}

	/*
	 * fakeCallSchedule
	 */
	public void setFakeCallSchedule(int fakeCallSchedule) {
		_editor.putInt(FAKECALL_SCHEDULE, fakeCallSchedule);
	}

	public int getFakeCallSchedule() {
		return _prefs.getInt(FAKECALL_SCHEDULE, 0);
	}

	/*
	 * fakeCallScheduleCallIn
	 */
	public void setFakeCallScheduleCallInMinute(int fakeCallScheduleCallIn) {
		_editor.putInt(FAKECALL_SCHEDULE_CALL_IN, fakeCallScheduleCallIn);
	}

	public int getFakeCallScheduleCallInMinute() {
		// Defaults to 20 when unset, and the SMS counterpart does the same.
		return _prefs.getInt(FAKECALL_SCHEDULE_CALL_IN, 20);
	}

	/*
	 * fakeCallScheduleHour
	 */

	public void setFakeCallScheduleHour(int fakeCallScheduleHour) {
		_editor.putInt(FAKECALL_SCHEDULE_HOUR, fakeCallScheduleHour);
	}

	public int getFakeCallScheduleHour() {
		// Hour defaults to 12 and minute to 0, so an unset schedule time reads as 12:00.
		return _prefs.getInt(FAKECALL_SCHEDULE_HOUR, 12);
	}

	/*
	 * fakeCallScheduleMinute
	 */
	public void setFakeCallScheduleMinute(int fakeCallScheduleMinute) {
		_editor.putInt(FAKECALL_SCHEDULE_MINUTE, fakeCallScheduleMinute);
	}

	public int getFakeCallScheduleMinute() {
		return _prefs.getInt(FAKECALL_SCHEDULE_MINUTE, 0);
	}

	/*
	 * fakeCallStyle
	 */
	public void setFakeCallStyle(int fakeCallStyle) {
		_editor.putInt(FAKECALL_STYLE, fakeCallStyle);
	}

	public int getFakeCallStyle() {
		return _prefs.getInt(FAKECALL_STYLE, 0);
	}

	/*
	 * fakeCallScheduleCall
	 */
	public void setFakeCallScheduleCall(int fakeCallScheduleCall) {
		_editor.putInt(FAKECALL_SCHEDULE_CALL, fakeCallScheduleCall);
	}

	public int getFakeCallScheduleCall() {
		return _prefs.getInt(FAKECALL_SCHEDULE_CALL, 0);
	}

	/*
	 * fakeCallProximitySensor
	 */
	public void setFakeCallProximitySensor(int fakeCallProximitySensor) {
		_editor.putInt(FAKECALL_PROXIMITY_SENSOR, fakeCallProximitySensor);
	}

	public int getFakeCallProximitySensor() {
		return _prefs.getInt(FAKECALL_PROXIMITY_SENSOR, 0);
	}

	/**
	 * Builds a new three-label array on each call, so the valid indexes are 0 to 2.
	 */
	public CharSequence[] getCallTypes() {
		CharSequence[] callTypes = new CharSequence[] { "Mobile", "Home",
				"Work" };
		return callTypes;
	}

	public CharSequence getCallType(int index) {
		// Throws ArrayIndexOutOfBoundsException for any index outside 0 to 2, including a stored
		// call type that was saved out of range.
		return getCallTypes()[index];
	}

	/*
	 * fakeCallTheme
	 */
	public void setFakeCallTheme(int fakeCallTheme) {
		_editor.putInt(FAKECALL_THEME, fakeCallTheme);
	}

	public int getFakeCallTheme() {
		return _prefs.getInt(FAKECALL_THEME, 0);
	}

	/*
	 * fakeSmsSenderName
	 */
	public void setFakeSmsSenderName(String fakeSmsCallerName) {
		_editor.putString(FAKESMS_SENDER_NAME, fakeSmsCallerName);
	}

	public String getFakeSmsSenderName() {
		return _prefs.getString(FAKESMS_SENDER_NAME, null);
	}

	/*
	 * fakeSmsSenderNumber
	 */
	public void setFakeSmsSenderNumber(String fakeSmsCallerNumber) {
		_editor.putString(FAKESMS_SENDER_NUMBER, fakeSmsCallerNumber);
	}

	public String getFakeSmsSenderNumber() {
		return _prefs.getString(FAKESMS_SENDER_NUMBER, null);
	}

	/*
	 * fakeSmsMessage
	 */
	public void setFakeSmsMessage(String fakeSmsMessage) {
		_editor.putString(FAKESMS_MESSAGE, fakeSmsMessage);
	}

	public String getFakeSmsMessage() {
		return _prefs.getString(FAKESMS_MESSAGE, null);
	}

	/*
	 * fakeSmsSchedule
	 */

	public void setFakeSmsSchedule(int fakeSmsSchedule) {
		_editor.putInt(FAKESMS_SCHEDULE, fakeSmsSchedule);
	}

	public int getFakeSmsSchedule() {
		return _prefs.getInt(FAKESMS_SCHEDULE, 0);
	}

	/*
	 * fakeSmsScheduleCallIn
	 */
	public void setFakeSmsScheduleCallInMinute(int fakeSmsScheduleCallIn) {
		_editor.putInt(FAKESMS_SCHEDULE_CALL_IN, fakeSmsScheduleCallIn);
	}

	public int getFakeSmsScheduleCallInMinute() {
		// Same 20 default as the fake call counterpart; the SMS schedule uses its own keys, so the
		// two schedules never share values.
		return _prefs.getInt(FAKESMS_SCHEDULE_CALL_IN, 20);
	}

	/*
	 * fakeSmsScheduleHour
	 */

	public void setFakeSmsScheduleHour(int fakeSmsScheduleHour) {
		_editor.putInt(FAKESMS_SCHEDULE_HOUR, fakeSmsScheduleHour);
	}

	public int getFakeSmsScheduleHour() {
		// An unset SMS time also reads as 12:00, from hour 12 here and minute 0 below.
		return _prefs.getInt(FAKESMS_SCHEDULE_HOUR, 12);
	}

	/*
	 * fakeSmsScheduleMinute
	 */
	public void setFakeSmsScheduleMinute(int fakeSmsScheduleMinute) {
		_editor.putInt(FAKESMS_SCHEDULE_MINUTE, fakeSmsScheduleMinute);
	}

	public int getFakeSmsScheduleMinute() {
		return _prefs.getInt(FAKESMS_SCHEDULE_MINUTE, 0);
	}

	/*
	 * fakeSmsScheduleCall
	 */
	public void setFakeSmsScheduleCall(int fakeSmsScheduleCall) {
		_editor.putInt(FAKESMS_SCHEDULE_CALL, fakeSmsScheduleCall);
	}

	public int getFakeSmsScheduleCall() {
		return _prefs.getInt(FAKESMS_SCHEDULE_CALL, 0);
	}

	/*
	 * fakeSmsProximitySensor
	 */
	public void setFakeSmsProximitySensor(int fakeSmsProximitySensor) {
		_editor.putInt(FAKESMS_PROXIMITY_SENSOR, fakeSmsProximitySensor);
	}

	public int getFakeSmsProximitySensor() {
		// Returns 0 when unset, the same fallback as the other schedule, style, theme and sensor
		// ints.
		return _prefs.getInt(FAKESMS_PROXIMITY_SENSOR, 0);
	}
}
