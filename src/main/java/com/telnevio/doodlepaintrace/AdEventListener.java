/*
 * Forwards ad callbacks to MainActivity: a closes waitDialog, c passes interstitialRequest to
 * interstitialAd.a, and the other callbacks do nothing.
 */
package com.telnevio.doodlepaintrace;

class AdEventListener extends com.google.android.gms.ads.AdListener {
    final MainActivity activity;

    AdEventListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void a() {
        // The isShowing check keeps dismiss from running on a dialog that is already closed.
        if (this.activity.waitDialog.isShowing()) {
            this.activity.waitDialog.dismiss();
        }
    }

    @Override
    public void onAdFailedToLoad(int i) {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
        this.activity.interstitialAd.a(this.activity.interstitialRequest);
    }

    @Override
    public void d() {
    }
}
