/*
 * Handles the decline-rating button: it logs an ExitAPP tracker event, stores isAppRating as true
 * in MainActivity.prefs, then finishes the activity.
 */
package com.telnevio.doodlepaintrace;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class NoRateClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoRateClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.activity.prefs.edit();
        this.activity.sendTrackerEvent("ExitAPP", "NoRateAlvausClick", "");
        editor.putBoolean("isAppRating", true);
        // commit writes synchronously, so the flag is saved before finish runs.
        editor.commit();
        this.activity.finish();
    }
}
