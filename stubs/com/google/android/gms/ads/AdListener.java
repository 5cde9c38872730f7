/*
 * Stand-in for Google Mobile Ads, which is not rebuilt here: it serves no ad, so neither callback
 * is ever made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
