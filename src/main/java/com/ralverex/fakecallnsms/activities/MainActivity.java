/*
 * Start screen with two image buttons that open the fake call and fake SMS screens, plus a banner
 * ad. onCreate sets the layout, then initialize loads the ad, wires both images to onClick and
 * checks the six permissions the app asks for. The isPermissionAllowed flag is the state they
 * share: checkForPermission or onRequestPermissionsResult sets it to true only when all six are
 * granted, and until then onClick asks for the permissions again instead of opening either screen.
 */
package com.ralverex.fakecallnsms.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralverex.fakecallnsms.R;

public class MainActivity extends Activity implements View.OnClickListener {
    private ImageView fakeCallImg, fakeSMSImg;

    /**
     * Nothing in this class sets this back to false once it is true.
     */
    boolean isPermissionAllowed = false;
    private AdView adView;
    private RelativeLayout adBannerRelative;
    private AdRequest adRequest;

    private void initialize() {
        showAdmobAdvertisement();
        fakeCallImg = (ImageView) findViewById(R.id.fakeCallImg);
        fakeSMSImg = (ImageView) findViewById(R.id.fakeSMSImg);
        fakeCallImg.setOnClickListener(this);
        fakeSMSImg.setOnClickListener(this);
        checkForPermission();
    }

    private void showAdmobAdvertisement() {
        adRequest = new AdRequest.Builder().build();
        loadAd();
    }

    private void loadAd() {
        adView = new AdView(MainActivity.this);
        adBannerRelative = (RelativeLayout) findViewById(R.id.adBanner);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admobpublisherID));

        // Clearing the container first means a repeat call replaces the banner instead of stacking
        // a second one.
        adBannerRelative.removeAllViews();

        adBannerRelative.addView(adView);
        adView.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, or every findViewById there returns null.
        setContentView(R.layout.main);
        this.initialize();
    }

    @Override
    public void onClick(View v) {
        // While permissions are missing, a tap opens neither screen and only shows the request
        // again.
        if (!isPermissionAllowed) {
            checkForPermission();
            return;
        }

        if (v == fakeCallImg) {
            Intent intent = new Intent(this, FakeCallActivity.class);
            startActivity(intent);
        } else if (v == fakeSMSImg) {
            Intent intent = new Intent(this, FakeSMSActivity.class);
            startActivity(intent);
        }
    }

    private void checkForPermission() {

        int writeStorageCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readCallLogCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG);
        int writeCallLogCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG);
        int readSmsCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int writeContactsCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int readContactsCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        // All six must be granted, so a single denied one, say READ_SMS, shows the toast and
        // requests the whole set again.
        if (!(writeStorageCheck == PackageManager.PERMISSION_GRANTED && readCallLogCheck == PackageManager.PERMISSION_GRANTED && writeCallLogCheck == PackageManager.PERMISSION_GRANTED && readSmsCheck == PackageManager.PERMISSION_GRANTED && writeContactsCheck == PackageManager.PERMISSION_GRANTED && readContactsCheck == PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(MainActivity.this, "You need to allow the following permissions for the app to work.", Toast.LENGTH_LONG).show();
            // Request code 1 is the value onRequestPermissionsResult switches on; the array holds
            // the same six permissions in a different order.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS}, 1);
        } else {
            isPermissionAllowed = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Six permissions are requested, so fewer than six results, such as the empty
                // array of an interrupted request, leave the flag unchanged.
                if (grantResults.length > 5) {
                    // every requested permission has to be granted
                    boolean allGranted = true;
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                        }
                    }
                    // Example: granting five and denying one gives six results with one denied, so
                    // allGranted ends false and the next tap prompts again.
                    if (allGranted) {
                        isPermissionAllowed = true;
                    }
                }
        }
    }
}
