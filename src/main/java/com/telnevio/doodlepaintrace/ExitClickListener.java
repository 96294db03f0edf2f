/*
 * Routes a view click to MainActivity.onExitClick, passing the clicked view through unchanged.
 */
package com.telnevio.doodlepaintrace;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final MainActivity activity;

    ExitClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onClick(View v) {
        this.activity.onExitClick(v);
    }
}
