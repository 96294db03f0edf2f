/*
 * Finishes MainActivity when its dialog is cancelled, first sending an ExitAPP tracker event
 * labelled with the onPreExecute exit.
 */
package com.telnevio.doodlepaintrace;

import android.content.DialogInterface;

class PreExecuteCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    PreExecuteCancelListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onCancel(DialogInterface dialog) {
        this.activity.sendTrackerEvent("ExitAPP", "Force exit onPreExecute()", "");
        this.activity.finish();
    }
}
