/*
 * Ends an answered fake call and then tries to show a full-screen ad. callFinish writes the
 * call-log entry, closes the screen and starts an ad request; the ad is shown from the load
 * callback, and only when it reports itself loaded.
 */
package com.ralverex.fakecallnsms;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public abstract class AbstractAnsCallActivity extends AbstractCallActivity {
	
	private InterstitialAd interstitial;
	
	
	/**
	 * Finish call
	 */
	protected void callFinish(long timer) {
		
		// isFinish makes repeated calls do nothing, so only one log entry is written for each
		// call.
		if (isFinish == false) {
			
			isFinish = true;
			
			callLogEntry( timer );
			
			finish();
			moveTaskToBack(true);
			
			loadInterstitialAd();
			
		}
		
	}
	
	

	@Override
	public void loadInterstitialAd() {

		// Create an ad.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId( getString(R.string.admobpublisherID_Inters) );

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		
		// Set the AdListener.
		interstitial.setAdListener( new AdListener() {
				@Override
				public void onAdLoaded() {	
					showFullScreenAd();	
				}
				
				@Override
				public void onAdFailedToLoad( int errorcode ) {
					// do nothing
				}
			} 
		);
		
	}
	
	
	private void showFullScreenAd() {
	
		if( interstitial.isLoaded() ) {
			interstitial.show();
		}
	
	}
	
	
}
