/*
 * Stand-in for the ad service's listener of banners and interstitials: there is no ad service
 * here, so only the members that the game calls are kept. AdView and InterstitialAd report every
 * load to onAdFailedToLoad.
 */
package com.google.android.gms.ads;

/**
 * Every callback here is abstract, so a subclass must override them all; in the real library they
 * have empty bodies and overriding is optional.
 */
public abstract class AdListener {

	public abstract void a();

	public abstract void b();

	public abstract void c();

	public abstract void d();

	public abstract void onAdFailedToLoad(int errorCode);
}
