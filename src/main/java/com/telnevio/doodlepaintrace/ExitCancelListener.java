/*
 * Closes MainActivity when its dialog is cancelled, sending no tracker event, unlike the other
 * cancel listeners.
 */
package com.telnevio.doodlepaintrace;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    ExitCancelListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
