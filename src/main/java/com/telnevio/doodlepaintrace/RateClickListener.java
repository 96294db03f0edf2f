/*
 * Handles the rate button: it logs an ExitAPP event, opens this package's store page through a
 * market URI, marks isAppRating in prefs and then finishes MainActivity.
 */
package com.telnevio.doodlepaintrace;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

class RateClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RateClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            this.activity.sendTrackerEvent("ExitAPP", "RateITClick", "");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.setData(Uri.parse("market://details?id=" + this.activity.getPackageName()));
            this.activity.startActivity(goToMarket);
            SharedPreferences.Editor editor = this.activity.prefs.edit();
            editor.putBoolean("isAppRating", true);
            editor.commit();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity.appContext, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
        // Runs after both the opened-store path and the no-store path.
        this.activity.finish();
    }
}
