/*
 * Dialog button listener whose onClick is empty, so a press gets only the dialog's default
 * handling.
 */
package com.telnevio.doodlepaintrace;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    EmptyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

    }
}
