/*
 * Settings screen with checkboxes for notification and vibration, a share row, a more-apps row and
 * a banner ad. initializeElements loads AppSettings, shows the ad, wires each control to onClick
 * and sets each checkbox from the stored values. onClick writes a checkbox change into AppSettings
 * and saves it at once, so each toggle is stored on its own. The two rows start other activities
 * and ignore any failure.
 */
package com.ralverex.fakecallnsms.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralverex.fakecallnsms.AppSettings;
import com.ralverex.fakecallnsms.R;

public class SettingsActivity extends Activity implements View.OnClickListener {

    private RelativeLayout moreAppsRelative, shareRelative;
    private CheckBox notificationOnCheckbox;
    private CheckBox vibrationOnCheckbox;
    private ImageView backImg;
    private AppSettings appSettings;
    private AdView adView;

    private RelativeLayout adBannerRelative;
    private AdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        initializeElements();
    }

    private void initializeElements() {
        appSettings = new AppSettings(getApplicationContext());
        showAdmobAdvertisement();

        moreAppsRelative = (RelativeLayout) findViewById(R.id.settingSeeMore);
        shareRelative = (RelativeLayout) findViewById(R.id.settingShare);
        moreAppsRelative.setOnClickListener(this);
        shareRelative.setOnClickListener(this);

        backImg = (ImageView) findViewById(R.id.backImg);
        notificationOnCheckbox = (CheckBox) findViewById(R.id.notificationOnCheckbox);
        vibrationOnCheckbox = (CheckBox) findViewById(R.id.vibrationOnCheckbox);
        notificationOnCheckbox.setOnClickListener(this);
        vibrationOnCheckbox.setOnClickListener(this);

        backImg.setOnClickListener(this);

        // The back image is hidden, though onClick still finishes the activity if it is tapped
        // while visible.
        backImg.setVisibility(View.GONE);

        // The checkboxes start from the saved values, so reopening the screen shows what the last
        // save stored.
        if (appSettings.isNotificationOn())
            notificationOnCheckbox.setChecked(true);
        else
            notificationOnCheckbox.setChecked(false);

        if (appSettings.isVibrationOn())
            vibrationOnCheckbox.setChecked(true);
        else
            vibrationOnCheckbox.setChecked(false);
    }


    private void showAdmobAdvertisement() {

        adRequest = new AdRequest.Builder().build();
        loadAd();
    }

    private void loadAd() {
        adView = new AdView(SettingsActivity.this);

        adBannerRelative = (RelativeLayout) findViewById(R.id.addbanner);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admobpublisherID));

        // Emptying the container before adding keeps at most one banner in it if the ad is loaded
        // again.
        adBannerRelative.removeAllViews();
        adBannerRelative.addView(adView);

        adView.loadAd(adRequest);
    }

    @Override
    public void onClick(View view) {
        if (view == shareRelative)
            shareWithFriends();
        else if (view == moreAppsRelative)
            showMoreApps();
        else if (view == notificationOnCheckbox) {
            // By the time the click listener runs the checkbox has already toggled, so isChecked
            // is the new state that gets saved.
            appSettings.setNotificationOn(notificationOnCheckbox.isChecked());
            appSettings.save();
        } else if (view == vibrationOnCheckbox) {
            appSettings.setVibrationOn(vibrationOnCheckbox.isChecked());
            appSettings.save();
        } else if (view == backImg)
            finish();
    }

    public void showMoreApps() {
        // Any exception from startActivity, such as when no app can open the store link, is caught
        // and dropped so the screen stays open.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Apps\"")));
        } catch (Exception exception) {
        }
    }

    private void shareWithFriends() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.fakecallnsms");

            // The chooser lets the user pick which app shares the plain-text link.
            startActivity(Intent.createChooser(i, "Share with your friends!"));
        } catch (Exception e) {
        }
    }
}
