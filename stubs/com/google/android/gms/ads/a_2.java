/*
 * Stand-in for the ad service's interstitial listener: there is no ad service here, so only the
 * members that the game calls are kept. InterstitialAd reports every load to a(int).
 */
package com.google.android.gms.ads;

public abstract class a_2 {

	public abstract void a();

	public abstract void a(int errorCode);

	public abstract void b();

	public abstract void c();

	public abstract void d();
}
