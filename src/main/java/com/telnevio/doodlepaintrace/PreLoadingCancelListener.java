/*
 * Finishes MainActivity when its dialog is cancelled, first sending an ExitAPP tracker event
 * labelled with the onPreLoading exit.
 */
package com.telnevio.doodlepaintrace;

import android.content.DialogInterface;

class PreLoadingCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    PreLoadingCancelListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onCancel(DialogInterface dialog) {
        this.activity.sendTrackerEvent("ExitAPP", "Force exit onPreLoading()", "");
        this.activity.finish();
    }
}
