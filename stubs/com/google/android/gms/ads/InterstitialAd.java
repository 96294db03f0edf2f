/*
 * Stand-in for the ad service's interstitial: there is no ad service here, so it never loads
 * and never shows an ad. Every load is reported to the listener as failed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener = null;

	/**
	 * The context is ignored.
	 */
	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads nothing: the listener hears at once that the load failed.
	 */
	public void a(AdRequest request) {
		// Fails synchronously within this call, with no ad unit id check; the real interstitial
		// loads in the background and reports later.
		if (listener != null)
			listener.onAdFailedToLoad(AdView.ERROR_CODE_NETWORK_ERROR);
	}

	/**
	 * Nothing was loaded, so nothing is shown.
	 */
	public void show() {
	}
}
