/*
 * Routes a view click to MainActivity.onNetworkPlayClick, passing the clicked view through
 * unchanged.
 */
package com.telnevio.doodlepaintrace;

import android.view.View;

class NetworkPlayClickListener implements View.OnClickListener {
    final MainActivity activity;

    NetworkPlayClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onClick(View v) {
        this.activity.onNetworkPlayClick(v);
    }
}
