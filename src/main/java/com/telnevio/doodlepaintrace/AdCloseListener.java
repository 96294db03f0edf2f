/*
 * Ad listener that closes the activity's waitDialog when a() runs or an ad fails to load; b(), c()
 * and d() do nothing. Each close first checks isShowing.
 */
package com.telnevio.doodlepaintrace;

class AdCloseListener extends com.google.android.gms.ads.AdListener {

    private final MainActivity activity;

    AdCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        if (activity.waitDialog.isShowing())
            activity.waitDialog.dismiss();
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {

    }

    @Override
    public void onAdFailedToLoad(int i) {
        if (activity.waitDialog.isShowing())
            activity.waitDialog.dismiss();
    }
}
