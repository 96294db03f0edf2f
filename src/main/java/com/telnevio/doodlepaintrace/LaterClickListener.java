/*
 * Handles the button that defers rating: it logs an ExitAPP tracker event, then finishes
 * MainActivity without writing isAppRating, unlike the rate and no-rate handlers.
 */
package com.telnevio.doodlepaintrace;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LaterClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.sendTrackerEvent("ExitAPP", "Rate laten Click", "");
        this.activity.finish();
    }
}
