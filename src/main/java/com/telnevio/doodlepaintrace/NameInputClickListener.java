/*
 * On the dialog button, stores the typed text as the activity's serverAddress and marks
 * gameNetwork as not the server.
 */
package com.telnevio.doodlepaintrace;

import android.content.DialogInterface;
import android.widget.EditText;

class NameInputClickListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;
    private final EditText input;

    NameInputClickListener(MainActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        activity.serverAddress = input.getText().toString();
        activity.gameNetwork.isServer = false;
    }
}
